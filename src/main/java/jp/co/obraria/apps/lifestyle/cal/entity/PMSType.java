/*
 * Serializable holder of an identity and an int number, with no date and no checks.
 */
package jp.co.obraria.apps.lifestyle.cal.entity;

import java.io.Serializable;

public class PMSType implements Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * A Long wrapper: the no-arg constructor leaves it null, and getIdentity unboxes it to long,
     * which throws NullPointerException, so call setIdentity first or use the long constructor.
     */
    private Long _identity;
    private int _pmsTypeNumber;

    public PMSType()
    {
        // do nothing
    }

    public PMSType(long identity)
    {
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

    public int getPMSNumber()
    {
        return _pmsTypeNumber;
    }

    public void setPMSNumber(int pmsTypeNumber)
    {
        _pmsTypeNumber = pmsTypeNumber;
    }
}
