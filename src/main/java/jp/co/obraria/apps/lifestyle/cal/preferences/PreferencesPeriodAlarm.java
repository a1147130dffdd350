/*
 * Keeps the settings for period-related alarms in the private "periodAlarm" preference file. These
 * are integer alarm values, including separate three-day values for ovulation and period, a popup
 * flag, a popup type and a target date string. The same key names appear in the end and today
 * alarm stores, but each uses its own file, so their values never overwrite one another.
 */
package jp.co.obraria.apps.lifestyle.cal.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 生理関係のアラーム用のプリファレンス用クラス.
 */
public class PreferencesPeriodAlarm {
	private Context _context;
	private SharedPreferences _pref;

	public PreferencesPeriodAlarm(Context c){
		_context = c;
		_pref = _context.getSharedPreferences("periodAlarm", Context.MODE_PRIVATE);
	}

	public void setPeriodAlarm(int value){
		SharedPreferences.Editor editor = _pref.edit();
		editor.putInt("periodAlarm", value);
		editor.commit();
	}

	public int getPeriodAlarm(){
		return _pref.getInt("periodAlarm", 0);
	}

	public void setOvulationThreedayAlarm(int value){
		SharedPreferences.Editor editor = _pref.edit();
		editor.putInt("ovulationThreedayAlarm", value);
		editor.commit();
	}

	public int getOvulationThreedayAlarm(){
		return _pref.getInt("ovulationThreedayAlarm", 0);
	}

	public void setPeriodThreedayAlarm(int value){
		SharedPreferences.Editor editor = _pref.edit();
		editor.putInt("periodThreedayAlarm", value);
		editor.commit();
	}

	public int getPeriodThreedayAlarm(){
		return _pref.getInt("periodThreedayAlarm", 0);
	}

	public void setPopUpFlg(boolean value){
		SharedPreferences.Editor editor = _pref.edit();
		editor.putBoolean("periodAlarmPopUpFlg", value);
		editor.commit();
	}

	public boolean getPopUpFlg(){
		return _pref.getBoolean("periodAlarmPopUpFlg", false);
	}

	/**
	 * Stored under the key "periodAlarmType", not a key named after the method.
	 */
	public void setPopUp(int value){
		SharedPreferences.Editor editor = _pref.edit();
		editor.putInt("periodAlarmType", value);
		editor.commit();
	}

	public int getPopUp(){
		return _pref.getInt("periodAlarmType", 0);
	}

	public void setTargetDate(String value) {
		SharedPreferences.Editor editor = _pref.edit();
		editor.putString("alarmTargetDate", value);
		editor.commit();
	}

	/**
	 * Returns an empty string when no target date has been stored, so callers must handle that
	 * before parsing a date.
	 */
	public String getTargetDate(){
		return _pref.getString("alarmTargetDate", "");
	}
}
