/*
 * Holds the same alarm, popup flag, popup type and target date values as the period alarm store,
 * but in a separate private "periodTodayAlarm" file, so the two sets are independent. Each setter
 * commits before returning.
 */
package jp.co.obraria.apps.lifestyle.cal.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 生理関係のアラーム用の当日期用のプリファレンス用クラス.
 */
public class PreferencesPeriodTodayAlarm {
	private Context _context;
	private SharedPreferences _pref;

	public PreferencesPeriodTodayAlarm(Context c){
		_context = c;
		_pref = _context.getSharedPreferences("periodTodayAlarm", Context.MODE_PRIVATE);
	}

	public void setPeriodAlarm(int value){
		SharedPreferences.Editor editor = _pref.edit();
		editor.putInt("periodAlarm", value);
		editor.commit();
	}

	/**
	 * Defaults to 0 when nothing has been saved.
	 */
	public int getPeriodAlarm(){
		return _pref.getInt("periodAlarm", 0);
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
	 * Written under the key "periodAlarmType", which getPopUp reads back.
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
	 * Returns an empty string until a target date has been saved.
	 */
	public String getTargetDate(){
		return _pref.getString("alarmTargetDate", "");
	}
}
