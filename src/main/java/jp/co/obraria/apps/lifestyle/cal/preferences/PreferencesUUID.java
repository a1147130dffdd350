/*
 * Keeps an identifier string and a post flag in the private "SecretCode" preference file shared
 * with the secret code and URI stores.
 */
package jp.co.obraria.apps.lifestyle.cal.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUUID {
	private Context _context;
	private SharedPreferences _pref;

	private static final String KEY_UUID = "uuid";
	private static final String KEY_FLAG = "postFlag";

	public PreferencesUUID(Context c){
		_context = c;
		_pref = _context.getSharedPreferences("SecretCode", Context.MODE_PRIVATE);
	}
	/**
	 * UUIDをプリファレンスに登録する
	 */
	public void setUUID(String value){
		SharedPreferences.Editor editor = _pref.edit();
		editor.putString(KEY_UUID, value);
		editor.commit();
	}
	/**
	 * UUIDを取得
	 */
	public String getUUID() {
		// Returns null rather than an empty string when no value is stored, so callers must check
		// for null.
		return _pref.getString(KEY_UUID, null);
	}
	/**
	 * ダウンロード用のUUIDを取得
	 */
	public String getDownLoadID() {
		// Returns exactly what getUUID returns, including null.
		String uuid = getUUID();
		return uuid;
	}
	/**
	 * 登録フラグを設定
	 */
	public void setPostFlag(Boolean flg){
		SharedPreferences.Editor editor = _pref.edit();
		editor.putBoolean(KEY_FLAG, flg);
		editor.commit();
	}
	/**
	 * 登録フラグを確認
	 */
	public Boolean getPostFlag(){
		// Defaults to false until setPostFlag is called.
		return _pref.getBoolean(KEY_FLAG, false);
	}
}
