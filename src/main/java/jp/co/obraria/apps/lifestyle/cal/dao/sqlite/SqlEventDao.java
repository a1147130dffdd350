/*
 * Keeps one row per day in an EVENT SQLite table, holding the day as milliseconds, its event ids
 * as comma-separated text, and a 0/1 update flag. Writes join Integer lists into that text, and
 * reads split it back into int arrays, with dates passed through the superclass's millisecond
 * helpers. Every instance method that touches the database returns early when the shared handle is
 * null and otherwise locks on it. The flag starts at 1 and is set to 1 again by update and
 * updateFlagOn. updateFlagOffFromdate clears it for given dates, and findUpdateDate returns the
 * dates whose flag is still 1.
 */
package jp.co.obraria.apps.lifestyle.cal.dao.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.dao.EventDao;
import jp.co.obraria.apps.lifestyle.cal.entity.Event;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

/**
 * イベント情報DAO
 *
 */
public class SqlEventDao extends AbstractSqlDao implements EventDao {


	// テーブル名
	private static final String TABLE_NAME = "EVENT";

	// カラム名
	private static final String COLUMN_ID = "_ID";
	private static final String COLUMN_EVENT_DATE = "EVENT_DATE";
	private static final String COLUMN_EVENTS = "EVENTS";
	/**
	 * The stored column name itself is "COLUMN_UPDATE", prefix included, and both the create and
	 * alter statements use it.
	 */
	private static final String COLUMN_UPDATE = "COLUMN_UPDATE";

	/**
	 * Spliced into the DDL as the column default, so a row written without the flag counts as
	 * updated.
	 */
	private static final String UPDATE_FLAG_ON = "1";

	/** 全カラム名 */
	private static final String[] COLUMN_NAMES = new String[] {
		COLUMN_ID,				//  0:ID
		COLUMN_EVENT_DATE,		//  1:日付
		COLUMN_EVENTS,			//  2:イベント
		COLUMN_UPDATE
	};

	/** 日付カラム名 */
	private static final String[] COLUMN_EVENT_DATE_SELECT = new String[] {
		COLUMN_EVENT_DATE		//  0:日付
	};



	/**
	 * テーブル作成
	 * @param db データベース
	 */
	static void createTables(SQLiteDatabase db) {
		if (db != null) {
			String sql = buildCreateTableQuery();
			db.execSQL(sql);
		}
	}

	/**
	 * テーブル作成用SQLの構築
	 * @return SQL文
	 */
	private static String buildCreateTableQuery() {
		StringBuilder s = new StringBuilder();
		s.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
		s.append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		s.append(", ").append(COLUMN_EVENT_DATE).append(" INTEGER");
		s.append(", ").append(COLUMN_EVENTS).append(" TEXT");
		// The CHECK clause makes SQLite reject any flag value other than 0 or 1.
		s.append(", ").append(COLUMN_UPDATE).append(" INTEGER").append(" DEFAULT ").append(UPDATE_FLAG_ON).append(" CHECK(").append(COLUMN_UPDATE).append(" IN(0, 1))");
		s.append(")");
		return s.toString();
	}

