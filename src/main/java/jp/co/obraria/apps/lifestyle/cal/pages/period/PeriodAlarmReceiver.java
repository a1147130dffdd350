/*
 * Broadcast receiver for the period and ovulation alarms three days ahead. Each run first clears a
 * shown notification once its stored target day has reached 11:00. It then checks each mode and,
 * when one applies, replaces notification 1 and records the mode, and finally calls
 * CalendarUtils.setPeriodAlarm. The preferences object holds the state shared across runs: the
 * pop-up mode (0 period, 1 ovulation), the pop-up flag that blocks repeats, and the target date.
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
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesPeriodAlarm;
import jp.co.obraria.apps.util.CalendarUtils;
import jp.co.obraria.apps.util.ChangeStringToCalendar;
import jp.co.obraria.apps.util.CommonUtils;
import jp.co.obraria.apps.util.LogUtils;

/* AlarmManagerを使ってアラーム処理を行う */
public class PeriodAlarmReceiver extends BroadcastReceiver {

	/**
	 * Set on each onReceive and read by the helper methods, so those helpers must only run inside
	 * it.
	 */
	private Context _context;
	private Intent _intent;
	private Resources _res;

	private PreferencesPeriodAlarm _ppa;

	/* 毎回呼ぶべき処理 */
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils.infoLog("[PeriodAlarmReceiver#onReceive]");

		_context = context;
		_intent = intent;
		_res = context.getResources();

		_ppa = new PreferencesPeriodAlarm(_context);

		// 現在時刻のカレンダーオブジェクトを取得する
		Calendar now = Calendar.getInstance();

		// Preferencesから現在指定された日付を取得(yyyy/MM/dd)
		if (CommonUtils.isNotEmptyStr(_ppa.getTargetDate())) {
			// Example: a target date of day N gives a limit in the 11 o'clock hour of day N. A run
			// on day N after that clears the notification, flag and date so a later alarm can
			// fire.
			Calendar showDialogLimit = ChangeStringToCalendar
					.toCalendar(_ppa.getTargetDate()); // (yyyy/MM/dd)

			// この日に11時に設定
			showDialogLimit.set(Calendar.HOUR_OF_DAY, 11);
			// 生理or排卵通知を出すあるべき日付より現在時刻の方が後か？（日付を過ぎていないか？）
			int diff = now.compareTo(showDialogLimit);

			// Period mode clears at the limit itself; ovulation mode clears only after it.
			if (_ppa.getPopUp() == 0) {
				// --- 生理がある日にアラーム ---
				// 現在時刻が11:00以降
				if (diff >= 0) {
					// 先にキャンセル
					NotificationManager notificationManager = (NotificationManager) _context
							.getSystemService(_context.NOTIFICATION_SERVICE);
					// IDが1の通知だけ消す
					notificationManager.cancel(1);
					// アラーム出すflagを立て直す
					_ppa.setPopUpFlg(false);
					// この日の11時を過ぎていたらもうFalseに戻す
					_ppa.setTargetDate("");
				}
			} else {
				// --- 排卵がある日にアラーム ---
				// 現在時刻が11:00より後
				if (diff > 0) {
					// 先にキャンセル
					NotificationManager notificationManager = (NotificationManager) _context
							.getSystemService(_context.NOTIFICATION_SERVICE);
					// IDが1の通知だけ消す
					notificationManager.cancel(1);
					// アラーム出すflagを立て直す
					_ppa.setPopUpFlg(false);
					// この日の11時を過ぎていたらもうFalseに戻す
					_ppa.setTargetDate("");
				}
			}
		}

		// Both modes share notification id 1, so showing either one replaces the other.
		if (needAlarmOfPeriod("PERIOD")) {
			// 既に通知出していてそれをタップする前に、もう一度apiが呼ばれた時に、二個（とかそれ以上）の通知が出ないように削除
			NotificationManager notificationManager = (NotificationManager) _context
					.getSystemService(_context.NOTIFICATION_SERVICE);
			notificationManager.cancel(1);
			_ppa.setPopUp(0); // 生理
			_ppa.setPopUpFlg(true);
			periodNotify();
		}
		if (needAlarmOfPeriod("OVULATION")) {
			// 既に排卵時刻に通知出していてそれをタップする前に、もう一度apiが呼ばれた時に、二個（とかそれ以上）の通知が出ないように削除
			NotificationManager notificationManager = (NotificationManager) _context
					.getSystemService(_context.NOTIFICATION_SERVICE);
			notificationManager.cancel(1);
			_ppa.setPopUp(1); // 排卵
			_ppa.setPopUpFlg(true);
			periodNotify();
		}

