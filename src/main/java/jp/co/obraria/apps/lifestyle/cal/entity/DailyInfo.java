/*
 * Holds one day's diary record as plain string properties: a date, a memo, a topics field, many
 * event fields, and two pairs of measurement fields. Each property has a getter and setter that
 * store and return the value unchanged, with no parsing, validation or cross-field updates. Every
 * field except the date and memo starts as "0", so a new instance reports "0" for them until they
 * are set, while the date and memo start as null.
 */
package jp.co.obraria.apps.lifestyle.cal.entity;

public class DailyInfo {

	/**
	 * Null until setDiary_date is called; no date format is imposed on the string.
	 */
	private String diary_date;

	/**
	 * Starts as null, unlike the fields below, so reading the memo of a fresh instance gives null
	 * rather than "0".
	 */
	private String diary_memo;

	/**
	 * Each event field from here to diary_event_others defaults to "0" and is kept as text; the
	 * class never converts it to a number, so any string, including null, can be stored.
	 */
	private String diary_event_birthday = "0";
	private String diary_event_dating = "0";
	private String diary_event_work = "0";
	private String diary_event_money = "0";
	private String diary_event_health = "0";
	private String diary_event_party = "0";
	private String diary_event_shopping = "0";
	private String diary_event_beauty = "0";
	private String diary_event_love = "0";
	private String diary_event_others = "0";
	/**
	 * Has the same "0" default as the event fields and is handled the same way, with no link to
	 * any of them.
	 */
	private String diary_topics           = "0";
	/**
	 * The fields ending in _update are a separate set from the ten above; nothing here ties, for
	 * example, diary_event_birthday to diary_event_birthday_update, so setting one leaves the
	 * other at its own value.
	 */
	private String diary_event_holiday_update       = "0";
	private String diary_event_birthday_update      = "0";
	private String diary_event_anniversary_update   = "0";
	private String diary_event_wedding_update       = "0";
	private String diary_event_connection_update    = "0";
	private String diary_event_important_update     = "0";
	private String diary_event_syokuji_update       = "0";
	private String diary_event_nomikai_update       = "0";
	private String diary_event_karaoke_update       = "0";
	private String diary_event_goukon_update        = "0";
	private String diary_event_hospital_update      = "0";
	private String diary_event_health_bad_update    = "0";
	private String diary_event_love_update          = "0";
	private String diary_event_date_update          = "0";
	private String diary_event_odekake_update       = "0";
	private String diary_event_beauty_update        = "0";
	private String diary_event_salon_update         = "0";
	private String diary_event_event_update         = "0";
	private String diary_event_outdoor_update       = "0";
	private String diary_event_live_update          = "0";
	private String diary_event_music_update         = "0";
	private String diary_event_travel_update        = "0";
	private String diary_event_work_update          = "0";
	private String diary_event_gym_update           = "0";
	private String diary_event_resson_update        = "0";
	private String diary_event_meeting_update       = "0";
	private String diary_event_deadline_update      = "0";
	private String diary_event_payment_update       = "0";
	private String diary_event_payday_update        = "0";
	private String diary_event_school_update        = "0";
	/**
	 * The five numbered other fields are independent slots, each with its own "0" default and
	 * accessor pair.
	 */
	private String diary_event_other_1_update       = "0";
	private String diary_event_other_2_update       = "0";
	private String diary_event_other_3_update       = "0";
	private String diary_event_other_4_update       = "0";
	private String diary_event_other_5_update       = "0";

	/** 体温 */
	private String diary_temperature_c = "0";
	/**
	 * The two temperature strings are stored separately; neither setter derives or updates the
	 * other, so keeping them consistent is up to the caller.
	 */
	private String diary_temperature_f = "0";

	/** 体重 */
	private String diary_weight_k = "0";
	/**
	 * The two weight strings work the same way as the temperature pair: each is set and read on
	 * its own, with no conversion between them.
	 */
	private String diary_weight_l = "0";

	/**
	 * Returns null for an instance whose date was never set, so callers must handle null before
	 * parsing or comparing it.
	 */
	public String getDiary_date() {
		return diary_date;
	}

