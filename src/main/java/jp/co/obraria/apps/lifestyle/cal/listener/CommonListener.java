/*
 * Generic callback interface whose single method receives any number of untyped arguments.
 */
package jp.co.obraria.apps.lifestyle.cal.listener;

public interface CommonListener {

	public void callback(Object... params);

}
