/*
 * Persists information alarm state in the private "newsAlarm" preference file: two integer IDs, an
 * unread count kept as a string, and a clicked flag. Each setter commits synchronously, so a
 * getter called right after sees the new value.
 */
package jp.co.obraria.apps.lifestyle.cal.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * インフォメーションアラーム用のプリファレンス用クラス.
 */
public class PreferencesInfomationAlarm {
	private Context _context;
	private SharedPreferences _pref;

	public PreferencesInfomationAlarm(Context c){
		_context = c;
		_pref = _context.getSharedPreferences("newsAlarm", Context.MODE_PRIVATE);
	}
	/**
	 * インフォメーションアラーム用のIDを保存
	 */
	public void setInfomationAlarm(int value){
		SharedPreferences.Editor editor = _pref.edit();
		editor.putInt("newsAlarm", value);
		editor.commit();
	}
	/**
	 * Returns 0 when no ID has been saved yet.
	 */
	public int getInfomationAlarm(){
		return _pref.getInt("newsAlarm", 0);
	}
	/**
	 * インフォメーションアラームの最新のIDを保存
	 */
	public void setInfomationNewsAlarm(int value){
		SharedPreferences.Editor editor = _pref.edit();
		editor.putInt("infonewsAlarm", value);
		editor.commit();
	}
	public int getInfomationNewsAlarm(){
		return _pref.getInt("infonewsAlarm", 0);
	}
	/**
	 * インフォメーションアラーム未読数を格納
	 */
	public void setInfomationAlarmNumber(String value){
		SharedPreferences.Editor editor = _pref.edit();
		editor.putString("newsAlarmNumber", value);
		editor.commit();
	}
	/**
	 * The count is stored as text and defaults to "0", so callers must parse it before doing
	 * arithmetic.
	 */
	public String getInfomationAlarmNumber(){
		return _pref.getString("newsAlarmNumber", "0");
	}
	/**
	 *最初のインフォメーションアラームがクリックされたかどうか
	 */
	public void setInfomationAlarmClick(boolean value){
		SharedPreferences.Editor editor = _pref.edit();
		editor.putBoolean("newsAlarmClickFlg", value);
		editor.commit();
	}
	/**
	 * Stays false until setInfomationAlarmClick(true) is called.
	 */
	public boolean getInfomationAlarmClick(){
		return _pref.getBoolean("newsAlarmClickFlg", false);
	}
}
