/*
 * Callback pair for reporting that the soft keyboard has appeared or disappeared.
 */
package jp.co.obraria.apps.lifestyle.cal.listener;

public interface KeyboardListener {

	public void onKeyboardShown();

	public void onKeyboardHidden();
}
