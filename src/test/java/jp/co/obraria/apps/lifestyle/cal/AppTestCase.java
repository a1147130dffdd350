package jp.co.obraria.apps.lifestyle.cal;

import android.content.Context;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import backend.ReplacementServer;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.module.GirlsCalendar;

/**
 * Base of the Robolectric tests: the app talks to the replacement server on loopback, and each test
 * runs in a new application, so the app's process-wide caches (DAOs, the GirlsCalendar singleton)
 * are dropped after it, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static final ReplacementServer SERVER;

    static {
        try {
            SERVER = ReplacementServer.start(0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("cal.server", SERVER.getBaseUrl());
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    @After
    public void dropProcessState() throws Exception {
        DaoHelper.dispose();
        for (Class<?> type : new Class<?>[] {DaoHelper.class, GirlsCalendar.class}) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }
}
