/*
 * Saves the week start setting as an int under "weekday" in the private "WeekDayStart" file. The
 * getter returns 0 when nothing has been saved.
 */
package jp.co.obraria.apps.lifestyle.cal.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 週開始日を保存する用のプリファレンス用クラス.
 */
public class PreferencesWeekDayStart {
	private Context _context;
	private SharedPreferences _pref;

	public PreferencesWeekDayStart(Context c){
		_context = c;
		_pref = _context.getSharedPreferences("WeekDayStart", Context.MODE_PRIVATE);
	}

	public void setWeekDayStart(int value){
		SharedPreferences.Editor editor = _pref.edit();
		editor.putInt("weekday", value);
		editor.commit();
	}

	public int getWeekDayStart(){
		return _pref.getInt("weekday", 0);
	}

}
