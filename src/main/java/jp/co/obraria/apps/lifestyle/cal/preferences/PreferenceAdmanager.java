/*
 * Keeps an Admanager update date and rate as strings in the private "Admanager" preferences file,
 * and each setter commits its single key at once.
 */
package jp.co.obraria.apps.lifestyle.cal.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Admanager保存クラス
 *
 */
public class PreferenceAdmanager {

	private Context _context;
	private SharedPreferences _pref;

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 *            アプリケーションのcontext
	 */
	public PreferenceAdmanager(Context context) {
		_context = context;
		// Opened once here; every setter and getter below works on this same file.
		_pref = _context.getSharedPreferences("Admanager", Context.MODE_PRIVATE);
	}

	/**
	 * アドマネージャ更新日を保存する
	 * 
	 * @param update_date
	 *            アドマネージャ更新日
	 */
	public void setUpdateDate(String update_date) {
		SharedPreferences.Editor editor = _pref.edit();
		editor.putString("Admanager_update_date", update_date);
		editor.commit();
	}

	/**
	 * アドマネージャ更新日を取得する
	 * 
	 * @return アドマネージャ更新日
	 */
	public String getUpdateDate() {
		// Returns null until setUpdateDate has stored a value.
		return _pref.getString("Admanager_update_date", null);
	}

	/**
	 * アドマネージャレートを保存する
	 * 
	 * @param rate
	 *            アドマネージャレート
	 */
	public void setAdmanagerRate(String rate) {
		SharedPreferences.Editor editor = _pref.edit();
		editor.putString("Admanager_rate", rate);
		editor.commit();
	}

	/**
	 * アドマネージャレートを取得する
	 * 
	 * @return アドマネージャレート
	 */
	public String getAdmanagerRate() {
		// The rate is stored and returned as a string, not a number, and is null until saved.
		return _pref.getString("Admanager_rate", null);
	}
}
