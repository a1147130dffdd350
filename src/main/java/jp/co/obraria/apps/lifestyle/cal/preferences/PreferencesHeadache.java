/*
 * Records the settings and question answers of a headache forecast as ints in the private
 * "useHeadacheForcast" preferences file. The public constants name the stored codes for type, use
 * status, yes/no and frequency, and each getter falls back to one of them when its key is unset.
 * Every setter commits its key at once and stores whatever int it is given, with no range check.
 */
package jp.co.obraria.apps.lifestyle.cal.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 頭痛予測プログラムにおいて
 * 操作履歴の記録ができるように
 *
 */
public class PreferencesHeadache {

	// タイプ 0:頭痛 1:偏頭痛
	public static final int TYPE_HEADACHE = 0;
	public static final int TYPE_MIGRAINE = 1;

	// 使用状態 0:使わない 1:使う
	public static final int NOT_USE = 0;
	public static final int USE = 1;

	// はい/いいえ
	public static final int YES = 1;
	/**
	 * YES and NO share values with USE and NOT_USE, and NO also equals TYPE_HEADACHE, so a stored
	 * int alone does not show which set it came from.
	 */
	public static final int NO = 0;

	// 頻度
	public static final int USALLY = 1;
	public static final int OFTEN = 2;
	public static final int SOMETIME = 3;

	// 診断前 9:まだ
	public static final int NOT_YET_DIAGNOSIS = 9;

	private Context _context;
	private SharedPreferences _pref;

	/**
	 * @param context
	 *            アプリケーションのcontext
	 */
	public PreferencesHeadache(Context context) {
		_context = context;
		_pref = _context.getSharedPreferences("useHeadacheForcast", Context.MODE_PRIVATE);
	}

	/**
	 * 使用状態を保存する
	 * 
	 * @param status
	 */
	public void setUseStatus(int status) {
		SharedPreferences.Editor editor = _pref.edit();
		editor.putInt("useStatus", status);
		editor.commit();
	}

	/**
	 * 使用状態を取得する
	 * 
	 * @return 使用状態
	 */
	public int getUseStatus() {
		// Returns NOT_USE (0) until a status is saved.
		return _pref.getInt("useStatus", NOT_USE);
	}

	/**
	 * 頭痛タイプを保存する
	 * 
	 * @param type
	 */
	public void setHeadacheType(int type) {
		SharedPreferences.Editor editor = _pref.edit();
		editor.putInt("type", type);
		editor.commit();
	}

	public int getHeadacheType() {
		// Returns NOT_YET_DIAGNOSIS (9) until a type is saved, a value outside both TYPE
		// constants.
		return _pref.getInt("type", NOT_YET_DIAGNOSIS);
	}

	/**
	 * 質問1の回答を保存する
	 * 
	 * @param answer
	 */
	public void setQ1answer(int answer) {
		SharedPreferences.Editor editor = _pref.edit();
		editor.putInt("q1", answer);
		editor.commit();
	}

	public int getQ1answer() {
		// Q1 and Q4 default to USALLY (1), and Q2 and Q3 default to YES, which is also 1.
		return _pref.getInt("q1", USALLY);
	}

	/**
	 * 質問2の回答を保存する
	 * 
	 * @param answer
	 */
	public void setQ2answer(int answer) {
		SharedPreferences.Editor editor = _pref.edit();
		editor.putInt("q2", answer);
		editor.commit();
	}

	public int getQ2answer() {
		return _pref.getInt("q2", YES);
	}

	/**
	 * 質問3の回答を保存する
	 * 
	 * @param answer
	 */
	public void setQ3answer(int answer) {
		SharedPreferences.Editor editor = _pref.edit();
		editor.putInt("q3", answer);
		editor.commit();
	}

	public int getQ3answer() {
		return _pref.getInt("q3", YES);
	}

	/**
	 * 質問4の回答を保存する
	 * 
	 * @param answer
	 */
	public void setQ4answer(int answer) {
		SharedPreferences.Editor editor = _pref.edit();
		editor.putInt("q4", answer);
		editor.commit();
	}

	public int getQ4answer() {
		return _pref.getInt("q4", USALLY);
	}
}
