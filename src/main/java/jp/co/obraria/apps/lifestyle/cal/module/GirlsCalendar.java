/*
 * Acts as a lazily created singleton that turns stored period history, cycle settings, profile and
 * diary records, all read through DaoHelper's DAOs, into cycle statistics, per-day Condition rows,
 * next alarm dates and server traffic. Cycle figures such as the configured cycle, the average
 * cycle and the average bleeding duration are recomputed from the DAOs on each call, so every
 * query reflects the latest stored data. Upload methods copy local records and credentials into
 * the http access classes and post them. Restore methods parse the JSON reply, clear the matching
 * local tables and reinsert. getInstance needs App.context to be set before its first call.
 */
package jp.co.obraria.apps.lifestyle.cal.module;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.obraria.apps.lifestyle.cal.App;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.dao.EventDao;
import jp.co.obraria.apps.lifestyle.cal.dao.HealthDao;
import jp.co.obraria.apps.lifestyle.cal.dao.MemoDao;
import jp.co.obraria.apps.lifestyle.cal.dao.PeriodDao;
import jp.co.obraria.apps.lifestyle.cal.entity.Condition;
import jp.co.obraria.apps.lifestyle.cal.entity.DailyInfo;
import jp.co.obraria.apps.lifestyle.cal.entity.Event;
import jp.co.obraria.apps.lifestyle.cal.entity.Health;
import jp.co.obraria.apps.lifestyle.cal.entity.Memo;
import jp.co.obraria.apps.lifestyle.cal.entity.Period;
import jp.co.obraria.apps.lifestyle.cal.entity.PeriodConf;
import jp.co.obraria.apps.lifestyle.cal.entity.Profile;
import jp.co.obraria.apps.lifestyle.cal.entity.Schedule;
import jp.co.obraria.apps.lifestyle.cal.http.DailyInfoHttpAccess;
import jp.co.obraria.apps.lifestyle.cal.http.DataRestoreAccess;
import jp.co.obraria.apps.lifestyle.cal.http.PeriodAccess;
import jp.co.obraria.apps.lifestyle.cal.http.PeriodAllAccess;
import jp.co.obraria.apps.lifestyle.cal.http.ProfileAccess;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesFlags;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesHeadache;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesSecretCode;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesUUID;
import jp.co.obraria.apps.lifestyle.cal.task.async.AsyncHttpGetFortune;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import jp.co.obraria.apps.lifestyle.cal.util.URLConstant;

