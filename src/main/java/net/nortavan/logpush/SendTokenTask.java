/*
 * Registers the device token with the server by posting the settings fields and the token to
 * "/device". After a successful post it saves the token together with the settings and then starts
 * a SendTagTask, so tag sending follows token registration. The constructor rejects a null store,
 * settings or token.
 */
package net.nortavan.logpush;

import java.net.MalformedURLException;
import java.net.URL;

import lombok.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

final class SendTokenTask extends PostJsonTask {
    private static final String TAG = SendTokenTask.class.getSimpleName();

    private final TokenStore store;
    private final Settings settings;
    private final String token;

    SendTokenTask(@NonNull TokenStore store, @NonNull Settings settings, @NonNull String token) throws MalformedURLException {
        if (store == null) {
            throw new NullPointerException("store");
        }
        if (settings == null) {
            throw new NullPointerException("settings");
        }
        if (token == null) {
            throw new NullPointerException("token");
        }
        //noinspection ConstantConditions
        this.store = store;
        this.settings = settings;
        this.token = token;
    }

    /**
     * @return 設定の内容とトークンを含むリクエストボディ
     * @throws JSONException
     */
    @Override
    protected JSONObject genJson() throws JSONException {
        JSONObject body = new JSONObject();
        JsonUtil.append(body, settings);
        body.put("token", token);
        return body;
    }

    @Override
    protected URL getUrl() throws MalformedURLException {
        return new URL(settings.getBaseUrl() + "/device");
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    protected void onSuccess(RichHandler handler, HttpResponse response) {
        // Saves the token with these settings first, then posts a SendTagTask with a new
        // LPDbAdapter on the same handler, using default retries and no start delay.
        store.saveTokenWithSettings(token, settings);
        // トークンの送信に成功したら、タグを送信する。
        handler.postRetryableTask(
                new SendTagTask(settings, token, new LPDbAdapter(settings.getContext())));
    }

}
