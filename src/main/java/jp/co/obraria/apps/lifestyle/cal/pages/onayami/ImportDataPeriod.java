/*
 * Plain bean that JSONIC fills from the imported JSON through its setters, holding a result code
 * plus lists of temperature and period entries.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.onayami;

import java.util.ArrayList;

/**
 * Json取込み用Periodクラス
 */
public class ImportDataPeriod {

	/**
	 * JsonChange imports the two lists only when this equals "0".
	 */
	private String result;
	private ArrayList<ImportTemperature> temperatureList;
	private ArrayList<ImportPeriod> periodList;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public ArrayList<ImportTemperature> getTemperatureList() {
		return temperatureList;
	}

	public void setTemperatureList(ArrayList<ImportTemperature> temperatureList) {
		this.temperatureList = temperatureList;
	}

	public void setPeriodList(ArrayList<ImportPeriod> periodList) {
		this.periodList = periodList;
	}

	public ArrayList<ImportPeriod> getPeriodList() {
		return periodList;
	}

}