/**
 * ガールズカレンダーのモデル
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class GirlsCalendar {
	
	/**
	 * Context taken from App.context when the singleton is built; every DAO, preference wrapper
	 * and async task in this class is created from it.
	 */
	private Context _context;

	/**
	 * Secret code preferences, replaced by a new instance before each upload or restore that reads
	 * the code.
	 */
	private PreferencesSecretCode _preferencesSecretCode = null;
	
	/**
	 * Profile read at construction and reloaded from the profile DAO before each upload or restore
	 * that needs its email address.
	 */
	private Profile mProfile = null;
	
	/**
	 * UUID preferences created once in the constructor and read by _sendUserPeriodData;
	 * _sendPeriodData builds its own instance instead.
	 */
	private PreferencesUUID preUUID = null;

	/**
	 * 日付と一致するスケジュールを取得する
	 * 
	 * @param calendar
	 * @return
	 */
	public Schedule getSchedule(Calendar calendar) {
		return this._getScheduleByDate(calendar);
	}
	
	/**
	 * Collects the distinct update timestamps of health, event and memo records, at most ten, or
	 * null when there are none; the array is the input sendDailyInfo expects.
	 */
	public long[] findSendDates() {
		return this._findSendDates();
	}
	
	/**
	 * Posts one diary entry per timestamp and returns the server reply, or "none" without any
	 * request when the array is null or empty.
	 */
	public String sendDailyInfo(long[] dates) {
		return this._sendDairyInfo(dates);
	}

	/**
	 * Posts the records returned by the period DAO's sendUpdatePeriodData with the UUID, email and
	 * secret code; returns the reply, or "none" when there is no upload list but local records
	 * exist.
	 */
	public String sendUserPeriodData() {
		return this._sendUserPeriodData();
	}
	
	/**
	 * Downloads period history and replaces the local period table with it, then returns the raw
	 * reply even when parsing failed.
	 */
	public String periodRestore() {
		return this._periodRestore();
	}
	
	/**
	 * Downloads diary data and replaces local event, health and memo records; returns the raw
	 * reply whatever the parse outcome.
	 */
	public String dairyRestore() {
		return this._dairyRestore();
	}
	
	/**
	 * Reads the profile from the DAO on every call, unlike the mProfile field, which only the
	 * upload and restore paths refresh.
	 */
	public Profile getProfile() {
		return this._getProfileForPreference();
	}

	/**
	 * Starts the profile upload and returns at once; no reply reaches the caller.
	 */
	public void sendProfile() {
		this._sendProfile();
	}
	
	/**
	 * Period history from the DAO; the day and month lookups below treat index 0 as the newest
	 * start and the last index as the oldest.
	 */
	public List<Period> getPeriodList() {
		return this._getPeriodHistory();
	}
	
	/**
	 * アベレージの周期を取得する
	 * 
	 * @return アベレージの周期を取得する
	 */
	public int getPeriodAverage(List<Period> _period){
		// Derives a representative cycle length from at most the first four gaps (days from the
		// previous period) of the given list. It returns -99 when the first gap is nonzero but
		// outside 16..44, 0 when no scanned gap lies in that range, a value seen three or more
		// times when there are at least three valid gaps, and otherwise a repeated value or a
		// rounded mean taken from the gaps near the mean.
		List<Period> periods = _period;
		List<Integer> list = new ArrayList<Integer>();
		int num;
		int days_from_previous_period;
		int flag = 0;
		int sum = 0;
		// The scan ends at the first zero gap or after index 3, so later entries never count.
		for(num = 0; num < periods.size(); num++) {
			days_from_previous_period = periods.get(num).getDaysFromPreviousPeriod();
			// A zero gap ends the scan, so gaps after it are ignored even when they would be
			// valid.
			if(days_from_previous_period == 0) {
				break;
			}
			// Only gaps strictly between 15 and 45 are kept; the num < 4 test matches the loop's
			// own limit.
			if(days_from_previous_period > 15 && days_from_previous_period < 45) {
				if( num< 4) {
					list.add(days_from_previous_period);
					sum = sum + days_from_previous_period ;
				}
			} else if( num== 0) {
				// An out-of-range first gap sets the flag that makes the method return -99, even
				// when later gaps are valid.
				flag = 1;
			}
			// The list grows by at most one per pass, so either test ends the loop once index 3
			// has been handled.
			if(list.size() > 3 || num >= 3) {
				break;
			}
		}
		
		// -99 takes priority over every other result.
		if(flag != 0) {
			return -99;
		}
		// 0 signals that none of the scanned gaps fell within the accepted range.
		if(list.size() == 0) {
			return 0;
		}
		// With three or four valid gaps, a value seen at least three times wins outright; e.g. 28,
		// 28, 28, 31 returns 28.
		if(list.size() > 2) {
			Map<Integer,Integer> map = new HashMap<Integer,Integer>();
			for(num = 0; num < list.size(); num++) {
				Integer left = list.get(num);
				if(!map.containsKey(left) ) {
					map.put(left, 1);
				} else {
					int value = map.get(left);
					map.put(left, ++value);
				}
			}
			for (Map.Entry<Integer, Integer> m : map.entrySet()) {
				if(2 < m.getValue()) {
					return m.getKey();
				}
			}
		}
		
		// Example: gaps 28, 30, 35 give an average of 31.0. Only 30 lies strictly within ±3.5 of
		// it, so nearAverage is [30] and the result is 30.
		float average = sum / (float)list.size();
		
		// 平均から±3.5日以内の周期のみ抽出
		List<Integer> nearAverage = new ArrayList<Integer>();
		int nearAverageSum = 0;
		for(num = 0; num < list.size(); num++) {
			int left_array = list.get(num);
			// The bounds are strict: with a mean of 31.0 the limits 27.5 and 34.5 are excluded, so
			// integer gaps 28 through 34 are kept.
			if (left_array < average + 3.5 && left_array > average - 3.5) {
				nearAverage.add(left_array);
				nearAverageSum = nearAverageSum + left_array;
			}
		}
		
		// No gap lies near the mean when the values are spread out; e.g. 20 and 40 give a mean of
		// 30 with neither within 3.5, no value repeats, and the result is round(60 / 2) = 30.
		if(nearAverage.size() == 0) {
			Map<Integer,Integer> map = new HashMap<Integer,Integer>();
			for(num = 0; num < list.size(); num++) {
				Integer key = list.get(num);
				if(!map.containsKey(key)) {
					map.put(key, 1);
				} else {
					int value = map.get(key);
					map.put(key, ++value);
				}
			}
			for (Map.Entry<Integer, Integer> m : map.entrySet()) {
				// If two values each appear twice, which one is returned depends on HashMap
				// iteration order.
				if(1 < m.getValue()) {
					return m.getKey();
				}
			}
			return Math.round(sum / (float)list.size());
		}
		
		// Among the near-mean gaps a repeated value is preferred to their mean; e.g. 28, 28, 29,
		// 40 have mean 31.25, the near gaps are 28, 28 and 29, and 28 is returned.
		Map<Integer,Integer> map = new HashMap<Integer,Integer>();
		for(num = 0; num < nearAverage.size(); num++) {
			Integer key = nearAverage.get(num);
			if(!map.containsKey(key)) {
				map.put(key, 1);
			} else {
				int value = map.get(key);
				map.put(key, ++value);
			}
		}
		for (Map.Entry<Integer, Integer> m : map.entrySet()) {
			if(1 < m.getValue()) {
				return m.getKey();
			}
		}
		// Otherwise the near-mean gaps are averaged and rounded half up, e.g. 29 and 30 give 29.5
		// and return 30.
		return Math.round(nearAverageSum / (float)nearAverage.size());
	}
	
	/**
	 * 指定日のコンディションを取得する
	 * 
	 * @param calendar
	 */
	public Condition getCondition(Calendar calendar) {
		return this._getConditionBy(calendar);
	}

	/**
	 * 該当月のコンディションのリストを取得する
	 * 
	 * @param calendar
	 * @return
	 */
	public List<Condition> getConditionsByMonth(Calendar calendar) {
		return this._getConditionListByMonth(calendar);
	}

	public boolean isPeriodNone() {
		return this._isPeriodNothing();
	}

	public int getAvgPeriodCycle() {
		return this.calcAvgPeriodCycle();
	}

	public boolean isProfileUpload() {
		return this.isProfileUploadOk();
	}

	public Calendar getNextAlarmDay(String type) {
		return this._getNextAlarmDay(type);
	}
	public Calendar getNextTodayAlarmDay() {
		return this._getNextTodayAlarmDay();
	}
	public Calendar getNextEndAlarmDay() {
		return this._getNextEndAlarmDay();
	}
	
	public int getAvgPeriodDuration() {
		return this._getAvgPeriodDuration();
	}
	
	public boolean isPeriodCycleOverDuration() {
		return this._isPeriodCycleOverDuration();
	}
	
	public int getDuration(Date dateStart, Date dateEnd) {
		return this._getDuration(dateStart,dateEnd) ;
	}
	
	public boolean isPeriodDate(Calendar today) {
		return this._isPeriodDate(today);
	}
	
	/**
	 * 周期の日数算出
	 * @return 周期対象日のナンバー
	 */
	public int getPeriodCycleNumber() {
		return this._getPeriodCycleNumber();
	}

	/**
	 * 周期の日数算出
	 * @return 周期対象日のナンバー
	 */
	public int getPeriodCycleNumberByDate(Date date) {
		return this._getPeriodCycleNumberByDate(date);
	}
	
	/**
	 * May throw if starting the async fortune task fails; otherwise it returns before the download
	 * finishes.
	 */
	public void getFortuneDataFromAPI() throws Exception {
		this._getFortuneDataFromAPI();
	}

	/**
	 *APIから当日の結果がない場合はオンラインから取得
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void _getFortuneDataFromAPI() throws Exception {
		// Launches the fortune download only while no fortune data is stored for today and the
		// time test below passes; in every other case it marks the download as already complete.
		Calendar myCalendar = Calendar.getInstance();
		int hour;
		int minute;
		
		hour = myCalendar.get(Calendar.HOUR_OF_DAY);
		minute = myCalendar.get(Calendar.MINUTE);
		
		// Once data for today's date exists, calls take the else branch and start no task.
		if (DaoHelper.getFortuneDataDao(_context).isExists(CalendarUtils.getToday()) == false &&
			(hour >= 0 && minute >= 5)) {
			AsyncHttpGetFortune asyncHttpGetFortune;
			// 占い情報取得
			asyncHttpGetFortune = new AsyncHttpGetFortune(this._context);
			
			try {
				// From API 11 a plain execute() runs tasks one at a time on a shared serial
				// executor, so the thread pool is requested explicitly to avoid queuing behind
				// other AsyncTasks.
				if (Build.VERSION.SDK_INT >= 11) {
					// Honeycomb（Android3.0）以降はTHREAD_POOL_EXECUTORを指定して実行
					asyncHttpGetFortune.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					asyncHttpGetFortune.execute();
				}
			} catch (Exception e2) {
				// The exception reaches the caller of getFortuneDataFromAPI unchanged.
				throw e2;
			}
		} else {
			// 占いダウンロード完了フラグオン
			PreferencesFlags preferencesFlags = new PreferencesFlags(_context);
			// The flag is set here rather than after an async task, so it records that no download
			// was started.
			preferencesFlags.setFortuneDownLoadCommitFlag(true);
		}
	}
	
	public void sendPeriodData() {
		this._sendPeriodData();
	}
	
	/**
	 * ドメインの初期化処理を行う
	 * 
	 * @param context
	 */
	private GirlsCalendar(Context context) {
		// Private so that instances come only from getInstance; the profile and preference
		// wrappers are loaded once here.
		this._context = context;
		LogUtils.i("GirlsCalendar#initialize");
		this.mProfile = DaoHelper.getProfileDao(context).getProfile();
		this._preferencesSecretCode = new PreferencesSecretCode(context);
		this.preUUID = new PreferencesUUID(context);
	}

	/**
	 * Process-wide instance; it keeps the context passed when it was first created.
	 */
	private static GirlsCalendar _gcal = null;
	/**
	 * GirlsCalendarのインスタンスを取得する
	 * @return GCal
	 */
	public static GirlsCalendar getInstance() {
		// Created on first use from App.context; later calls return the same object, so
		// App.context must already be set at the first call.
		if (GirlsCalendar._gcal == null) {
			GirlsCalendar._gcal = new GirlsCalendar(App.context);
		}
		return GirlsCalendar._gcal;
	}

	/**
	 * 日付と一致するスケジュールを取得する
	 * 
	 * @param calendar
	 * @return
	 */
	private Schedule _getScheduleByDate(Calendar calendar) {
		return DaoHelper.getScheduleDao(_context).findByDate(calendar);
	}
	
	private Profile _getProfileForPreference(){
		return DaoHelper.getProfileDao(_context).getProfile();
	}
	
	private List<Period> _getPeriodHistory(){
		return DaoHelper.getPeriodDao(_context).findHistory();
	}
	
	private boolean _isPeriodDate(Calendar today){
		// Returns true when today matches a stored start date or a start projected from the newest
		// record by repeated steps of the average cycle. Matching uses Date.equals, which compares
		// milliseconds, so any time-of-day difference prevents a match.
		LogUtils.i("GirlsCalendar#_isPeriodDate");
		List<Period> list = this.getPeriodList();
		boolean flag = false;
		Calendar periodCal = Calendar.getInstance();
		for (int i = 0; i < list.size(); i++) {
			if(today.getTime().equals(list.get(i).getDate())) {
				flag = true;
			}
	    }
		// Projection runs only when history exists and starts from list index 0.
		if (list.size() > 0) {
			periodCal.setTime(list.get(0).getDate());
			boolean end = true;
			while (end) {
				// Re-evaluated on each step; when it is false no projected date is tested and the
				// loop ends.
				if(this.isPeriodCycleOverDuration()){
					// Example: newest start Mar 1, average cycle 28 and today Mar 29 give a
					// projected date equal to today, so the result is true.
					periodCal.add(Calendar.DAY_OF_MONTH, this.getAvgPeriodCycle());
					if (true == today.getTime().equals(periodCal.getTime())) {
						flag = true;
						break;
					} else if(periodCal.after(today)){
						// Stops once the projection passes today, since further steps only move
						// further away.
						break;
					}
				} else {
					end = false;
				}
			}
		}
		return flag;
	}

	/**
	 * 指定日のコンディションを取得する
	 * 
	 * @param calendar
	 * @return
	 */
	private Condition _getConditionBy(Calendar calendar) {
		// Picks the future or past lookup by where the date falls in the history, with index 0 as
		// the newest start and the last index as the oldest.
		List<Period> periodList = 
				DaoHelper.getPeriodDao(this._context).findHistory(); 
		
		// No history means no condition can be derived.
		if (periodList.size() == 0) {
			return null;
		}

		Calendar periodCal = Calendar.getInstance();
		periodCal.setTime(periodList.get(0).getDate());
		
		Calendar elaspedCal = Calendar.getInstance();
		elaspedCal.setTime(periodList.get(periodList.size() - 1).getDate());
		
		Condition condition = null;
		// Strictly after the newest start, the date is projected forward with the configured
		// cycle; a date equal to the newest start goes to the past branch.
		if (calendar.after(periodCal) == true) {
			condition = this._findFutureCondition(calendar);
		} else if (calendar.before(elaspedCal) == false) {
			// On or after the oldest start; a date before the whole history gets null.
			condition = this._findPastCondition(calendar, periodList);
		}
		return condition;
	}
	
	private Condition _findFutureCondition(Calendar calendar) {
		// Uses the configured cycle, not the averaged one, and asks the condition DAO for the row
		// matching this cycle length and day offset.
		int day_period_cycle = this._getPeriodCycle();
		int day_elapsed = this._calcPeriodElapse(calendar, day_period_cycle);
		
		// -1 from _calcPeriodElapse means no latest period is stored.
		if (day_elapsed < 0) {
			return null;
		}
		Condition condition1 = DaoHelper.getConditionDao(this._context).findCondition(day_period_cycle, day_elapsed);
		return condition1;
	}
	
	private Condition _findPastCondition(Calendar targetCal, List<Period> periodList) {
		LogUtils.i("GirlsCalendar#_findPastCondition");
		// Finds the recorded start that begins the target's cycle and that cycle's length, then
		// looks up the condition. Example, newest first: Mar 1 (gap 30), Jan 30 (gap 28), Jan 2,
		// with target Feb 10: Mar 1 sets the cycle to 30, Jan 30 becomes firstPeriod, and the
		// offset is the day count from Jan 30 to Feb 10.
		int day_period_cycle = this._getPeriodCycle();
		
		Period firstPeriod = null;
		for (int i = 0; i < periodList.size(); i++) {
			Period p = periodList.get(i);
			Calendar periodCal = p.getCalendar();
			// Each later start with a known gap overwrites the cycle, so the last one seen, the
			// earliest start after the target, decides it; its gap is the length of the cycle
			// containing the target.
			if (periodCal.after(targetCal) == true &&
					p.getDaysFromPreviousPeriod() > 0) {
				day_period_cycle = p.getDaysFromPreviousPeriod();
			} else if (firstPeriod == null) {
				// The first entry not taken by the branch above is the newest start on or before
				// the target.
				firstPeriod = p;
			}
		}
		// Reached when every entry went to the branch above, e.g. all starts lie after the target
		// with positive gaps.
		if (firstPeriod == null) {
			return null;
		}
		
		int day_elasped = CalendarUtils.subtract(firstPeriod.getCalendar(), targetCal);
		Condition condition1 = DaoHelper.getConditionDao(this._context).findCondition(day_period_cycle, day_elasped);
		
		return condition1;
	}
	
	/**
	 * 該当月のコンディションのリストを取得する
	 * @param calendar
	 * @return
	 */
	private List<Condition> _getConditionListByMonth(Calendar calendar) {
		// Builds one month of conditions, choosing the future or past builder by comparing the
		// month's bounds with the newest and oldest recorded starts.
		LogUtils.i("GirlsCalendar#_getConditionListByMonth");
		List<Period> periodList = DaoHelper.getPeriodDao(this._context).findHistory();
		List<Condition> conditionList = new ArrayList<Condition>();
		
		// 入力データがみつからない
		if (periodList.size() == 0) {
			// An empty list, not null, is returned when there is no history.
			return conditionList;
		}
		
		Calendar monthStartCal = CalendarUtils.getFirstDayOfMonth(calendar);
		Calendar monthEndCal = CalendarUtils.getLastDayOfMonth(calendar);
	
		// 履歴の先頭の生理日
		Calendar firstCal = Calendar.getInstance();
		firstCal.setTime(periodList.get(0).getDate());

		// 履歴の末尾の生理日
		Calendar lastCal = Calendar.getInstance();
		lastCal.setTime(periodList.get(periodList.size() - 1).getDate());

		// A month starting strictly after the newest start is projected in full; otherwise only a
		// month whose end is not before the oldest start is built from history, and an earlier
		// month yields an empty list.
		if (monthStartCal.after(firstCal) == true) {
			// 先頭の生理日より後
			this.findConditionListOfMonthlyAtFuture(monthStartCal, conditionList);
		} else if (monthEndCal.before(lastCal) == false) {
			// 入力された生理日の範囲と重なった
			this.findConditionListOfMonthlyAtPast(monthStartCal, periodList, conditionList);
		}
		return conditionList;
	}
	
	/**
	 * 指定する日数があとの場合
	 * 
	 * @param targetCal
	 * @param conditionList
	 */
	private void findConditionListOfMonthlyAtFuture(Calendar targetCal, List<Condition> conditionList) {
		// Fills the month from its first day using the configured cycle and the day offset reached
		// on that date.
		LogUtils.i("GirlsCalendar#findConditionListOfMonthlyAtFuture");
		int day_period_cycle = this._getPeriodCycle();
		int day_elapsed = this._calcPeriodElapse(targetCal, day_period_cycle);
		// No latest period: the list is left unchanged.
		if (day_elapsed < 0) {
			return;
		}
		
		// A month of rows is fetched only when the average cycle is at least the average duration;
		// with no end dates recorded the duration is 0 and this holds. Otherwise a single null is
		// inserted.
		if (this.getAvgPeriodCycle() >= this.getAvgPeriodDuration()) {
			conditionList.addAll(DaoHelper.getConditionDao(this._context).findConditionList(
					day_period_cycle, day_elapsed, targetCal.getActualMaximum(Calendar.DAY_OF_MONTH)));
		} else {
			conditionList.add(0, null);
		}
	}
	
	private void findConditionListOfMonthlyAtPast(Calendar targetCal, 
								List<Period> periodList, List<Condition> conditionList) {
		// Builds the month backwards from its last day, prepending each slice so the final list
		// runs from the first day to the last.
		LogUtils.i("GirlsCalendar#findConditionListOfMonthlyAtPast");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		Calendar monthEndCal = CalendarUtils.getLastDayOfMonth(targetCal);
		int day_period_cycle = this._getPeriodCycle();
	
		Period targetPeriod = null;
		// targetPeriod becomes the newest start before the month; the cycle becomes the gap of the
		// earliest start after the month end, which is the length of the cycle running at the
		// month's end.
		for (Period p : periodList) {
			Calendar periodCal = p.getCalendar();
			if (targetPeriod == null && periodCal.before(targetCal)) {
				targetPeriod = p;
			}
			if (periodCal.after(monthEndCal) && p.getDaysFromPreviousPeriod() > 0) {
				day_period_cycle = p.getDaysFromPreviousPeriod();
			}
			
		}
		
		// Starts inside this month; the loop below treats index 0 as the latest of them.
		List<Period> monthlyPeriodList = DaoHelper.getPeriodDao(this._context).findByMonth(targetCal);
		
		if (monthlyPeriodList.size() > 0) {
			// Cursor walking back from the month end; after each slice it sits on the day before
			// that slice's start.
			Calendar startOfMonthCal = (Calendar)monthEndCal.clone();
			for (int i = 0; i < monthlyPeriodList.size(); i++) {
				Period nextPeriod = monthlyPeriodList.get(i);
				// Days from this start through the cursor, inclusive: a start on Mar 20 with the
				// cursor on Mar 31 gives 12.
				int diff = CalendarUtils.subtract(nextPeriod.getCalendar(), startOfMonthCal) + 1;

				// For the overall newest start, isCreateConditionListByDuration may replace the
				// slice with a single null.
				if (i == 0 && this.isCreateConditionListByDuration(nextPeriod) == false) {
					conditionList.add(0, null);
				} else {
					// Each slice begins at offset 0 because it starts on a recorded start date.
					conditionList.addAll(0, DaoHelper.getConditionDao(this._context).findConditionList(day_period_cycle, 0, diff));
				}
				// The next, earlier slice belongs to the cycle that ended at this start, whose
				// length is this start's gap.
				day_period_cycle = nextPeriod.getDaysFromPreviousPeriod();
				startOfMonthCal.add(Calendar.DAY_OF_MONTH, -diff);
			}
			
			Period lastPeriod = monthlyPeriodList.get(monthlyPeriodList.size() - 1);
			
			// Days before the month's earliest recorded start still need filling.
			if (targetCal.before(lastPeriod.getCalendar())) {
				int monthCount = CalendarUtils.subtract(
										targetCal, lastPeriod.getCalendar()
									);

				// With no start before the month, those days get one null entry each.
				if (targetPeriod == null) {
					for (int i = 0; i < monthCount; i++ ) {
						conditionList.add(0, null);
					}
				} else {
					// Otherwise they continue the cycle begun at targetPeriod, offset by the days
					// from it to the month's first day; the cycle in use is now the earliest
					// in-month start's gap, which is that cycle's length.
					int elaspeCount = CalendarUtils.subtract(
										targetPeriod.getCalendar(), targetCal
									);
					List<Condition> list = DaoHelper.getConditionDao(this._context).findConditionList(day_period_cycle, elaspeCount, monthCount);
					conditionList.addAll(0, list);					
				}
			}
		} else {
			// No start falls inside the month, so the whole month continues the cycle begun at
			// targetPeriod.
			int elaspeCount = CalendarUtils.subtract(
								targetPeriod.getCalendar(), targetCal
							);
			int targetCount = targetCal.getActualMaximum(Calendar.DAY_OF_MONTH);

			conditionList.addAll(0, DaoHelper.getConditionDao(this._context).findConditionList(day_period_cycle, elaspeCount, targetCount));
		}
	}
	
	/**
	 * 設定された周期の日数を取得する
	 * 
	 * @return 周期の日数（未設定の場合は28）
	 */
	private int _getPeriodCycle(){
		// Reads the configured cycle; a missing config or a stored 0 falls back to 28.
		PeriodConf pc = DaoHelper.getPeriodConfDao(this._context).getPeriodConf();
		int day_period_cycle;
		if (pc != null && pc.getPeriodCycle() != 0) {
			day_period_cycle = pc.getPeriodCycle();
		} else {
			day_period_cycle = 28;
		}
		return day_period_cycle;
	}
	/**
	 *　当月のカレンダーの条件色を付き方の判断
	 * 
	 * @param period
	 * @return 表示する[true] or 表示しない[false]
	 */
	private boolean isCreateConditionListByDuration(Period period) {
		// Only the overall newest start is tested: its slice is shown when the average duration
		// minus one is below the average cycle, i.e. the duration does not exceed the cycle.
		// Duration 6 with cycle 28 gives true; duration 30 with cycle 28 gives false. Any other
		// start gives true.
		LogUtils.i("GirlsCalendar#isCreateConditionListByDuration");
		List<Period> listPeriod = this.getPeriodList();
		boolean retu =false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		if(listPeriod.size() > 0 && period.getDate().equals(listPeriod.get(0).getDate())) {
			//  月経期日数を取得する
			int days = this.getAvgPeriodDuration();
			int cycle = this.getAvgPeriodCycle();
			if(days -1 < cycle) {
				retu = true;
			}
		} else {
			retu = true;
		}	

		return retu;
		
	}
	
	/**
	 *　当月の月経期間のカレンダーの条件色を付き方の判断
	 * 
	 * @param
	 * @return 表示する[true] or 表示しない[false]
	 */
	private boolean _isPeriodCycleOverDuration() {
		// True only when both the newest record's duration and the average duration are at most
		// the average cycle; an empty history gives false. The newest record counts as 0 days when
		// it has no end date. Example: cycle 28, newest lasting 5 days and average 6 give true.
		// The alarm methods compute nothing when this is false.
		LogUtils.i("GirlsCalendar#_isPeriodCycleOverDuration");
		List<Period> listPeriod =  DaoHelper.getPeriodDao(this._context).findHistory();
		boolean retu = false;

		if(listPeriod.size() > 0) {	
			Period period = listPeriod.get(0);
			int days = 0;
			if(period.getDateEnd() != null) {
				days = this._getDuration(period.getDate(),period.getDateEnd()) ;
			}
			retu = this.retPeriodCycleOverDuration(days);
			if(true == retu) {
				days = this.getAvgPeriodDuration();
				retu = this.retPeriodCycleOverDuration(days);
			}
		}
		return retu;
	}
	/**
	 * Shared test: true when the given day count does not exceed the average cycle.
	 */
	private boolean retPeriodCycleOverDuration(int days) {
		LogUtils.i("GirlsCalendar#retPeriodCycleOverDuration");
		int cycle = this.getAvgPeriodCycle();
		boolean retu = cycle >= days;
		return retu;
	}
	
	 /**
	  * Counts the days from start to end inclusive: the millisecond difference is divided by one
	  * day with truncation, negated and increased by one. Example: Mar 1 00:00 to Mar 5 00:00
	  * gives 4 + 1 = 5, and equal dates give 1.
	  */
	 private int _getDuration(Date dateStart,Date dateEnd) {
		LogUtils.i("GirlsCalendar#_getDuration");
		 int duration = 0;
		 long ld  = (dateStart.getTime() - dateEnd.getTime() ) / (1000 * 60 * 60 * 24) * -1 +1;
		 duration = (int) ((double)ld);
		 return duration;
	 }

	/**
	 * 周期の日を通算
	 * 
	 * @param calendar
	 * @return
	 */
	private int _calcPeriodElapse(Calendar calendar, int day_period_cycle) {
		// Returns the offset of the given date inside its projected cycle, or -1 with no stored
		// period. The newest start is stepped forward by the cycle until it passes the date, then
		// moved one step back. Example: newest start Mar 1, cycle 28, date Apr 10: Mar 29, then
		// Apr 26, back to Mar 29, offset 12.
		calendar = CalendarUtils.truncateTime(calendar, false);
		
		PeriodDao periodDB = DaoHelper.getPeriodDao(this._context);
		
		Period lastPeriod = periodDB.findLatest();
		if (lastPeriod == null) {
			return -1;
		}
		
		Calendar cal = (Calendar)(lastPeriod.getCalendar().clone());
		
		CalendarUtils.truncateTime(cal);
		
		// 指定日より後の場合
		while (calendar.compareTo(cal) >= 0) {
			// For a date before the newest start the loop never runs, so the offset is counted
			// from one cycle before that start.
			cal.add(Calendar.DAY_OF_MONTH, day_period_cycle);
		}
		
		Calendar cal1 = (Calendar)cal.clone();
		cal1.add(Calendar.DAY_OF_MONTH, -day_period_cycle);
		// 周期の日を通算
		int day_elapsed = CalendarUtils.subtract(cal1, calendar);
				
		return day_elapsed;
	}
	
	/**
	 * Averages the gaps of the first history entries, rounding up, with 28 as the fallback. With
	 * fewer than 12 records it uses entries 0 to size-2 whose gap is 0 or below, or from 15 to 45;
	 * with 12 or more it uses entries 0 to 10 and also requires each to be within 5 days of the
	 * following entry's gap.
	 */
	private int calcAvgPeriodCycle() {
		PeriodDao pd = DaoHelper.getPeriodDao(this._context);
		List<Period> listPeriod = pd.findHistory();
		int numeratorPeriod = 0;
		int denominatorPeriod = 0;
        int List_next = 0;
		int days_from_previous_period;
		int average_cycle;
		// The bounds give i from 1 to size-1 below 12 records and from 1 to 11 at 12 or more; a
		// single record runs no pass, so the result is 28.
		for (int i = 1; i <= listPeriod.size() && i != 12
				&& (i != listPeriod.size() || listPeriod.size() >= 12); i++) {
			// Inside the loop size is at least 2, so this always reads the next entry's gap.
			if (listPeriod.size() != 1 || i == listPeriod.size()) {
				List_next = listPeriod.get(i).getDaysFromPreviousPeriod();
			}
			 days_from_previous_period = listPeriod.get(i - 1).getDaysFromPreviousPeriod();
			 // The range test admits zero and negative gaps as well as 15..45. A zero gap adds to
			 // the count but not the sum: gaps 30, 0, 0 give 30 / 2 = 15.
			 if ((days_from_previous_period <= 0 || days_from_previous_period >= 15) && days_from_previous_period <= 45) {
				 // From 12 records on, a gap counts only when it is within 5 days of the next
				 // entry's gap, in either direction.
				 if (listPeriod.size() < 12|| ((List_next - days_from_previous_period) <= 5 && (days_from_previous_period - List_next) <= 5)) {
					 numeratorPeriod = numeratorPeriod + days_from_previous_period;
					 denominatorPeriod++;
				 }
			}
		}
		// When the qualifying gaps sum to zero, the fallback of 28 is used.
		if (numeratorPeriod == 0) {
			average_cycle = 28;
		} else {
			// Rounds up: gaps 30 and 29 give 29.5, returned as 30.
			average_cycle = (int) Math.ceil((double) numeratorPeriod / denominatorPeriod);
		}
		return average_cycle;

	}
	/* 次のアラーム日数の計算 */
	private Calendar _getNextAlarmDay(String type) {
		// Returns null unless _isPeriodCycleOverDuration holds; otherwise the next projected start
		// strictly after today, or for OVULATION the next date 15 days before a projected start
		// that is strictly after today. Steps use the configured cycle, not the average.
		LogUtils.i("GirlsCalendar#_getNextAlarmDay");
		int Overflow = 0;  //オーバーフラグ
		Calendar today = Calendar.getInstance();
		Calendar alarm_day = null;

		/* 周期が月経期間以上の場合のみ算出する */
		Overflow = ((this._isPeriodCycleOverDuration() == true) ? 1 : 0);
		if(Overflow == 1) {
			PeriodDao pd = DaoHelper.getPeriodDao(this._context);
			Period laest_record =  pd.findLatest();//直近の生理日を取得
			int cycle = this._getPeriodCycle();
			Calendar latest_date = (Calendar)(laest_record.getCalendar()).clone();
			
			// Example: newest start Mar 1, cycle 28, today Mar 20: Mar 29 is already after today,
			// so it stays.
			alarm_day = (Calendar) latest_date.clone();
			// 任意の日数を生理日からの加算
			alarm_day.add(Calendar.DAY_OF_MONTH, cycle);

			// Both dates lose their time of day so the comparisons below work by calendar day.
			CalendarUtils.truncateTime(today);
			CalendarUtils.truncateTime(alarm_day);
	
			// 当日より後になるまで周期を加算
			while (today.compareTo(alarm_day) >= 0) {
				alarm_day.add(Calendar.DAY_OF_MONTH, cycle);
			}
			// 排卵
			if("OVULATION".equals(type)) {
				// Continuing the example: Mar 29 minus 15 is Mar 14, not after Mar 20, so one
				// cycle is added to reach Apr 11.
				alarm_day.add(Calendar.DAY_OF_MONTH, -15);
				while (today.compareTo(alarm_day) >= 0) {
					alarm_day.add(Calendar.DAY_OF_MONTH, cycle);
				}
			}
		}
		return alarm_day;
	}
	
	private Calendar _getNextTodayAlarmDay() {
		// Same projection as _getNextAlarmDay without the ovulation case, except that a projected
		// start falling on today is returned. Example: newest start Mar 1, cycle 28 and today Mar
		// 29 return Mar 29, where _getNextAlarmDay returns Apr 26.
		LogUtils.i("GirlsCalendar#_getNextTodayAlarmDay");
		int Overflow;  // オーバーフラグ
		Calendar today = Calendar.getInstance();
		Calendar alarmDay = null;

		/* 周期が月経期間以上の場合のみ算出する */
		Overflow = ((this._isPeriodCycleOverDuration() == true) ? 1 : 0);
		if(Overflow == 1) {
			PeriodDao pd = DaoHelper.getPeriodDao(this._context);
			Period laestRecord =  pd.findLatest();
			int cycle = this._getPeriodCycle();
			Calendar latestDate = (Calendar)(laestRecord.getCalendar()).clone();
			
			alarmDay = (Calendar) latestDate.clone();
		
			// 任意の日数を生理日からのか加算
			alarmDay.add(Calendar.DAY_OF_MONTH, cycle);
			
			CalendarUtils.truncateTime(today);
			CalendarUtils.truncateTime(alarmDay);
		
			// 当日以降になるまで周期を加算
			while (today.compareTo(alarmDay) > 0) {
				alarmDay.add(Calendar.DAY_OF_MONTH, cycle);
			}
		}

		return alarmDay;
	}
	
	private Calendar _getNextEndAlarmDay() {
		// Projects the end of the current bleed as the newest start plus the average duration
		// minus one, e.g. a start on Mar 1 with average duration 5 gives Mar 5. Returns null when
		// the guard fails, the newest record already has an end date, that offset is below 1, or
		// it is not below the configured cycle. No cycles are added, so the date may lie before
		// today.
		LogUtils.i("GirlsCalendar#_getNextEndAlarmDay");
		int Overflow; // オーバーフラグ
		Calendar today = Calendar.getInstance();
		Calendar alarmDay = null;
		Period laestRecord;
		int cycle;

		/* 周期が月経期間以上の場合のみ算出する */
		Overflow = ((this._isPeriodCycleOverDuration() == true) ? 1 : 0);
		if(Overflow == 1) {
			PeriodDao pd = DaoHelper.getPeriodDao(this._context);

			laestRecord =  pd.findLatest();
			// 月経終了日が入力されていなければ
			if(laestRecord.getDateEnd() == null) {
				// 生理日継続日の通算
				int day_elapsed = this._getAvgPeriodDuration() -1;

				if(day_elapsed >= 1) {

					Calendar latestDate = (Calendar)(laestRecord.getCalendar()).clone();
					cycle = this._getPeriodCycle();
					alarmDay = (Calendar) latestDate.clone();
				
					if (day_elapsed < cycle) {
						// 任意の日数を生理日からのか加算
						alarmDay.add(Calendar.DAY_OF_MONTH, day_elapsed);
				
						CalendarUtils.truncateTime(today);
						CalendarUtils.truncateTime(alarmDay);
				
					} else {
						alarmDay = null;
					}
				} else {
					alarmDay = null;
				}
			} else {
				alarmDay = null;
			}
		}

		return alarmDay;
	}
	
	/**
	 * 平均の継続日
	 * @return 生理平均の期間
	 */
	private int _getAvgPeriodDuration() {
		
		// Averages the inclusive lengths of the records that have an end date, computed as in
		// _getDuration, and rounds half up; e.g. 5 and 6 days give 5.5 and return 6. Records
		// without an end date are skipped, and 0 is returned when none remain.
		LogUtils.i("GirlsCalendar#_getAvgPeriodDuration");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		double numeratorPeriod= 0;
		double denominatorPeriod= 0; 
		double average_duration ;
		List<Period> listPeriod = this.getPeriodList();
		for(int i = 0;i< listPeriod.size();i++)   {
			// 終了日がなければ継続日数が判定できないため除く
			if(listPeriod.get(i).getDateEnd() != null) {
				numeratorPeriod = (double) numeratorPeriod + ((double) (
							(listPeriod.get(i).getDate().getTime() -
							listPeriod.get(i).getDateEnd().getTime())
					        / (1000*60*60*24)
							* -1
							+ 1)
					);
				denominatorPeriod ++;
			}
		}
		// 日数が得らない場合は０を返す
		if(numeratorPeriod == 0 || denominatorPeriod == 0) {
			 return 0;
		} else {
			average_duration = Math.round(numeratorPeriod / denominatorPeriod);
			return (int)average_duration;
		}
	}
	
	/**
	 * ProfileのupdateDay登録判断
	 * @return 更新日が登録されている場合は、trueを返す
	 */
	private boolean isProfileUploadOk() {
		// True when the stored profile has an update day set.
		Profile newProfile = DaoHelper.getProfileDao(this._context).getProfile();
		
		if(null != newProfile.getUpdateDay()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 月経データ判断
	 * @return データが存在しない場合は、trueを返す
	 */
	private boolean _isPeriodNothing() {
		// Fetches up to 480 records and reports true only when none come back.
		PeriodDao pd = DaoHelper.getPeriodDao(this._context);
		List<Period> listPeriod = pd.findByLimit(480);
		
		return (1 > listPeriod.size()) ? true : false;
	}
	
		/**
		 * 周期の日数算出
		 * @return 周期対象日のナンバー
		 */
		private int _getPeriodCycleNumber() {
			// Returns today's 1-based day number in its cycle, condition number plus one, so
			// condition 0 gives 1; 0 when no condition applies, e.g. with no history or a date
			// before the oldest start.
			int ret;
			
			Condition condition = this.getCondition(CalendarUtils.getToday());
			if (condition != null) {
				ret = condition.getConditionNo() + 1;
			} else {
				// データがなければ０を返す
				ret = 0;
			}
			
			return ret;
		}
		
		/**
		 * 周期の日数算出
		 * @return 周期対象日のナンバー
		 */
		private int _getPeriodCycleNumberByDate(Date date) {
			// Same as _getPeriodCycleNumber but for the given date, converted to a Calendar from
			// its millisecond value.
			int ret;
			
			Condition condition = this.getCondition(CalendarUtils.toCalendar(date.getTime()));
			if (condition != null) {
				ret = condition.getConditionNo() + 1;
			} else {
				// データがなければ０を返す
				ret = 0;
			}
			
			return ret;
		}
	
	private void _sendProfile(){
		// Posts to the user update endpoint; the result of execute is discarded, so the caller
		// learns nothing of the outcome.
		ProfileAccess postData = new ProfileAccess(URLConstant.API_SEND_USER_UPDATE);
		postData.execute("POST");
	}
	
    private void _sendPeriodData(){
    	// Sends the UUID, the headache answers as strings and the full period history in one
    	// request, discarding its result.
    	PeriodAccess postPeriod = new PeriodAccess();
    	PreferencesUUID uuid = new PreferencesUUID(this._context);
    	PreferencesHeadache preHeadache = new PreferencesHeadache(this._context);
    	postPeriod.setmUuid(uuid.getUUID());
    	postPeriod.setmHeadacheType(String.valueOf(preHeadache.getHeadacheType()));
    	postPeriod.setmHeadacheQ3(String.valueOf(preHeadache.getQ3answer()));
    	postPeriod.setmHeadacheQ4(String.valueOf(preHeadache.getQ4answer()));
    	postPeriod.setPeriodList(this.getPeriodList());
    	postPeriod.execute("POST");
    }
    
    private String _sendUserPeriodData(){
    	// Posts the records the DAO returns for upload together with the UUID, email and unencoded
    	// secret code.
    	String response ="";
    	PeriodAllAccess postPeriod = new PeriodAllAccess(this._context);
    	List<Period> listPeriod = DaoHelper.getPeriodDao(this._context).sendUpdatePeriodData();
    	// The total record count decides what happens when the DAO returns no upload list.
    	long count = DaoHelper.getPeriodDao(this._context).periodCount();
    	
    	postPeriod.setmUuid(this.preUUID.getUUID());
    	
    	// Profile and secret code are reloaded so the credentials match current storage.
    	this.mProfile = DaoHelper.getProfileDao(this._context).getProfile();
    	postPeriod.setmMail_address(this.mProfile.getEmail());
    	this._preferencesSecretCode = new PreferencesSecretCode(this._context);
    	postPeriod.setmPassword_code(this._preferencesSecretCode.getSecretCode());
    	
    	if (null != listPeriod) {
	    	// Each record's start, end and end flag are handed to the setters in list order; a
	    	// record without an end sends end date "0" with flag "0".
	    	for (int i = 0; i <listPeriod.size(); i++) {
	    		if (null != listPeriod.get(i).getCalendar()) {
	    			// Dates travel as epoch milliseconds written as decimal text.
	    			postPeriod.setmPeriod_start_date(String.valueOf(listPeriod.get(i).getCalendar().getTimeInMillis()));
	    		}
	    		if (null != listPeriod.get(i).getCalendarEnd()) {
	    			postPeriod.setmPeriod_end_date(String.valueOf(listPeriod.get(i).getCalendarEnd().getTimeInMillis()));
	    			postPeriod.setmPeriod_end_flg("1");
	    		} else {
	    			postPeriod.setmPeriod_end_date("0");
	    			postPeriod.setmPeriod_end_flg("0");
	    		}
	    	}
	    	response = postPeriod.execute("POST");
    	} else if (0L == count) {
        	// With no upload list and no records at all, one request is still posted carrying only
        	// the identity fields.
        	response = postPeriod.execute("POST");    		
    	} else {
    		// "none" is returned without a request when there is no upload list but records exist.
    		response = "none";
    	}
    	return response;
    }
	
	private long[] _findSendDates() {
		// Merges update timestamps from the health, event and memo DAOs; a null array from any of
		// them is skipped.
		HealthDao healthDao = DaoHelper.getHealthDao(_context);
		EventDao eventDao = DaoHelper.getEventDao(_context);
		MemoDao memoDao = DaoHelper.getMemoDao(_context);
		
		long[] healthDates = healthDao.findUpdateDate();
		long[] eventDates = eventDao.findUpdateDate();
		long[] memoDates= memoDao.findUpdateDate();
		
		Set<Calendar> calSet;
		// Calendar equality compares the instant and the calendar settings, so identical
		// timestamps from several DAOs collapse into one entry.
		calSet = new HashSet<Calendar>();
		
		if (healthDates != null) {
			for (int j = 0; j < healthDates.length; j++) {
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(healthDates[j]);
				calSet.add(cal);
			}
		}
		
		if (eventDates != null) {
			for (int j = 0; j < eventDates.length; j++) {
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(eventDates[j]);
				calSet.add(cal);
			}
		}
		
		if (memoDates != null) {
			for (int j = 0; j < memoDates.length; j++) {
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(memoDates[j]);
				calSet.add(cal);
			}
		}
		
		// Null, not an empty array, signals that nothing changed; sendDailyInfo treats both the
		// same way.
		long[] arrayDates = null;
		if (calSet.size() > 0) {
			Iterator<Calendar> it = calSet.iterator();
			// At most ten dates are returned; when more exist, which ten are kept depends on
			// HashSet iteration order, not on date.
			if (calSet.size() < 10) {
				arrayDates = new long[calSet.size()];
			} else {
				arrayDates = new long[10];
			}
			
			int i = 0;
			while (it.hasNext() == true && i < 10) {
				Calendar cal = it.next();
				arrayDates[i] = cal.getTimeInMillis();
				i++;
			}
		}
		
		return arrayDates;
	}
	
	/**
	 * Builds one DailyInfo per timestamp from that day's health, event and memo rows and posts
	 * them all in a single request.
	 */
	private String _sendDairyInfo(long[] arrayDates) {
		Calendar cal = null;
		String response="none";
		
		HealthDao healthDao = DaoHelper.getHealthDao(this._context);
		EventDao eventDao = DaoHelper.getEventDao(this._context);
		MemoDao memoDao = DaoHelper.getMemoDao(this._context);
		
		if (null == arrayDates || arrayDates.length == 0) {
			return response;
		}
		// One Calendar is reused for every timestamp; each day's DAO lookups finish before the
		// next setTimeInMillis.
		cal = Calendar.getInstance();
		DailyInfoHttpAccess dailyAccess = new DailyInfoHttpAccess();
		Health healthInfo;
		Memo memoInfo;
		Event eventInfo;
		DailyInfo dailyInfo; 

		this.mProfile = DaoHelper.getProfileDao(this._context).getProfile();
		dailyAccess.setMail_address(this.mProfile.getEmail());
		
		this._preferencesSecretCode = new PreferencesSecretCode(this._context);
		// The password field is CommonUtils.encodePassmd5 applied to the secret code, "@" and the
		// email, unlike the restore calls, which send that joined string unencoded.
		String passmd5 = this._preferencesSecretCode.getSecretCode() + "@" + this.mProfile.getEmail();
		passmd5 = CommonUtils.encodePassmd5(passmd5);
		dailyAccess.setPassword_code(passmd5);
		
		for (int i = 0; i < arrayDates.length; i++) {
			dailyInfo = new DailyInfo();
			cal.setTimeInMillis(arrayDates[i]);

			// The diary date is formatted as yyyyMMdd in the device's default time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			Date date = new Date(cal.getTimeInMillis());
			dailyInfo.setDiary_date(sdf.format(date));
			healthInfo = healthDao.findByDate(cal);
			eventInfo = eventDao.findByDate(cal);
			memoInfo = memoDao.findByDate(cal);
			
			if (healthInfo != null) {
				// All four health values are sent through BigDecimal.toString whenever a health
				// row exists.
				dailyInfo.setDiary_temperature_c(healthInfo.getTempC().toString());
				dailyInfo.setDiary_temperature_f(healthInfo.getTempF().toString());
				dailyInfo.setDiary_weight_k(healthInfo.getWeightKG().toString());
				dailyInfo.setDiary_weight_l(healthInfo.getWeightLB().toString());
			}
			// イベントを登録
			if (eventInfo != null) {
				// Each stored event id sets its own flag on dailyInfo through eventConvert.
				List<Integer> eventList = eventInfo.getEvents();
				for (int j = 0; j < eventList.size(); j++) {
					this.eventConvert(eventList.get(j), dailyInfo);
				}
			}
			
			if (memoInfo != null) {
				dailyInfo.setDiary_memo(memoInfo.getMemo());
			}
			dailyAccess.addDairyInfo(dailyInfo);
		}

		response = dailyAccess.execute("POST");
		
		return response;
	}
	
	/**
	 * Sets the DailyInfo flag matching an event id to "1"; ids with no case leave dailyInfo
	 * unchanged. This table must stay the inverse of eventRestore, so a new event id needs a case
	 * here and a matching field check there.
	 */
	private String eventConvert(Integer id, DailyInfo dailyInfo) {
		String str = null;
		
		switch (id.toString()) {
		case "10":
			dailyInfo.setDiary_event_holiday_update("1");
			break;
		case "11": 
			dailyInfo.setDiary_event_birthday_update("1");
			break;
		case "12":
			dailyInfo.setDiary_event_anniversary_update("1");
			break;
		// Ids 40 to 44 sit among the older ids; their position follows the field order shared with
		// eventRestore, not numeric order.
		case "44":
			dailyInfo.setDiary_event_wedding_update("1");
			break;
		case "13":
			dailyInfo.setDiary_event_connection_update("1");
			break;
		case "14":
			dailyInfo.setDiary_event_important_update("1");
			break;
		case "15":
			dailyInfo.setDiary_event_syokuji_update("1");
			break;
		case "16":
			dailyInfo.setDiary_event_nomikai_update("1");
			break;
		case "40":
			dailyInfo.setDiary_event_karaoke_update("1");
			break;
		case "41":
			dailyInfo.setDiary_event_goukon_update("1");
			break;
		case "17":
			dailyInfo.setDiary_event_hospital_update("1");
			break;
		case "18":
			dailyInfo.setDiary_event_health_bad_update("1");
			break;
		case "19":
			dailyInfo.setDiary_event_love_update("1");
			break;
		case "20":
			dailyInfo.setDiary_event_date_update("1");
			break;
		case "21":
			dailyInfo.setDiary_event_odekake_update("1");
			break;
		case "22":
			dailyInfo.setDiary_event_beauty_update("1");
			break;
		case "23":
			dailyInfo.setDiary_event_salon_update("1");
			break;
		case "24":
			dailyInfo.setDiary_event_event_update("1");
			break;
		case "25":
			dailyInfo.setDiary_event_outdoor_update("1");
			break;
		case "43":
			dailyInfo.setDiary_event_live_update("1");
			break;
		case "26":
			dailyInfo.setDiary_event_music_update("1");
			break;
		case "27":
			dailyInfo.setDiary_event_travel_update("1");
			break;
		case "28":
			dailyInfo.setDiary_event_work_update("1");
			break;
		case "42":
			dailyInfo.setDiary_event_gym_update("1");
			break;
		case "34":
			dailyInfo.setDiary_event_resson_update("1");
			break;
		case "29":
			dailyInfo.setDiary_event_meeting_update("1");
			break;
		case "30":
			dailyInfo.setDiary_event_deadline_update("1");
			break;
		case "31":
			dailyInfo.setDiary_event_payment_update("1");
			break;
		case "32":
			dailyInfo.setDiary_event_payday_update("1");
			break;
		case "33":
			dailyInfo.setDiary_event_school_update("1");
			break;
		case "35":
			dailyInfo.setDiary_event_other_1_update("1");
			break;
		case "36":
			dailyInfo.setDiary_event_other_2_update("1");
			break;
		case "37":
			dailyInfo.setDiary_event_other_3_update("1");
			break;
		case "38":
			dailyInfo.setDiary_event_other_4_update("1");
			break;
		case "39":
			dailyInfo.setDiary_event_other_5_update("1");
			break;
		}
		
		return str;
	}
	
	/**
	 * Turns the restored "_update" flags back into event ids, in this field order rather than
	 * numeric order. Every key must be present in map, since equals is called on each value
	 * directly; _dairyRestore fills all of them first.
	 */
	private ArrayList<Integer> eventRestore(HashMap map){
		ArrayList<Integer> arrayList = new ArrayList<Integer>();
		if (map.get("diary_event_holiday_update").equals("1")) {
			arrayList.add(10);
		}
		if (map.get("diary_event_birthday_update").equals("1")) {
			arrayList.add(11);
		}
		if (map.get("diary_event_anniversary_update").equals("1")) {
			arrayList.add(12);
		}
		if (map.get("diary_event_wedding_update").equals("1")) {
			arrayList.add(44);
		}
		if (map.get("diary_event_connection_update").equals("1")) {
			arrayList.add(13);
		}
		if (map.get("diary_event_important_update").equals("1")) {
			arrayList.add(14);
		}
		if (map.get("diary_event_syokuji_update").equals("1")) {
			arrayList.add(15);
		}
		if (map.get("diary_event_nomikai_update").equals("1")) {
			arrayList.add(16);
		}
		if (map.get("diary_event_karaoke_update").equals("1")) {
			arrayList.add(40);
		}
		if (map.get("diary_event_goukon_update").equals("1")) {
			arrayList.add(41);
		}
		if (map.get("diary_event_hospital_update").equals("1")) {
			arrayList.add(17);
		}
		if (map.get("diary_event_health_bad_update").equals("1")) {
			arrayList.add(18);
		}
		if (map.get("diary_event_love_update").equals("1")) {
			arrayList.add(19);
		}
		if (map.get("diary_event_date_update").equals("1")) {
			arrayList.add(20);
		}
		if (map.get("diary_event_odekake_update").equals("1")) {
			arrayList.add(21);
		}
		if (map.get("diary_event_beauty_update").equals("1")) {
			arrayList.add(22);
		}
		if (map.get("diary_event_salon_update").equals("1")) {
			arrayList.add(23);
		}
		if (map.get("diary_event_event_update").equals("1")) {
			arrayList.add(24);
		}
		if (map.get("diary_event_outdoor_update").equals("1")) {
			arrayList.add(25);
		}
		if (map.get("diary_event_live_update").equals("1")) {
			arrayList.add(43);
		}
		if (map.get("diary_event_music_update").equals("1")) {
			arrayList.add(26);
		}
		if (map.get("diary_event_travel_update").equals("1")) {
			arrayList.add(27);
		}
		if (map.get("diary_event_work_update").equals("1")) {
			arrayList.add(28);
		}
		if (map.get("diary_event_gym_update").equals("1")) {
			arrayList.add(42);
		}
		if (map.get("diary_event_resson_update").equals("1")) {
			arrayList.add(34);
		}
		if (map.get("diary_event_meeting_update").equals("1")) {
			arrayList.add(29);
		}
		if (map.get("diary_event_deadline_update").equals("1")) {
			arrayList.add(30);
		}
		if (map.get("diary_event_payment_update").equals("1")) {
			arrayList.add(31);
		}
		if (map.get("diary_event_payday_update").equals("1")) {
			arrayList.add(32);
		}
		if (map.get("diary_event_school_update").equals("1")) {
			arrayList.add(33);
		}
		if (map.get("diary_event_other_1_update").equals("1")) {
			arrayList.add(35);
		}
		if (map.get("diary_event_other_2_update").equals("1")) {
			arrayList.add(36);
		}
		if (map.get("diary_event_other_3_update").equals("1")) {
			arrayList.add(37);
		}
		if (map.get("diary_event_other_4_update").equals("1")) {
			arrayList.add(38);
		}
		if (map.get("diary_event_other_5_update").equals("1")) {
			arrayList.add(39);
		}

		return arrayList;
	}
	
	/**
	 * Posts the email and the joined "secret code@email" string to the daily restore endpoint; on
	 * result 0 it parses every entry, then replaces the local event, health and memo tables with
	 * the parsed records. The raw reply is returned in every case, so it does not show whether
	 * local data changed.
	 */
	private String _dairyRestore() {
		Event event;
		Health health;
		Memo memo;
		
		HealthDao  healthDao = DaoHelper.getHealthDao(this._context);
		MemoDao memoDao = DaoHelper.getMemoDao(this._context);
		EventDao eventDao = DaoHelper.getEventDao(this._context);
		
		DataRestoreAccess dairyAccess = new DataRestoreAccess();
		dairyAccess.setmUrl(URLConstant.API_RESTORE_DAILY);
		
		this.mProfile = DaoHelper.getProfileDao(this._context).getProfile();
		dairyAccess.setmMail(this.mProfile.getEmail());
		
		this._preferencesSecretCode = new PreferencesSecretCode(this._context);
		dairyAccess.setmPass(this._preferencesSecretCode.getSecretCode() + "@" + this.mProfile.getEmail());
		
		String response = dairyAccess.execute("POST");  
		// One map is reused for all entries; each key is written again for every entry before it
		// is read.
		HashMap<String,String> map = new HashMap<String,String>();
		String dairyData = new String();
		
		// An empty reply skips parsing and leaves local data as it is.
		if (!CommonUtils.isEmptyStr(response)) {
			try {
				JSONObject json = new JSONObject(response);  
		        int result = json.getInt("result");
		        // The integer result is compared through its string form, which matches only a
		        // result of 0.
		        if ("0".equals(String.valueOf(result))) {
		        	Object contents = json.get("contents"); 
					JSONArray jsonArray = new JSONArray(contents.toString());
					// Local diary tables are cleared only after the server reports result 0 and
					// every entry has been parsed.
					List<Event> events = new ArrayList<Event>();
					List<Health> healths = new ArrayList<Health>();
					List<Memo> memos = new ArrayList<Memo>();
					
					for (int i = 0; i < jsonArray.length(); i++) {
						// Each array element is turned back into text and parsed as its own
						// JSONObject.
						dairyData = jsonArray.get(i).toString();
						json = new JSONObject(dairyData.toString());
						
						map.put("diary_date", json.get("diary_date").toString());
						// A JSON null arrives as the text "null" and is stored as an empty memo,
						// which the emptiness check later drops.
						if (!json.get("diary_memo").toString().equals("null")) {
							map.put("diary_memo", json.get("diary_memo").toString());
						} else {
							map.put("diary_memo", "");
						}
						// json.get throws for any missing key, which sends the whole restore to
						// the catch below.
						map.put("diary_event_birthday", json.get("diary_event_birthday").toString());
						map.put("diary_event_dating", json.get("diary_event_dating").toString());
						map.put("diary_event_work", json.get("diary_event_work").toString());
						map.put("diary_event_money", json.get("diary_event_money").toString());
						map.put("diary_event_health", json.get("diary_event_health").toString());
						map.put("diary_event_party", json.get("diary_event_party").toString());
						map.put("diary_event_shopping", json.get("diary_event_shopping").toString());
						map.put("diary_event_beauty", json.get("diary_event_beauty").toString());
						map.put("diary_event_love", json.get("diary_event_love").toString());
						map.put("diary_event_others", json.get("diary_event_others").toString());
						map.put("diary_topics", json.get("diary_topics").toString());
						
						map.put("diary_event_holiday_update", json.get("diary_event_holiday_update").toString());
						map.put("diary_event_birthday_update", json.get("diary_event_birthday_update").toString());
						map.put("diary_event_anniversary_update", json.get("diary_event_anniversary_update").toString());
						map.put("diary_event_wedding_update", json.get("diary_event_wedding_update").toString());
						map.put("diary_event_connection_update", json.get("diary_event_connection_update").toString());
						map.put("diary_event_important_update", json.get("diary_event_important_update").toString());
						map.put("diary_event_syokuji_update", json.get("diary_event_syokuji_update").toString());
						map.put("diary_event_nomikai_update", json.get("diary_event_nomikai_update").toString());
						map.put("diary_event_karaoke_update", json.get("diary_event_karaoke_update").toString());
						map.put("diary_event_goukon_update", json.get("diary_event_goukon_update").toString());
						map.put("diary_event_hospital_update", json.get("diary_event_hospital_update").toString());
						map.put("diary_event_health_bad_update", json.get("diary_event_health_bad_update").toString());
						map.put("diary_event_love_update", json.get("diary_event_love_update").toString());
						map.put("diary_event_date_update", json.get("diary_event_date_update").toString());
						map.put("diary_event_odekake_update", json.get("diary_event_odekake_update").toString());
						map.put("diary_event_beauty_update", json.get("diary_event_beauty_update").toString());
						map.put("diary_event_salon_update", json.get("diary_event_salon_update").toString());
						map.put("diary_event_event_update", json.get("diary_event_event_update").toString());
						map.put("diary_event_outdoor_update", json.get("diary_event_outdoor_update").toString());
						map.put("diary_event_live_update", json.get("diary_event_live_update").toString());
						map.put("diary_event_music_update", json.get("diary_event_music_update").toString());
						map.put("diary_event_travel_update", json.get("diary_event_travel_update").toString());
						map.put("diary_event_work_update", json.get("diary_event_work_update").toString());
						map.put("diary_event_gym_update", json.get("diary_event_gym_update").toString());
						map.put("diary_event_resson_update", json.get("diary_event_resson_update").toString());
						map.put("diary_event_meeting_update", json.get("diary_event_meeting_update").toString());
						map.put("diary_event_deadline_update", json.get("diary_event_deadline_update").toString());
						map.put("diary_event_payment_update", json.get("diary_event_payment_update").toString());
						map.put("diary_event_payday_update", json.get("diary_event_payday_update").toString());
						map.put("diary_event_school_update", json.get("diary_event_school_update").toString());
						map.put("diary_event_other_1_update", json.get("diary_event_other_1_update").toString());
						map.put("diary_event_other_2_update", json.get("diary_event_other_2_update").toString());
						map.put("diary_event_other_3_update", json.get("diary_event_other_3_update").toString());
						map.put("diary_event_other_4_update", json.get("diary_event_other_4_update").toString());
						map.put("diary_event_other_5_update", json.get("diary_event_other_5_update").toString());
						
						map.put("diary_temperature_c", json.get("diary_temperature_c").toString());
						map.put("diary_temperature_f", json.get("diary_temperature_f").toString());
						map.put("diary_weight_k", json.get("diary_weight_k").toString());
						map.put("diary_weight_l", json.get("diary_weight_l").toString());
						
						// Event ids come back as a list and are copied into the int array that
						// Event.setEvent takes.
						ArrayList<Integer> arrayList = this.eventRestore(map);
						int[] iResult=new int[arrayList.size()];
						for (int j = 0; j < iResult.length; j++) {
							iResult[j] = arrayList.get(j);
						}

						// All three records are keyed by the same date string converted by
						// CommonUtils.convertCalendar.
						event = new Event(CommonUtils.convertCalendar(map.get("diary_date").toString()));
						event.setEvent(iResult);
						
						health = new Health(CommonUtils.convertCalendar(map.get("diary_date").toString()));
						// A non-numeric value, including the text "null", makes BigDecimal throw
						// and ends the restore before anything is cleared.
						health.setTempC(new BigDecimal(map.get("diary_temperature_c").toString()));
						health.setTempF(new BigDecimal(map.get("diary_temperature_f").toString()));
						health.setWeightKG(new BigDecimal(map.get("diary_weight_k").toString()));
						health.setWeightLB(new BigDecimal(map.get("diary_weight_l").toString()));
						
						memo = new Memo(CommonUtils.convertCalendar(map.get("diary_date").toString()));
						memo.setMemo(map.get("diary_memo").toString());
						
						// Only entries with content are kept: events with at least one id, health
						// rows with a value whose whole-number part exceeds 0, and non-empty
						// memos.
						if (event.getEvents().size() > 0) {
							events.add(event);
						}
						// longValue drops the fraction, so a row whose four values are all below
						// 1, such as 0.5, is not restored.
						if (health.getTempC().longValue() > 0 ||
								health.getTempF().longValue() > 0 ||
								health.getWeightKG().longValue() > 0 ||
								health.getWeightLB().longValue() > 0) {
							healths.add(health);
						}
						if (!CommonUtils.isEmptyStr(memo.getMemo())) {
							memos.add(memo);
						}
					}
					// Tables are emptied right before reinsertion; an insert failure after this
					// point leaves them partly filled.
					eventDao.removeAll();
					healthDao.removeAll();
					memoDao.removeAll();
					for (Event parsedEvent : events) {
						eventDao.insert(parsedEvent);
					}
					for (Health parsedHealth : healths) {
						healthDao.insert(parsedHealth);
					}
					for (Memo parsedMemo : memos) {
						memoDao.insert(parsedMemo);
					}
				}  
			} catch (Exception e) {
				// Errors are logged and swallowed; the caller still receives the raw reply.
				LogUtils.e("DairyRestoreError : ", e);
			}
		}
		
		return response;
	}

    
	/**
	 * Posts the email and the joined secret-code string to the period restore endpoint and, on
	 * result 0, rebuilds the period table from three parallel arrays of start dates, end flags and
	 * end dates, updating the stored cycle after each insert.
	 */
	private String _periodRestore() {
		PeriodDao periodDao = DaoHelper.getPeriodDao(this._context);
		DataRestoreAccess peridoAccess = new DataRestoreAccess();
		peridoAccess.setmUrl(URLConstant.API_RESTORE_PERIOD);
		
		this.mProfile = DaoHelper.getProfileDao(this._context).getProfile();
		peridoAccess.setmMail(this.mProfile.getEmail());
		
		this._preferencesSecretCode = new PreferencesSecretCode(this._context);
		peridoAccess.setmPass(this._preferencesSecretCode.getSecretCode() + "@" + this.mProfile.getEmail());

		String response = peridoAccess.execute("POST");  
		String dummy = new String();
		
		// An empty reply leaves the period table untouched.
		if (!CommonUtils.isEmptyStr(response)) {

			Date date = new Date();  
      		// A single Period object is reused for every record, so insertRestore is expected to
      		// copy its fields; every branch below sets this record's end date.
      		Period period = new Period(date); 
      		try {
				JSONObject json = new JSONObject(response);  
	    		int result = json.getInt("result");
				if ("0".equals(String.valueOf(result))) {
					// contents holds a JSON object encoded as a string, so it is parsed a second
					// time.
					String contents = String.valueOf(json.getString("contents"));	
					json = new JSONObject(contents);  
					JSONArray startArray = new JSONArray(json.get("period_start_date").toString());
					JSONArray endFlagArray = new JSONArray(json.get("period_end_flg").toString());
					JSONArray endArray = new JSONArray(json.get("period_end_date").toString());
					
					List<String> startList = new ArrayList<String>();
					List<String> endFlagList = new ArrayList<String>();
					List<String> endList = new ArrayList<String>();
					// End flags and end dates are read at the start array's indices; a shorter
					// array throws before anything is removed.
					for (int i = 0; i < startArray.length(); i++) {
						startList.add(startArray.getString(i));
						endFlagList.add(endFlagArray.getString(i));
						endList.add(endArray.getString(i));
					}
					// From here on, a failure such as an unparsable start date leaves only the
					// records inserted so far.
					periodDao.removeAll();
					Date dateTmp = new Date();
					for (int i = 0; i < startList.size(); i++) { 
						// Start dates are epoch milliseconds in text form.
						date = new Date(Long.parseLong(startList.get(i)));
						period.setDate(date);
						if (i == 0) {
							// The first record in reply order gets gap 0; each later one gets
							// whole days since the previous record, e.g. Mar 1 then Mar 29 gives
							// 28.
							period.setDaysFromPreviousPeriod(0);
						} else {
							period.setDaysFromPreviousPeriod(this.differenceDays(date,dateTmp));
						}
						
						// An end date is stored only when the flag is "1" and the value is not
						// "0".
						if (!endFlagList.get(i).equals("1")) {
							period.setDateEnd(null);
						} else {
							if (!"0".equals(endList.get(i))) {
								period.setDateEnd(new Date(Long.parseLong(endList.get(i))));
							} else {
								period.setDateEnd(null);
							}
						}
						periodDao.insertRestore(period);
						// After each insert PeriodManager.recalcPeriodSubtract runs, then the
						// average cycle over the records so far is saved as the configured cycle;
						// the value stored by the last pass reflects the full restored set.
						PeriodManager pm  =  new PeriodManager(App.context);
						pm.recalcPeriodSubtract();
						// Instances come only from getInstance, so this returns this same object.
						GirlsCalendar gc = GirlsCalendar.getInstance();
						int day_period_cycle = (int) gc.getAvgPeriodCycle();
						DaoHelper.getPeriodConfDao(App.context).setPeriodConf(new PeriodConf(day_period_cycle));
						// dateTmp keeps this start so the next record's gap is measured from it.
						dateTmp = date;
					}
				}
      		} catch (Exception e) {
      			// Errors are logged and swallowed; the raw reply is still returned.
      			LogUtils.e("PeriodRestoreError : ", e);
      		}
		}
		
		return response;
	}
	
	//2つの日付の差を日数で計算
    private int differenceDays(Date d1, Date d2) {
       // Whole days from d2 to d1, truncated toward zero: 28 days and 23 hours gives 28, and d1
       // before d2 gives a negative count.
       return  (int) ((d1.getTime() - d2.getTime()) / (1000 * 60 * 60 * 24));
    }
}
