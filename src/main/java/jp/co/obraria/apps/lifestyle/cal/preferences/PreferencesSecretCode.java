/*
 * Keeps the lock settings in the private "SecretCode" preference file: the secret code, a lock
 * flag, a secret question ID and its answer. A second set of code, question and answer is held
 * under "_new" keys, separate from the current ones. Whether a code is registered is derived from
 * the stored code rather than kept as its own flag. The same file is also used by the URI and UUID
 * stores, so new keys must not reuse their names.
 */
package jp.co.obraria.apps.lifestyle.cal.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;

/**
 * Calのシークレット解除用のプリファレンス用クラス.
 */
public class PreferencesSecretCode {
	private Context _context;
	private SharedPreferences _pref;

	public PreferencesSecretCode(Context c) {
		_context = c;
		_pref = _context.getSharedPreferences("SecretCode", Context.MODE_PRIVATE);
	}
	/**
	 * シークレットコード文字列を把握
	 */
	public void setSecretCode(String value){
		SharedPreferences.Editor editor = _pref.edit();
		editor.putString("secretCode", value);
		editor.commit();
	}
	public String getSecretCode(){
		return _pref.getString("secretCode", "");
	}
	/**
	 * シークレットコードが登録済みかどうか
	 */
	public boolean isSetkeyNumber(){
		String word = getSecretCode();
		return CommonUtils.isNotEmptyStr(word);
	}

	/**
	 * ロックが設定されているときに有効、ロックがかかっているかどうかを保存
	 */
	public void setKeyNumberLock(boolean value){
		SharedPreferences.Editor editor = _pref.edit();
		editor.putBoolean("keynumberlock", value);
		editor.commit();
	}
	/**
	 * ロックが設定されているときに有効、ロックがかかっているかを確認
	 */
	public boolean isKeyNumberLock(){
		// Defaults to false, so the lock reads as off until setKeyNumberLock(true) is called.
		return _pref.getBoolean("keynumberlock", false);
	}
	/**
	 * 秘密の質問のIDを保存(番号で保存)
	 */
	public void setSecretQuestion(int question){
		SharedPreferences.Editor editor = _pref.edit();
		editor.putInt("question", question);
		editor.commit();
	}
	public int getSecretQuestion(){
		// Returns 0 when no question ID has been saved.
		return _pref.getInt("question", 0);
	}
	/**
	 * 秘密の質問の答えの文字列を保存
	 */
	public void setSecretAnswer(String answer){
		SharedPreferences.Editor editor = _pref.edit();
		editor.putString("answer", answer);
		editor.commit();
	}
	public String getSecretAnswer(){
		return _pref.getString("answer", "");
	}
	/**
	 * 変更の際に使うを文字列をを保存
	 */
	public void setNewSecretCode(String value){
		SharedPreferences.Editor editor = _pref.edit();
		editor.putString("secretCode_new", value);
		editor.commit();
	}
	public String getNewSecretCode(){
		return _pref.getString("secretCode_new", "");
	}
	/**
	 * 変更の際に使うを秘密の質問のIDを保存
	 */
	public void setNewSecretQuestion(int value){
		SharedPreferences.Editor editor = _pref.edit();
		editor.putInt("question_new", value);
		editor.commit();
	}
	public int getNewSecretQuestion(){
		return _pref.getInt("question_new", 0);
	}
	/**
	 * 変更の際に使う答えの文字列を保存
	 */
	public void setNewSecretAnswer(String value){
		SharedPreferences.Editor editor = _pref.edit();
		editor.putString("answer_new", value);
		editor.commit();
	}
	public String getNewSecretAnswer(){
		return _pref.getString("answer_new", "");
	}

}
