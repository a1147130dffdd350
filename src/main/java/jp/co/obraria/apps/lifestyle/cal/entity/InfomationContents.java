/*
 * Holds a single string, alarm_num, which the empty constructor leaves null until setAlarm_num is
 * called.
 */
package jp.co.obraria.apps.lifestyle.cal.entity;

public class InfomationContents
{
	private String _alarm_num;

	public InfomationContents()
	{

	}

	public String getAlarm_num()
	{
		return _alarm_num;
	}

	public void setAlarm_num(String _alarmNum)
	{
		this._alarm_num = _alarmNum;
	}
}
