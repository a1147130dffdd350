// Plain stand-in for the Play services "not available" exception, which no registry serves.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {

    public GooglePlayServicesNotAvailableException() {
        super("Google Play services are not available (plain stand-in)");
    }
}
