/*
 * Shared base for the app's Robolectric tests. When the class is first loaded, a static
 * initializer starts a ReplacementServer and hands its base URL to the app through the cal.server
 * system property. After every test, the server is restarted empty on the same port. The static
 * state of DaoHelper, GirlsCalendar, UserSession and the two push libraries is also cleared by
 * reflection, so each test starts from nothing cached. Subclasses use the helpers to preset the
 * start flags, build dates, register periods the way the app does and run the main looper until
 * background work has posted its results.
 */
package jp.co.obraria.apps.lifestyle.cal;

import android.content.Context;

import android.os.Looper;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import backend.ReplacementServer;
import com.evvirex.android.lib.gcm.GCMUtilities;
import net.nortavan.logpush.LogPushManager;
import jp.co.obraria.apps.lifestyle.cal.activity.MainActivity;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.module.GirlsCalendar;
import jp.co.obraria.apps.lifestyle.cal.module.PeriodManager;
import jp.co.obraria.apps.lifestyle.cal.module.UserSession;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesFlags;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesVersion;

/**
 * Base of the Robolectric tests: the app talks to the replacement server on loopback (a fresh one for
 * each test), and each test runs in a new application, so the app's process-wide caches (DAOs, the GirlsCalendar and UserSession
 * singletons, the push libraries' start) are dropped after it, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Static so that both the initializer and freshServer can reach it. freshServer swaps in a new
     * instance after every test, so read it where it is used instead of keeping a copy.
     */
    protected static ReplacementServer SERVER;

    static {
        // A static initializer cannot throw a checked exception, so a failed start is rethrown
        // unchecked and the class fails to load.
        try {
            SERVER = ReplacementServer.start(0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        // This is the only place the property is set, which is why freshServer must bring the new
        // server up on the same port.
        System.setProperty("cal.server", SERVER.getBaseUrl());
    }

    /**
     * The Robolectric application of the running test, so every helper and DAO call below works on
     * the same per-test app state.
     */
    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** A user who has registered, agreed, seen the tutorial and updated the photo paths: the start opens the tabs. */
    protected void passStartGates() {
        // Each setter writes to the app's preferences, so this must run before startMain. A test
        // that wants one of these screens back unsets its flag afterwards, as the privacy test
        // does.
        PreferencesFlags flags = new PreferencesFlags(context());
        flags.setUpdate176Flag();
        flags.setUpdate250Flag();
        flags.setUpdate300Flag();
        flags.setShownTutorial(true);
        flags.setUpdatePhotoDB(true);
        new PreferencesVersion(context()).set370PrivacyPolicy(true);
    }

    /** Starts the app from its launcher intent, as Android does, and lets the main thread settle. */
    protected MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                context().getPackageManager().getLaunchIntentForPackage(context().getPackageName())).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** A date at 00:00, month counted from 1. */
    protected static java.util.Calendar day(int year, int month, int day) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        // clear() zeroes the time fields, so two calls for the same day give equal millisecond
        // values. The calendar test depends on this, since it finds day cells by that value.
        // Example: day(2024, 5, 3) sets month index 4, that is May 3 at 00:00:00.000.
        c.clear();
        c.set(year, month - 1, day);
        return c;
    }

    /** Now, moved back by that many days. */
    protected static java.util.Calendar daysAgo(int days) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        // Unlike day, the current time of day is kept, so the result is not at midnight.
        c.add(java.util.Calendar.DAY_OF_MONTH, -days);
        return c;
    }

    /** The Seiri tab's way: a manager over the current list, the picked start, then registPeriod. */
    protected int regist(java.util.Calendar start) throws Exception {
        PeriodManager manager = new PeriodManager(context());
        // The manager starts from the list GirlsCalendar already holds, so periods registered one
        // after another add to each other.
        manager.setPeriodListOnPosition(GirlsCalendar.getInstance().getPeriodList());
        manager.setmYear(start.get(java.util.Calendar.YEAR));
        // Calendar.MONTH is already counted from 0, so it is passed on unchanged.
        manager.setmMonthOfYear(start.get(java.util.Calendar.MONTH));
        manager.setmDayOfMonth(start.get(java.util.Calendar.DAY_OF_MONTH));
        return manager.registPeriod();
    }

    /** Runs the main looper, its clock moving with real time, until the condition holds: background tasks post there. */
    protected static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // The deadline is 20 seconds. Each round sleeps 20 ms of real time and advances the looper
        // clock by the same 20 ms, so both delayed messages and results posted from other threads
        // come due. A condition that never holds ends in an AssertionError after about 1000
        // rounds. An exception thrown by the condition propagates at once.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /** The next test meets a server with nothing stored, on the same address. */
    @After
    public void freshServer() throws Exception {
        // The port is read before stop, so the new server takes the address the cal.server
        // property already names.
        int port = SERVER.getPort();
        SERVER.stop();
        SERVER = ReplacementServer.start(port);
    }

    @After
    public void dropProcessState() throws Exception {
        // Called before the loop below, which then nulls DaoHelper's own static fields. The login
        // test also calls the whole method mid-test to empty the app.
        DaoHelper.dispose();
        for (Class<?> type : new Class<?>[] {DaoHelper.class, GirlsCalendar.class, UserSession.class}) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Only static, non-final reference fields are reset. Final fields cannot be set
                // this way and primitives cannot take null, so those keep their values into the
                // next test.
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // push: the EVVIREX init flag and LogPush's worker thread
        Field initialized = GCMUtilities.class.getDeclaredField("initializedFlag");
        // initializedFlag is an instance field, so it is cleared on the object getInstance
        // returns.
        initialized.setAccessible(true);
        initialized.set(GCMUtilities.getInstance(), false);
        Field logPush = LogPushManager.class.getDeclaredField("logPushWithSettings");
        logPush.setAccessible(true);
        // The field is only set if something during the test filled it. When it is set, its
        // declared stop method is invoked through reflection before the static reference is
        // dropped.
        if (logPush.get(null) != null) {
            Method stop = logPush.get(null).getClass().getDeclaredMethod("stop");
            stop.setAccessible(true);
            stop.invoke(logPush.get(null));
            logPush.set(null, null);
        }
    }
}
