/*
 * Stores one long thermometer ID under "thermometerID" in the private "Thermometer" preference
 * file. The getter returns 0 until an ID has been saved.
 */
package jp.co.obraria.apps.lifestyle.cal.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 体温計用のプリファレンス用クラス.
 */
public class PreferencesThermometer {
	private Context _context;
	private SharedPreferences _pref;

	public PreferencesThermometer(Context c){
		_context = c;
		_pref = _context.getSharedPreferences("Thermometer", Context.MODE_PRIVATE);
	}

	public void setThermometerID(long value){
		SharedPreferences.Editor editor = _pref.edit();
		editor.putLong("thermometerID", value);
		editor.commit();
	}

	public long getThermometerID(){
		return _pref.getLong("thermometerID", 0);
	}

}
