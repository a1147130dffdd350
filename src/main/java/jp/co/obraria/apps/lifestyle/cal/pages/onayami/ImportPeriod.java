/*
 * Holds one imported period date as an unchecked string.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.onayami;

/**
 * Json取込み用の生理日(date: yyyyMMdd...)
 */
public class ImportPeriod {

	private String date;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
