// Plain stand-in for the nend ad SDK, which no registry serves: an empty view that shows and sends nothing.
package net.nend.android;

import android.content.Context;
import android.widget.RelativeLayout;

public class NendAdView extends RelativeLayout {

    /**
     * Spot id and API key are ignored.
     */
    public NendAdView(Context context, int spotId, String apiKey) {
        super(context);
    }
}
