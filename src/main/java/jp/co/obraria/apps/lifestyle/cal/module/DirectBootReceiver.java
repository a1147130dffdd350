/*
 * Re-runs the boot alarm checks of BootReciever for LOCKED_BOOT_COMPLETED, which arrives before
 * the user unlocks the device. All four preference objects and scheduling calls use the
 * device-protected storage context, so they read the values kept there rather than those in
 * credential-protected storage.
 */
package jp.co.obraria.apps.lifestyle.cal.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesInfomationAlarm;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesPeriodAlarm;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesPeriodEndAlarm;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesPeriodTodayAlarm;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

public class DirectBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.i("[DirectBootReciever#onReceive] ");

        // API 23 未満では何もしない
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // Device-protected storage can be read while the device is still locked, unlike the
        // default context's storage.
        Context deContext = context.createDeviceProtectedStorageContext();
        String action = intent.getAction();
        if (action.equals("android.intent.action.LOCKED_BOOT_COMPLETED")) {
            PreferencesInfomationAlarm preferencesInfomationAlarm = new PreferencesInfomationAlarm(
                    deContext);
            PreferencesPeriodAlarm preferencesPeriodAlarm = new PreferencesPeriodAlarm(
                    deContext);
            PreferencesPeriodTodayAlarm preferencesPeriodTodayAlarm = new PreferencesPeriodTodayAlarm(
                    deContext);
            PreferencesPeriodEndAlarm preferencesPeriodEndAlarm = new PreferencesPeriodEndAlarm(
                    deContext);

            if (preferencesInfomationAlarm.getInfomationAlarm() == 0) {
                CalendarUtils.setInfomationAlarm(deContext);
            }
            if (preferencesPeriodAlarm.getPeriodAlarm() == 0) {
                CalendarUtils.setPeriodAlarm(deContext);
            }
            // Same values as BootReciever: 0 for the information and period alarms, 2 for today, 4
            // for end.
            if (preferencesPeriodTodayAlarm.getPeriodAlarm() == 2) {
                CalendarUtils.setPeriodTodayAlarm(deContext);
            }
            if (preferencesPeriodEndAlarm.getPeriodAlarm() == 4) {
                CalendarUtils.setPeriodEndAlarm(deContext);
            }
        }
    }
}
