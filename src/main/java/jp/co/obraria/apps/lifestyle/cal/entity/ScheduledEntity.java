/*
 * Base for dated entries: stores an identity, -1 by default, and a clone of the given Calendar,
 * which has no setter afterwards. getDate returns that held Calendar itself, so edits through it
 * change the entry's date. toString prints class, hash, identity and the date with its time.
 */
package jp.co.obraria.apps.lifestyle.cal.entity;

import java.io.Serializable;
import java.util.Calendar;

public abstract class ScheduledEntity implements Serializable
{
    private static final long serialVersionUID = 1L;

    private long _identity;
    private Calendar _date;

    public ScheduledEntity(Calendar date)
    {
        this(date, -1);
    }

    public ScheduledEntity(Calendar date, long identity)
    {
        // A null date throws NullPointerException from clone before the identity is set.
        _date = (Calendar) date.clone();
        _identity = identity;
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

    @Override
    public String toString()
    {
        StringBuilder b = new StringBuilder(super.toString());
        b.append("[");
        b.append("identity=").append(_identity).append(", ");
        // Argument index 1$ reuses the one Date for both the ISO date (tF) and the 24-hour time
        // (tT).
        b.append("date=").append(String.format("%1$tF %1$tT", _date.getTime()));
        b.append("]");

        return b.toString();
    }
}
