/*
 * Plays GCM broadcasts as the platform would deliver them and checks what the app does. deliver
 * sends the broadcast, takes the service start the receiver asked for, runs GCMIntentService by
 * hand and waits until it stops itself. The registration test follows one token into three server
 * reports. The message test checks notifications 2 and 0, then shows that switching news off in
 * the settings suppresses both kinds.
 */
package jp.co.obraria.apps.lifestyle.cal.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Map;

import backend.ReplacementServer;
import jp.co.obraria.apps.lifestyle.cal.AppTestCase;
import jp.co.obraria.apps.lifestyle.cal.GCMIntentService;
import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.activity.MainActivity;
import jp.co.obraria.apps.lifestyle.cal.constant.Constant;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesUUID;

public class PushTest extends AppTestCase {

    /** What the push service delivers: a broadcast to the GCM receivers, whose intent service Android then runs. */
    private void deliver(Intent push) throws Exception {
        context().sendBroadcast(push);
        idle();
        // Robolectric records a service start instead of running it, so the recorded intent is
        // used to build the service here, with flags 0 and start id 1.
        Intent started = shadowOf((Application) context()).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        GCMIntentService service = Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1).get();
        // The intent service handles the push on a worker thread and stops itself when done, so
        // stopping means the push was processed.
        waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void registrationReachesTheEvvirexAndLogPushServers() throws Exception {
        passStartGates();
        // The UUID is set before the start because the report to the app's own server is keyed by
        // it.
        new PreferencesUUID(context()).setUUID("app-uuid-1");
        startMain();
        deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "token-1"));

        // EVVIREX issues its uuid for the token, which the app reports to its own server
        waitFor(() -> SERVER.getReport(ReplacementServer.HANZO, "app-uuid-1") != null);
        Map<String, String> hanzo = SERVER.getReport(ReplacementServer.HANZO, "app-uuid-1");
        assertEquals("token-1", hanzo.get("gcm_device_token"));
        // The uuid issued for the token, taken from that report, is the key of the device report.
        Map<String, String> device = SERVER.getReport(ReplacementServer.EVVIREX_DEVICE, hanzo.get("evvirex_uuid"));
        assertEquals("token-1", device.get("deviceToken"));
        assertEquals(Constant.EVVIREX_APP_ID, device.get("appId"));

        // LogPush sends the token on its first flush
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitFor(() -> SERVER.getReport(ReplacementServer.LOGPUSH_DEVICE, "token-1") != null);
        assertEquals(Constant.LOGPUSH_APPLICATION_ID,
                SERVER.getReport(ReplacementServer.LOGPUSH_DEVICE, "token-1").get("applicationId"));
    }

    @Test
    public void aPushMessageGivesANotificationUntilNewsIsSwitchedOff() throws Exception {
        passStartGates();
        MainActivity main = startMain();
        // The two push formats: separate flag, subject and body extras, which post notification 2,
        // and one JSON extra, which posts notification 0.
        Intent evvirex = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("evvirexFlag", "true").putExtra("subject", "News").putExtra("body", "A new article");
        Intent logPush = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("logpush", "{\"push_token\":\"p-1\",\"message\":\"A LogPush article\"}");
        deliver(evvirex);
        assertEquals("A new article", notification(2).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        deliver(logPush);
        assertEquals("A LogPush article", notification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // news notifications off in the information alarm settings
        ((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        main.findViewById(R.id.ImageButton_GlobalNaviConf).performClick();
        idle();
        main.findViewById(R.id.Button_Infomation_Alerm).performClick();
        idle();
        // With this setting off, neither push format gives a notification.
        main.findViewById(R.id.information_alarm_news_button).performClick();
        deliver(evvirex);
        deliver(logPush);
        assertNull(notification(2));
        assertNull(notification(0));
    }
}
