/*
 * Dated entry holding one free-text string, with identity and a cloned date kept by
 * ScheduledEntity; identity is -1 unless one is given.
 */
package jp.co.obraria.apps.lifestyle.cal.entity;

import java.io.Serializable;
import java.util.Calendar;

public class Memo extends ScheduledEntity implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String _memo;

    public Memo(Calendar date)
    {
        this(date, -1);
    }

    public Memo(Calendar date, long identity)
    {
        super(date, identity);
        // Starts as an empty string, so getMemo on a new entry does not return null; setMemo
        // stores null if it is passed one.
        _memo = "";
    }

    public String getMemo()
    {
        return _memo;
    }

    public void setMemo(String memo)
    {
        _memo = memo;
    }

    @Override
    public String toString()
    {
        StringBuilder b = new StringBuilder(super.toString());
        b.append("[");
        b.append("memo=").append(_memo);
        b.append("]");

        return b.toString();
    }
}
