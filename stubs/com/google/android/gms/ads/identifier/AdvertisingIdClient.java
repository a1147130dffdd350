// Plain stand-in for the advertising-ID client (Play services), which no registry serves:
// Play services are never available here, so no ID is ever given out.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdClient {

    private AdvertisingIdClient() {
    }

    public static Info getAdvertisingIdInfo(Context context) throws IOException,
            GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        throw new GooglePlayServicesNotAvailableException();
    }

    public static final class Info {

        private Info() {
        }

        public String getId() {
            // Always null here; the real Info gives the device's advertising ID string.
            return null;
        }

        public boolean isLimitAdTrackingEnabled() {
            return false;
        }
    }
}
