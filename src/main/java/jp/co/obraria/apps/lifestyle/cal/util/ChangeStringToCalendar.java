/*
 * Strips every non-digit, then sets the year, month and day from the first eight digits onto
 * today's midnight calendar, so the time stays 00:00.
 */
package jp.co.obraria.apps.lifestyle.cal.util;

import java.util.Calendar;

/**
 * "yyyy/MM/dd" や "yyyyMMdd..." の文字列をその日の 00:00 の Calendar にする
 */
public class ChangeStringToCalendar {

    public static Calendar toCalendar(String date) {
        String digits = date.replaceAll("[^0-9]", "");
        Calendar calendar = CalendarUtils.getToday();
        // The month is reduced by 1 because Calendar months count from 0. Fewer than eight digits
        // makes substring throw.
        calendar.set(Integer.parseInt(digits.substring(0, 4)),
                Integer.parseInt(digits.substring(4, 6)) - 1,
                Integer.parseInt(digits.substring(6, 8)));
        return calendar;
    }
}
