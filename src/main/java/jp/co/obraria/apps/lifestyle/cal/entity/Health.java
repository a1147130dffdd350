/*
 * Dated entry holding one temperature and one weight, each kept twice as BigDecimal fields for two
 * units. Nothing here converts between the units, so a caller that sets tempC must also set tempF
 * if both are to agree, and likewise for the two weights.
 */
package jp.co.obraria.apps.lifestyle.cal.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;

public class Health extends ScheduledEntity implements Serializable
{
    private static final long serialVersionUID = 1L;

    private BigDecimal _tempC;
    private BigDecimal _tempF;
    private BigDecimal _weightKG;
    private BigDecimal _weightLB;

    public Health(Calendar date)
    {
        this(date, -1);
    }

    public Health(Calendar date, long identity)
    {
        super(date, identity);
        // All four start at zero rather than null, so a new entry reads and prints as zeros; the
        // setters still accept null.
        _tempC = BigDecimal.ZERO;
        _tempF = BigDecimal.ZERO;
        _weightKG = BigDecimal.ZERO;
        _weightLB = BigDecimal.ZERO;
    }

    public BigDecimal getTempC()
    {
        return _tempC;
    }

    public void setTempC(BigDecimal tempC)
    {
        _tempC = tempC;
    }

    public BigDecimal getTempF()
    {
        return _tempF;
    }

    public void setTempF(BigDecimal tempF)
    {
        _tempF = tempF;
    }

    public BigDecimal getWeightKG()
    {
        return _weightKG;
    }

    public void setWeightKG(BigDecimal weightKG)
    {
        _weightKG = weightKG;
    }

    public BigDecimal getWeightLB()
    {
        return _weightLB;
    }

    public void setWeightLB(BigDecimal weightLB)
    {
        _weightLB = weightLB;
    }

    @Override
    public String toString()
    {
        // Appends the four values after the identity and date printed by ScheduledEntity.toString,
        // using BigDecimal.toString for each.
        StringBuilder b = new StringBuilder(super.toString());
        b.append("[");
        b.append("tempC=").append(_tempC).append(",");
        b.append("tempF=").append(_tempF).append(",");
        b.append("weightKG=").append(_weightKG).append(",");
        b.append("weightLB=").append(_weightLB);
        b.append("]");

        return b.toString();
    }
}
