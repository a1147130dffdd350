/*
 * Period record built from a start Date, holding a Calendar view of that start, end values as both
 * Date and Calendar, an identity and a day count from the previous period. Start and end each
 * exist in two forms that the setters update independently, so a caller that changes one form must
 * change the other to keep them in step.
 */
package jp.co.obraria.apps.lifestyle.cal.entity;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class Period implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Defaults to 0, not -1, until setIdentity is called.
     */
    private long _identity;
    private Date _date;
    private Date _dateEnd;
    private Calendar _calendar;
    private Calendar _calendarEnd;
    private int mDaysFromPreviousPeriod;

    public Period(Date date)
    {
        _date = date;
        // _dateEnd and _calendarEnd are still null at this point, so both stay null after
        // construction until setDateEnd and setCalendarEnd are called.
        _dateEnd = getDateEnd();
        _calendarEnd = getCalendarEnd();
        // The Calendar is built once here in the default time zone and locale; setDate later
        // changes only _date, not this Calendar.
        _calendar = Calendar.getInstance();
        _calendar.setTime(date);
    }

    public long getIdentity()
    {
        return _identity;
    }

    public void setIdentity(long id)
    {
        _identity = id;
    }

    public Date getDate()
    {
        return _date;
    }

    public void setDate(Date date)
    {
        _date =  date;
    }

    public Calendar getCalendar()
    {
        return _calendar;
    }

    public Date getDateEnd()
    {
        return _dateEnd;
    }

    public void setDateEnd(Date date)
    {
        _dateEnd =  date;
    }

    public Calendar getCalendarEnd()
    {
        return _calendarEnd;
    }

    public void setCalendarEnd(Date date)
    {
        // Builds a new Calendar from the Date instead of keeping the Date, and leaves _dateEnd
        // unchanged.
        _calendarEnd = Calendar.getInstance();
        _calendarEnd.setTime(date);
    }

    public int getDaysFromPreviousPeriod()
    {
        return mDaysFromPreviousPeriod;
    }

    public void setDaysFromPreviousPeriod(int day)
    {
        mDaysFromPreviousPeriod = day;
    }

    @Override
    public String toString()
    {
        StringBuilder b = new StringBuilder(super.toString());
        b.append("[");
        b.append("identity=").append(_identity).append(", ");
        b.append("period=").append(_date).append(", ");
        b.append("days=").append(mDaysFromPreviousPeriod).append(", ");
        b.append("periodEnd=").append(_dateEnd);
        b.append("]");

        return b.toString();
    }
}
