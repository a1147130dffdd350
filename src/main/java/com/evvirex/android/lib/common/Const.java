package com.evvirex.android.lib.common;

import com.evvirex.android.lib.gcm.GCMUtilities;

import java.util.HashMap;

/**
 * 定数やグローバル変数やユーティリティ等をまとめる
 * 
 */
public class Const {
	
	// Constants
	public static final String TAG = "EVVIREX";
	public static final String DEVICE_TYPE_ANDROID = "0";
	public static final String RELEASE_API_HOST_URL = "https://api.push-service.example";
	public static final String DEBUG_API_HOST_URL = "https://api.push-service.example";
	public static final String VERSION = "1.7";
	public static final Integer SUPPORT_SDK_LEVEL = 15;
	public static final Integer NEED_ASYNCHTTP_SDK_LEVEL = 9; // この値以上のSDKでは、通信中にStrictModeのスレッドポリシーを一時的に緩める
	
	// Variables (仮初め)
	public static GCMUtilities gcmUtilities;
	public static String SENDER_ID = "";
	public static String APP_ID = "";
	
	// Variables
	public static final String PACKAGE_NAME = "com.evvirex.android.lib.gcm"; // 同じアプリ内であれば共通
	public static final String SHARED_PREFERENCES_NAME = PACKAGE_NAME + "SHARED_PREFERENCES_DATA";
	public static final String KEY_UUID = PACKAGE_NAME + "KEY_UUID"; // UUIDをSharedPreferencesに保存する際のキー
	
	// Path
	public static final String EXTERNAL_STORAGE_SAVED_DIRECTORY_NAME = ".sysoznah"; // HANZO用の保存先ディレクトリ
	public static final String EXTERNAL_STORAGE_SAVED_FILE_NAME = "manage.ha"; // HANZO用の保存ファイル名
	
	// その他の拡張パラメータ
	public static HashMap<String, String> extensionParams = new HashMap<String, String>(); // バックエンドに送る、その他の拡張パラメータ
}
