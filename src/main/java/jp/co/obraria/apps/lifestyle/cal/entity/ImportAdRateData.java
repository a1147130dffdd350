/*
 * Import result whose payload is a list of AdRateContents, held next to whatever
 * AbstractImportData keeps; the list is null until setContents stores one.
 */
package jp.co.obraria.apps.lifestyle.cal.entity;

import java.util.ArrayList;

public class ImportAdRateData extends AbstractImportData
{
    private ArrayList<AdRateContents> _contents;

    public ArrayList<AdRateContents> getContents()
    {
        return _contents;
    }

    public void setContents(ArrayList<AdRateContents> contents)
    {
        _contents = contents;
    }
}
