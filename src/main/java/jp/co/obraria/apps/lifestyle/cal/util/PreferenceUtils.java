/*
 * Static string access to the default SharedPreferences, reached through App.activity, which must
 * be set before any call.
 */
package jp.co.obraria.apps.lifestyle.cal.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import jp.co.obraria.apps.lifestyle.cal.App;

/**
 * SharedPreferenceのUtil.
 */
public class PreferenceUtils {

	public static final String SP_LOGIN_ID = "SP_LOGIN_ID";
	public static final String SP_LOGIN_PW = "SP_LOGIN_PW";

	private static SharedPreferences getSp() {
		return PreferenceManager.getDefaultSharedPreferences(App.activity.getApplicationContext());
	}

	public static void setString(String key, String value) {
		SharedPreferences.Editor editor = getSp().edit();
		editor.putString(key, value);
		// commit writes synchronously on the calling thread.
		editor.commit();
	}

	public static String getString(String key) {
		// Returns null when the key has never been stored or has been removed.
		return getSp().getString(key, null);
	}

	public static void remove(String key) {
		SharedPreferences.Editor editor = getSp().edit();
		editor.remove(key);
		editor.commit();
	}
}
