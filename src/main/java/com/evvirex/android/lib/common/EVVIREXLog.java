package com.evvirex.android.lib.common;

import android.util.Log;

public class EVVIREXLog {
	public static boolean isDebugAble = false;
	
	public static void d(String tag, String message){
		if (isDebugAble) {
			Log.d(tag, message);
		}
	}
	
	public static void e(String tag, String message){
		if (isDebugAble) {
			Log.e(tag, message);
		}
	}
	
	public static void printStackTrace(Exception e){
		if (isDebugAble) {
			e.printStackTrace();
		}
	}
}
