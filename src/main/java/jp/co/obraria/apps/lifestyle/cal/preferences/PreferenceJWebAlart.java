/*
 * Keeps a last-time value received from JWebAct and two icon on/off flags, for JWebAlart 6 and 17,
 * in the private "JWebAlart" preferences file. Each setter commits its one key at once, and each
 * getter falls back to a default when the key was never written.
 */
package jp.co.obraria.apps.lifestyle.cal.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * JWebAlart保存クラス
 * 
 */
public class PreferenceJWebAlart {

	private Context _context;
	private SharedPreferences _pref;

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 *            アプリケーションのcontext
	 */
	public PreferenceJWebAlart(Context context) {
		_context = context;
		_pref = _context.getSharedPreferences("JWebAlart", Context.MODE_PRIVATE);
	}

	/**
	 * JWebActから受け取った最終更新日を設定する
	 * 
	 * @param time
	 *            最終更新日時
	 */
	public void setJWebActLastTime(Long time) {
		SharedPreferences.Editor editor = _pref.edit();
		// The Long is unboxed for putLong, so passing null throws a NullPointerException.
		editor.putLong("JWebActLastTime", time);
		editor.commit();
	}

	/**
	 * JWebActから受け取った最終更新日を取得する
	 * 
	 * @return 最終更新日
	 */
	public Long getJWebActLastTime() {
		// Yields 0 when no time has been stored; the primitive result is boxed into the Long
		// return.
		return _pref.getLong("JWebActLastTime", 0);
	}

	/**
	 * JWebAlart_6のアラートを表示中フラグを設定する
	 * 
	 * @param flag
	 *            trueの場合アイコン表示 falseの場合アイコン表示なし
	 */
	public void setJWebAlart6IconOn(boolean flag) {
		SharedPreferences.Editor editor = _pref.edit();
		editor.putBoolean("JWebAlart6IconOn", flag);
		editor.commit();
	}

	/**
	 * JWebAlart_17のアラートを表示中フラグを設定する
	 * 
	 * @param flag
	 *            true:アイコン表示 false:アイコン表示なし
	 */
	public void setJWebAlart17IconOn(boolean flag) {
		SharedPreferences.Editor editor = _pref.edit();
		editor.putBoolean("JWebAlart17IconOn", flag);
		editor.commit();
	}

	/**
	 * JWebAlart_6のアラート表示中フラグを取得する
	 * 
	 * @return true:アイコン表示 false:アイコン表示なし
	 */
	public boolean getJWebAlart6IconOn() {
		// Both icon flags read false, meaning no icon, until a setter writes them.
		return _pref.getBoolean("JWebAlart6IconOn", false);
	}

	/**
	 * JWebAlart_17のアラート表示中フラグを取得する
	 * 
	 * @return true:アイコン表示 false:アイコン表示なし
	 */
	public boolean getJWebAlart17IconOn() {
		return _pref.getBoolean("JWebAlart17IconOn", false);
	}
}
