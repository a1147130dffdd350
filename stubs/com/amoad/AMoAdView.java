// Plain stand-in for the AMoAd ad SDK, which no registry serves: an empty view that shows and sends nothing.
package com.amoad;

import android.content.Context;
import android.widget.FrameLayout;

public class AMoAdView extends FrameLayout {

    public AMoAdView(Context context) {
        super(context);
    }

    public void setSid(String sid) {
    }

    /**
     * No ad is loaded here, unlike the SDK.
     */
    public void requestFreshAd() {
        // nothing is requested
    }
}
