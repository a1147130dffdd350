/*
 * Builds a POST body that uploads login credentials and a batch of diary entries to
 * URLConstant.API_SEND_REGIST_DAILY_INFO. Callers set the mail address and password code, then add
 * entries with addDairyInfo. getUrlParamsForPost flattens each entry through setparam into indexed
 * keys of the form diarys[i][field], with the credentials first and the entries after them in the
 * order they were added. Nothing is cleared after a request, so the same instance resends every
 * entry added so far.
 */
package jp.co.obraria.apps.lifestyle.cal.http;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.entity.DailyInfo;
import jp.co.obraria.apps.lifestyle.cal.http.common.AbstractUrlAccess;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import jp.co.obraria.apps.lifestyle.cal.util.URLConstant;

public class DailyInfoHttpAccess extends AbstractUrlAccess {

	/**
	 * Sent as given; unlike DataRestoreAccess.setmPass, no encoding is applied to password_code
	 * here.
	 */
	private String mail_address = "";
	private String password_code = "";

	/**
	 * Package-private and never cleared. Entries are not de-duplicated, so adding the same
	 * DailyInfo twice sends it twice under two indices.
	 */
	List<DailyInfo> dairyInfos = new ArrayList<DailyInfo>();

	public DailyInfoHttpAccess() {
		super(URLConstant.API_SEND_REGIST_DAILY_INFO);
	}

	/**
	 * Returns 2 + 52 × N pairs for N entries: the two credentials plus 52 fields per diary. For
	 * example, 3 entries give 158 pairs, and an empty list gives just the two credentials.
	 */
	@Override
	protected List<NameValuePair> getUrlParamsForPost()
			throws UnsupportedEncodingException {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();

		nvps.add(new BasicNameValuePair("mail_address", mail_address));
		nvps.add(new BasicNameValuePair("password_code", password_code));

		// The loop index becomes the array index in the key, so entries are numbered from 0, with
		// no gaps, in the order they were added.
		for (int i = 0; i < dairyInfos.size(); i++) {
			setparam(i, nvps, dairyInfos.get(i));
		}

		return nvps;
	}

	/**
	 * Stored verbatim; if it is never set, the empty-string default is sent.
	 */
	public void setMail_address(String mail_address) {
		this.mail_address = mail_address;
	}

	public void setPassword_code(String password_code) {
		this.password_code = password_code;
	}

	/**
	 * Appends to the end of the list, and the entry's position when getUrlParamsForPost runs fixes
	 * its diarys index. A null argument is stored anyway and throws later in setparam, when its
	 * getters are called.
	 */
	public void addDairyInfo(DailyInfo dailyinfo) {
		this.dairyInfos.add(dailyinfo);
	}

	/**
	 * Adds exactly 52 pairs for one diary, every key prefixed with diarys[i]; for i = 1 the first
	 * key is diarys[1][diary_date]. Values come straight from the DailyInfo getters with no
	 * conversion.
	 */
	private void setparam(int i, List<NameValuePair> nvps, DailyInfo diary) {

		// String.valueOf(i) yields the plain decimal index with no padding, so the eleventh entry
		// becomes diarys[10][...].
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_date]", diary.getDiary_date()));
		// A memo that CommonUtils.isEmptyStr reports empty is still sent, but with a null value,
		// so the key diarys[i][diary_memo] is present for every entry.
		if (!CommonUtils.isEmptyStr(diary.getDiary_memo())) {
			nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
					+ "][diary_memo]", diary.getDiary_memo()));

		} else {
			// Only the memo is checked this way; every other field is added with whatever its
			// getter returns, null included.
			nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
					+ "][diary_memo]", null));
		}
		// Ten event fields follow, from birthday to others, one pair each.
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_event_birthday]", diary.getDiary_event_birthday()));
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_event_dating]", diary.getDiary_event_dating()));
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_event_work]", diary.getDiary_event_work()));
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_event_money]", diary.getDiary_event_money()));
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_event_health]", diary.getDiary_event_health()));
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_event_party]", diary.getDiary_event_party()));
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_event_shopping]", diary.getDiary_event_shopping()));
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_event_beauty]", diary.getDiary_event_beauty()));
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_event_love]", diary.getDiary_event_love()));
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_event_others]", diary.getDiary_event_others()));
		// diary_topics sits between the event fields and the _update group and is sent unchanged.
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_topics]", diary.getDiary_topics()));
		// Thirty-five _update fields follow in a fixed order, from holiday_update through
		// other_5_update. The key text, including spellings such as resson and syokuji, is built
		// from these literals, so editing a spelling here changes what is sent.
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_event_holiday_update]", diary.getDiary_event_holiday_update()));
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_event_birthday_update]", diary.getDiary_event_birthday_update()));
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_event_anniversary_update]", diary.getDiary_event_anniversary_update()));
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_event_wedding_update]", diary.getDiary_event_wedding_update()));
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_event_connection_update]", diary.getDiary_event_connection_update()));
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_event_important_update]", diary.getDiary_event_important_update()));
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_event_syokuji_update]", diary.getDiary_event_syokuji_update()));
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_event_nomikai_update]", diary.getDiary_event_nomikai_update()));
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_event_karaoke_update]", diary.getDiary_event_karaoke_update()));
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_event_goukon_update]", diary.getDiary_event_goukon_update()));
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_event_hospital_update]", diary.getDiary_event_hospital_update()));
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_event_health_bad_update]", diary.getDiary_event_health_bad_update()));
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_event_love_update]", diary.getDiary_event_love_update()));
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_event_date_update]", diary.getDiary_event_date_update()));
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_event_odekake_update]", diary.getDiary_event_odekake_update()));
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_event_beauty_update]", diary.getDiary_event_beauty_update()));
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_event_salon_update]", diary.getDiary_event_salon_update()));
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_event_event_update]", diary.getDiary_event_event_update()));
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_event_outdoor_update]", diary.getDiary_event_outdoor_update()));
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_event_live_update]", diary.getDiary_event_live_update()));
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_event_music_update]", diary.getDiary_event_music_update()));
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_event_travel_update]", diary.getDiary_event_travel_update()));
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_event_work_update]", diary.getDiary_event_work_update()));
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_event_gym_update]", diary.getDiary_event_gym_update()));
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_event_resson_update]", diary.getDiary_event_resson_update()));
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_event_meeting_update]", diary.getDiary_event_meeting_update()));
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_event_deadline_update]", diary.getDiary_event_deadline_update()));
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_event_payment_update]", diary.getDiary_event_payment_update()));
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_event_payday_update]", diary.getDiary_event_payday_update()));
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_event_school_update]", diary.getDiary_event_school_update()));
		// The other_1 to other_5 keys are written out one by one rather than generated in a loop,
		// so a sixth would need another explicit pair here.
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_event_other_1_update]", diary.getDiary_event_other_1_update()));
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_event_other_2_update]", diary.getDiary_event_other_2_update()));
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_event_other_3_update]", diary.getDiary_event_other_3_update()));
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_event_other_4_update]", diary.getDiary_event_other_4_update()));
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_event_other_5_update]", diary.getDiary_event_other_5_update()));
		// The final four pairs, diary_temperature_c/_f and diary_weight_k/_l, close every entry.
		// Both variants of each are always sent, whether set or not.
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_temperature_c]", diary.getDiary_temperature_c()));
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_temperature_f]", diary.getDiary_temperature_f()));
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_weight_k]", diary.getDiary_weight_k()));
		nvps.add(new BasicNameValuePair("diarys[" + String.valueOf(i)
				+ "][diary_weight_l]", diary.getDiary_weight_l()));
	}
}
