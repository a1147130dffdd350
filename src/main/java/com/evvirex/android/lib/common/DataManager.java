package com.evvirex.android.lib.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StrictMode;

import com.evvirex.android.lib.http.Client;

import org.json.JSONArray;
import org.json.JSONException;

public class DataManager {
	/**
	 * SharedPreferencesでデータを管理するクラス
	 */
	// Variables
	private JSONArray targetPackageNameList; // パッケージ名のリスト
	private SharedPreferences thisAppSharedPreferences;
	public String otherAppUuid; // 他アプリから取得したUUIDを保存する
	
	/**
	 * Constructer
	 */
	public DataManager(Context context, Client client) 
			throws JSONException, PackageManager.NameNotFoundException, DataManagerNotFoundSharedPreferencesException {
		this.otherAppUuid = "";
		
		// 先にAPIを叩いて、他アプリの存在確認を行う
		// メインスレッドで通信するため、一時的にスレッドポリシーを緩める
		StrictMode.ThreadPolicy old = null;
		if (Build.VERSION.SDK_INT >= Const.NEED_ASYNCHTTP_SDK_LEVEL) {
			old = StrictMode.getThreadPolicy();
			// スレッドポリシーを変える
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

    	// APIサーバーから他アプリのパッケージ名を取得
        this.targetPackageNameList = client.getTargetPackageNameList();
        
        if (Build.VERSION.SDK_INT >= Const.NEED_ASYNCHTTP_SDK_LEVEL && old != null) {
    		StrictMode.setThreadPolicy(old);
    	}
    	
		// Create SharedPreferences
        this.thisAppSharedPreferences = context.getSharedPreferences(Const.SHARED_PREFERENCES_NAME + context.getPackageName(), context.MODE_WORLD_READABLE);
        
		// 他のHANZO APIクライアントが導入されているアプリケーションのSharedPreferencesからUUIDを取得する
		if (this.targetPackageNameList != null) {
			// 取得したパッケージ名のリストから、UUIDを取得できるアプリがあるかをチェック
			for (int i = 0; i < this.targetPackageNameList.length(); i++) {
				// 他アプリから取得できたUUIDが存在した場合、繰り返し停止。存在しなければ、継続ループ。
				EVVIREXLog.d(Const.TAG, "パッケージリストチェック " + String.valueOf(i+1) + "/" + this.targetPackageNameList.length());
				
				String otherAppPackageName = this.targetPackageNameList.getJSONObject(i).getString("package_name");
				
				// 現在のアプリ以外でパッケージ名が存在した場合
				if (! otherAppPackageName.isEmpty() && ! context.getPackageName().equals(otherAppPackageName)) {
					EVVIREXLog.d(Const.TAG, "使用可能なパッケージかチェック:" + otherAppPackageName);
				    // リストから取得したパッケージ名のアプリのContextを生成し、そのアプリのIDを見にいく
				    try {
						Context otherAppContext = context.createPackageContext(otherAppPackageName, Context.CONTEXT_IGNORE_SECURITY);
						String tempOtherAppUuid = DataManager.this.readUuidUsingPreferences(otherAppContext.getSharedPreferences(Const.SHARED_PREFERENCES_NAME + otherAppContext.getPackageName(), otherAppContext.MODE_WORLD_READABLE));
				    	// 他アプリから取得したUUIDを保存
						DataManager.this.otherAppUuid = tempOtherAppUuid;
					} catch (Exception e) {
						EVVIREXLog.e(Const.TAG, e.toString());
					}
				    
				    // UUIDを取得できたらループを抜ける
				    if (! DataManager.this.otherAppUuid.isEmpty()) {
						EVVIREXLog.d(Const.TAG, "リストから使用可能なパッケージ名が合った:" + otherAppPackageName + ":" + DataManager.this.otherAppUuid);
					    break;
				    }
				}
			}
		}
	    
	    // ここまででUUIDが取れたかの確認
	    if (isFirstTimeBoot() && ! DataManager.this.otherAppUuid.isEmpty()) {
    		// 初回起動、かつ他アプリからもUUIDを取得できた場合、extensionParamsに保存
    		EVVIREXLog.d(Const.TAG, "初回起動かつ他アプリからUUIDを取得できたので、extensionParamsに保存");
    		Const.extensionParams.put("uuid", DataManager.this.otherAppUuid);
	    }
	    if (! isFirstTimeBoot()) {
    		// 初回起動ではない場合、SharedPreferencesに保存されているUUIDをextensionsParamsに保存
    		EVVIREXLog.d(Const.TAG, "初回起動ではないので、SharedPreferencesに保存されてるUUIDをextensionsParamsに保存");
    		Const.extensionParams.put("uuid", readUuid());
	    }
	    
	    // 最後に付与するパラメータが確定したのでログ出力
	    EVVIREXLog.d(Const.TAG, "extensionParams = " + Const.extensionParams.toString());
	}

	/**
	 * UUIDのKeyが存在しないときのみをtrueとする。
	 * @return
	 */
	public boolean isFirstTimeBoot() {
		try {
			return this.readUuid().isEmpty() ? true : false;
		} catch (DataManagerNotFoundSharedPreferencesException e) {
			EVVIREXLog.e(Const.TAG, e.toString());
			EVVIREXLog.printStackTrace(e);
			return true;
		}
	}
	
	/**
	 * 他アプリから取得したUUIDを本アプリにコピーする
	 * @return
	 */
	public boolean copyUuidFromOtherApp() {
		if (! this.otherAppUuid.isEmpty()) {
			EVVIREXLog.d(Const.TAG, "他アプリケーションからUUIDが取得できたので、それを本アプリケーションにセット UUID=" + this.otherAppUuid);
			try {
				// 他アプリケーションから取得されたUUIDの値をそのまま本アプリケーションで用いるパラメータとしてセット
				this.writeUuid(this.otherAppUuid);
			} catch (DataManagerNotFoundSharedPreferencesException e) {
				EVVIREXLog.e(Const.TAG, e.toString());
				EVVIREXLog.printStackTrace(e);
				return false;
			}
			// extensionsParamsにもUUIDをセット
			Const.extensionParams.put("uuid", this.otherAppUuid);
			return true;
		} else {
			EVVIREXLog.d(Const.TAG, "他のアプリケーションからUUIDの取得はできなかった");
			return false;
		}
	}
	
	public boolean writeUuid(String uuid) throws DataManagerNotFoundSharedPreferencesException {
		return this.writeToPreferences(Const.KEY_UUID, uuid);
	}
	
	public String readUuid() throws DataManagerNotFoundSharedPreferencesException {
		return this.readFromPreferences(Const.KEY_UUID);
	}
	
	private String readUuidUsingPreferences(SharedPreferences prefs) throws DataManagerNotFoundSharedPreferencesException {
		return this.readFromPreferencesUseingPreferences(Const.KEY_UUID, prefs);
	}
	
	private boolean writeToPreferences(String key, String value) throws DataManagerNotFoundSharedPreferencesException {
		if (this.thisAppSharedPreferences == null) {
			throw new DataManagerNotFoundSharedPreferencesException(
					"Shared preferences が初期化できなかったので、書き込みしない:" + key + " = " + value);
		}
		SharedPreferences.Editor editor = thisAppSharedPreferences.edit();
		editor.putString(key, value);
        editor.commit();
		EVVIREXLog.d(Const.TAG, "Shared preferences に書き込み:" + key + " = " + value);
		return true;
	}
	
	private String readFromPreferences(String key) throws DataManagerNotFoundSharedPreferencesException {
		if (this.thisAppSharedPreferences == null) {
			throw new DataManagerNotFoundSharedPreferencesException(
					"Shared preferences が初期化できなかったので、読み込みしない");
		}
		String value = this.thisAppSharedPreferences.getString(key, "");
		EVVIREXLog.d(Const.TAG, "Shared preferences から読み込み:" + key + " = " + value);
		return value;
	}
	
	private String readFromPreferencesUseingPreferences(String key, SharedPreferences prefs)
			throws DataManagerNotFoundSharedPreferencesException {
		if (prefs == null) {
			throw new DataManagerNotFoundSharedPreferencesException(
					"Shared preferences が初期化できなかったので、読み込みしない");
		}
		String value = prefs.getString(key, "");
		EVVIREXLog.d(Const.TAG, "Shared preferences から読み込み:" + key + " = " + value);
		return value;
	}
	
}
