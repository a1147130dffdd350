/*
 * Posts a reminder on the next period day itself and clears it three days later. onReceive cancels
 * notification ID 3 and empties the stored target date once the current time reaches 20:00 three
 * days after that date. It then lets needAlarmOfPeriodToday check whether today is the next alarm
 * day, storing it if so, and periodNotifyToday posts ID 3. Every delivery ends by calling
 * CalendarUtils.setPeriodTodayAlarm.
 */
package jp.co.obraria.apps.lifestyle.cal.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.NotificationCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import jp.co.obraria.apps.lifestyle.cal.App;
import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.activity.MainActivity;
import jp.co.obraria.apps.lifestyle.cal.module.GirlsCalendar;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesPeriodTodayAlarm;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.util.ChangeStringToCalendar;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

public class PeriodTodayAlarmReceiver extends BroadcastReceiver {

	private Context _context;
	private Intent _intent;
	private Resources _res;
	private PreferencesPeriodTodayAlarm _ppta;

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils.i("[PeriodTodayAlarmReceiver#onReceive]");
		
		_context = context;
		App.context = context.getApplicationContext();
		_intent = intent;
		_res = context.getResources();
		_ppta = new PreferencesPeriodTodayAlarm(_context);

		Calendar calNow = Calendar.getInstance();
		if(CommonUtils.isNotEmptyStr(_ppta.getTargetDate())){
			
			// Example: a stored target of June 5 becomes June 8 20:00, and any run at or after
			// that clears the reminder.
			Calendar calTarget = ChangeStringToCalendar.toCalendar(_ppta.getTargetDate());
			calTarget.add(Calendar.DAY_OF_MONTH, 3);
			calTarget.set(Calendar.HOUR_OF_DAY, 20);
			int result = calNow.compareTo(calTarget);
			
			if(result >= 0){
				NotificationManager nm = (NotificationManager)_context.getSystemService(Context.NOTIFICATION_SERVICE);
				nm.cancel(3);
				_ppta.setPopUpFlg(false);
				_ppta.setTargetDate("");
			}
		}

		// Reposting with the same ID replaces any earlier reminder still shown.
		if(this.needAlarmOfPeriodToday()){
			_ppta.setPopUp(0);
			_ppta.setPopUpFlg(true);
			this.periodNotifyToday();
		}

		CalendarUtils.setPeriodTodayAlarm(_context.getApplicationContext());
	}
	
	/**
	 * Matches when the next alarm day falls on today by year and day of year; the zero-day add
	 * leaves calNow unchanged. The time fields set on calTarget do not affect the comparison, and
	 * the "yyyy/MM/dd" pattern drops them when the day is stored. A null day returns false.
	 */
	private boolean needAlarmOfPeriodToday(){
		LogUtils.i("[PeriodAlarmReceiver#needAlarmOfPeriodToday]");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		
		Calendar calTarget = GirlsCalendar.getInstance().getNextTodayAlarmDay();
		if(calTarget != null){
			Calendar calNow = Calendar.getInstance();
			calNow.add(Calendar.DAY_OF_MONTH, 0);

			calTarget.set(Calendar.HOUR_OF_DAY, 20);
			calTarget.set(Calendar.MINUTE, 0);
			calTarget.set(Calendar.SECOND, 0);
			calTarget.set(Calendar.MILLISECOND, 0);

			if(calNow.get(Calendar.YEAR) == calTarget.get(Calendar.YEAR)){
				if(calNow.get(Calendar.DAY_OF_YEAR) == calTarget.get(Calendar.DAY_OF_YEAR)){
					_ppta.setTargetDate(sdf.format(calTarget.getTime()));
					return true;
				}
			}
		}
		return false;
	}
	
	private void periodNotifyToday(){
		LogUtils.i("[PeriodAlarmReceiver#periodNotifyToday]");
		CommonUtils.sendGoogleAnalytics(_context, "生理日当日アラーム＃通知発生時");
		
		
		NotificationManager nm = (NotificationManager)_context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent Intent = new Intent(_context, MainActivity.class);
		Intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The type "periodToday" keeps this pending intent separate from those the other two
		// receivers build with the same request code.
		Intent.setType("periodToday");
		PendingIntent pndingIntent = PendingIntent.getActivity(_context, 0, Intent,  PendingIntent.FLAG_UPDATE_CURRENT);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(_context.getApplicationContext());
		builder.setContentIntent(pndingIntent);
		builder.setTicker(_res.getString(R.string.notice_period_ticker));
		builder.setSmallIcon(R.drawable.notification_icon);
		builder.setContentTitle(_res.getString(R.string.app_name));
		builder.setContentText(_res.getString(R.string.notice_period_ticker));
		builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
		builder.setAutoCancel(true);
		// ID 3 is the one the clearing step in onReceive cancels.
		nm.notify(3, builder.build());
	}
	
}
