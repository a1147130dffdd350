package com.evvirex.android.lib.common;

/**
 * デバイス登録、ユーザー情報更新が行われたことを本APPランチャーActivity側へコールバックするためのインターフェース
 */
public interface EVVIREXEventInterface {
	// デバイス端末登録に成功したことを通知する。
	void onSuccessUserRegistration(String deviceID, String privateID);
	// ユーザー情報の更新に成功したことを通知する。
	void onSuccessUserUpdate(String deviceID);
}
