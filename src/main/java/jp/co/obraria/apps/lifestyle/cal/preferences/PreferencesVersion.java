/*
 * Records the previous and current version strings and a privacy policy flag in the private
 * "VersionInfo" preference file. Each value has its own setter, so storing both versions takes two
 * separate commits.
 */
package jp.co.obraria.apps.lifestyle.cal.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesVersion {
	private Context _context;
	private SharedPreferences _pref;

	private static final String KEY_PRE = "pre_version";
	private static final String KEY_NOW = "now_version";
	private static final String KEY_370PRIVACY = "370_privacy";

	public PreferencesVersion(Context c){
		_context = c;
		_pref = _context.getSharedPreferences("VersionInfo", Context.MODE_PRIVATE);
	}

	public String getPreVersion () {
		// Returns null when no version has been stored, which lets callers tell that case apart
		// from any saved string.
		return _pref.getString(KEY_PRE, null);
	}

	public void setPreVersion (String version) {
		SharedPreferences.Editor editor = _pref.edit();
		editor.putString(KEY_PRE, version);
		editor.commit();
	}

	public String getNowVersion () {
		return _pref.getString(KEY_NOW, null);
	}

	public void setNowVersion (String version) {
		SharedPreferences.Editor editor = _pref.edit();
		editor.putString(KEY_NOW, version);
		editor.commit();
	}

	public boolean get370PrivacyPolicy() {
		// Defaults to false until set.
		return _pref.getBoolean(KEY_370PRIVACY, false);
	}

	public void set370PrivacyPolicy(boolean flg) {
		SharedPreferences.Editor editor = _pref.edit();
		editor.putBoolean(KEY_370PRIVACY, flg);
		editor.commit();
	}
}
