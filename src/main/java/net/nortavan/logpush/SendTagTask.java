/*
 * Reads pending tag settings and deletions from the local database and posts them as one JSON body
 * to "/device/tag". genJson stores the query result in a field that postJson and onSuccess read
 * later, so it must run first in each attempt. Rows up to the result's last ID are cleared on
 * success or on a 4xx reply. If the result was full, a new SendTagTask is posted for the next
 * batch, and this repeats until a batch is not full.
 */
package net.nortavan.logpush;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DBに保存されたタグの設定・削除を読み出し、サーバーに送信する。
 */
final class SendTagTask extends PostJsonTask {
    private static final String TAG = SendTagTask.class.getSimpleName();

    private Settings settings;
    private String token;

    private LPDbAdapter mDbAdapter;
    /**
     * Set by genJson and read by postJson and onSuccess; it is null until genJson first runs.
     */
    private QueryResult result;

    SendTagTask(Settings settings, String token, LPDbAdapter dbAdapter) {
        this.settings = settings;
        this.token = token;
        this.mDbAdapter = dbAdapter;
    }

    @NonNull
    private static JSONArray buildDeleteTagsJson(Set<String> deleteTags) {
        // Copies the names into an array of strings, so {"a","b"} becomes ["a","b"] in the set's
        // iteration order.
        JSONArray json = new JSONArray(deleteTags);
        return json;
    }

    /**
     * タグの配列を返す。
     * [
     * { "name": "tag1", "value": "tag1 value" },
     * { "name": "tag2", "value": { "dateTime": 1412929142000 } }
     * ]
     */
    @NonNull
    private static JSONArray buildTagsJson(Map<String, Object> tags) throws JSONException {
        JSONArray value = new JSONArray();
        for (Map.Entry<String, Object> e : tags.entrySet()) {
            JSONObject tag = new JSONObject();
            tag.put("name", e.getKey());

            // Dates become an object holding milliseconds since the epoch; any other value is put
            // as it is.
            if (e.getValue() instanceof Date) {
                JSONObject dateTimeValue = new JSONObject();
                dateTimeValue.put("dateTime", ((Date) e.getValue()).getTime());
                tag.put("value", dateTimeValue);
            } else {
                tag.put("value", e.getValue());
            }

            value.put(tag);
        }
        return value;
    }


    @Override
    public String getName() {
        return TAG;
    }

    protected JSONObject genJson() throws JSONException {
        result = mDbAdapter.query();
        // An empty result returns null without building a body, though result stays set.
        if (result.isEmpty()) {
            Logger.lib.d(TAG, "tags are empty. Skip sending");
            return null;
        } else {
            Logger.lib.v(TAG, "result: " + result);

            // Build body
            JSONObject body = new JSONObject();
            JsonUtil.append(body, settings);

            // 設定するタグ
            body.put("tags", buildTagsJson(result.getTags()));

            // 削除するタグ
            body.put("deleteTagNames", buildDeleteTagsJson(result.getDeleteTags()));

            body.put("token", token);
            return body;
        }
    }

    @Override
    protected HttpResponse postJson(URL url, JSONObject body) throws IOException {
        HttpResponse response = super.postJson(url, body);

        // ４xxエラーは失敗リトライしてもそのまま4xxになるので、
        // その場合はタグを消す。
        if (response.isClientError() && result != null) {
            // Clears the same range as onSuccess so the rejected rows are not sent again; the null
            // check covers a call made before genJson ran.
            mDbAdapter.clearUntil(result.getLastId());
        }

        return response;
    }

    @Override
    protected URL getUrl() throws MalformedURLException {
        return new URL(settings.getBaseUrl() + "/device/tag");
    }

    protected void onSuccess(RichHandler handler, HttpResponse response) {
        // Clears only up to the last ID that was read, so rows added after the query stay for a
        // later send.
        mDbAdapter.clearUntil(result.getLastId());

        if(result.isFull()) {
            // The follow-up uses the default retries and no start delay, with the same settings,
            // token and adapter.
            handler.postRetryableTask(
                    new SendTagTask(settings, token, mDbAdapter));
        }
    }
}
