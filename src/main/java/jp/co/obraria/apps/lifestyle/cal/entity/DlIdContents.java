/*
 * Holds a single dlid string with a plain getter and setter.
 */
package jp.co.obraria.apps.lifestyle.cal.entity;

public class DlIdContents {

	/** dlID */
	private String dlid;

	public String getDlid() {
		return dlid;
	}

	public void setDlid(String dlid) {
		this.dlid = dlid;
	}

}
