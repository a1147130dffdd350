/*
 * Base class for SQLite DAOs that holds the database handle, converts Calendar dates to epoch
 * milliseconds through one reused work calendar, and filters record lists down to entries whose
 * time is exactly 00:00:00. The begin, commit and endTransaction wrappers let subclasses run
 * grouped writes on the shared handle.
 */
package jp.co.obraria.apps.lifestyle.cal.dao.sqlite;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.entity.Event;
import jp.co.obraria.apps.lifestyle.cal.entity.Health;
import jp.co.obraria.apps.lifestyle.cal.entity.Period;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;

/**
 * 
 * データベース操作を行うDaoです。
 * 
 *
 */
public abstract class AbstractSqlDao {
	
	protected final SQLiteDatabase _db;
	/**
	 * Reused by every toMilliseconds call, so concurrent calls on one instance can interleave on
	 * it.
	 */
	private Calendar _workCalendar;
	
	public AbstractSqlDao(final SQLiteDatabase db) {
		if (db == null) {
			throw new IllegalArgumentException("`db' must not be null.");
		}
		_db = db;
		// The time-of-day fields come from CalendarUtils.getToday() and are never reset, because
		// toMilliseconds sets only year, month and day.
		_workCalendar = CalendarUtils.getToday();
	}
	
	/**
	 * <p>日付をミリ秒(Long)に変換して返却します。</p>
	 * 
	 * @param calendar
	 * @return
	 */
	protected long toMilliseconds(final Calendar calendar) {
		if (calendar == null) {
			throw new IllegalArgumentException("`Calendar' must not be null.");
		}
		// Only the date is copied, so two Calendars on the same date but at different times give
		// the same value, carrying the work calendar's time of day and time zone.
		_workCalendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		return _workCalendar.getTimeInMillis();
	}
	
	/**
	 * <p>日付をミリ秒(String)に変換して返却します。</p>
	 * 
	 * @param calendar
	 * @return
	 */
	protected String toMillisAsString(final Calendar calendar) {
		if (calendar == null) {
			throw new IllegalArgumentException("`Calendar' must not be null.");
		}
		return String.valueOf(toMilliseconds(calendar));
	}
	
	/**
	 * <p>体調リストから時刻が0時0分0秒の要素のみを取り出したリストを返却します。(該当が無い場合はnull)</p>
	 * @param healthList
	 * @return
	 */
	protected ArrayList<Health> changeHealthList(final List<Health> healthList){
		// The hour, minute and second are checked but not the millisecond; no match gives null
		// rather than an empty list, and a null input throws NullPointerException.
		ArrayList<Health> resultHealthList = new ArrayList<Health>();
  		final int size = healthList.size();
		Calendar hour = null;
		for(int i = 0; i < size; i++){
			hour = healthList.get(i).getDate();
			if(hour.get(Calendar.HOUR_OF_DAY) == 0 && hour.get(Calendar.MINUTE) == 0 && hour.get(Calendar.SECOND) == 0){
				resultHealthList.add(healthList.get(i));
			}
		}
		if(resultHealthList.size() == 0){
			resultHealthList = null;
		}
		return resultHealthList;
	}
	
	/**
	 * <p>イベントリストから時刻が0時0分0秒の要素のみを取り出したリストを返却します。(該当が無い場合はnull)</p>
	 * @param eventList
	 * @return
	 */
	protected ArrayList<Event> changeEventList(final List<Event> eventList){
		// Same filter as changeHealthList, applied to event dates, also returning null when
		// nothing matches.
		ArrayList<Event> resultEventList = new ArrayList<Event>();
  		final int size = eventList.size();
		Calendar hour = null;
		for(int i = 0; i < size; i++){
			hour = eventList.get(i).getDate();
			if(hour.get(Calendar.HOUR_OF_DAY) == 0 && hour.get(Calendar.MINUTE) == 0 && hour.get(Calendar.SECOND) == 0){
				resultEventList.add(eventList.get(i));
			}
		}
		if(resultEventList.size() == 0){
			resultEventList = null;
		}
		return resultEventList;
	}
	
	/**
	 * <p>生理日リストから時刻が0時0分0秒の要素のみを取り出したリストを返却します。</p>
	 * @param periodList
	 * @return
	 */
	protected List<Period> changePeriodtList(final List<Period> periodList){
		// Unlike the health and event filters, this one returns an empty list when nothing
		// matches, never null.
		List<Period> resultPeriodList = new ArrayList<Period>();
  		final int size = periodList.size();
		Calendar hour = null;
		for(int i = 0; i < size; i++){
			hour = periodList.get(i).getCalendar();
			if(hour.get(Calendar.HOUR_OF_DAY) == 0 && hour.get(Calendar.MINUTE) == 0 && hour.get(Calendar.SECOND) == 0){
				resultPeriodList.add(periodList.get(i));
			}
		}
		
		return resultPeriodList;
	}
	
	/**
	 * <p>long型の配列から時刻が0時0分0秒の値のみを取り出した配列を返却します。(該当が無い場合はnull)</p>
	 * @param longList
	 * @return
	 */
	protected long[] changeLongList(final long[] longList){
		 // Each value is turned into a Calendar to test its time, matches are gathered as boxed
		 // Longs and copied into a primitive array, and an empty result becomes null.
		 final int size = longList.length;
		 Calendar hour = null;
		 final List<Long> list = new ArrayList<Long>();
		 for(int i = 0; i < size; i++){
			 hour = CalendarUtils.toCalendar(longList[i]);
			 if(hour.get(Calendar.HOUR_OF_DAY) == 0 && hour.get(Calendar.MINUTE) == 0 && hour.get(Calendar.SECOND) == 0){
				 list.add(longList[i]);
			 }
		 }
		 final long[] returnLongList = new long[list.size()];
		 for(int i = 0; i < list.size(); i++){
			 returnLongList[i] = list.get(i);
		 }
		 return returnLongList.length == 0 ? null : returnLongList;
	}
	
	/**
	 * Callers pair begin with endTransaction in a finally block and call commit only after the
	 * work succeeds; endTransaction commits when commit was called and rolls back otherwise.
	 */
	protected void begin() {
		_db.beginTransaction();
	}
	
	protected void commit() {
		_db.setTransactionSuccessful();
	}
	
	protected void endTransaction() {
		_db.endTransaction();
	}
}
