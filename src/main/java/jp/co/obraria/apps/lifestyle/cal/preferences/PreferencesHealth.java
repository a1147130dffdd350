/*
 * Stores health display settings and the last entered temperature and weight strings in the
 * private "HealthType" preference file. The temp and weight type values are kept inverted when
 * CommonUtils.isLocaleEn() is true: the setter flips 0 and 1 before writing and the getter flips
 * them back after reading. A value written and read under the same result from that check
 * therefore comes back unchanged. The graph type and last-input strings are written and read as
 * given, and each setter commits before returning.
 */
package jp.co.obraria.apps.lifestyle.cal.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;

/**
 * 体温・体重用のプリファレンス用クラス.
 *
 * 設定系は端末の言語設定
 */
public class PreferencesHealth {
	private Context _context;
	private SharedPreferences _pref;

	public PreferencesHealth(Context c){
		_context = c;
		_pref = _context.getSharedPreferences("HealthType", Context.MODE_PRIVATE);
	}

	/**
	 * When CommonUtils.isLocaleEn() is true, any value other than 0 is stored as 0, so
	 * setTempType(5) later reads back as 1. Only 0 and 1 survive a round trip in that case.
	 */
	public void setTempType(int value){
		if(CommonUtils.isLocaleEn()){
			if(value==0){
				value=1;
			}else{
				value=0;
			}
		}

		SharedPreferences.Editor editor = _pref.edit();
		editor.putInt("tempType", value);
		editor.commit();
	}

	public int getTempType(){
		// With nothing stored, the default 0 is returned as 0, but it becomes 1 when isLocaleEn()
		// is true. A value saved while that check gave one result reads back flipped after it
		// changes.
		int result = _pref.getInt("tempType", 0);
		if(CommonUtils.isLocaleEn()){
			if(result==0){
				result=1;
			}else{
				result=0;
			}
		}
		return result;
	}

	/**
	 * Follows the same flip rule as setTempType, so under isLocaleEn() any nonzero value is stored
	 * as 0.
	 */
	public void setWeightType(int value){
		if(CommonUtils.isLocaleEn()){
			if(value==0){
				value=1;
			}else{
				value=0;
			}
		}

		SharedPreferences.Editor editor = _pref.edit();
		editor.putInt("weightType", value);
		editor.commit();
	}

	public int getWeightType(){
		int result = _pref.getInt("weightType", 0);
		if(CommonUtils.isLocaleEn()){
			if(result==0){
				result=1;
			}else{
				result=0;
			}
		}
		return result;
	}

	public void setDefaultGraphType(int value){
		SharedPreferences.Editor editor = _pref.edit();
		editor.putInt("defaultGraphType", value);
		editor.commit();
	}

	public int getDefaultGraphType(){
		return _pref.getInt("defaultGraphType", 0);
	}

	public void setLastInputTempC(String value){
		SharedPreferences.Editor editor = _pref.edit();
		editor.putString("lastInputTempC", value);
		editor.commit();
	}

	public String getLastInputTempC(){
		return _pref.getString("lastInputTempC", "0.00");
	}

	public void setLastInputWeightKG(String value){
		SharedPreferences.Editor editor = _pref.edit();
		editor.putString("lastInputWeightKG", value);
		editor.commit();
	}

	public String getLastInputWeightKG(){
		return _pref.getString("lastInputWeightKG", "0.00");
	}

	public void setLastInputTempF(String value){
		SharedPreferences.Editor editor = _pref.edit();
		editor.putString("lastInputTempF", value);
		editor.commit();
	}

	public String getLastInputTempF(){
		return _pref.getString("lastInputTempF", "0.00");
	}

	public void setLastInputWeightLB(String value){
		SharedPreferences.Editor editor = _pref.edit();
		editor.putString("lastInputWeightLB", value);
		editor.commit();
	}

	/**
	 * Unlike the other last-input getters, this default is "0.0" rather than "0.00".
	 */
	public String getLastInputWeightLB(){
		return _pref.getString("lastInputWeightLB", "0.0");
	}

}
