/*
 * Turns an incoming push message into a status-bar notification that reopens MainActivity at its
 * information screen. The superclass processes the message first. A notification is built only
 * when the inherited message check passes and the news alarm preference is 0, and its title and
 * text come from the inherited messageData.
 */
package jp.co.obraria.apps.lifestyle.cal;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.evvirex.android.lib.gcm.HANZOGCMIntentService;

import jp.co.obraria.apps.lifestyle.cal.activity.MainActivity;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesInfomationAlarm;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

public class GCMIntentService extends HANZOGCMIntentService {
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onMessage(Context context, Intent intent) {
        LogUtils.i("[GCMIntentService#onMessage]");
        super.onMessage(context, intent);
        if (!isEvvirexMessage()) {
            return;
        }
        // お知らせの通知設定を取得
        PreferencesInfomationAlarm pref = new PreferencesInfomationAlarm(context);
        int notify = pref.getInfomationNewsAlarm();
        // 設定値が0の場合のみ通知を出す
        if (notify != 0) {
            // Any non-zero value, not only 1, suppresses the notification.
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intentActivity = new Intent(getApplicationContext(), MainActivity.class);
        // CLEAR_TOP brings back an existing MainActivity and removes the screens above it; the
        // information type and the newsNotifyFlg extra travel with the intent to MainActivity.
        intentActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentActivity.setType("information");
        intentActivity.putExtra("newsNotifyFlg", true);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // each time.
        PendingIntent pendIntoActivity = PendingIntent.getActivity(context, 0, intentActivity, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext());
        builder.setContentIntent(pendIntoActivity);
        builder.setTicker(context.getString(R.string.notice_period_ticker));
        builder.setSmallIcon(R.drawable.notification_icon);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentTitle(messageData.subject);
        builder.setContentText(messageData.body);
        builder.setWhen(System.currentTimeMillis());
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        builder.setAutoCancel(true);
        // The fixed id 2 makes each new message replace the previous notification instead of
        // adding another one.
        manager.notify(2, builder.build());
    }
}
