/*
 * Sends device details with the advertising ID to the server at most once a day. genJson decides
 * whether to send. It returns null when a day has not passed, when Google Play services are
 * missing or when the user limits ad tracking; otherwise it builds the body. The last-sent time is
 * kept in Preferences under "featureLastSent" and written only in onSuccess, so a failed send
 * leaves the gate open for the next try.
 */
package net.nortavan.logpush;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * デバイス機能情報を送る。一日一回しか送らない。
 */
class SendFeatureTask extends PostJsonTask {
    private static final String TAG = SendFeatureTask.class.getSimpleName();

    /**
     * One day in milliseconds, 86400000.
     */
    private static final long INTERVAL = TimeUnit.DAYS.toMillis(1);

    private Settings settings;

    SendFeatureTask(@NonNull Settings settings) {
        this.settings = settings;
    }

    private boolean isTimeToSend() {
        long now = System.currentTimeMillis();
        Preferences preferences = new Preferences(settings.getContext());
        long previousSent = preferences.getLong("featureLastSent", 0L);
        // The comparison is strict: with no stored time, previousSent is 0 and the first call
        // sends, but a call exactly one day after the last success does not.
        if (now - previousSent > INTERVAL) {
            Logger.lib.v(TAG, "previousSent: " + previousSent + ", now: " + now + ", isTimeToSend: " + true);
            return true;
        } else {
            Logger.lib.v(TAG, "previousSent: " + previousSent + ", now: " + now + ", isTimeToSend: " + false);
            return false;
        }
    }

    @Override
    protected JSONObject genJson() throws JSONException {
        if (!isTimeToSend()) {
            Logger.lib.d(TAG, "Not time to send");
            return null;
        }

        Context context = settings.getContext();
        TokenStore store = new TokenStore(context);
        String token = store.loadToken();
        if (token == null) {
            // A missing token throws instead of returning null, unlike the cases below, which stop
            // quietly.
            throw new RuntimeException("Token is null");
        }

        AdvertisingIdClient.Info adsInfo;
        try {
            // This call blocks on Google Play services and must not be made on the main thread.
            adsInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IOException | GooglePlayServicesRepairableException e) {
            // I/O errors and repairable Play services errors are rethrown unchecked.
            throw new RuntimeException(e);
        } catch (GooglePlayServicesNotAvailableException e) {
            // Google Play開発者サービスが使えないデバイスでは例外を投げずに送信をやめる。
            return null;
        }
        String ads = adsInfo.getId();
        boolean isLimitAdTrackingEnabled = adsInfo.isLimitAdTrackingEnabled();
        if (isLimitAdTrackingEnabled) {
            // 広告トラッキング制限がある場合はタグの送信を行わない
            Logger.lib.i(TAG, "AdTracking is limited. abort Sending device tags.");
            return null;
        }

        // アプリ名
        String appName = null;
        // getIdentifier returns 0 when the app has no app_name string, which leaves appName null;
        // JSONObject.put then omits "appName" from data.
        int id = context.getResources().getIdentifier("app_name", "string", context.getPackageName());
        if (id != 0) {
            appName = context.getResources().getString(id);
        }

        // DeviceInfo
        JSONObject deviceInfo = new JSONObject();

        // Settings fields and the token sit at the top level; device details go under a nested
        // "data" object.
        JsonUtil.append(deviceInfo, settings);
        deviceInfo.put("token", token);

        JSONObject data = new JSONObject();
        data.put("advertisingId", ads);
        data.put("collectedAt", System.currentTimeMillis());
        data.put("appName", appName);
        data.put("appId", context.getPackageName());

        data.put("osLanguage", DeviceInfo.getOsLanguage());
        data.put("osTimezone", DeviceInfo.getOsTimeZone());
        data.put("osVersion", DeviceInfo.getOsVersion());
        data.put("deviceName", DeviceInfo.getDeviceName());

        deviceInfo.put("data", data);

        return deviceInfo;
    }

    @Override
    protected void onSuccess(RichHandler handler, HttpResponse response) {
        long now = System.currentTimeMillis();
        Preferences preferences = new Preferences(settings.getContext());
        // Written only after a successful post, so the one-day gate counts from the last success.
        preferences.putLong("featureLastSent", now);
    }

    @Override
    protected URL getUrl() throws MalformedURLException {
        return new URL(settings.getBaseUrl() + "/device/feature");
    }

    @Override
    public String getName() {
        return TAG;
    }
}
