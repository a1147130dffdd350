/*
 * A ViewPager subclass that adds nothing of its own: its only constructor passes the context and
 * layout attributes straight to ViewPager.
 */
package jp.co.obraria.apps.lifestyle.cal.view.daily;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 日ごとの画面を1日ずつ送るViewPager
 */
public class DailyInformationViewPager extends ViewPager {

    public DailyInformationViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
