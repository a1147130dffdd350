// Plain stand-in for the Google Analytics tracker (Play services), which no registry serves: it sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    Tracker() {
    }

    public void send(Map<String, String> params) {
        // nothing is sent
    }
}
