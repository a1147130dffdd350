/*
 * ViewPager base whose subclasses build the adjacent pages through getNext and getPrev; both
 * constructors pass straight through so the view can be created from layout XML or from code.
 */
package jp.co.obraria.apps.lifestyle.cal.module;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public abstract class AbstractFlippableView extends ViewPager {

	public AbstractFlippableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbstractFlippableView(Context context) {
		super(context);
	}

	public abstract View getNext(Context context, AttributeSet attrs);

	public abstract View getPrev(Context context, AttributeSet attrs);

}
