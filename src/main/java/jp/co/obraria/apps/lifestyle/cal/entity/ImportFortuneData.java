/*
 * Import result holding one FortuneValue, which starts null until setVALUE stores it.
 */
package jp.co.obraria.apps.lifestyle.cal.entity;

public class ImportFortuneData extends AbstractImportData
{
    private FortuneValue value = null;

    public FortuneValue getVALUE()
    {
        return value;
    }

    public void setVALUE(FortuneValue value)
    {
        this.value = value;
    }
}
