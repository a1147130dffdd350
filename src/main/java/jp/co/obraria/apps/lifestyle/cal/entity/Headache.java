/*
 * Dated headache entry: identity and a cloned date come from ScheduledEntity, and an int status
 * starts at STATUS_NOT_HAVE. Both constructors end in super(date, identity), with identity -1 when
 * none is given.
 */
package jp.co.obraria.apps.lifestyle.cal.entity;

import java.io.Serializable;
import java.util.Calendar;

public class Headache extends ScheduledEntity implements Serializable
{
    private static final long serialVersionUID = 1L;

    public static final int STATUS_NOT_HAVE = 0;
    public static final int STATUS_HAVE = 1;

    private int _status;

    public Headache(Calendar date)
    {
        this(date, -1);
    }

    public Headache(Calendar date, long identity)
    {
        super(date, identity);
        _status = STATUS_NOT_HAVE;
    }

    @Override
    public String toString()
    {
        StringBuilder b = new StringBuilder(super.toString());

        return b.toString();
    }

    public int getStatus()
    {
        return _status;
    }

    public void setStatus(int status)
    {
        // Any int is stored as given; nothing limits it to STATUS_NOT_HAVE or STATUS_HAVE.
        _status = status;
    }
}
