/*
 * Holds one imported temperature reading and its date as raw strings, so callers parse the value
 * to a number themselves.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.onayami;

/**
 * Json取込み用の体温(value: 36.50 など、date: yyyyMMdd...)
 */
public class ImportTemperature {

	private String value;
	private String date;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