	public void setDiary_date(String diary_date) {
		this.diary_date = diary_date;
	}

	public String getDiary_memo() {
		return diary_memo;
	}

	/**
	 * Stores the memo exactly as given; no trimming, length limit or null check is applied.
	 */
	public void setDiary_memo(String diary_memo) {
		this.diary_memo = diary_memo;
	}

	public String getDiary_event_birthday() {
		return diary_event_birthday;
	}

	/**
	 * Passing null replaces the "0" default, and the getter then returns null, so code that
	 * compares event values with "0" must allow for that.
	 */
	public void setDiary_event_birthday(String diary_event_birthday) {
		this.diary_event_birthday = diary_event_birthday;
	}

	public String getDiary_event_dating() {
		return diary_event_dating;
	}

	public void setDiary_event_dating(String diary_event_dating) {
		this.diary_event_dating = diary_event_dating;
	}

	public String getDiary_event_work() {
		return diary_event_work;
	}

	/**
	 * Sets only the plain work field; diary_event_work_update keeps whatever value it had.
	 */
	public void setDiary_event_work(String diary_event_work) {
		this.diary_event_work = diary_event_work;
	}

	public String getDiary_event_money() {
		return diary_event_money;
	}

	public void setDiary_event_money(String diary_event_money) {
		this.diary_event_money = diary_event_money;
	}

	public String getDiary_event_health() {
		return diary_event_health;
	}

	public void setDiary_event_health(String diary_event_health) {
		this.diary_event_health = diary_event_health;
	}

	public String getDiary_event_party() {
		return diary_event_party;
	}

	public void setDiary_event_party(String diary_event_party) {
		this.diary_event_party = diary_event_party;
	}

	public String getDiary_event_shopping() {
		return diary_event_shopping;
	}

	public void setDiary_event_shopping(String diary_event_shopping) {
		this.diary_event_shopping = diary_event_shopping;
	}

	public String getDiary_event_beauty() {
		return diary_event_beauty;
	}

	public void setDiary_event_beauty(String diary_event_beauty) {
		this.diary_event_beauty = diary_event_beauty;
	}

	public String getDiary_event_love() {
		return diary_event_love;
	}

	public void setDiary_event_love(String diary_event_love) {
		this.diary_event_love = diary_event_love;
	}

	public String getDiary_event_others() {
		return diary_event_others;
	}

	public void setDiary_event_others(String diary_event_others) {
		this.diary_event_others = diary_event_others;
	}

	/**
	 * Returns "0" unless setDiary_topics has stored something else.
	 */
	public String getDiary_topics() {
		return diary_topics;
	}

	public void setDiary_topics(String diary_topics) {
		this.diary_topics = diary_topics;
	}

	/**
	 * Like the other _update getters, returns "0" when the matching setter was never called on
	 * this instance.
	 */
	public String getDiary_event_holiday_update() {
		return diary_event_holiday_update;
	}

	public void setDiary_event_holiday_update(String diary_event_holiday_update) {
		this.diary_event_holiday_update = diary_event_holiday_update;
	}

	public String getDiary_event_birthday_update() {
		return diary_event_birthday_update;
	}

	public void setDiary_event_birthday_update(String diary_event_birthday_update) {
		this.diary_event_birthday_update = diary_event_birthday_update;
	}

	public String getDiary_event_anniversary_update() {
		return diary_event_anniversary_update;
	}

	/**
	 * Behaves like the other _update setters; the wrapped parameter list does not change anything.
	 */
	public void setDiary_event_anniversary_update(
			String diary_event_anniversary_update) {
		this.diary_event_anniversary_update = diary_event_anniversary_update;
	}

	public String getDiary_event_wedding_update() {
		return diary_event_wedding_update;
	}

	public void setDiary_event_wedding_update(String diary_event_wedding_update) {
		this.diary_event_wedding_update = diary_event_wedding_update;
	}

	public String getDiary_event_connection_update() {
		return diary_event_connection_update;
	}

	public void setDiary_event_connection_update(
			String diary_event_connection_update) {
		this.diary_event_connection_update = diary_event_connection_update;
	}

	public String getDiary_event_important_update() {
		return diary_event_important_update;
	}

