package jp.co.obraria.apps.lifestyle.cal.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;
import java.util.TimeZone;

public class CalendarUtilsTest {

    private static Calendar day(int year, int month, int day, int hour) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, 0);
        return c;
    }

    @Test
    public void dayAndMonthDifferencesAcrossMonthEndAndDaylightSaving() {
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            // b - a in whole days, also over the spring-forward night and with times of day set
            assertEquals(2, CalendarUtils.subtract(day(2024, 1, 31, 23), day(2024, 2, 2, 0)));
            assertEquals(1, CalendarUtils.subtract(day(2024, 3, 30, 0), day(2024, 3, 31, 12)));
            assertEquals(-28, CalendarUtils.subtract(day(2024, 3, 30, 0), day(2024, 3, 2, 0)));
            // months a - b, the other order
            assertEquals(1, CalendarUtils.subtractMonth(day(2024, 2, 1, 0), day(2024, 1, 31, 0)));
            assertEquals(-13, CalendarUtils.subtractMonth(day(2023, 1, 15, 0), day(2024, 2, 1, 0)));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void monthGridStartsOnTheChosenWeekDay() {
        // June 2024 begins on a Saturday
        Calendar sunday = CalendarUtils.getFirstDayOfMonthlyCalendar(day(2024, 6, 20, 9), 0);
        Calendar monday = CalendarUtils.getFirstDayOfMonthlyCalendar(day(2024, 6, 20, 9), 1);
        assertEquals("20240526", CalendarUtils.CalendarToString(sunday));
        assertEquals("20240527", CalendarUtils.CalendarToString(monday));
        assertEquals(30, CalendarUtils.getLastDayOfMonth(day(2024, 6, 20, 9)).get(Calendar.DAY_OF_MONTH));
        assertEquals(0, CalendarUtils.getLastDayOfMonth(day(2024, 6, 20, 9)).get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void stringsToDatesAndBack() {
        assertEquals("20240305", CalendarUtils.CalendarToString(ChangeStringToCalendar.toCalendar("2024/03/05")));
        assertEquals("20240305", CalendarUtils.CalendarToString(ChangeStringToCalendar.toCalendar("20240305123000")));
        assertEquals("", CalendarUtils.DateToString(null));
    }
}
