/*
 * Saves and reads one URI string under the key "sd_uri" in the private "SecretCode" preference
 * file, which other preference classes also write to. The getter returns an empty string when
 * nothing is stored.
 */
package jp.co.obraria.apps.lifestyle.cal.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesSdUri {
	private Context _context;
	private SharedPreferences _pref;

	private static final String KEY_SD = "sd_uri";

	public PreferencesSdUri(Context c) {
		_context = c;
		_pref = _context.getSharedPreferences("SecretCode",
				Context.MODE_PRIVATE);
	}

	/**
	 * SD Uri を設定する。
	 */
	public void setUri(String uri) {
		SharedPreferences.Editor editor = _pref.edit();
		editor.putString(KEY_SD, uri);
		editor.commit();
	}

	/**
	 * SD Uri を取得する。
	 */
	public String getUri() {
		return _pref.getString(KEY_SD, "");
	}
}
