/*
 * Holds a download ID string and a profile-posted flag in the private "DLID" preferences file,
 * committing each write immediately.
 */
package jp.co.obraria.apps.lifestyle.cal.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * ダウンロードIDとプロフィール送信フラグを保存するクラス
 */
public class PreferencesDLID {
	
	private Context _context;
	private SharedPreferences _pref;
	
	public PreferencesDLID(Context context) {
		_context = context;
		_pref = _context.getSharedPreferences("DLID", Context.MODE_PRIVATE);
	}
	
	public void setDownLoadID(String id){
		SharedPreferences.Editor editor = _pref.edit();
		editor.putString("downloadID", id);
		editor.commit();
	}
	
	public String getDownLoadID(){
		// Returns null until an ID has been saved.
		return _pref.getString("downloadID", null);
	}
	
	public void setPostProfileFlag(boolean flag){
		SharedPreferences.Editor editor = _pref.edit();
		editor.putBoolean("postProfile", flag);
		editor.commit();
	}
	
	public Boolean getPostProfileFlag(){
		// Returns false until set; the primitive is boxed into the Boolean return type.
		return _pref.getBoolean("postProfile", false);
	}

}
