/*
 * Holds what a calendar cell shows for one day: its date, a list of event drawables, one period
 * drawable and an integer condition. Each value is kept exactly as passed to its setter, with no
 * copying or checks.
 */
package jp.co.obraria.apps.lifestyle.cal.view.calender;

import android.graphics.drawable.Drawable;

import java.util.Calendar;
import java.util.List;

/**
 * カレンダーに表示するアイコンやPeriodなどを結びつける情報
 *
 */
public class CalendarIcon {

    private List<Drawable> _eventList;

    /**
     * Only setPeriodDays sets this, not the three-argument constructor, so it stays null until set
     * on its own.
     */
    private Drawable _pediods;

    private Calendar _date;

    private int _condition;

    public CalendarIcon(Calendar date, List<Drawable> eventList, int condition) {
        setDate(date);
        setEventList(eventList);
        setCondition(condition);
    }

    public CalendarIcon() {
    }
    
    public void setDate(Calendar date) {
        _date = date;
    }
    
    public Calendar getDate() {
        return _date;
    }
    
    public void setEventList(List<Drawable> eventList) {
        _eventList = eventList;
    }
    
    public List<Drawable> getEventList() {
        return _eventList;
    }

    public void setPeriodDays(Drawable periodDays) {
        _pediods = periodDays;
    }

    public Drawable getPeriodDays() {
        return _pediods;
    }

    public void setCondition(int condition) {
        _condition= condition;
    }
    
    public int getCondition() {
        return _condition;
    }

}
