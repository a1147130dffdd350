// Plain stand-in for the Play services instance ID, which no registry serves: it asks no push service for a token.
// The token is only the registration id a delivered REGISTRATION intent left (see GCMRegistrar); with none, none is issued.
package com.google.android.gms.iid;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;

public class InstanceID {

    private final Context context;

    private InstanceID(Context context) {
        this.context = context;
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    public String getToken(String authorizedEntity, String scope) throws IOException {
        // Both arguments are ignored; the real call fetches a token scoped to them.
        String token = GCMRegistrar.getRegistrationId(context);
        if (token.isEmpty()) {
            throw new IOException("SERVICE_NOT_AVAILABLE: no push service (plain stand-in)");
        }
        return token;
    }
}
