/*
 * Persists a push token together with the settings and app state it was obtained under, and
 * decides whether that stored token can still be reused. saveTokenWithSettings records the
 * snapshot that existsToken later compares field by field against the current settings, so the two
 * must use the same keys and values.
 */
package net.nortavan.logpush;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import lombok.NonNull;

final class TokenStore {
    private static final String TAG = "TokenStore";
    /**
     * 86,400,000 ms; a stored token older than this counts as absent in existsToken.
     */
    public static final long TOKEN_INVALIDATION_MILLIS = 1000 * 60 * 60 * 24; // 24 hours
    private static final long INVALID_LAST_MODIFIED = -1;
    private final Preferences pref;

    TokenStore(final Context context) {
        this.pref = new Preferences(context);
    }

    public void saveToken(final String token) {
        pref.putString("token", token);
        Logger.lib.i(TAG, "token saved: " + token);
    }

    public String loadToken() {
        return pref.getString("token");
    }
    public void clearToken() {
        pref.remove("token");
    }
    public void saveSenderId(final String senderId) {
        pref.putString("senderId", senderId);
        Logger.lib.i(TAG, "senderId saved: " + senderId);
    }
    public String loadSenderId() {
        return pref.getString("senderId");
    }
    public void saveApplicationId(final String appId) {
        pref.putString("applicationId", appId);
    }
    public String loadApplicationId() {
        return pref.getString("applicationId");
    }

    public void saveAppLastModified(final long appLastModified) {
        pref.putLong("appLastModified", appLastModified);
    }
    public long loadAppLastModified() {
        return pref.getLong("appLastModified", INVALID_LAST_MODIFIED);
    }
    public void saveTokenSavedAt(final long tokenSavedAt) {
        pref.putLong("tokenSavedAt", tokenSavedAt);
    }
    public long loadTokenSavedAt() {
        // Reads -1 when nothing was saved, which makes the age check in existsToken fail.
        return pref.getLong("tokenSavedAt", -1);
    }
    public void saveEnvironment(final LPEnvironment environment) {
        pref.putEnum("environment", environment);
    }
    public LPEnvironment loadEnvironment() {
        return pref.getEnum("environment", LPEnvironment.class);
    }

    /**
     * The token is written last, after the metadata that existsToken checks it against.
     */
    public void saveTokenWithSettings(@NonNull final String token, @NonNull final Settings settings) {
        final ApplicationInfo applicationInfo = settings.getContext().getApplicationInfo();
        saveAppLastModified(ApplicationInfoUtil.getLastModified(applicationInfo));
        saveTokenSavedAt(System.currentTimeMillis());
        saveApplicationId(settings.getApplicationId());
        saveEnvironment(settings.getEnvironment());
        saveSenderId(settings.getSenderId());
        saveToken(token);
    }

    public boolean existsToken(@NonNull final Settings settings) {
        final ApplicationInfo applicationInfo = settings.getContext().getApplicationInfo();
        final long appLastModified = ApplicationInfoUtil.getLastModified(applicationInfo);
        // Every stored field must match the current settings and app state. With nothing saved,
        // tokenSavedAt reads -1, so the expiry bound is 86,399,999 and any current clock time
        // fails the age check. A change in the app's last-modified value also invalidates the
        // token.
        return appLastModified == loadAppLastModified() &&
                System.currentTimeMillis() < loadTokenSavedAt() + TOKEN_INVALIDATION_MILLIS &&
                settings.getApplicationId().equals(loadApplicationId()) &&
                settings.getEnvironment().equals(loadEnvironment()) &&
                settings.getSenderId().equals(loadSenderId()) &&
                loadToken() != null;
    }
}
