/*
 * Month page flipper built on PageViewFlipper. Before handing each flip to the base class, it
 * records the child at the outgoing end in the inherited field v: the last child when going back
 * and the first child when going forward.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.monthly;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.obraria.apps.lifestyle.cal.module.PageViewFlipper;

/**
 * 前月カレンダー、当月カレンダー、翌月カレンダーをViewFlipperで表示する
 */
public class MonthlyCalendarPageViewFlipper extends PageViewFlipper {
	/**
	 * コンストラクタ
	 * 
	 * @param context
	 */
	public MonthlyCalendarPageViewFlipper(Context context) {
		super(context);
	}

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 * @param attrs
	 */
	public MonthlyCalendarPageViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Public entry point that only runs the inherited refreshChildViews.
	 */
	public void refreshView() {
		refreshChildViews();
	}

	@Override
	public void flipPrevious() {
		v = _viewFlipper.getChildAt(_viewFlipper.getChildCount() - 1);
		super.flipPrevious();
	}

	@Override
	public void flipNext() {
		v = _viewFlipper.getChildAt(0);
		super.flipNext();
	}
}
