package com.evvirex.android.lib.common;

public class DataManagerNotFoundSharedPreferencesException extends EVVIREXException {
	/**
	 * SharedPreferencesが生成できなかった時の例外
	 */
	public DataManagerNotFoundSharedPreferencesException(String errorMessage) {
		super(errorMessage);
	}
	public DataManagerNotFoundSharedPreferencesException(Exception e) {
		super(e);
	}
}
