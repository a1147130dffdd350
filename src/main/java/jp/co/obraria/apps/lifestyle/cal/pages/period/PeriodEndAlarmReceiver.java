/*
 * Broadcast receiver for the alarm shown the day after a period ends. Each run first clears
 * notification 4 once four days have passed since the stored end date. It then shows the
 * notification when the run falls in the first seconds after 12:00 on the day after the next end
 * day, and finally calls CalendarUtils.setPeriodEndAlarm. The preferences object carries the
 * pop-up flag and the target date between runs.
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
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesPeriodEndAlarm;
import jp.co.obraria.apps.util.CalendarUtils;
import jp.co.obraria.apps.util.ChangeStringToCalendar;
import jp.co.obraria.apps.util.CommonUtils;
import jp.co.obraria.apps.util.LogUtils;

public class PeriodEndAlarmReceiver extends BroadcastReceiver {

	private Context _context;
	private Intent _intent;
	private Resources _res;

	private PreferencesPeriodEndAlarm _ppea;

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils.infoLog("[PeriodEndAlarmReceiver#onReceive]");

		_context = context;
		_intent = intent;
		_res = context.getResources();

		_ppea = new PreferencesPeriodEndAlarm(_context);

		// 現在時刻のカレンダーオブジェクトを取得する
		Calendar now = Calendar.getInstance();

		// Preferencesから現在指定された日付を取得(yyyy/MM/dd)
		if (CommonUtils.isNotEmptyStr(_ppea.getTargetDate())) {
			Calendar showDialogLimit = ChangeStringToCalendar
					.toCalendar(_ppea.getTargetDate()); // (yyyy/MM/dd)

			// この日の4日後を通知の期限とする
			showDialogLimit.add(Calendar.DATE, 3);
			// Example: a stored end date of day N gives a limit in the 12 o'clock hour of day N+4,
			// after which the flag and date are reset.
			showDialogLimit.add(Calendar.DATE, 1);

			// この日の12時に設定
			showDialogLimit.set(Calendar.HOUR_OF_DAY, 12);
			// 通知を出すあるべき日付より現在時刻の方が後か？（日付を過ぎていないか？）
			int diff = now.compareTo(showDialogLimit);

			// 12時を過ぎていたらもうFalseにもどす
			if (diff >= 0) {
				// 通知を消す ついでにflag,日付をもとに戻す
				NotificationManager notificationManager = (NotificationManager) _context
						.getSystemService(_context.NOTIFICATION_SERVICE);
				// Id 4 keeps this notification separate from the period and ovulation alarm, which
				// uses id 1.
				notificationManager.cancel(4);
				// アラーム出すflagを立て直す
				_ppea.setPopUpFlg(false);
				// この日の12時を過ぎていたらもうFalseに戻す
				_ppea.setTargetDate("");
			}
		}

		// Unlike the period receiver, no cancel comes before this notify; posting again with id 4
		// replaces an existing notification.
		if (needAlarmOfPeriodEnd()) {
			_ppea.setPopUp(0); // 生理
			_ppea.setPopUpFlg(true);
			periodNotifyEnd();
		}

		// アラーム登録
		CalendarUtils.setPeriodEndAlarm(_context.getApplicationContext());
	}

	/**
	 * True only when yesterday is the next end day and the current time is 12:00:00 to 12:00:05,
	 * so the alarm must be delivered within that window; it then saves the end day as the target
	 * date. Returns false at once while the pop-up flag is set.
	 */
	private boolean needAlarmOfPeriodEnd() {

		LogUtils.infoLog("[PeriodEndAlarmReceiver#needAlarmOfPeriodEnd]");
		boolean res = false;

		String fmt = "yyyy/MM/dd";
		SimpleDateFormat f = new SimpleDateFormat(fmt);

		// flgがあっているか
		if (_ppea.getPopUpFlg()) {
			return res; // 一度してれば処理は終了
		}
		GirlsCalendar.initialize(_context.getApplicationContext());
		Calendar nextAlarmDay = GirlsCalendar
				.getNextEndAlarmDay();
		if (nextAlarmDay == null) {
			return res;
		}
		Calendar today = Calendar.getInstance();
		Calendar targetDay = (Calendar) today.clone();
		// Yesterday, keeping the current time of day, so matching the end day means today is the
		// day after it.
		targetDay.add(Calendar.DATE, -1);

		// These time fields are set but never compared; only the date of nextAlarmDay is matched.
		nextAlarmDay.set(Calendar.HOUR_OF_DAY, 12);
		nextAlarmDay.set(Calendar.MINUTE, 0);
		nextAlarmDay.set(Calendar.SECOND, 0);
		nextAlarmDay.set(Calendar.MILLISECOND, 0);

		// 　終了日の翌日になっているか
		if (targetDay.get(Calendar.YEAR) == nextAlarmDay.get(Calendar.YEAR)) {
			if (targetDay.get(Calendar.MONTH) == nextAlarmDay
					.get(Calendar.MONTH)) {
				if (targetDay.get(Calendar.DAY_OF_MONTH) == nextAlarmDay
						.get(Calendar.DAY_OF_MONTH)) {
					if (targetDay.get(Calendar.HOUR_OF_DAY) == 12) {
						if (targetDay.get(Calendar.MINUTE) == 0) {
							if (targetDay.get(Calendar.SECOND) <= 5) {
								// ５秒以内なら
								res = true;
								// 次回に使う日付を保持する
								_ppea.setTargetDate(f.format(nextAlarmDay
										.getTime()));
							}
						}
					}
				}
			}
		}
		return res;
	}

	private void periodNotifyEnd() {
		LogUtils.infoLog("[PeriodEndAlarmReceiver#periodNotifyEnd]");

		CommonUtils.sendGoogleAnalytics(_context,
				"\u751f\u7406\u7d42\u4e86\u65e5\u7fcc\u65e5\u30a2\u30e9\u30fc\u30e0\uff03\u901a\u77e5\u767a\u751f\u6642");

		NotificationManager notificationManager = (NotificationManager) _context
				.getSystemService(_context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.icon,
				_res.getString(R.string.notice_period_ticker),
				System.currentTimeMillis());
		_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		_intent.setClassName("jp.co.obraria.apps.lifestyle.cal",
				"jp.co.obraria.apps.lifestyle.cal.StartActivity");
		// Type "periodEnd" sets this intent apart from the period alarm's "period".
		_intent.setType("periodEnd");
		PendingIntent contentIntent = PendingIntent.getActivity(_context, 0,
				_intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(_context.getApplicationContext(),
				_res.getString(R.string.app_name),
				_res.getString(R.string.notice_period_ticker), contentIntent);
		notificationManager.notify(4, notification);
	}
}
