/*
 * Decides on each alarm broadcast whether to post a reminder three days before the next period or
 * ovulation day, and clears an earlier reminder once its day has passed. onReceive first checks
 * the stored target date against the current time. It then asks needAlarmOfPeriod about each
 * enabled type; that method records the matched date in the shared preferences, and periodNotify
 * posts notification ID 1. The pop-up type saved in preferences (0 for period, 1 for ovulation)
 * steers both the clearing rule and the analytics event, and every delivery ends by calling
 * CalendarUtils.setPeriodAlarm.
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
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesPeriodAlarm;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.util.ChangeStringToCalendar;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

public class PeriodAlarmReceiver extends BroadcastReceiver {

	private Context _context;
	private Intent _intent;
	private Resources _res;
	private PreferencesPeriodAlarm _ppa;

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils.i("[PeriodAlarmReceiver#onReceive]");
		
		_context = context;
		// Set before the preference and calendar helpers below run.
		App.context = context.getApplicationContext();
		_intent = intent;
		_res = context.getResources();
		_ppa = new PreferencesPeriodAlarm(_context);

		Calendar calNow = Calendar.getInstance();
		
		// The stored target is the day of an earlier reminder, compared at 11:00 that day. For
		// pop-up type 0 the reminder is cleared from 11:00 onward; for type 1 it is cleared only
		// once that moment has strictly passed.
		if(CommonUtils.isNotEmptyStr(_ppa.getTargetDate())){
			Calendar calTarget = ChangeStringToCalendar.toCalendar(_ppa.getTargetDate());
			calTarget.set(Calendar.HOUR_OF_DAY, 11);
			int result = calNow.compareTo(calTarget);
			if(_ppa.getPopUp() == 0){
				if(result >= 0){
					NotificationManager nm = (NotificationManager)_context.getSystemService(Context.NOTIFICATION_SERVICE);
					nm.cancel(1);
					_ppa.setPopUpFlg(false);
					_ppa.setTargetDate("");
				}
			}
			else {
				if(result > 0){
					NotificationManager nm = (NotificationManager)_context.getSystemService(Context.NOTIFICATION_SERVICE);
					nm.cancel(1);
					_ppa.setPopUpFlg(false);
					_ppa.setTargetDate("");
				}
			}
		}
		
		// A value of 0 from the three-day setting enables this check. If the period and ovulation
		// checks both match on one run, the ovulation block runs second, cancels ID 1 and reposts
		// it with pop-up type 1.
		if((_ppa.getPeriodThreedayAlarm() == 0) && this.needAlarmOfPeriod("PERIOD")){
			NotificationManager nm = (NotificationManager)_context.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(1);
			// Saved before periodNotify, which reads it back to choose the analytics event.
			_ppa.setPopUp(0);
			_ppa.setPopUpFlg(true);
			this.periodNotify();
		}

		if((_ppa.getOvulationThreedayAlarm() == 0) && this.needAlarmOfPeriod("OVULATION")){
			NotificationManager nm = (NotificationManager)_context.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(1);
			_ppa.setPopUp(1);
			_ppa.setPopUpFlg(true);
			this.periodNotify();
		}

		CalendarUtils.setPeriodAlarm(_context.getApplicationContext());
	}
	
	/**
	 * Returns true when the next alarm day for the given type is exactly three days ahead,
	 * comparing only year and day of year. Example: on a run on June 1 at any hour, calNow becomes
	 * June 4, so a next alarm day of June 4 matches and June 4 in "yyyy/MM/dd" form is stored as
	 * the target date. A null day from GirlsCalendar returns false.
	 */
	private boolean needAlarmOfPeriod(String type){
		LogUtils.i("[PeriodAlarmReceiver#needAlarmOfPeriod]");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		
		Calendar calTarget = GirlsCalendar.getInstance().getNextAlarmDay(type);
		if(calTarget != null){
			Calendar calNow = Calendar.getInstance();
			calNow.add(Calendar.DAY_OF_MONTH, 3);

			calTarget.set(Calendar.HOUR_OF_DAY, 11);
			calTarget.set(Calendar.MINUTE, 0);
			calTarget.set(Calendar.SECOND, 0);
			calTarget.set(Calendar.MILLISECOND, 0);

			if(calNow.get(Calendar.YEAR) == calTarget.get(Calendar.YEAR)){
				if(calNow.get(Calendar.DAY_OF_YEAR) == calTarget.get(Calendar.DAY_OF_YEAR)){
					_ppa.setTargetDate(sdf.format(calNow.getTime()));
					return true;
				}
			}
		}
		return false;
	}
	
	private void periodNotify(){
		LogUtils.i("[PeriodAlarmReceiver#periodNotify]");
		if(_ppa.getPopUp() == 0){
			CommonUtils.sendGoogleAnalytics(_context, "生理日３日前アラーム＃通知発生時");
		}
		if(_ppa.getPopUp() == 1){
			CommonUtils.sendGoogleAnalytics(_context, "排卵日３日前アラーム＃通知発生時");
		}
		
		
		NotificationManager nm = (NotificationManager)_context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent Intent = new Intent(_context, MainActivity.class);
		Intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Intent.setType("period");
		// The type set above makes this intent distinct from the ones the other receivers build
		// with request code 0, so FLAG_UPDATE_CURRENT updates only this receiver's pending intent.
		PendingIntent pndingIntent = PendingIntent.getActivity(_context, 0, Intent,  PendingIntent.FLAG_UPDATE_CURRENT);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(_context.getApplicationContext());
		builder.setContentIntent(pndingIntent);
		builder.setTicker(_res.getString(R.string.notice_period_ticker));
		builder.setSmallIcon(R.drawable.notification_icon);
		builder.setContentTitle(_res.getString(R.string.app_name));
		builder.setContentText(_res.getString(R.string.notice_period_ticker));
		builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
		builder.setAutoCancel(true);
		// ID 1 is the same ID that the clearing steps in onReceive cancel.
		nm.notify(1, builder.build());
	}
	
}
