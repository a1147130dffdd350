/*
 * Handles the predicted-period-day alarm broadcast in three steps. It first clears an old
 * notification once three days have passed since its stored target date, at hour 20. It then posts
 * notification id 3 if this broadcast falls at 20:00 on or after the next alarm day. Finally it
 * re-registers the alarm. PreferencesPeriodTodayAlarm links successive broadcasts: the popup flag
 * blocks a repeat while a notification is pending, and the target date records when it was raised.
 * onReceive fills the instance fields before the private helpers, which read them.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.period;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.module.GirlsCalendar;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesPeriodTodayAlarm;
import jp.co.obraria.apps.util.CalendarUtils;
import jp.co.obraria.apps.util.ChangeStringToCalendar;
import jp.co.obraria.apps.util.CommonUtils;
import jp.co.obraria.apps.util.LogUtils;

public class PeriodTodayAlarmReceiver extends BroadcastReceiver {

	/**
	 * The incoming intent, later reused as the base of the notification's tap intent.
	 */
	private Intent _intent;
	private Context _context;
	private Resources _res;

	/**
	 * Preference store holding the popup flag and the target date shared across broadcasts.
	 */
	private PreferencesPeriodTodayAlarm _ppta;

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils.infoLog("[PeriodTodayAlarmReceiver#onReceive]");

		_context = context;
		_intent = intent;
		_res = _context.getResources();
		_ppta = new PreferencesPeriodTodayAlarm(_context);

		// 現在時刻
		Calendar now = Calendar.getInstance();

		// 生理日当日アラームポップアップフラグチェック
		if(CommonUtils.isNotEmptyStr(_ppta.getTargetDate())) {
			// A stored target day D becomes day D+3 with hour 20; minutes and seconds keep
			// whatever toCalendar produced.
			Calendar showDialogLimit = ChangeStringToCalendar.toCalendar(_ppta.getTargetDate());
			// 3日以上経っているか
			showDialogLimit.add(Calendar.DATE, 3);
			showDialogLimit.set(Calendar.HOUR_OF_DAY, 20);

			int diff = now.compareTo(showDialogLimit);
			// compareTo is zero or positive once now is at or past the limit, so any broadcast
			// from then on performs the reset.
			if(diff >= 0) {
				// 3日以上経っていれば、通知とフラグをリセット
				NotificationManager notificationManager = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
				// Id 3 is the id periodNotifyToday posts with, so this removes that notification.
				notificationManager.cancel(3);
				_ppta.setPopUpFlg(false);
				// An empty target date skips this whole check until a new notification stores one.
				_ppta.setTargetDate("");
			}
		}

		// 通知の必要ありか
		if(needAlarmOfPeriodToday()) {
			// Setting the flag to true makes needAlarmOfPeriodToday return false on later
			// broadcasts until the three-day reset clears it.
			_ppta.setPopUp(0);//close
			_ppta.setPopUpFlg(true);//表示フラグ
			periodNotifyToday();
		}

		// 生理日当日アラームの再登録
		CalendarUtils.setPeriodTodayAlarm(_context.getApplicationContext());
	}

	/**
	 * 生理予測日当日の通知が必要か
	 * @return
	 */
	private boolean needAlarmOfPeriodToday() {
		LogUtils.infoLog("[PeriodAlarmReceiver#needAlarmOfPeriodToday]");
		// Result stays false unless every check below passes; only a true result also stores the
		// target date.
		boolean res = false;
		// Pattern used for the stored target date that onReceive reads back.
		SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd");

		// 生理日当日アラームポップフラグのチェック
		if(_ppta.getPopUpFlg() == false) {
			GirlsCalendar.initialize(_context.getApplicationContext());
			// アラーム設定日
			Calendar nextAlarmDay = GirlsCalendar.getNextTodayAlarmDay();

			// A null result means there is no alarm day, so no notification is sent.
			if(nextAlarmDay != null) {
				// 現在時刻
				Calendar today = Calendar.getInstance();

				// アラーム設定日の時刻を20:00にする
				Calendar targetDay = (Calendar)today.clone();
				// Adding zero days leaves targetDay equal to the current time.
				targetDay.add(Calendar.DATE, 0);
				// Normalising the alarm day to exactly 20:00:00.000 makes the compare test the
				// alarm instant rather than whatever time-of-day it carried.
				nextAlarmDay.set(Calendar.HOUR_OF_DAY, 20);
				nextAlarmDay.set(Calendar.MINUTE, 0);
				nextAlarmDay.set(Calendar.SECOND, 0);
				nextAlarmDay.set(Calendar.MILLISECOND, 0);

				// アラーム設定時間をすぎているか
				if(targetDay.compareTo(nextAlarmDay) >= 0) {
					// 20:00:05以内に通知が来れば間に合っているとする
					if(targetDay.get(Calendar.HOUR_OF_DAY) == 20
					&& targetDay.get(Calendar.MINUTE) == 0
					&& targetDay.get(Calendar.SECOND) <= 5) {
						// Example: a broadcast at 20:00:03 on the alarm day passes, while one at
						// 20:00:07 or 20:01 returns false and sends nothing.
						res = true;
						// 本日のアラームの生成日を保存
						_ppta.setTargetDate(f.format(nextAlarmDay.getTime()));
					}
				}
			}
		}
		return res;
	}


	/**
	 * 生理日当日の通知
	 */
	private void periodNotifyToday() {
		LogUtils.infoLog("[PeriodAlarmReceiver#periodNotifyToday]");

		// Records the notification event in analytics before posting.
		CommonUtils.sendGoogleAnalytics(_context, "生理日当日アラーム＃通知発生時");

		// NotificationManagerを取得
		NotificationManager notificationManager = (NotificationManager)_context.getSystemService(Context.NOTIFICATION_SERVICE);

		// 通知の詳細をセットしNotificationクラス作成
		Notification notification = new Notification(R.drawable.icon, _res.getString(R.string.notice_period_ticker), System.currentTimeMillis());

		// インテントの作成
		_intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
		// Points the received intent at StartActivity; the type string marks this launch for
		// identification.
		_intent.setClassName( "jp.co.obraria.apps.lifestyle.cal", "jp.co.obraria.apps.lifestyle.cal.StartActivity" );
		_intent.setType("periodToday");//識別用
		// Request code 0 with FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take
		// this intent's extras.
		PendingIntent contentIntent = PendingIntent.getActivity(_context, 0, _intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// 通知
		// ステータスバーを触ったときのメッセージ
		notification.setLatestEventInfo(_context.getApplicationContext(), _res.getString(R.string.app_name), _res.getString(R.string.notice_period_ticker), contentIntent);
		// 識別用のid
		notificationManager.notify(3, notification);

	}

}
