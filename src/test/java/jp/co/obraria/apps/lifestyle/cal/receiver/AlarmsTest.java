/*
 * Tests the alarms the app schedules with AlarmManager and the notifications they post. Alarms are
 * found through Robolectric's shadow by the receiver class in their PendingIntent, fired by hand,
 * and the resulting notifications are read by id: 1 after the period alarm and 2 after the
 * information alarm. Periods are registered so that the forecast start falls a known number of
 * days ahead; the main screen is then started and the scheduled alarms are checked.
 */
package jp.co.obraria.apps.lifestyle.cal.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import jp.co.obraria.apps.lifestyle.cal.AppTestCase;
import jp.co.obraria.apps.lifestyle.cal.InfomationAlarmReceiver;
import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.activity.MainActivity;
import jp.co.obraria.apps.lifestyle.cal.fragment.NewsFragment;
import jp.co.obraria.apps.lifestyle.cal.module.PeriodManager;
import jp.co.obraria.apps.lifestyle.cal.pages.period.PeriodAlarmActivity;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesInfomationAlarm;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;

public class AlarmsTest extends AppTestCase {

    /** A period started `daysAgo` days ago, entered as the Seiri tab does; with the 28-day cycle the next is 28 after. */
    private void periodStarted(int daysAgo) throws Exception {
        // 25 days ago with a 28-day cycle puts the next start 3 days from today.
        assertEquals(PeriodManager.REGIST_STATUS_SUCCESS, regist(daysAgo(daysAgo)));
    }

    private AlarmManager alarms() {
        return (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
    }

    private NotificationManager notifications() {
        return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Returns the first alarm aimed at the given receiver, or null, which the tests use to show
     * that an alarm was cancelled.
     */
    private ScheduledAlarm alarmOf(Class<?> receiver) {
        for (ScheduledAlarm alarm : shadowOf(alarms()).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                return alarm;
            }
        }
        return null;
    }

    private static int hourOf(ScheduledAlarm alarm) {
        // Reads the hour in the JVM's default time zone.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        return at.get(Calendar.HOUR_OF_DAY);
    }

    private void fire(Class<?> receiver) {
        // Passes null to fireAlarm when no alarm is scheduled. The idle lets the receiver's work
        // run.
        shadowOf(alarms()).fireAlarm(alarmOf(receiver));
        idle();
    }

    @Test
    public void aPeriodThreeDaysAheadFiresTheElevenOClockAlarmWhoseTapOpensThePopUp() throws Exception {
        passStartGates();
        periodStarted(28 - 3);
        startMain();
        assertEquals(11, hourOf(alarmOf(PeriodAlarmReceiver.class)));

        fire(PeriodAlarmReceiver.class);
        Notification notification = shadowOf(notifications()).getNotification(1);
        assertNotNull(notification);
        // Still 11 after firing, so the alarm is scheduled again for the next time.
        assertEquals(11, hourOf(alarmOf(PeriodAlarmReceiver.class)));

        // the tap starts the app, which opens the pop-up with the day of the period
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // Starting MainActivity with the notification's intent plays the tap; the app passes it on
        // to PeriodAlarmActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        Intent popUpIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(PeriodAlarmActivity.class.getName(), popUpIntent.getComponent().getClassName());
        PeriodAlarmActivity popUp = Robolectric.buildActivity(PeriodAlarmActivity.class, popUpIntent).setup().get();
        Calendar day = Calendar.getInstance();
        // Today plus 3 must appear in the dialog, matching the 28 - 3 setup.
        day.add(Calendar.DAY_OF_MONTH, 3);
        String text = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.TextDialogCommon)).getText().toString();
        assertTrue(text, text.contains(new SimpleDateFormat("yyyy/MM/dd").format(day.getTime())));

        // OK goes back to the calendar of the main screen
        ShadowDialog.getLatestDialog().findViewById(R.id.BtnDialogCommonOk).performClick();
        Intent back = shadowOf(popUp).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // A default of -1 makes a missing tab extra fail the comparison.
        assertEquals(MainActivity.TAB_CALENDER, back.getIntExtra(MainActivity.EXTRA_TAB, -1));
        assertTrue(popUp.isFinishing());
    }

    @Test
    public void turningTheThreeDayAlarmsOffInTheSettingsStopsThem() throws Exception {
        passStartGates();
        periodStarted(28 - 3);
        MainActivity main = startMain();
        main.findViewById(R.id.ImageButton_GlobalNaviConf).performClick();
        idle();
        main.findViewById(R.id.Button_Period_Alerm).performClick();
        idle();

        // period reminder off: the alarm stays for the ovulation reminder, and the period gives no notification
        main.findViewById(R.id.period_alarm_three_button).performClick();
        // One alarm serves both reminders, so it stays scheduled; with the period reminder off,
        // firing it posts no notification 1.
        assertNotNull(alarmOf(PeriodAlarmReceiver.class));
        fire(PeriodAlarmReceiver.class);
        assertNull(shadowOf(notifications()).getNotification(1));

        // ovulation reminder off too: no alarm is left
        main.findViewById(R.id.ovulation_alarm_three_button).performClick();
        assertNull(alarmOf(PeriodAlarmReceiver.class));
    }

    @Test
    public void afterABootTheAlarmsThatAreOnAreSetAgain() {
        passStartGates();
        startMain();
        // The information alarm setting is changed to 1; with this value the boot schedules no
        // information alarm, as the last assertion shows.
        new PreferencesInfomationAlarm(context()).setInfomationAlarm(1);
        // Cancels everything, so any alarm found afterwards was set by the boot broadcast.
        for (ScheduledAlarm alarm : shadowOf(alarms()).getScheduledAlarms()) {
            alarms().cancel(alarm.operation);
        }
        context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // The three period receivers are set for 11, 20 and 12 o'clock.
        assertEquals(11, hourOf(alarmOf(PeriodAlarmReceiver.class)));
        assertEquals(20, hourOf(alarmOf(PeriodTodayAlarmReceiver.class)));
        assertEquals(12, hourOf(alarmOf(PeriodEndAlarmReceiver.class)));
        assertNull(alarmOf(InfomationAlarmReceiver.class));
    }

    @Test
    public void aChangedInformationCountGivesANotificationThatOpensTheNewsTab() throws Exception {
        passStartGates();
        MainActivity main = startMain();
        // A count different from the one the app last saw makes the poll post notification 2.
        SERVER.setInformationAlarmCount(7);
        fire(InfomationAlarmReceiver.class);
        waitFor(() -> shadowOf(notifications()).getNotification(2) != null);

        Intent tap = shadowOf(shadowOf(notifications()).getNotification(2).contentIntent).getSavedIntent();
        // onNewIntent is protected, so it is called by reflection on the running activity, as the
        // tap would deliver it to an existing instance.
        ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ClassParameter.from(Intent.class, tap));
        idle();
        assertTrue(CommonUtils.getCurrentFragment() instanceof NewsFragment);
        assertNull(shadowOf(notifications()).getNotification(2));

        // the same count again: the re-armed alarm polls and stays silent
        int polls = SERVER.getRequestCount("/infomation/infomation_alarm.php");
        fire(InfomationAlarmReceiver.class);
        waitFor(() -> alarmOf(InfomationAlarmReceiver.class) != null);
        assertEquals(polls + 1, SERVER.getRequestCount("/infomation/infomation_alarm.php"));
        assertNull(shadowOf(notifications()).getNotification(2));
    }
}
