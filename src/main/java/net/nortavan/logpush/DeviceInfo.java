/*
 * Exposes device facts: product name, OS release string, default time zone ID such as Asia/Tokyo
 * and default language code such as ja.
 */
package net.nortavan.logpush;

import android.os.Build;

import java.util.Locale;
import java.util.TimeZone;

final class DeviceInfo {
    public static String getDeviceName() {
        return Build.PRODUCT;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOsTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static String getOsLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
