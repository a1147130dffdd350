/*
 * Wraps the private "LogPushSDK" SharedPreferences file with typed getters and setters keyed by
 * the constants here. Writes use apply(), so they change the in-memory values at once and reach
 * disk in the background. Enums are stored by name() and read back with Enum.valueOf.
 */
package net.nortavan.logpush;

import android.content.Context;
import android.content.SharedPreferences;

final class Preferences {
    public static final String NAME = "LogPushSDK";

    public static final String SENDER_ID_KEY = "senderId";
    public static final String APPLICATION_ID_KEY = "applicationId";
    public static final String TOKEN_KEY = "token";
    public static final String TOKEN_SAVED_AT = "tokenSavedAt";
    public static final String ENVIRONMENT_ID_KEY = "environment";
    public static final String APP_LAST_MODIFIED = "appLastModified";
    public static final String FEATURE_LAST_SENT_KEY = "featureLastSent";

    private static final String TAG = "Preferences";

    private final SharedPreferences pref;

    Preferences(Context context) {
        pref = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    String getString(String key) {
        // Returns null when the key is absent.
        return pref.getString(key, null);
    }

    void putString(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    long getLong(String key, long defValue) {
        return pref.getLong(key, defValue);
    }

    void putLong(String key, long value) {
        pref.edit().putLong(key, value).apply();
    }

    void remove(String key) {
        pref.edit().remove(key).apply();
    }

    <T extends Enum<T>> void putEnum(String key, T value) {
        putString(key, value.name());
    }

    <T extends Enum<T>> T getEnum(String key, Class<T> clazz) {
        String value = getString(key);
        if (value == null) {
            return null;
        }

        try {
            // valueOf throws when the stored name matches no constant of clazz, and that case is
            // logged and returned as null, the same as a missing key.
            return Enum.valueOf(clazz, value);
        } catch (RuntimeException e) {
            Logger.lib.e(TAG, e);
            return null;
        }
    }
}
