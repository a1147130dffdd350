/*
 * Forwards a push broadcast to the GCMReceiver superclass only while the news alarm preference is
 * 0, and any other value drops the broadcast here; App.context is set just before forwarding.
 */
package jp.co.obraria.apps.lifestyle.cal;

import android.content.Context;
import android.content.Intent;

import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesInfomationAlarm;

import net.nortavan.logpush.GCMReceiver;

public class InfomationAlarmNewsReceiver extends GCMReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PreferencesInfomationAlarm pref = new PreferencesInfomationAlarm(context);
        int notifyOff = pref.getInfomationNewsAlarm();
        if (notifyOff == 0) {
            App.context = context.getApplicationContext();
            super.onReceive(context, intent);
        }
    }
}
