/*
 * Holds what one in-month day cell shows: its date, up to three event drawables, one period or
 * ovulation drawable and a condition level. AsyncItemCalendarMonthView fills it in doInBackground
 * and reads it in onPostExecute. The three-argument constructor leaves the period drawable null.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.monthly;

import android.graphics.drawable.Drawable;

import java.util.Calendar;
import java.util.List;

public class CalendarIcon {
    private Calendar _date;
    private List<Drawable> _eventList;
    /**
     * Single period or ovulation drawable; null means no icon.
     */
    private Drawable _pediods;
    /**
     * Condition level; 0 means no condition to show.
     */
    private int _condition;

    public CalendarIcon(Calendar date, List<Drawable> eventList, int condition) {
        setDate(date);
        setEventList(eventList);
        setCondition(condition);
    }

    public CalendarIcon() {
    }

    public void setDate(Calendar date) {
        this._date = date;
    }

    public Calendar getDate() {
        return _date;
    }

    public void setEventList(List<Drawable> eventList) {
        this._eventList = eventList;
    }

    public List<Drawable> getEventList() {
        return this._eventList;
    }

    public void setPeriodDays(Drawable periods) {
        this._pediods = periods;
    }

    public Drawable getPeriodDays() {
        return this._pediods;
    }

    public void setCondition(int condition) {
        this._condition = condition;
    }

    public int getCondition() {
        return this._condition;
    }
}
