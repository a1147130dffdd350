// Plain stand-in for the GCM client library, which no registry serves: it registers nothing with any push service.
// The registration id is only what a delivered REGISTRATION intent left in local storage (empty when none).
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

public final class GCMRegistrar {

    private static final String PREFS = "gcm_stand_in";
    private static final String KEY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    /**
     * Checks nothing; the GCM library throws UnsupportedOperationException here on a device that
     * cannot use GCM.
     */
    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
    }

    public static String getRegistrationId(Context context) {
        return prefs(context).getString(KEY_REG_ID, "");
    }

    public static void register(Context context, String... senderIds) {
        // no push service to ask: nothing is sent or stored
    }

    public static void unregister(Context context) {
        storeRegistrationId(context, "");
    }

    static void storeRegistrationId(Context context, String regId) {
        prefs(context).edit().putString(KEY_REG_ID, regId).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
