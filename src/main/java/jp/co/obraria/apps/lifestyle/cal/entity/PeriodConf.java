/*
 * Holds one int cycle value given at construction and replaceable through setPeriodCycle, with no
 * range check.
 */
package jp.co.obraria.apps.lifestyle.cal.entity;

public class PeriodConf
{
    private int _periodCycle;

    public PeriodConf(int PeriodCycle)
    {
        super();
        this._periodCycle = PeriodCycle;
    }

    public void setPeriodCycle(int periodCycle)
    {
        _periodCycle = periodCycle;
    }
    public int getPeriodCycle()
    {
        return _periodCycle;
    }
}
