/*
 * Turns one touch gesture into at most one flick direction, which it reports to a FlickListener.
 * The press position is stored on ACTION_DOWN and compared with the release position on ACTION_UP.
 * The axis with the larger displacement picks the direction, and the callback fires only if that
 * displacement exceeds adjust. Movement in between is ignored.
 */
package jp.co.obraria.apps.lifestyle.cal.listener;

import android.view.MotionEvent;
import android.view.View;

public class FlickOnTouchListener implements View.OnTouchListener {

	private float nowTouchedX, nowTouchedY;
	private float startTouchX, startTouchY;
	/**
	 * Minimum distance the dominant axis must cover, in the same pixel units as
	 * MotionEvent.getX/getY; a 150-pixel move passes, a 100-pixel move does not.
	 */
	private float adjust = 120f;
	private FlickListener flickListener;

	public FlickOnTouchListener(FlickListener flickListener) {
		this.flickListener = flickListener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startTouchX = event.getX();
			startTouchY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			nowTouchedX = event.getX();
			nowTouchedY = event.getY();
			// A start Y greater than the release Y means the finger moved up, since screen Y grows
			// downward. Equal coordinates on an axis, or equal displacement on both axes, match no
			// branch and report nothing.
			if (startTouchY > nowTouchedY) { // up or left or right
				if (startTouchX > nowTouchedX) { // up or left
					if ((startTouchY - nowTouchedY) > (startTouchX - nowTouchedX)) { // up
						if (startTouchY > nowTouchedY + adjust) {
							flickListener.up();
						}
					} else if ((startTouchY - nowTouchedY) < (startTouchX - nowTouchedX)) { // left
						if (startTouchX > nowTouchedX + adjust) {
							flickListener.left();
						}
					}
				} else if (startTouchX < nowTouchedX) { // up or right
					// Example: press at (100,300), release at (130,150); the vertical move of 150
					// beats the horizontal 30, and 300 > 150 + 120, so up() fires.
					if ((startTouchY - nowTouchedY) > (nowTouchedX - startTouchX)) { // up
						if (startTouchY > nowTouchedY + adjust) {
							flickListener.up();
						}
					} else if ((startTouchY - nowTouchedY) < (nowTouchedX - startTouchX)) { // right
						if (nowTouchedX > startTouchX + adjust) {
							flickListener.right();
						}
					}
				}
			} else if (startTouchY < nowTouchedY) { // down or left or right
				if (startTouchX > nowTouchedX) { // down or left
					if ((nowTouchedY - startTouchY) > (startTouchX - nowTouchedX)) { // down
						if (nowTouchedY > startTouchY + adjust) {
							flickListener.down();
						}
					} else if ((nowTouchedY - startTouchY) < (startTouchX - nowTouchedX)) { // left
						if (startTouchX > nowTouchedX + adjust) {
							flickListener.left();
						}
					}
				} else if (startTouchX < nowTouchedX) { // down or right
					if ((nowTouchedY - startTouchY) > (nowTouchedX - startTouchX)) { // down
						if (nowTouchedY > startTouchY + adjust) {
							flickListener.down();
						}
					} else if ((nowTouchedY - startTouchY) < (nowTouchedX - startTouchX)) { // right
						if (nowTouchedX > startTouchX + adjust) {
							flickListener.right();
						}
					}
				}
			}
			break;
		}
		// Always returns true so the view keeps receiving events; if ACTION_DOWN were not
		// consumed, the ACTION_UP would not arrive.
		return true;
	}

	public interface FlickListener {
		public void up();

		public void left();

		public void right();

		public void down();
	}

}
