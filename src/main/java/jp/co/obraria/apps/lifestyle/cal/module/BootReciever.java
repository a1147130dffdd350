/*
 * Acts only on BOOT_COMPLETED and ignores every other action. It reads four alarm preferences and
 * calls the matching CalendarUtils scheduling method for each one whose stored value equals the
 * value checked here. DirectBootReceiver repeats the same checks for the locked-boot broadcast
 * using device-protected storage.
 */
package jp.co.obraria.apps.lifestyle.cal.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesInfomationAlarm;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesPeriodAlarm;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesPeriodEndAlarm;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesPeriodTodayAlarm;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

public class BootReciever extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils.i("[BootReciever#onReceive] ");
		String action = intent.getAction();

		// intent.getAction() must be non-null here, since equals is called on it.
		if (action.equals("android.intent.action.BOOT_COMPLETED")) {
			PreferencesInfomationAlarm preferencesInfomationAlarm = new PreferencesInfomationAlarm(
					context);
			PreferencesPeriodAlarm preferencesPeriodAlarm = new PreferencesPeriodAlarm(
					context);
			PreferencesPeriodTodayAlarm preferencesPeriodTodayAlarm = new PreferencesPeriodTodayAlarm(
					context);
			PreferencesPeriodEndAlarm preferencesPeriodEndAlarm = new PreferencesPeriodEndAlarm(
					context);

			if (preferencesInfomationAlarm.getInfomationAlarm() == 0) {
				CalendarUtils.setInfomationAlarm(context);
			}
			if (preferencesPeriodAlarm.getPeriodAlarm() == 0) {
				CalendarUtils.setPeriodAlarm(context);
			}
			// The today and end alarms are compared with 2 and 4 rather than 0; each check is
			// independent, so any subset of the four alarms may be scheduled.
			if (preferencesPeriodTodayAlarm.getPeriodAlarm() == 2) {
				CalendarUtils.setPeriodTodayAlarm(context);
			}
			if (preferencesPeriodEndAlarm.getPeriodAlarm() == 4) {
				CalendarUtils.setPeriodEndAlarm(context);
			}
		}
	}
}
