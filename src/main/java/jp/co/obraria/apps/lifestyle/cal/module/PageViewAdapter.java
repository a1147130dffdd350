/*
 * Base adapter for a three-page flipper in which each position is a date that is a fixed number of
 * calendar units away from a base date. Subclasses choose the unit through getCalendarUnit and
 * supply getView. getItem and getItemId both compute their result from the same position-to-date
 * mapping.
 */
package jp.co.obraria.apps.lifestyle.cal.module;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.Calendar;

public abstract class PageViewAdapter extends BaseAdapter {

    private Context _context;

    private Calendar _baseDate;

    public PageViewAdapter(Context context, Calendar baseDate) {
        this._context = context;
        // The base date is cloned so that later changes to the caller's Calendar do not move the
        // pages.
        this._baseDate = (Calendar) baseDate.clone();
    }

    /* (非 Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    public Object getItem(int position) {
        return getCalendarBy(position);
    }

    /* (非 Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    public long getItemId(int position) {
        // The page's date in epoch milliseconds serves as its ID, so IDs are distinct only while
        // the unit keeps dates apart.
        return getCalendarBy(position).getTimeInMillis();
    }

    /* (非 Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    public int getCount() {
        // Always three: the previous, current and next pages held by the flipper.
        return 3;
    }

    protected Calendar getBaseDate() {
        return _baseDate;
    }

    protected Context getContext() {
        return _context;
    }

    protected Calendar getCalendarBy(int position) {
        Calendar calendar = (Calendar) _baseDate.clone();
        // The position may be negative. With Calendar.MONTH as the unit and a base of 15 March,
        // position −1 gives 15 February and position 1 gives 15 April.
        calendar.add(getCalendarUnit(), position);
        return calendar;
    }

    protected abstract int getCalendarUnit();
}
