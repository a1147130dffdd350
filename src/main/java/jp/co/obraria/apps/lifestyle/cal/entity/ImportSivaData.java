/*
 * Import result whose payload is a list of SivaDataContents; setContents keeps the given list
 * reference, and it is null until then.
 */
package jp.co.obraria.apps.lifestyle.cal.entity;

import java.util.ArrayList;

public class ImportSivaData extends AbstractImportData
{
    private ArrayList<SivaDataContents> _contents;

    public ArrayList<SivaDataContents> getContents()
    {
        return _contents;
    }

    public void setContents(ArrayList<SivaDataContents> contents)
    {
        _contents = contents;
    }


}
