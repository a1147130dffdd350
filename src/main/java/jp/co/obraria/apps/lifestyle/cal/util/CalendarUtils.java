/*
 * Does date arithmetic on local Calendars cut to midnight, plus yyyyMMdd formatting, zodiac and
 * birth-number lookups and daily alarm scheduling. The truncate helpers are the base: getToday and
 * the month helpers build copies through the two-argument form, while the one-argument form
 * changes its argument in place. Day differences go through dayNumber, which rebuilds each date in
 * UTC so that clock time and DST shifts cannot change the count. Each alarm setter and its
 * resetter share one PendingIntent per receiver class, so a reset cancels the alarm its setter
 * scheduled.
 */
package jp.co.obraria.apps.lifestyle.cal.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import jp.co.obraria.apps.lifestyle.cal.InfomationAlarmReceiver;
import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesWeekDayStart;
import jp.co.obraria.apps.lifestyle.cal.receiver.PeriodAlarmReceiver;
import jp.co.obraria.apps.lifestyle.cal.receiver.PeriodEndAlarmReceiver;
import jp.co.obraria.apps.lifestyle.cal.receiver.PeriodTodayAlarmReceiver;

/**
 * 日付の計算を行う。日付は時刻 00:00:00.000 のローカルCalendarで表す。
 */
public class CalendarUtils {

    /**
     * Milliseconds in one UTC day. The division is exact here because dayNumber only ever divides
     * UTC midnights.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * 今日の 00:00:00.000 を新しいインスタンスで返す
     */
    public static Calendar getToday() {
        // false keeps the day and returns a clone cut to midnight.
        return truncateTime(Calendar.getInstance(), false);
    }

