/*
 * Stores a UUID, a device token and a flag for posting to the Hanzo server in the private
 * "SecretCode" preferences file, and each setter commits its single key at once.
 */
package jp.co.obraria.apps.lifestyle.cal.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Hanzo登録に必要な保存クラス
 *
 */
public class PreferencesEvvirex {

	private Context _context;
	private SharedPreferences _pref;

	private static final String KEY_UUID = "evvirex_uuid";
	private static final String KEY_TOKEN = "device_token";
	private static final String KEY_FLAG = "post_flag";


	/**
	 * @param context
	 *            アプリケーションのcontext
	 */
	public PreferencesEvvirex(Context context) {
		_context = context;
		_pref = _context.getSharedPreferences("SecretCode", Context.MODE_PRIVATE);
	}

	/**
	 * UUIDを保存する
	 * 
	 * @param UUID
	 */
	public void setUUID(String UUID) {
		SharedPreferences.Editor editor = _pref.edit();
		editor.putString(KEY_UUID, UUID);
		editor.commit();
	}

	/**
	 * UUIDを取得する
	 * 
	 * @return UUID
	 */
	public String getUUID() {
		// The UUID and the token both read back as null until saved.
		return _pref.getString(KEY_UUID, null);
	}

	/**
	 * デバイストークンを保存する
	 * 
	 * @param token
	 *            デバイストークン
	 */
	public void setDeviceToken(String token) {
		SharedPreferences.Editor editor = _pref.edit();
		editor.putString(KEY_TOKEN, token);
		editor.commit();
	}

	/**
	 * デバイストークンを取得する
	 * 
	 * @return デバイストークン
	 */
	public String getDeviceToken() {
		return _pref.getString(KEY_TOKEN, null);
	}
	
	/**
	 * Hanzoサーバへの送信フラグ保存
	 * 
	 * @param issued
	 */
	public void setPostFlag(Boolean issued){
		SharedPreferences.Editor editor = _pref.edit();
		// The Boolean is unboxed, so a null argument throws a NullPointerException.
		editor.putBoolean(KEY_FLAG, issued);
		editor.commit();
	}
	
	/**
	 * Hanzoサーバへの送信フラグ取得
	 * 
	 * @return
	 */
	public Boolean getPostFlag(){
		// Returns false until a flag has been stored.
		return _pref.getBoolean(KEY_FLAG, false);
	}
}
