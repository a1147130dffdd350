/*
 * A process-wide flag: on() returns true only for the first caller, until off() clears it.
 */
package jp.co.obraria.apps.lifestyle.cal.util;

/**
 * 同時イベント消除
 */
public class PostUtils {
	
	private static boolean isPost = false;
	
	public synchronized static boolean on() {
		if (isPost) {
			return false;
		}
		isPost = true;
		
		return isPost;
	}
	
	public synchronized static void off() {
		isPost = false;
	}

}