	public void setDiary_event_important_update(
			String diary_event_important_update) {
		this.diary_event_important_update = diary_event_important_update;
	}

	public String getDiary_event_syokuji_update() {
		return diary_event_syokuji_update;
	}

	public void setDiary_event_syokuji_update(String diary_event_syokuji_update) {
		this.diary_event_syokuji_update = diary_event_syokuji_update;
	}

	public String getDiary_event_nomikai_update() {
		return diary_event_nomikai_update;
	}

	public void setDiary_event_nomikai_update(String diary_event_nomikai_update) {
		this.diary_event_nomikai_update = diary_event_nomikai_update;
	}

	public String getDiary_event_karaoke_update() {
		return diary_event_karaoke_update;
	}

	public void setDiary_event_karaoke_update(String diary_event_karaoke_update) {
		this.diary_event_karaoke_update = diary_event_karaoke_update;
	}

	public String getDiary_event_goukon_update() {
		return diary_event_goukon_update;
	}

	public void setDiary_event_goukon_update(String diary_event_goukon_update) {
		this.diary_event_goukon_update = diary_event_goukon_update;
	}

	public String getDiary_event_hospital_update() {
		return diary_event_hospital_update;
	}

	public void setDiary_event_hospital_update(String diary_event_hospital_update) {
		this.diary_event_hospital_update = diary_event_hospital_update;
	}

	public String getDiary_event_health_bad_update() {
		return diary_event_health_bad_update;
	}

	public void setDiary_event_health_bad_update(
			String diary_event_health_bad_update) {
		this.diary_event_health_bad_update = diary_event_health_bad_update;
	}

	public String getDiary_event_love_update() {
		return diary_event_love_update;
	}

	public void setDiary_event_love_update(String diary_event_love_update) {
		this.diary_event_love_update = diary_event_love_update;
	}

	public String getDiary_event_date_update() {
		return diary_event_date_update;
	}

	public void setDiary_event_date_update(String diary_event_date_update) {
		this.diary_event_date_update = diary_event_date_update;
	}

	public String getDiary_event_odekake_update() {
		return diary_event_odekake_update;
	}

	public void setDiary_event_odekake_update(String diary_event_odekake_update) {
		this.diary_event_odekake_update = diary_event_odekake_update;
	}

	public String getDiary_event_beauty_update() {
		return diary_event_beauty_update;
	}

	public void setDiary_event_beauty_update(String diary_event_beauty_update) {
		this.diary_event_beauty_update = diary_event_beauty_update;
	}

	public String getDiary_event_salon_update() {
		return diary_event_salon_update;
	}

	public void setDiary_event_salon_update(String diary_event_salon_update) {
		this.diary_event_salon_update = diary_event_salon_update;
	}

	public String getDiary_event_event_update() {
		return diary_event_event_update;
	}

	public void setDiary_event_event_update(String diary_event_event_update) {
		this.diary_event_event_update = diary_event_event_update;
	}

	public String getDiary_event_outdoor_update() {
		return diary_event_outdoor_update;
	}

	public void setDiary_event_outdoor_update(String diary_event_outdoor_update) {
		this.diary_event_outdoor_update = diary_event_outdoor_update;
	}

	public String getDiary_event_live_update() {
		return diary_event_live_update;
	}

	public void setDiary_event_live_update(String diary_event_live_update) {
		this.diary_event_live_update = diary_event_live_update;
	}

	public String getDiary_event_music_update() {
		return diary_event_music_update;
	}

	public void setDiary_event_music_update(String diary_event_music_update) {
		this.diary_event_music_update = diary_event_music_update;
	}

	public String getDiary_event_travel_update() {
		return diary_event_travel_update;
	}

	public void setDiary_event_travel_update(String diary_event_travel_update) {
		this.diary_event_travel_update = diary_event_travel_update;
	}

	public String getDiary_event_work_update() {
		return diary_event_work_update;
	}

	/**
	 * Independent of setDiary_event_work; both fields must be set if both are meant to hold the
	 * same value.
	 */
	public void setDiary_event_work_update(String diary_event_work_update) {
		this.diary_event_work_update = diary_event_work_update;
	}

