/*
 * Adds the application ID, secret key, environment and platform fields from Settings to a JSON
 * object.
 */
package net.nortavan.logpush;

import lombok.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

final class JsonUtil {
    private static final String TAG = JsonUtil.class.getSimpleName();

    private JsonUtil() {}

    static JSONObject append(@NonNull JSONObject json, @NonNull Settings settings) throws JSONException {
        if (json == null) {
            throw new NullPointerException("json");
        }
        if (settings == null) {
            throw new NullPointerException("settings");
        }
        // The environment string is resolved before any put, so an unexpected environment leaves
        // json untouched.
        final String environmentStr = getEnvironmentString(settings.getEnvironment());

        // Fields are written into the passed object, which is returned, so existing keys of the
        // same names are overwritten.
        json.put("applicationId", settings.getApplicationId());
        json.put("secretKey", settings.getSecretKey());
        json.put("environment", environmentStr);
        json.put("platform", "Android");

        return json;
    }

    private static String getEnvironmentString(LPEnvironment environment) throws JSONException {
        switch (environment) {
            case Development:
                return "development";
            case Production:
                return "production";
        }
        // Reached only for an enum constant not listed above; a null environment fails earlier
        // with NullPointerException in the switch.
        throw new JSONException("Unexpected environment: " + environment);
    }
}
