/*
 * Aggregates one day's entries, a Memo, Event, Photo, Health and Headache, each created from the
 * same date, and offers shortcut getters that delegate to them. Its own identity starts at -1 and
 * its date is a clone held apart from the entries' dates. The entity setters swap whole entries
 * without checking that their date matches this schedule's.
 */
package jp.co.obraria.apps.lifestyle.cal.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

public class Schedule implements Serializable
{
    private static final long serialVersionUID = 1L;

    private long _identity;
    private Calendar _date;

    private Memo _memo;
    private Event _event;
    private Photo _photo;
    private Health _health;
    private Headache _headache;

    public Schedule(Calendar date)
    {
        // Checks before cloning so the caller gets an IllegalArgumentException naming the argument
        // instead of a NullPointerException.
        if (null == date)
        {
            throw new IllegalArgumentException("`date' must not be null.");
        }
        _identity = -1;
        // Cloned so changes to the caller's Calendar do not move this schedule; the entries built
        // below receive the original argument, and those extending ScheduledEntity clone it again.
        _date = (Calendar) date.clone();

        // 各エンティティもインスタンス化
        _memo = new Memo(date);
        _event = new Event(date);
        _photo = new Photo(date);
        _health = new Health(date);
        _headache = new Headache(date);
    }

    public long getIdentity()
    {
        return _identity;
    }

    public void setIdentity(long identity)
    {
        _identity = identity;
    }

    public Calendar getDate()
    {
        return _date;
    }

    /*
     * Memo
     */
    public String getMemo()
    {
        return _memo.getMemo();
    }

    public Memo getMemoEntity()
    {
        return _memo;
    }

    public void setMemoEntity(Memo entity)
    {
        // Stores the entity as given, with no date or null check; after a null, getMemo throws
        // NullPointerException.
        _memo = entity;
    }

    /*
     * Event
     */
    public List<Integer> getEvents()
    {
        return _event.getEvents();
    }

    /**
     * Passes the varargs array straight on to Event.addEvent.
     */
    public void addEvent(int... event)
    {
        _event.addEvent(event);
    }

    public Event getEventEntity()
    {
        return _event;
    }

    public void setEventEntity(Event entity)
    {
        _event = entity;
    }

    /*
     * Photo
     */
    public String getPhoto(int index)
    {
        return _photo.getPhoto(index);
    }

    public Photo getPhotoEntity()
    {
        return _photo;
    }

    public void setPhotoEntity(Photo entity)
    {
        _photo = entity;
    }

    @Override
    public String toString()
    {
        StringBuilder b = new StringBuilder(super.toString());
        b.append("[");
        // %tF prints the date as ISO year-month-day; only memo, event and photo follow, so health
        // and headache are not listed.
        b.append("date=").append(String.format("%tF", _date.getTime())).append(", ");
        b.append("memo=").append(_memo).append(", ");
        b.append("event=").append(_event).append(", ");
        b.append("photo=").append(_photo);
        b.append("]");

        return b.toString();
    }

    /*
     * Health
     */
    public Health getHealthEntity()
    {
        return _health;
    }

    public void setHealthEntity(Health entity)
    {
        _health = entity;
    }

    /**
     * The health getters read through the current Health entity, so after setHealthEntity they
     * report the new entity's values.
     */
    public BigDecimal getTempC()
    {
        return _health.getTempC();
    }

    public BigDecimal getTempF()
    {
        return _health.getTempF();
    }

    public BigDecimal getWeightKG()
    {
        return _health.getWeightKG();
    }

    public BigDecimal getWeightLB()
    {
        return _health.getWeightLB();
    }

    /*
     * Headache
     */
    public int getHeadacheStatus()
    {
        return _headache.getStatus();
    }

    public Headache getHeadacheEntity()
    {
        return _headache;
    }

    public void setHeadacheEntity(Headache entity)
    {
        _headache = entity;
    }
}
