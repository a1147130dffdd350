/*
 * Logging helpers that write under one tag and prefix each message with the caller's class, method
 * and line. Every method checks CommonUtils.isDebug() first and does nothing when it returns
 * false; infoLog and errorLog behave like i and e.
 */
package jp.co.obraria.apps.lifestyle.cal.util;

import android.util.Log;

public class LogUtils {

    public static final String TAG = "LOG";

    public static void d(String message) {
        if(CommonUtils.isDebug()){
            Log.d(TAG, getMetaInfo() + message);
        }
    }
    public static void d(String message, Throwable e) {
        if(CommonUtils.isDebug()){
            Log.d(TAG, getMetaInfo() + message, e);
        }
    }

    public static void i(String message) {
        if(CommonUtils.isDebug()){
            Log.i(TAG, getMetaInfo() + message);
        }
    }
    public static void i(String message, Throwable e) {
        if(CommonUtils.isDebug()){
            Log.i(TAG, getMetaInfo() + message, e);
        }
    }

    public static void w(String message) {
        if(CommonUtils.isDebug()){
            Log.w(TAG, getMetaInfo() + message);
        }
    }
    public static void w(String message, Throwable e) {
        if(CommonUtils.isDebug()){
            Log.w(TAG, getMetaInfo() + message, e);
        }
    }
    public static void e(String message) {
        if(CommonUtils.isDebug()){
            Log.e(TAG, getMetaInfo() + message);
        }
    }
    public static void e(String message, Throwable e) {
        if(CommonUtils.isDebug()){
            Log.e(TAG, getMetaInfo() + message, e);
        }
    }
    public static void infoLog(String message) {
        if(CommonUtils.isDebug()){
            Log.i(TAG, getMetaInfo() + message);
        }
    }
    public static void errorLog(String message, Throwable e) {
        if(CommonUtils.isDebug()){
            Log.e(TAG, getMetaInfo() + message, e);
        }
    }
    private static String getMetaInfo(){
        StackTraceElement elements[] = Thread.currentThread().getStackTrace();
        // Index 4 is the caller only because each public method calls getMetaInfo directly,
        // leaving the stack-walking frames, getMetaInfo and the LogUtils method above it. Wrapping
        // these calls in another helper would shift the reported frame.
        StackTraceElement e = elements[4];
        String cls = e.getClassName();
        cls = cls.substring(cls.lastIndexOf(".")+1);

        return cls + "." + e.getMethodName() + ":" + e.getLineNumber() + " ";
    }
}
