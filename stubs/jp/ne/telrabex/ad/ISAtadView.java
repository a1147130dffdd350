// Plain stand-in for the AccessTrade (telrabex) ad view, which no registry serves: an empty view,
// declarable in a layout, that shows and sends nothing.
package jp.ne.telrabex.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ISAtadView extends FrameLayout {

    public ISAtadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // nothing is requested
    }
}
