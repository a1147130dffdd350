/*
 * Global-layout listener whose implementations also accept a string key through setKey.
 */
package jp.co.obraria.apps.lifestyle.cal.listener;

import android.view.ViewTreeObserver;

public interface CustomOnGlobalLayoutListener extends ViewTreeObserver.OnGlobalLayoutListener {

	public void setKey(String key);
}
