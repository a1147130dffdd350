/*
 * Posts a device-open event to "/device/open" under the settings base URL. The body holds the
 * fields JsonUtil adds from settings, plus the device token and push token. All of these are fixed
 * when the task is built, so each attempt sends the same body.
 */
package net.nortavan.logpush;

import android.support.annotation.NonNull;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class SendOpenTask extends PostJsonTask {
    private static final String TAG = SendOpenTask.class.getSimpleName();

    private final Settings settings;
    private final String token;
    private final String pushToken;

    /**
     * @param token デバイスのトークン
     * @param pushToken Pushトークン
     */
    SendOpenTask(@NonNull Settings settings, @NonNull String token, @NonNull String pushToken) {
        this.settings = settings;
        this.token = token;
        this.pushToken = pushToken;
    }

    @Override
    protected JSONObject genJson() throws JSONException {
        JSONObject body = new JSONObject();
        JsonUtil.append(body, settings);
        body.put("token", token);
        body.put("pushToken", pushToken);
        return body;
    }

    @Override
    protected URL getUrl() throws MalformedURLException {
        return new URL(settings.getBaseUrl() + "/device/open");
    }

    @Override
    public String getName() {
        return TAG;
    }
}
