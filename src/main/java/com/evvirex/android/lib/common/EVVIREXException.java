package com.evvirex.android.lib.common;

public class EVVIREXException extends Exception {
	/**
	 * 本ライブラリ用Exception宣言
	 */
	public EVVIREXException(String errorMessage) {
		super(errorMessage);
	}
	public EVVIREXException(Exception e) {
		super(e);
	}
}