		// アラーム登録
		CalendarUtils.setPeriodAlarm(_context.getApplicationContext());
	}

	/**
	 * Returns true only when today plus three days is the next alarm day for mode and the current
	 * hour is 11 or later; it then saves that date for the cleanup in onReceive. Example: a run on
	 * day D at 11:05 with the next day on D+3 returns true, while a run at 10:55 returns false.
	 */
	private boolean needAlarmOfPeriod(String mode) {
		LogUtils.infoLog("[PeriodAlarmReceiver#needAlarmOfPeriod]");
		boolean res = false;

		String fmt = "yyyy/MM/dd";
		SimpleDateFormat f = new SimpleDateFormat(fmt);

		// flgがあっているか
		if (_ppa.getPopUpFlg()) {
			return res; // 一度してれば処理は終了
		}

		GirlsCalendar.initialize(_context.getApplicationContext());
		Calendar nextAlarmDay = GirlsCalendar.getNextAlarmDay(mode);
		if (nextAlarmDay == null) {
			return res;
		}
		Calendar today = Calendar.getInstance();
		Calendar targetDay = (Calendar) today.clone();
		targetDay.add(Calendar.DATE, 3);

		// Only the date fields of nextAlarmDay are compared below; the hour test uses targetDay,
		// which keeps the current time of day.
		nextAlarmDay.set(Calendar.HOUR_OF_DAY, 11);
		nextAlarmDay.set(Calendar.MINUTE, 0);
		nextAlarmDay.set(Calendar.SECOND, 0);
		nextAlarmDay.set(Calendar.MILLISECOND, 0);

		// 　３日後の11時に該当する生理/排卵アラーム情報があるか
		if (targetDay.get(Calendar.YEAR) == nextAlarmDay.get(Calendar.YEAR)) {
			if (targetDay.get(Calendar.MONTH) == nextAlarmDay
					.get(Calendar.MONTH)) {
				if (targetDay.get(Calendar.DAY_OF_MONTH) == nextAlarmDay
						.get(Calendar.DAY_OF_MONTH)) {
					// This fires when the receiver runs at or after 11:00 exactly three days
					// before the expected day; the pop-up flag keeps it from repeating.
					if (targetDay.get(Calendar.HOUR_OF_DAY) >= 11) {
						// 11時以降なら
						res = true;
						// 次回に使う日付を保持する
						_ppa.setTargetDate(f.format(targetDay.getTime()));
					}
				}
			}
		}
		return res;
	}

	private void periodNotify() {

		LogUtils.infoLog("[PeriodAlarmReceiver#periodNotify]");

		// The analytics label depends on the stored mode.
		if (_ppa.getPopUp() == 0) {
			CommonUtils.sendGoogleAnalytics(_context,
					"\u751f\u7406\u65e5\uff13\u65e5\u524d\u30a2\u30e9\u30fc\u30e0\uff03\u901a\u77e5\u767a\u751f\u6642");
		}
		if (_ppa.getPopUp() == 1) {
			CommonUtils.sendGoogleAnalytics(_context,
					"\u6392\u5375\u65e5\uff13\u65e5\u524d\u30a2\u30e9\u30fc\u30e0\uff03\u901a\u77e5\u767a\u751f\u6642");
		}

		NotificationManager notificationManager = (NotificationManager) _context
				.getSystemService(_context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.icon,
				_res.getString(R.string.notice_period_ticker),
				System.currentTimeMillis());
		// The received intent is reused and redirected to StartActivity with type "period", which
		// sets it apart from the end alarm's "periodEnd".
		_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		_intent.setClassName("jp.co.obraria.apps.lifestyle.cal",
				"jp.co.obraria.apps.lifestyle.cal.StartActivity");
		_intent.setType("period");
		// With FLAG_UPDATE_CURRENT and request code 0, a repeat notification reuses and refreshes
		// the same PendingIntent.
		PendingIntent contentIntent = PendingIntent.getActivity(_context, 0,
				_intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(_context.getApplicationContext(),
				_res.getString(R.string.app_name),
				_res.getString(R.string.notice_period_ticker), contentIntent);
		notificationManager.notify(1, notification);

	}
}
