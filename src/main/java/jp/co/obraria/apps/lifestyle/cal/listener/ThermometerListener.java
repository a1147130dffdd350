/*
 * Result callback for a Thermometer request: success delivers the entity, failure the status code,
 * message and exception.
 */
package jp.co.obraria.apps.lifestyle.cal.listener;

import jp.co.obraria.apps.lifestyle.cal.entity.Thermometer;

public interface ThermometerListener {

	public void callbackSuccess(Thermometer thermometer);

	public void callbackFailure(int statusCode, String message, Exception e);
}