	public String getDiary_event_gym_update() {
		return diary_event_gym_update;
	}

	public void setDiary_event_gym_update(String diary_event_gym_update) {
		this.diary_event_gym_update = diary_event_gym_update;
	}

	public String getDiary_event_resson_update() {
		return diary_event_resson_update;
	}

	public void setDiary_event_resson_update(String diary_event_resson_update) {
		this.diary_event_resson_update = diary_event_resson_update;
	}

	public String getDiary_event_meeting_update() {
		return diary_event_meeting_update;
	}

	public void setDiary_event_meeting_update(String diary_event_meeting_update) {
		this.diary_event_meeting_update = diary_event_meeting_update;
	}

	public String getDiary_event_deadline_update() {
		return diary_event_deadline_update;
	}

	public void setDiary_event_deadline_update(String diary_event_deadline_update) {
		this.diary_event_deadline_update = diary_event_deadline_update;
	}

	public String getDiary_event_payment_update() {
		return diary_event_payment_update;
	}

	public void setDiary_event_payment_update(String diary_event_payment_update) {
		this.diary_event_payment_update = diary_event_payment_update;
	}

	public String getDiary_event_payday_update() {
		return diary_event_payday_update;
	}

	public void setDiary_event_payday_update(String diary_event_payday_update) {
		this.diary_event_payday_update = diary_event_payday_update;
	}

	public String getDiary_event_school_update() {
		return diary_event_school_update;
	}

	public void setDiary_event_school_update(String diary_event_school_update) {
		this.diary_event_school_update = diary_event_school_update;
	}

	/**
	 * The numbered other slots hold separate values; setting slot 1 does not affect slots 2 to 5.
	 */
	public String getDiary_event_other_1_update() {
		return diary_event_other_1_update;
	}

	public void setDiary_event_other_1_update(String diary_event_other_1_update) {
		this.diary_event_other_1_update = diary_event_other_1_update;
	}

	public String getDiary_event_other_2_update() {
		return diary_event_other_2_update;
	}

	public void setDiary_event_other_2_update(String diary_event_other_2_update) {
		this.diary_event_other_2_update = diary_event_other_2_update;
	}

	public String getDiary_event_other_3_update() {
		return diary_event_other_3_update;
	}

	public void setDiary_event_other_3_update(String diary_event_other_3_update) {
		this.diary_event_other_3_update = diary_event_other_3_update;
	}

	public String getDiary_event_other_4_update() {
		return diary_event_other_4_update;
	}

	public void setDiary_event_other_4_update(String diary_event_other_4_update) {
		this.diary_event_other_4_update = diary_event_other_4_update;
	}

	public String getDiary_event_other_5_update() {
		return diary_event_other_5_update;
	}

	public void setDiary_event_other_5_update(String diary_event_other_5_update) {
		this.diary_event_other_5_update = diary_event_other_5_update;
	}

	/**
	 * Returns text, so a caller needing a number must parse it; the "0" default parses as zero,
	 * while null or non-numeric text makes Double.parseDouble throw.
	 */
	public String getDiary_temperature_c() {
		return diary_temperature_c;
	}

	public void setDiary_temperature_c(String diary_temperature_c) {
		this.diary_temperature_c = diary_temperature_c;
	}

	public String getDiary_temperature_f() {
		return diary_temperature_f;
	}

	/**
	 * Sets only this temperature string; diary_temperature_c keeps its previous value.
	 */
	public void setDiary_temperature_f(String diary_temperature_f) {
		this.diary_temperature_f = diary_temperature_f;
	}

	/**
	 * Returns text with the same parsing caveats as the temperature getters: "0" by default, or
	 * whatever string was last stored.
	 */
	public String getDiary_weight_k() {
		return diary_weight_k;
	}

	public void setDiary_weight_k(String diary_weight_k) {
		this.diary_weight_k = diary_weight_k;
	}

	public String getDiary_weight_l() {
		return diary_weight_l;
	}

	/**
	 * Sets only this weight string; diary_weight_k is not recalculated.
	 */
	public void setDiary_weight_l(String diary_weight_l) {
		this.diary_weight_l = diary_weight_l;
	}

}
