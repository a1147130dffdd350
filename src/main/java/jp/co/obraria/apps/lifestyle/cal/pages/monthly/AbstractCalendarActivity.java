/*
 * Turns horizontal swipes on a calendar screen into flick callbacks for subclasses.
 * dispatchTouchEvent records the X position when a finger goes down and, when it lifts, compares
 * the distance moved with the flick_width dimension. A long enough move calls onRightFlick or
 * onLeftFlick, whose default bodies do nothing.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.monthly;

import android.os.Bundle;
import android.view.MotionEvent;

import jp.co.obraria.apps.lifestyle.cal.BaseActivity;
import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.util.LogUtils;

public abstract class AbstractCalendarActivity extends BaseActivity {

    /**
     * X of the latest ACTION_DOWN, read again on the matching ACTION_UP.
     */
    private float _lastTouchX;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.infoLog("[AbstractCalendarActivity#onCreate]");
    }

    /**
     * Perform the touch event.
     * dispatchTouchEvent
     * 
     * @param ev event object of the stylus operation
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float currentX = ev.getX();
        switch ( ev.getAction() ) {
        case MotionEvent.ACTION_DOWN:
            _lastTouchX = ev.getX();
            break;
        case MotionEvent.ACTION_UP:
            // For example, down at 100, flick_width 50 and up at 160 give 150 < 160, so this is a
            // right flick; returning true keeps the up event from reaching child views.
            if( _lastTouchX + getResources().getDimensionPixelOffset(R.dimen.flick_width) < currentX ) {
                onRightFlick();
                return true;
            }
            if( _lastTouchX - getResources().getDimensionPixelOffset(R.dimen.flick_width) > currentX ) {
                onLeftFlick();
                return true;
            }
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Swiping the screen right process.
     * onRightFlick
     */
    protected void onRightFlick() { }

    /**
     * When you swipe the screen left processing.
     * onLeftFlick
     */
    protected void onLeftFlick() { }

}