	/**
	 * Adds the flag column to an EVENT table created without it, and existing rows receive the
	 * default 1. If the column already exists, the ALTER fails and the error is only logged.
	 */
	public static void alterTableEventUpdate(SQLiteDatabase db){
		synchronized(db) {
			try {
				db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_UPDATE + " INTEGER DEFAULT " + UPDATE_FLAG_ON + " CHECK(" + COLUMN_UPDATE +" IN(0, 1))");
			} catch(Exception e) {
				LogUtils.e("alterTableEventUpdate", e);
			}
		}
	}

	/**
	 * コンストラクタ
	 * @param db データベース
	 */
	public SqlEventDao(SQLiteDatabase db) {
		super(db);
	}

	/* (非 Javadoc)
	 * @see jp.co.obraria.apps.lifestyle.cal.dao.EventDao#findByDate(java.util.Calendar)
	 */
	@Override
	public Event findByDate(Calendar date) {
		if (date == null) {
			// 日付がない場合は処理を行わない
			return null;
		}

		if (_db == null) {
			// データベース未設定時は処理を行わない
			return null;
		}

		synchronized (_db) {
			Cursor c = null;
			try {
				// An equality match on the millisecond value, so a Calendar finds a row only when
				// it converts to exactly the stored value.
				c = _db.query(TABLE_NAME, COLUMN_NAMES, COLUMN_EVENT_DATE + " = ?", new String[] { toMillisAsString(date) }, null, null, null, "1");
				if (c != null && c.moveToFirst()) {
					return toEvent(c);
				}
				return null;
			} catch (Exception exception) {
			} finally {
				if (c != null) {
					try {
						c.close();
					} catch (Exception e) {
					}
				}
			}
			return null;
		}
	}

	/* (非 Javadoc)
	 * @see jp.co.obraria.apps.lifestyle.cal.dao.EventDao#findByMonth(java.util.Calendar)
	 */
	@Override
	public List<Event> findByMonth(Calendar date) {
		if (date == null) {
			// 日付がない場合は処理を行わない
			return null;
		}
		Calendar first = CalendarUtils.getFirstDayOfMonth(date);
		Calendar last = CalendarUtils.getLastDayOfMonth(date);
		// Both month ends are passed to findByTerm, whose BETWEEN includes both of them.
		return findByTerm(first, last);
	}

	/**
	 * 期間内のイベントを日付順に取得
	 * @param fromDate 開始日
	 * @param toDate 終了日
	 * @return イベントリスト
	 */
	public List<Event> findByTerm(Calendar fromDate, Calendar toDate) {
		if (_db == null) {
			// データベース未設定時は処理を行わない
			return null;
		}
		if (fromDate == null || toDate == null) {
			return null;
		}

		synchronized (_db) {
			Cursor c = null;
			List<Event> list = null;
			try {
				// BETWEEN is inclusive at both ends, and the ascending sort keeps the list in date
				// order.
				c = _db.query(TABLE_NAME, COLUMN_NAMES, COLUMN_EVENT_DATE + " BETWEEN ? AND ?",
						new String[] { toMillisAsString(fromDate), toMillisAsString(toDate) },
						null, null, COLUMN_EVENT_DATE + " ASC", null);
				try {
					list = new ArrayList<Event>();
					if(c != null && c.moveToFirst()){
						list.add(toEvent(c));
					}
					// After moveToFirst has read row 0, each moveToNext reads the following row.
					// With an empty cursor it returns false at once.
					while(c.moveToNext()){
						list.add(toEvent(c));
					}
				} catch (Exception e) {
				}
			} catch (Exception exception) {
			} finally {
				if (c != null) {
					try {
						c.close();
					} catch (Exception e) {
					}
				}
			}
			// An empty range yields null rather than an empty list, so callers must check for
			// null.
			if (list == null || list.isEmpty()) {
				return null;
			}

			// リスト変換
			return changeEventList(list);
		}
	}

	/* (非 Javadoc)
	 * @see jp.co.obraria.apps.lifestyle.cal.dao.EventDao#insert(jp.co.obraria.apps.lifestyle.cal.entity.Event)
	 */
	@Override
	public Event insert(Event event) {
		if (event == null || _db == null) {
			return null;
		}

		synchronized (_db) {
			ContentValues values = new ContentValues();
			if (values != null) {
				values.put(COLUMN_EVENT_DATE, toMilliseconds(event.getDate()));
				// A null or empty list is stored as NULL, and toEventIntArray reads that back as a
				// null array.
				values.put(COLUMN_EVENTS, toEventString(event.getEvents()));
				// -1 from a failed insert becomes the event's identity.
				event.setIdentity(_db.insert(TABLE_NAME, null, values));
			}
			return event;
		}
	}

	/* (非 Javadoc)
	 * @see jp.co.obraria.apps.lifestyle.cal.dao.EventDao#update(jp.co.obraria.apps.lifestyle.cal.entity.Event)
	 */
	@Override
	public void update(Event event) {

		if (event == null || _db == null) {
			return;
		}

		synchronized (_db) {
			ContentValues values = new ContentValues();
			ContentValues values1 = new ContentValues();
			if (values == null || values1 == null) {
				return;
			}
			values.put(COLUMN_EVENTS, toEventString(event.getEvents()));
			// Matched by date, so a date with no row is neither updated nor created.
			_db.update(TABLE_NAME, values, COLUMN_EVENT_DATE + " = ?", new String[] { toMillisAsString(event.getDate()) });

			values1.put(COLUMN_UPDATE, 1);
			// A second statement sets the flag to 1 on the same rows after the event text has been
			// written.
			_db.update(TABLE_NAME, values1, COLUMN_EVENT_DATE + " = ?", new String[] { toMillisAsString(event.getDate()) });
		}
	}

	/*
	 * 全イベントの更新フラグをONにする
	 */
	@Override
	public void updateFlagOn(){

		if (_db == null) {
			return;
		}

		synchronized (_db) {
			ContentValues values = new ContentValues();
			if(values == null){
				return;
			}

			values.put(COLUMN_UPDATE, 1);
			// A null where clause applies the update to every row in the table.
			_db.update(TABLE_NAME, values, null, null);
		}
	}

	@Override
	public void updateFlagOffFromdate(long[] dateArray){

		// dateArray must not be null, because its length is read before any other check.
		String[] dateStringArray = new String[dateArray.length];

		for(int i = 0; i < dateArray.length; i++){
			dateStringArray[i] = String.valueOf(dateArray[i]);
		}

		if (_db == null) {
			return;
		}

		synchronized (_db) {
			ContentValues values = new ContentValues();
			if(values == null){
				return;
			}
			values.put(COLUMN_UPDATE, 0);
			for(int i = 0; i < dateStringArray.length; i++){
				// One UPDATE runs per date, and dates with no matching row are skipped silently.
				_db.update(TABLE_NAME, values, COLUMN_EVENT_DATE + " = ?", new String[] { String.valueOf(dateArray[i]) });
			}
		}
	}


	/* (非 Javadoc)
	 * @see jp.co.obraria.apps.lifestyle.cal.dao.EventDao#remove(java.util.Calendar)
	 */
	@Override
	public void remove(Calendar date) {

		if (date == null || _db == null) {
			return;
		}

		synchronized (_db) {
			// Deletes every row whose millisecond value equals this date's.
			_db.delete(TABLE_NAME, COLUMN_EVENT_DATE + " = ?", new String[] { toMillisAsString(date) });
		}
	}

	@Override
	public void removeAll() {
		if (_db == null) {
			return;
		}

		synchronized (_db) {
			// Null where arguments delete all rows.
			_db.delete(TABLE_NAME, null, null);
		}
	}

	/**
	 * カーソルからイベントを生成
	 * @param c カーソル
	 * @return イベント
	 */
	private Event toEvent(Cursor c) {
		if (c == null) {
			return null;
		}
		// Column 1 (millis) becomes the date and column 0 the row id.
		Event event = new Event(CalendarUtils.toCalendar(c.getLong(1)), c.getLong(0));
		event.setEvent(toEventIntArray(c.getString(2)));
		return event;
	}

	/**
	 * カーソルからイベントリストを生成
	 * @param c カーソル
	 * @return イベントリスト
	 */
	private List<Event> toEventList(Cursor c) {
		if (c == null) {
			return null;
		}

		List<Event> list = new ArrayList<Event>();

		for (int i = 0; i < c.getCount(); i++) {
			list.add(new Event(CalendarUtils.toCalendar(c.getLong(1)), c.getLong(0)));
			list.get(i).setEvent(toEventIntArray(c.getString(2)));
		}
		return list;
	}

	/**
	 * イベント（カンマ区切り）をintの配列に変換
	 * @param events イベント（カンマ区切り）
	 * @return イベント配列
	 */
	private int[] toEventIntArray(String events) {
		if (events == null) {
			// nullの場合は処理を行わない
			return null;
		}
		// For example "3, 7" splits into "3" and " 7", and trimming gives [3, 7]. A piece that is
		// not an integer throws NumberFormatException.
		String[] strings = events.split(",");
		int[] array = new int[strings.length];
		for (int i = 0; i < strings.length; i++) {
			array[i] = Integer.valueOf(strings[i].trim());
		}
		return array;
	}

	private String toEventString(List<Integer> list) {
		if (list == null  || list.isEmpty()) {
			// nullまたは空の場合は処理を行わない
			return null;
		}
		StringBuffer buffer = new StringBuffer();
		for (Integer i : list) {
			// A comma goes before every element except the first, so [3, 7] becomes "3,7".
			if (buffer.length() > 0) {
				buffer.append(",");
			}
			buffer.append(i.toString());
		}
		return buffer.toString();
	}

	@Override
	public long[] findUpdateDate() {
		if(_db == null){
			return null;
		}

		synchronized(_db){
			Cursor c = null;
			try{
				// Selects only the date column of rows whose flag is 1.
				c = _db.query(TABLE_NAME, COLUMN_EVENT_DATE_SELECT, COLUMN_UPDATE + " = ?", new String[]{"1"}, null, null, null, null);

				if(c == null){
					return null;
				}

				try{
					if(c.moveToFirst()){
						// The helper begins at the current row, so the cursor must already be on
						// the first row.
						long[] dateList = toUpdateMemoDateList(c);
						for(int i = 0; i < dateList.length; i++){
						}
						return dateList;
					}

					return null;

				} catch(Exception e){
				}

			} catch(Exception exception){
			} finally {

				try{
					if(c != null){
						c.close();
					}
				} catch(Exception e){
				}
			}
		}

		// Reached when no rows match or a step throws, so both cases give null.
		return null;
	}

	private long[] toUpdateMemoDateList(Cursor c) {
		if (c == null) {
			return null;
		}

		// The index is looked up by name because this cursor holds only the date column.
		final int DATE = c.getColumnIndex(COLUMN_EVENT_DATE);

		long[] dateArray = new long[c.getCount()];

		// Each row is read and the cursor then advanced, filling getCount() entries in query
		// order.
		for (int i = 0; i < c.getCount(); i++) {
			dateArray[i] = c.getLong(DATE);
			c.moveToNext();
		}
		return dateArray;
	}
}
