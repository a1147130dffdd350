// Plain stand-in for the i-mobile ad SDK, which no registry serves: it shows and sends nothing.
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.view.ViewGroup;

public final class ImobileSdkAd {

    private ImobileSdkAd() {
    }

    public static void registerSpotInline(Activity activity, String publisherId, String mediaId, String spotId) {
    }

    public static void start(String spotId) {
    }

    public static void showAd(Activity activity, String spotId, ViewGroup container) {
        // nothing is added to the container
    }

    public static void activityDestory() {
    }
}
