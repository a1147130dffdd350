/*
 * Groups one-off boolean flags kept in two private preferences files: "newsAlarm" for the
 * first-time alarm flag and "Flgs" for all the others. _pref is not opened in the constructor;
 * each method reopens the file it needs and keeps it in the field, so the field only reflects the
 * last call. The version-update flags and the first-time alarm flag default to true and have
 * no-argument setters that write false, so each reads true until its setter has run once. The
 * remaining four flags take their value as an argument and default to false.
 */
package jp.co.obraria.apps.lifestyle.cal.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flgをプリファレンスに保存する Daoクラス。<br>
 */
public class PreferencesFlags {
	private Context _context;
	/**
	 * Assigned only by the methods below, so it is null until one of them has run.
	 */
	private SharedPreferences _pref;

	public PreferencesFlags(Context context) {
		_context = context;
	}

	public void setUpdate211AuFlag() {
		// Writing false ends the flag for good, because no method here writes true to this key;
		// the other version-update setters work the same way.
		_pref = _context.getSharedPreferences("Flgs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = _pref.edit();
		editor.putBoolean("isUpdate211Au", false);
		editor.commit();
	}

	public boolean getUpdate211AuFlag() {
		_pref = _context.getSharedPreferences("Flgs", Context.MODE_PRIVATE);
		return _pref.getBoolean("isUpdate211Au", true);
	}
	
	public void setInfomationAlarmFirstTime() {
		// This flag lives in its own "newsAlarm" file, unlike the rest of the class.
		_pref = _context.getSharedPreferences("newsAlarm", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = _pref.edit();
		editor.putBoolean("newsAlarmFirstTime", false);
		editor.commit();
	}

	public boolean getInfomationAlarmFirstTime() {
		_pref = _context.getSharedPreferences("newsAlarm", Context.MODE_PRIVATE);
		// Reads true until setInfomationAlarmFirstTime has run once, and false after that.
		return _pref.getBoolean("newsAlarmFirstTime", true);
	}

	public void setUpdate176Flag() {
		_pref = _context.getSharedPreferences("Flgs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = _pref.edit();
		editor.putBoolean("isUpdate176", false);
		editor.commit();
	}

	public boolean getUpdate176Flag() {
		_pref = _context.getSharedPreferences("Flgs", Context.MODE_PRIVATE);
		return _pref.getBoolean("isUpdate176", true);
	}

	/**
	 * 運勢MLデータのダウンロード状況フラグ
	 *
	 * @param flag
	 */
	public void setFortuneDownLoadCommitFlag(Boolean flag) {
		_pref = _context.getSharedPreferences("Flgs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = _pref.edit();
		// The Boolean is unboxed, so a null flag throws a NullPointerException.
		editor.putBoolean("fortuneDownLoad", flag);
		editor.commit();
	}

	public boolean getFortuneDownLoadCommitFlag() {
		_pref = _context.getSharedPreferences("Flgs", Context.MODE_PRIVATE);
		return _pref.getBoolean("fortuneDownLoad", false);
	}

	public void setUpdate250Flag() {
		_pref = _context.getSharedPreferences("Flgs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = _pref.edit();
		editor.putBoolean("isUpdate250", false);
		editor.commit();
	}

	public boolean getUpdate250Flag() {
		_pref = _context.getSharedPreferences("Flgs", Context.MODE_PRIVATE);
		return _pref.getBoolean("isUpdate250", true);
	}

	public void setUpdate300Flag() {
		_pref = _context.getSharedPreferences("Flgs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = _pref.edit();
		editor.putBoolean("isUpdate300", false);
		editor.commit();
	}

	public boolean getUpdate300Flag() {
		_pref = _context.getSharedPreferences("Flgs", Context.MODE_PRIVATE);
		return _pref.getBoolean("isUpdate300", true);
	}

	public void setUpdate360Flag() {
		_pref = _context.getSharedPreferences("Flgs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = _pref.edit();
		editor.putBoolean("isUpdate360", false);
		editor.commit();
	}

	public boolean getUpdate360Flag() {
		_pref = _context.getSharedPreferences("Flgs", Context.MODE_PRIVATE);
		return _pref.getBoolean("isUpdate360", true);
	}
	
	public void setUpdatePhotoDB(boolean isUpdate) {
		_pref = _context.getSharedPreferences("Flgs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = _pref.edit();
		editor.putBoolean("isUpdatePhotoDB", isUpdate);
		editor.commit();
	}

	public boolean getUpdatePhotoDB() {
		_pref = _context.getSharedPreferences("Flgs", Context.MODE_PRIVATE);
		// Reads false until setUpdatePhotoDB stores a value.
		return _pref.getBoolean("isUpdatePhotoDB", false);
	}
	
	/**
	 * ユーザ登録済みフラグをセットする
	 * 
	 * @param RegistFlag
	 */
	public void setRegistedUser(boolean RegistFlag) {
		_pref = _context.getSharedPreferences("Flgs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = _pref.edit();
		editor.putBoolean("isRegistUser", RegistFlag);
		editor.commit();
	}
	
	/**
	 * ユーザ登録済み状態を取得する
	 * 
	 * @return
	 */
	public boolean isRegistedUser() {
		_pref = _context.getSharedPreferences("Flgs", Context.MODE_PRIVATE);
		return _pref.getBoolean("isRegistUser", false);
	}
	
	/**
	 * チュートリアル実行状態を保存する
	 * 
	 * @param flag
	 */
	public void setShownTutorial(boolean flag) {
		// TutorialActivity sets this to true when the user presses next on its last page.
		_pref = _context.getSharedPreferences("Flgs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = _pref.edit();
		editor.putBoolean("isShownTutorial", flag);
		editor.commit();
	}
	
	/**
	 * チュートリアル実行済み状態を取得する
	 * 
	 * @return
	 */	
	public boolean isShownTutorial() {
		_pref = _context.getSharedPreferences("Flgs", Context.MODE_PRIVATE);
		// Reads false until the tutorial has been completed once.
		return _pref.getBoolean("isShownTutorial", false);
	}
	
}
