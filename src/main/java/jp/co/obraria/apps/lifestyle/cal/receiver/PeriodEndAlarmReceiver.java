/*
 * Posts a reminder on the day after the next period end day, and clears it at noon four days after
 * that end day. onReceive first cancels notification ID 4 and empties the stored target date once
 * the current time reaches that noon. It then lets needAlarmOfPeriodEnd compare yesterday with the
 * next end alarm day, storing that day on a match, and periodNotifyEnd posts ID 4. Every delivery
 * ends by calling CalendarUtils.setPeriodEndAlarm.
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
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesPeriodEndAlarm;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.util.ChangeStringToCalendar;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

public class PeriodEndAlarmReceiver extends BroadcastReceiver {

	private Context _context;
	private Intent _intent;
	private Resources _res;
	private PreferencesPeriodEndAlarm _ppea;

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils.i("[PeriodEndAlarmReceiver#onReceive]");
		
		_context = context;
		App.context = context.getApplicationContext();
		_intent = intent;
		_res = context.getResources();
		_ppea = new PreferencesPeriodEndAlarm(_context);

		Calendar calNow = Calendar.getInstance();
		if(CommonUtils.isNotEmptyStr(_ppea.getTargetDate())){
			
			// Three days and then one more are added, with the hour set to 12. A stored target of
			// June 10 gives June 14 12:00, and any run at or after that moment clears the
			// reminder.
			Calendar calTarget = ChangeStringToCalendar.toCalendar(_ppea.getTargetDate());
			calTarget.add(Calendar.DAY_OF_MONTH, 3);
			calTarget.add(Calendar.DAY_OF_MONTH, 1);
			calTarget.set(Calendar.HOUR_OF_DAY, 12);
			int result = calNow.compareTo(calTarget);
			
			if(result >= 0){
				NotificationManager nm = (NotificationManager)_context.getSystemService(Context.NOTIFICATION_SERVICE);
				nm.cancel(4);
				_ppea.setPopUpFlg(false);
				_ppea.setTargetDate("");
			}
		}

		// Unlike the three-day receiver, no preference switch is checked here before the date
		// test.
		if(this.needAlarmOfPeriodEnd()){
			_ppea.setPopUp(0);
			_ppea.setPopUpFlg(true);
			this.periodNotifyEnd();
		}

		CalendarUtils.setPeriodEndAlarm(_context.getApplicationContext());
	}
	
	/**
	 * Moves now back one day and compares year and day of year with the next end alarm day, so it
	 * matches on the day after that day. Example: with an end alarm day of June 10 and a run on
	 * June 11, calNow becomes June 10 and matches, and June 10 is stored as the target date. A
	 * null day returns false.
	 */
	private boolean needAlarmOfPeriodEnd(){
		LogUtils.i("[PeriodEndAlarmReceiver#needAlarmOfPeriodEnd]");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		
		Calendar calTarget = GirlsCalendar.getInstance().getNextEndAlarmDay();
		if(calTarget != null){
			Calendar calNow = Calendar.getInstance();
			calNow.add(Calendar.DAY_OF_MONTH, -1);

			calTarget.set(Calendar.HOUR_OF_DAY, 12);
			calTarget.set(Calendar.MINUTE, 0);
			calTarget.set(Calendar.SECOND, 0);
			calTarget.set(Calendar.MILLISECOND, 0);

			if(calNow.get(Calendar.YEAR) == calTarget.get(Calendar.YEAR)){
				if(calNow.get(Calendar.DAY_OF_YEAR) == calTarget.get(Calendar.DAY_OF_YEAR)){
					_ppea.setTargetDate(sdf.format(calTarget.getTime()));
					return true;
				}
			}
		}
		return false;
	}
	
	private void periodNotifyEnd(){
		LogUtils.i("[PeriodEndAlarmReceiver#periodNotifyEnd]");
		CommonUtils.sendGoogleAnalytics(_context, "生理終了日翌日アラーム＃通知発生時");
		
		
		NotificationManager nm = (NotificationManager)_context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent Intent = new Intent(_context, MainActivity.class);
		Intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// This type keeps the pending intent apart from the other receivers' ones that share
		// request code 0.
		Intent.setType("periodEnd");
		PendingIntent pndingIntent = PendingIntent.getActivity(_context, 0, Intent,  PendingIntent.FLAG_UPDATE_CURRENT);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(_context.getApplicationContext());
		builder.setContentIntent(pndingIntent);
		builder.setTicker(_res.getString(R.string.notice_period_ticker));
		builder.setSmallIcon(R.drawable.notification_icon);
		builder.setContentTitle(_res.getString(R.string.app_name));
		builder.setContentText(_res.getString(R.string.notice_period_ticker));
		builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
		builder.setAutoCancel(true);
		// ID 4 matches the cancel in onReceive.
		nm.notify(4, builder.build());
	}
	
}
