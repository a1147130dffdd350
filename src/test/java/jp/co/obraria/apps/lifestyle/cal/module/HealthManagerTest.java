/*
 * Checks that health readings keep their value whatever unit is chosen for display. units() writes
 * the temperature and weight unit choices to PreferencesHealth. updateHealth stores a string
 * reading on today's Schedule, and getTemp and getWeight convert it to whatever units are set when
 * they are read. Each test therefore changes units between writing and reading, so the order of
 * the units() calls is the point of the test. For example, 110 lb read back in kg is 49.895, which
 * rounds to 49.9.
 */
package jp.co.obraria.apps.lifestyle.cal.module;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.Calendar;

import jp.co.obraria.apps.lifestyle.cal.AppTestCase;
import jp.co.obraria.apps.lifestyle.cal.entity.Schedule;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesHealth;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;

public class HealthManagerTest extends AppTestCase {

    /**
     * The Schedule is fetched again from the GirlsCalendar singleton on every call instead of
     * being held, so each read sees what the previous updateHealth stored.
     */
    private Schedule today() {
        return GirlsCalendar.getInstance().getSchedule(CalendarUtils.getToday());
    }

    /**
     * Per the calls below, 1 selects °F and lb and 0 selects °C and kg; only the preference is
     * written, nothing stored is converted.
     */
    private void units(int temp, int weight) {
        PreferencesHealth preferences = new PreferencesHealth(context());
        preferences.setTempType(temp);
        preferences.setWeightType(weight);
    }

    /**
     * Rounds half-up to one decimal and compares with compareTo, so a scale difference such as 37
     * against 37.0 does not fail the assertion.
     */
    private static void assertValue(String expected, BigDecimal actual) {
        assertEquals(0, new BigDecimal(expected).compareTo(actual.setScale(1, BigDecimal.ROUND_HALF_UP)));
    }

    @Test
    public void valuesEnteredInOneUnitReadBackInTheOther() {
        units(1, 1); // °F and lb
        HealthManager.updateHealth(context(), today(), "98.6", HealthManager.UPDATE_TYPE_TEMP);
        HealthManager.updateHealth(context(), today(), "110.0", HealthManager.UPDATE_TYPE_WEIGHT);
        assertValue("98.6", HealthManager.getTemp(context(), today()));
        assertValue("110.0", HealthManager.getWeight(context(), today()));

        units(0, 0); // °C and kg
        assertValue("37.0", HealthManager.getTemp(context(), today()));
        assertValue("49.9", HealthManager.getWeight(context(), today()));
    }

    @Test
    public void thermometerValuesInCelsiusKeepTheWeightWhateverTheDisplayUnit() {
        units(1, 1);
        HealthManager.updateHealth(context(), today(), "110.0", HealthManager.UPDATE_TYPE_WEIGHT);
        // The NoPrefCheck variant takes 36.5 as Celsius although °F is selected, which is why it
        // reads back as 36.5 under units(0, 0) and the weight written earlier is left untouched.
        HealthManager.updateHealthNoPrefCheck(context(), today(), "36.5", HealthManager.UPDATE_TYPE_TEMP);
        assertValue("110.0", HealthManager.getWeight(context(), today()));
        units(0, 0);
        assertValue("36.5", HealthManager.getTemp(context(), today()));
        assertValue("49.9", HealthManager.getWeight(context(), today()));
    }
}
