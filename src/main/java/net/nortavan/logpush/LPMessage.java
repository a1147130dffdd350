/*
 * Immutable value parsed from the JSON string that a push bundle carries under the key "logpush".
 * Lombok's @Value supplies the constructor, getters, equals and toString. Its @NonNull makes the
 * constructor reject a null push token.
 */
package net.nortavan.logpush;

import android.content.Intent;
import android.os.Bundle;

import lombok.NonNull;
import lombok.Value;

import org.json.JSONException;
import org.json.JSONObject;

@Value
final class LPMessage {
    private static final String TAG = LPMessage.class.getSimpleName();

    private final String message;
    @NonNull private final String pushToken;
    private final JSONObject customField;

    /**
     * Returns null for a missing bundle, a missing "logpush" entry, malformed JSON or a missing
     * push_token; getString throws for an absent key, and the outer catch handles that. message
     * and custom_field are optional and become null when absent or of the wrong type. Example:
     * {"push_token":"t1"} yields message null, pushToken "t1" and customField null.
     */
    static LPMessage parse(Bundle bundle) {
        if (bundle == null) {
            Logger.lib.v(TAG, "parse() bundle is null");
            return null;
        }
        String serialized = bundle.getString("logpush");
        if (serialized == null) {
            Logger.lib.v(TAG, "parse() logpush is null");
            return null;
        }
        try {
            JSONObject obj = new JSONObject(serialized);
            String pushToken = obj.getString("push_token");
            String message;
            try {
                message = obj.getString("message");
            } catch (JSONException e) {
                Logger.lib.v(TAG, "Failed to get message: " + obj.toString());
                message = null;
            }
            JSONObject customField;
            try {
                customField = obj.getJSONObject("custom_field");
            } catch (JSONException e) {
                Logger.lib.v(TAG, "Failed to parse custom_field: " + obj.toString());
                customField = null;
            }
            if (pushToken != null) {
                LPMessage result = new LPMessage(message, pushToken, customField);
                Logger.lib.v(TAG, "parsed: " + result);
                return result;
            }
        } catch (JSONException e) {
            Logger.lib.i(TAG, "logpush key has an invalid JSON: " + serialized, e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unwraps the intent's extras and applies the bundle rules above; a null intent gives null.
     */
    static LPMessage parse(Intent intent) {
        if (intent == null) {
            Logger.lib.v(TAG, "parse() intent is null");
            return null;
        }
        return parse(intent.getExtras());
    }
}
