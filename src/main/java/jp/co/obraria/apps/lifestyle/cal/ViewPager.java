package jp.co.obraria.apps.lifestyle.cal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 前後のViewを取得するためのInterface
 *
 */
public interface ViewPager {

	/**
	 * 前のViewの取得
	 */
	public View getPrev(final Context context, final AttributeSet attrs);

	/**
	 * 次のViewの取得
	 */
	public View getNext(final Context context, final AttributeSet attrs);

}
