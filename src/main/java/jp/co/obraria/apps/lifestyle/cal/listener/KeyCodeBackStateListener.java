package jp.co.obraria.apps.lifestyle.cal.listener;

/**
 * Single-method callback, onBack, for whoever reports back-key state.
 */
public interface KeyCodeBackStateListener {

	void onBack();

}