    /**
     * 時刻を切り捨てる(引数を直接変更する)
     */
    public static Calendar truncateTime(Calendar calendar) {
        // Changes and returns the same instance, so pass a clone when the caller's value must stay
        // as it is.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * 時刻を切り捨てたコピーを返す。toMonth が true なら月初にする
     */
    public static Calendar truncateTime(Calendar calendar, boolean toMonth) {
        // Cloning first leaves the argument untouched.
        Calendar copy = truncateTime((Calendar) calendar.clone());
        if (toMonth) {
            copy.set(Calendar.DAY_OF_MONTH, 1);
        }
        return copy;
    }

    public static Calendar toCalendar(long millis) {
        // Uses the default time zone and keeps the time of day without truncating it.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    /**
     * b - a の日数(時刻とサマータイムに関係なく年月日で数える)
     */
    public static int subtract(Calendar a, Calendar b) {
        // Example: a at 23:00 on one day and b at 01:00 the next give 1, though only two hours
        // apart. If a is later than b, the count is negative.
        return (int) (dayNumber(b) - dayNumber(a));
    }

    /**
     * a - b の月数
     */
    public static int subtractMonth(Calendar a, Calendar b) {
        // Counts months as year*12+month and ignores days, so the last day of one month and the
        // first day of the next differ by 1.
        return (a.get(Calendar.YEAR) * 12 + a.get(Calendar.MONTH))
                - (b.get(Calendar.YEAR) * 12 + b.get(Calendar.MONTH));
    }

    private static long dayNumber(Calendar calendar) {
        // A cleared UTC calendar set to the same year, month and day lands exactly on UTC
        // midnight, so dividing by DAY_MILLIS gives a whole day index with no DST hours.
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        return utc.getTimeInMillis() / DAY_MILLIS;
    }

    public static Calendar getFirstDayOfMonth(Calendar calendar) {
        Calendar first = truncateTime(calendar, true);
        return first;
    }

    public static Calendar getLastDayOfMonth(Calendar calendar) {
        Calendar last = truncateTime(calendar, true);
        // The day is first set to 1 so getActualMaximum measures the right month; February of a
        // leap year gives 29.
        last.set(Calendar.DAY_OF_MONTH, last.getActualMaximum(Calendar.DAY_OF_MONTH));
        return last;
    }

    /**
     * 月カレンダー(6週)の最初のマスの日付
     *
     * @param startDayOfWeek 0:日曜始まり 1:月曜始まり
     */
    public static Calendar getFirstDayOfMonthlyCalendar(Calendar month, int startDayOfWeek) {
        Calendar first = getFirstDayOfMonth(month);
        // Number of days back from the 1st to the grid's first column, where +7 keeps the operand
        // non-negative. Example: for a month starting on Wednesday (DAY_OF_WEEK 4), Monday start
        // gives (4-1-1+7)%7=2 and Sunday start gives (4-1-0+7)%7=3.
        int offset = (first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY - startDayOfWeek + 7) % 7;
        first.add(Calendar.DAY_OF_MONTH, -offset);
        return first;
    }

    public static int getStartDayOfWeek(Context context) {
        return new PreferencesWeekDayStart(context).getWeekDayStart();
    }

    /**
     * yyyyMMdd の文字列。null は空文字
     */
    public static String DateToString(Date date) {
        if (date == null) {
            return "";
        }
        // Locale.US keeps the digits ASCII whatever the device locale. A new formatter per call
        // avoids sharing a SimpleDateFormat, which is not thread-safe.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
    }

    public static String CalendarToString(Calendar calendar) {
        // The Date is formatted in the default time zone, not in the calendar's own zone.
        return DateToString(calendar.getTime());
    }

    public static boolean isToday(Calendar calendar) {
        // Compares calendar dates only, so any time on today's date gives true.
        return subtract(calendar, Calendar.getInstance()) == 0;
    }

    /**
     * 星座名(yyyyMMdd の月日から)。誕生日が未設定(空文字)なら空文字
     */
    public static String getZodiacName(Context context, String yyyyMMdd) {
        // Characters 4 to 7 must be digits (MMdd); any string shorter than eight characters gives
        // an empty name.
        if (yyyyMMdd.length() < 8) {
            return "";
        }
        int monthDay = Integer.parseInt(yyyyMMdd.substring(4, 8));
        // 各星座の最後の月日(山羊座から)
        int[] ends = {119, 218, 320, 419, 520, 621, 722, 822, 922, 1023, 1122, 1221};
        int index = 0;
        // Finds the first sign whose last day is on or after monthDay. Example: 0315 gives 315,
        // which passes 119 and 218 and stops at 320, index 2. A day after 1221 runs off the end to
        // index 12, which the modulo wraps to 0 when the array holds twelve names.
        while (index < ends.length && monthDay > ends[index]) {
            index++;
        }
        String[] names = context.getResources().getStringArray(R.array.zodiacNames);
        return names[index % names.length];
    }

    /**
     * 誕生数(生年月日の数字を一桁になるまで足す)
     */
    public static int getBirthdayNumber(String yyyyMMdd) {
        int number = 0;
        // Non-digit characters such as slashes are skipped, so yyyy/MM/dd input works too.
        for (char c : yyyyMMdd.toCharArray()) {
            if (Character.isDigit(c)) {
                number += c - '0';
            }
        }
        // Example: a digit sum of 26 becomes 2+6=8, and 19 becomes 10 and then 1. A sum of 0 stays
        // 0.
        while (number > 9) {
            number = number / 10 + number % 10;
        }
        return number;
    }

    /**
     * 日本時間の今日(yyyyMMdd)
     */
    public static String getTodayTimeZoneJP() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Fixed to Asia/Tokyo, so near midnight this can differ from the device's local date.
        format.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        return format.format(new Date());
    }

    /** 生理日・排卵日3日前のアラーム(11:00) */
    public static void setPeriodAlarm(Context context) {
        setDailyAlarm(context, PeriodAlarmReceiver.class, 11);
    }

    /** 生理予定日のアラーム(20:00) */
    public static void setPeriodTodayAlarm(Context context) {
        setDailyAlarm(context, PeriodTodayAlarmReceiver.class, 20);
    }

    /** 生理終了予定日の翌日のアラーム(12:00) */
    public static void setPeriodEndAlarm(Context context) {
        setDailyAlarm(context, PeriodEndAlarmReceiver.class, 12);
    }

    /** お知らせ確認のアラーム(10:00) */
    public static void setInfomationAlarm(Context context) {
        setDailyAlarm(context, InfomationAlarmReceiver.class, 10);
    }

    public static void resetAlarm(Context context) {
        // Cancels the PeriodAlarmReceiver alarm that setPeriodAlarm schedules.
        cancelAlarm(context, PeriodAlarmReceiver.class);
    }

    public static void resetPeriodTodayAlarm(Context context) {
        cancelAlarm(context, PeriodTodayAlarmReceiver.class);
    }

    public static void resetPeriodEndAlarm(Context context) {
        cancelAlarm(context, PeriodEndAlarmReceiver.class);
    }

    public static void resetInformationAlarm(Context context) {
        cancelAlarm(context, InfomationAlarmReceiver.class);
    }

    /**
     * 次のその時刻(今日の時刻を過ぎていれば明日)に受信クラスを呼ぶ。受信クラスが次の日を設定し直す
     */
    private static void setDailyAlarm(Context context, Class<?> receiver, int hourOfDay) {
        // Example: at 11:30 an 11 o'clock alarm moves to 11:00 tomorrow. At exactly 11:00:00.000
        // the time is not after now, so it also moves to tomorrow.
        Calendar next = getToday();
        next.set(Calendar.HOUR_OF_DAY, hourOfDay);
        if (!next.after(Calendar.getInstance())) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at that wall-clock time. Setting with an equal PendingIntent
        // replaces the earlier alarm for this receiver.
        alarmManager.set(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), getAlarmIntent(context, receiver));
    }

    private static void cancelAlarm(Context context, Class<?> receiver) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancel matches by PendingIntent equality, which holds because getAlarmIntent builds the
        // same intent and request code every time.
        alarmManager.cancel(getAlarmIntent(context, receiver));
    }

    private static PendingIntent getAlarmIntent(Context context, Class<?> receiver) {
        // Request code 0 and an intent naming only the receiver class give one PendingIntent per
        // receiver. FLAG_UPDATE_CURRENT reuses that PendingIntent rather than making a new one.
        return PendingIntent.getBroadcast(context, 0, new Intent(context, receiver), PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
