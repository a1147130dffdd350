// Plain stand-in for Google Analytics (Play services), which no registry serves: it records and sends nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Ignores the tracking id, which real trackers report under.
     */
    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
