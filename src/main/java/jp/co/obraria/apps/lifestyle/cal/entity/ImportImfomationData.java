/*
 * Import result carrying one InfomationContents object, which is null until setContents is called.
 */
package jp.co.obraria.apps.lifestyle.cal.entity;

public class ImportImfomationData extends AbstractImportData
{
    private InfomationContents _contents;

    public InfomationContents getContents()
    {
        return _contents;
    }

    public void setContents(InfomationContents contents)
    {
        _contents = contents;
    }
}
