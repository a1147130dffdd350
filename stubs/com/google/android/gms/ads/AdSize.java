// Plain stand-in for AdMob's ad size (Play services), which no registry serves: a marker value only.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
