/*
 * Keeps a list of notice IDs as one comma-separated string, plus the day a notice was last
 * announced, in the private "DailyInformation" preferences file. setInformationID reads the list
 * through getInformationID, moves the given ID to the front and writes the list back, and
 * isExistInformationID searches the same parsed list. The announced date is a yyyyMMdd string
 * taken from the current time in the default time zone and compared as text.
 */
package jp.co.obraria.apps.lifestyle.cal.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * お知らせ　保存クラス
 *
 *
 */
public class PreferencesDailyInformation {

	private Context _context;
	private SharedPreferences _pref;

	private static final String KEY_INFORMATION_ID = "informationId";

	/**
	 * @param context
	 *            アプリケーションのcontext
	 */
	public PreferencesDailyInformation(Context context) {
		_context = context;
		_pref = _context.getSharedPreferences("DailyInformation", Context.MODE_PRIVATE);
	}

	/**
	 * お知らせID　を保存する
	 *
	 * @param informationId
	 *            お知らせID
	 */
	public void setInformationID(String informationId) {

		ArrayList<String> array = this.getInformationID();
		// remove drops only the first equal entry, but since every save removes and then prepends,
		// an ID saved only through this method appears once.
		array.remove(informationId);

		// The new ID goes first, followed by the older ones in their order, so saving "7" over
		// "3,5,7" gives "7,3,5". An ID that contains a comma would be split into several entries
		// when read back.
		String commaSeparatedString = "" + informationId;
		for (int i = 0; i < array.size(); i++) {
			commaSeparatedString += ",";
			commaSeparatedString += array.get(i);
		}

		SharedPreferences.Editor editor = _pref.edit();
		editor.putString(KEY_INFORMATION_ID, commaSeparatedString);
		editor.commit();
	}

	/**
	 * @return お知らせIDの ArrayList
	 */
	public ArrayList<String> getInformationID() {
		// A missing or empty value splits into a single empty element, which the check below
		// drops, so nothing stored yields an empty list.
		String[] array = _pref.getString(KEY_INFORMATION_ID, "").split(",");
		ArrayList<String> arrayList = new ArrayList<String>();
		for(int i=0; i<array.length; i++) {
			if(!"".equals(array[i])) {
				arrayList.add(array[i]);
			}
		}
		return arrayList;
	}

	/**
	 * 指定したお知らせIDが存在するか
	 *
	 * @param informationId
	 * @return true:存在　false:不存在
	 */
	public boolean isExistInformationID(String informationId) {
		ArrayList<String> array = this.getInformationID();
		for(int i=0; i<array.size(); i++) {
			// informationId must not be null, because equals is called on it.
			if(informationId.equals(array.get(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 現在の日付を保存する
	 */
	public void saveAnnouncedDate() {
		Calendar cal = Calendar.getInstance();
		// Formatted with the default locale and time zone, the same pattern that
		// isEqualAnnouncedDate uses for comparison.
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		String s = f.format(cal.getTime());

		SharedPreferences.Editor editor = _pref.edit();
		editor.putString("announcedDate", s);
		editor.commit();
	}

	/**
	 * 現在の日付と保存してある日付が同じ場合は true.
	 * 違う場合は false
	 *
	 * @return true:同じ　false:違う
	 */
	public boolean isEqualAnnouncedDate() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		String nowStr = f.format(cal.getTime());
		String oldStr = _pref.getString("announcedDate", "");

		// Returns false before any date has been saved, because the stored "" never equals an
		// eight-digit date.
		if(nowStr.equals(oldStr)) {
			return true;
		} else {
			return false;
		}
	}
}
