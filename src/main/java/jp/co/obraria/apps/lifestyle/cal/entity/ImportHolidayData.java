/*
 * Import result whose payload is a list of HolidayContents; setContents keeps the given list
 * reference, and it is null until then.
 */
package jp.co.obraria.apps.lifestyle.cal.entity;

import java.util.ArrayList;

public class ImportHolidayData extends AbstractImportData
{
    private ArrayList<HolidayContents> _contents;

    public ArrayList<HolidayContents> getContents()
    {
        return _contents;
    }

    public void setContents(ArrayList<HolidayContents> contents)
    {
        _contents = contents;
    }
}
