/*
 * Holds one holiday's date and name as strings; nothing here checks that the date follows the
 * yyyyMMdd form.
 */
package jp.co.obraria.apps.lifestyle.cal.entity;

/**
 * One holiday: date as yyyyMMdd and its name.
 */
public class HolidayData
{
    private String _date;
    private String _name;

    public String getDate()
    {
        return _date;
    }

    public void setDate(String date)
    {
        _date = date;
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }
}
