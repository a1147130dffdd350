/*
 * A RecyclerView that moves by whole pages, because every instance built from a layout gets a
 * PagerSnapHelper attached.
 */
package jp.co.obraria.apps.lifestyle.cal.view.viewpager;

import android.content.Context;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 1スワイプで1ページ(1か月)ずつ送るRecyclerView
 */
public class RecyclerViewPager extends RecyclerView {

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attached in the constructor, so the snapping holds from the first fling and needs no
        // setup by the caller.
        new PagerSnapHelper().attachToRecyclerView(this);
    }
}
