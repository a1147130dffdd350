/*
 * Wraps the holiday list. The setter keeps the given list itself, so changes through either
 * reference are shared, and unset data reads as null.
 */
package jp.co.obraria.apps.lifestyle.cal.entity;

import java.util.ArrayList;

/**
 * Import payload item holding the list of holidays (JSON key "data").
 */
public class HolidayContents
{
    private ArrayList<HolidayData> _data;

    public ArrayList<HolidayData> getData()
    {
        return _data;
    }

    public void setData(ArrayList<HolidayData> data)
    {
        _data = data;
    }
}
