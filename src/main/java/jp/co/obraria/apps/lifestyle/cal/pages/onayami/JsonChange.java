/*
 * Turns a JSON import response into database rows. json2DB decodes the text into ImportDataPeriod
 * and acts only when its result is "0". It then passes at most 24 period entries and after them at
 * most 90 temperature entries, in list order, each to a new ResistDB. The context given to json2DB
 * is kept in a field that both private loops read, so they can only run inside that call.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.onayami;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;

import jp.co.obraria.apps.lifestyle.cal.util.ChangeStringToCalendar;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONException;

/**
 * 受け取ったJsonのデータを処理するクラス
 */
public class JsonChange {

	private Context _context;

	/**
	 * JsonからデコードしてDBに保存する
	 *
	 * @param result
	 * @param context
	 * @return
	 * @throws JSONException
	 */
	public String json2DB(String result, Context context) throws JSONException {
		_context = context;
		// JSONIC throws JSONException on malformed text, and it reaches the caller before anything
		// is written.
		ImportDataPeriod importData = JSON.decode(result, ImportDataPeriod.class);
		ArrayList<ImportPeriod> periodList = importData.getPeriodList();
		ArrayList<ImportTemperature> temperatureList = importData.getTemperatureList();

		if("0".equals(importData.getResult())){
			// 結果が0の時のみ処理する
			int countPeriodData = periodList.size();

			// The caps keep the first entries of the list, not the newest; 24 matches the history
			// limit that ResistDB keeps.
			if (countPeriodData > 24) {
				countPeriodData = 24;
			}
			resistPeriod(countPeriodData, periodList);
			int countTempData = temperatureList.size();
			if (countTempData > 90) {
				countTempData = 90;
			}

			resistTemperature(countTempData, temperatureList);
		}

		// Returned whether or not anything was imported, so the caller can tell a non-"0" result
		// apart.
		return importData.getResult();
	}

	/**
	 * 基礎温度を登録する
	 *
	 * @param countTempData temperatureListのsize、もしくは90のどちらか
	 */
	private void resistTemperature(int countTempData, ArrayList<ImportTemperature> temperatureList) {
		int i = 0;
		while (i < countTempData) {
			ImportTemperature temperature = temperatureList.get(i);
			String tempValueString = temperature.getValue();
			String tempDateString = temperature.getDate();
			Calendar cal = ChangeStringToCalendar.toCalendar(tempDateString);
			ResistDB rp = new ResistDB();
			// isOkHealth must run before updateHealthFromWeb because it sets both the context and
			// the parsed temperature on rp. The day is written only when isOkHealth accepts the
			// value.
			if (rp.isOkHealth(tempValueString, _context)) {
				rp.updateHealthFromWeb(cal, _context);
			}
			i++;
		}
	}

	/**
	 * 生理日を登録する
	 *
	 * @param countPeriodData periodListのsize、もしくは24のどちらか
	 */
	private void resistPeriod(int countPeriodData, ArrayList<ImportPeriod> periodList) {
		// 取得した生理日のsize分回す
		int i = 0;
		while (i < countPeriodData) {
			// 取得した生理日データの「date」を変数に入れる
			ImportPeriod period = periodList.get(i);
			String periodString = period.getDate();

			// The date must begin with eight digits in yyyyMMdd form; the month stays 1-based here
			// and ResistDB converts it.
			int periodYear = Integer.parseInt(periodString.substring(0, 4));
			int periodMonth = Integer.parseInt(periodString.substring(4, 6));
			int periodDay = Integer.parseInt(periodString.substring(6, 8));

			Calendar cal = ChangeStringToCalendar.toCalendar(periodString);
			ResistDB rp = new ResistDB();
			rp.registPeriod(periodYear, periodMonth, periodDay, cal,_context);

			i++;
		}
	}

}
