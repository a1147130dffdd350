/*
 * Wraps the inherited page flipper for the monthly pages. refreshView forwards to
 * refreshChildViews, and each flip first records in the inherited v the child at the edge it
 * leaves from.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.monthly;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.obraria.apps.lifestyle.cal.module.PageViewFlipper;

public class MonthlyCalendarPageView extends PageViewFlipper {

    public MonthlyCalendarPageView(Context context) {
        super(context);
    }

    public MonthlyCalendarPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refreshView() {
        refreshChildViews();
    }

    @Override
    public void flipPrevious() {
        // Flipping back records the last child; flipping forward records the first.
        v = _viewFlipper.getChildAt(_viewFlipper.getChildCount() - 1);
        super.flipPrevious();
    }

    @Override
    public void flipNext() {
        v = _viewFlipper.getChildAt(0);
        super.flipNext();
    }
}
