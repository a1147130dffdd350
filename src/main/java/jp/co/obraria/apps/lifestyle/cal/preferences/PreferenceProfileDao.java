/*
 * Implements ProfileDao by mapping each Profile field to its own key in the private "Profile"
 * preferences file. getProfile rebuilds a new Profile from those keys with a default for each, and
 * setProfile writes them back through one editor that is committed once at the end. Dates are
 * stored as epoch milliseconds, with 0 standing for no date. isProfile decides existence from the
 * nickname, and the remaining methods keep standalone strings for when two screens were shown and
 * when data was last saved.
 */
package jp.co.obraria.apps.lifestyle.cal.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

import jp.co.obraria.apps.lifestyle.cal.dao.ProfileDao;
import jp.co.obraria.apps.lifestyle.cal.entity.Profile;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;

/**
 * プファレンスでアカウントの永続化を行う Daoクラス。<br>
 */
public class PreferenceProfileDao implements ProfileDao {

	private Context _context;
	private SharedPreferences _pref;

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 *            アプリケーションのcontext
	 */
	public PreferenceProfileDao(Context context) {
		_context = context;
		_pref = _context.getSharedPreferences("Profile", Context.MODE_PRIVATE);
	}

	/**
	 * @see jp.co.obraria.apps.lifestyle.cal.dao.ProfileDao#getProfile()
	 */
	@Override
	public Profile getProfile() {
		Profile record = new Profile();
		// Defaults for missing keys are empty strings, sex "woman", MailMagazine 1, the other ints
		// 0, and true for canCamera, autoView and autoViewSample.
		record.setNickname(_pref.getString("nickname", ""));
		record.setEmail(_pref.getString("email", ""));
		record.setSex(_pref.getString("sex", "woman"));
		long birthDayTime = _pref.getLong("birthDay", 0);
		// A stored 0 and a missing key both become a null birthday, so a date at exactly epoch
		// millisecond 0 cannot be told apart from no date; updateDay and viewDate follow the same
		// rule.
		if (0 != birthDayTime) {
			record.setBirthDay(new Date(birthDayTime));
		} else {
			record.setBirthDay(null);
		}
		record.setMailMagazine(_pref.getInt("MailMagazine", 1));
		record.setAddress(_pref.getInt("address", 0));
		record.setMarriage(_pref.getInt("marriage", 0));
		record.setJob(_pref.getInt("job", 0));
		record.setEnq1(_pref.getInt("enq1", 0));
		record.setEnq2(_pref.getInt("enq2", 0));
		record.setAppName(_pref.getString("appName", ""));
		record.setSecretKey(_pref.getString("secretKey", ""));
		record.setDevice(_pref.getString("device", ""));
		record.setCanCamera(_pref.getBoolean("canCamera", true));
		long updateDayTime = _pref.getLong("updateDay", 0);
		if (0 != updateDayTime) {
			record.setUpdateDay(new Date(updateDayTime));
		} else {
			record.setUpdateDay(null);
		}
		record.setAutoView(_pref.getBoolean("autoView", true));
		record.setAutoViewSample(_pref.getBoolean("autoViewSample", true));
		long viewDateTime = _pref.getLong("viewDate", 0);
		if (0 != viewDateTime) {
			record.setViewDate(new Date(viewDateTime));
		} else {
			record.setViewDate(null);
		}
		return record;
	}

	/**
	 * @param profile
	 * @see jp.co.obraria.apps.lifestyle.cal.dao.ProfileDao#setProfile(
	 * jp.co.obraria.apps.lifestyle.cal.entity.Profile)
	 */
	@Override
	public void setProfile(Profile profile) {
		SharedPreferences.Editor editor = _pref.edit();
		// Passing a null string to putString removes that key, so getProfile then reads it back as
		// its default.
		editor.putString("nickname", profile.getNickname());
		editor.putString("email", profile.getEmail());
		editor.putString("sex", profile.getSex());
		Date birthDay = profile.getBirthDay();
		// A null birthday writes nothing, so a birthday saved earlier stays in the file and is
		// still returned by getProfile, whereas updateDay and viewDate below are reset to 0.
		if (null != birthDay) {
			editor.putLong("birthDay", birthDay.getTime());
		}
		editor.putInt("address", profile.getAddress());
		editor.putInt("marriage", profile.getMarriage());
		editor.putInt("job", profile.getJob());
		editor.putInt("MailMagazine", profile.getMailMagazine());
		editor.putInt("enq1", profile.getEnq1());
		editor.putInt("enq2", profile.getEnq2());
		editor.putString("appName", profile.getAppName());
		editor.putString("secretKey", profile.getSecretKey());
		editor.putString("device", profile.getDevice());
		Date updateDay = profile.getUpdateDay();
		if (null != updateDay) {
			editor.putLong("updateDay", updateDay.getTime());
		} else {
			// Writing 0 instead of skipping the key means a cleared date reads back as null.
			editor.putLong("updateDay", 0);
		}
		editor.putBoolean("canCamera", profile.getCanCamera());
		editor.putBoolean("autoView", profile.getAutoView());
		editor.putBoolean("autoViewSample", profile.getAutoViewSample());
		Date viewDate = profile.getViewDate();
		if (null != viewDate) {
			editor.putLong("viewDate", viewDate.getTime());
		} else {
			editor.putLong("viewDate", 0);
		}
		// Every put above is applied together by this single commit.
		editor.commit();
	}

	/**
	 * プロフィールが存在していることを調査して、フラグを提供する
	 * 
	 */
	public boolean isProfile() {

		// Reads the full Profile and decides existence from the nickname alone, through
		// CommonUtils.isNotEmptyStr.
		Profile profile = getProfile();
		if (CommonUtils.isNotEmptyStr(profile.getNickname())) {
			return true;
		}

		return false;
	}

	/**
	 * 今日の体調画面を今日のいつ表示したかを保存
	 * 
	 * @param ymd
	 */
	public void setDateOfShowMyConditionAtToday(String ymd) {
		SharedPreferences.Editor editor = _pref.edit();
		// The ymd string is stored exactly as given, with no format check.
		editor.putString("DateOfShowMyConditionAtToday", ymd);
		editor.commit();
	}

	/**
	 * 今日の体調画面を今日のいつ表示したかを取得
	 * 
	 * @return 表示日時
	 */
	public String getDateOfShowMyConditionAtToday() {
		// This getter and the two below return "" when nothing has been stored.
		return _pref.getString("DateOfShowMyConditionAtToday", "");
	}

	/**
	 * 今日のコラム画面を今日のいつ表示したかを保存
	 * 
	 * @param ymd
	 */
	public void setDateOfShowTodaysColumAtToday(String ymd) {
		SharedPreferences.Editor editor = _pref.edit();
		editor.putString("DateOfShowTodaysColumAtToday", ymd);
		editor.commit();
	}

	/**
	 * 今日のコラム画面を今日のいつ表示したかを取得
	 * 
	 * @return 表示日時
	 */
	public String getDateOfShowTodaysColumAtToday() {
		return _pref.getString("DateOfShowTodaysColumAtToday", "");
	}
	
	/**
	 * 最後にデータを保存した日付を保存する
	 * 
	 * @param date
	 */
	public void setLastSaveDate(String date) {
		SharedPreferences.Editor editor = _pref.edit();
		editor.putString("LastSaveDate", date);
		editor.commit();
	}

	/**
	 * 最後にデータを保存した日付を取得する
	 * 
	 * @return 保存日付
	 */
	public String getLastSaveDate() {
		return _pref.getString("LastSaveDate", "");
	}
}
