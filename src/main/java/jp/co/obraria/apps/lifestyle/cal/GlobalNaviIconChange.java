/*
 * Sets the JWeb reminder icon in an activity's global navigation bar, using the same rules as
 * BaseActivity's resume-time check. The rules combine the current hour, two stored icon flags and
 * the last JWeb launch time. setJWebIcon must only be called once the activity's layout containing
 * R.id.GlobalNaviView is set, because the view is looked up on each call and used directly.
 */
package jp.co.obraria.apps.lifestyle.cal;

import android.app.Activity;

import java.util.Calendar;

import jp.co.obraria.apps.lifestyle.cal.preferences.PreferenceJWebAlart;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

public class GlobalNaviIconChange {

	/** 呼出元のActivity */
	private Activity _activity;

	/**
	 * Looked up again from the activity on every setJWebIcon call.
	 */
	GlobalNaviView _gnv;

	public GlobalNaviIconChange(Activity activity) {
		_activity = activity;
	}

	/** JWebのアイコンを変更する。 */
	public void setJWebIcon() {

		PreferenceJWebAlart pja = new PreferenceJWebAlart(_activity);

		/* ------アイコン制御 ------ */
		//午前6時か午後5時あたりにアイコンをセット
		//前回起動時から計算しないと、たとえば、午後5時から午前6時までの間は
		//何度JWebでも通知アイコンが消えてしまうから。

		Calendar actOpenTime = Calendar.getInstance();

		//現時間
		int nowHour = actOpenTime.get(Calendar.HOUR_OF_DAY);

		//本日のAM6作成
		actOpenTime.set(Calendar.HOUR_OF_DAY, 6);
		actOpenTime.set(Calendar.MINUTE, 0);
		actOpenTime.set(Calendar.SECOND, 0);
		actOpenTime.set(Calendar.MILLISECOND, 0);
		long today6Hour = actOpenTime.getTimeInMillis();//本日の6時のミリ秒(タイムスタンプ)を取得

		long lastActJWebTime = pja.getJWebActLastTime();//前回起動時のミリ秒(タイムスタンプ)を取得

		_gnv = (GlobalNaviView)_activity.findViewById(R.id.GlobalNaviView);
		//状態の書かれているプレファレンスをチェックする。
		if(pja.getJWebAlart6IconOn()) {
			//AM6～PM17ならば6時用アイコンを表示したままにしておく。
			if(nowHour >= 6 && 17 > nowHour) {

				_gnv.changeIconJwebAlartON(R.drawable.global_navi_icon_jweb_alart6_on);

			} else {//PM17～AM6
				pja.setJWebAlart6IconOn(false);
				pja.setJWebAlart17IconOn(true);
				_gnv.changeIconJwebAlartONFirstTime(R.drawable.global_navi_icon_jweb_alart17_on);
			}
		} else if(pja.getJWebAlart17IconOn()) {
			//AM6～PM17
			if(nowHour >= 6 && 17 > nowHour ) {
				pja.setJWebAlart6IconOn(true);
				pja.setJWebAlart17IconOn(false);
				//赤アイコン
				_gnv.changeIconJwebAlartONFirstTime(R.drawable.global_navi_icon_jweb_alart6_on);
			} else {
				//赤アイコン
				_gnv.changeIconJwebAlartON(R.drawable.global_navi_icon_jweb_alart17_on);
			}
		} else {
				//どちらのアイコンもセットされていなければ時間帯で判定
			if(nowHour >= 6 && 17 > nowHour) {
			//前回起動が本日のAM6以降なら
				if(lastActJWebTime > today6Hour) {
					pja.setJWebAlart6IconOn(false);
					_gnv.changeIconJwebAlartOFF();
				} else {

					pja.setJWebAlart6IconOn(true);
					_gnv.changeIconJwebAlartONFirstTime(R.drawable.global_navi_icon_jweb_alart6_on);
				}

			} else if(nowHour >= 0 && nowHour < 6) {
				// This is still today's 06:00, later the same day when the hour is 0 to 5, so the
				// evening icon appears only for a zero (never launched) or later launch time.
				actOpenTime.set(Calendar.HOUR_OF_DAY, 6);//本日のAM6
				long actTimeToday6 = actOpenTime.getTimeInMillis();
				LogUtils.infoLog("actTimeToday6 / " + actTimeToday6);
				LogUtils.infoLog("lastActJWebTime / " + lastActJWebTime);
				if(lastActJWebTime > actTimeToday6 || lastActJWebTime == 0) {//未起動の場合はアイコンを表示

					pja.setJWebAlart17IconOn(true);
					_gnv.changeIconJwebAlartONFirstTime(R.drawable.global_navi_icon_jweb_alart17_on);

				} else {
					pja.setJWebAlart17IconOn(false);
					_gnv.changeIconJwebAlartOFF();
				}
			} else {//PM17～AM24
				actOpenTime.set(Calendar.HOUR_OF_DAY, 17);//本日のPM17
				// Today at 17:00:00.000. Example: at 21:00, a launch at 18:00 today hides the
				// icon, while an earlier launch shows the evening icon.
				long actTimeToday17 = actOpenTime.getTimeInMillis();
				LogUtils.infoLog("actTime17 / " + actTimeToday17);
				if(lastActJWebTime > actTimeToday17) {//今日
					pja.setJWebAlart17IconOn(false);
					_gnv.changeIconJwebAlartOFF();

				} else {//昨日
					pja.setJWebAlart17IconOn(true);
					_gnv.changeIconJwebAlartONFirstTime(R.drawable.global_navi_icon_jweb_alart17_on);
				}

			}

		}

	}
}
