/*
 * Abstract base holding two string properties for import records, a processing date and a result
 * message, each with a plain getter and setter.
 */
package jp.co.obraria.apps.lifestyle.cal.entity;

public abstract class AbstractImportData {

	/** upload日 */
	private String process_date;

	/** メッセージ */
	private String result;

	public String getProcess_date() {
		return process_date;
	}

	public void setProcess_date(String process_date) {
		this.process_date = process_date;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
