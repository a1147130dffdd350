/*
 * Import result carrying a single DlIdContents object, which stays null until setContents is
 * called.
 */
package jp.co.obraria.apps.lifestyle.cal.entity;

public class ImportDownLoadIdData extends AbstractImportData
{
    private DlIdContents contents;

    public DlIdContents getContents()
    {
        return contents;
    }

    public void setContents(DlIdContents contents)
    {
        this.contents = contents;
    }


}
