/*
 * Stores one headache status per date in the HEADACHE table and answers lookups by exact date, by
 * month or by any date range, for the earliest entry, and for a row count. createTables builds the
 * table for a new database, and alterTableHeadacheUpdate adds the COLUMN_UPDATE column to a table
 * built without it. Every instance method locks the inherited _db, so access from threads sharing
 * it is serialized. Query failures are swallowed and surface as null or zero, or as whatever was
 * collected before the failure.
 */
package jp.co.obraria.apps.lifestyle.cal.dao.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.dao.HeadacheDao;
import jp.co.obraria.apps.lifestyle.cal.entity.Headache;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

public class SqlHeadacheDao extends AbstractSqlDao implements HeadacheDao {

	private static final String TABLE_NAME = "HEADACHE";
	public static void createTables(SQLiteDatabase db) {

		if(db != null) {
			db.execSQL(buildCreateTableQuery());
		}		
	}
	/**
	 * COLUMN_UPDATE defaults to 1 and is constrained to 0 or 1; no method here writes or reads it,
	 * so rows inserted through this class always hold the default.
	 */
	private static String buildCreateTableQuery() {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ").append(TABLE_NAME).append(" (")
		.append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT")
		.append(", ").append(COLUMN_HEADACHE_DATE).append(" INTEGER")
		.append(", ").append(COLUMN_STATUS).append(" TEXT")
		.append(", ").append(COLUMN_UPDATE).append(" INTEGER DEFAULT 1")
		.append(" CHECK(").append(COLUMN_UPDATE).append(" IN(0, 1))")
		.append(")");
		return sb.toString();
	}
	/**
	 * Any failure, such as the column already existing, is logged and swallowed, so calling this
	 * on an already upgraded table leaves it unchanged.
	 */
	public static void alterTableHeadacheUpdate(SQLiteDatabase db) {
		synchronized (db) {
			try {
				StringBuilder sb = new StringBuilder();
				sb.append("ALTER TABLE ").append(TABLE_NAME).append(" ADD ")
				.append(COLUMN_UPDATE).append(" INTEGER")
				.append(" DEFAULT 1")
				.append(" CHECK(").append(COLUMN_UPDATE).append(" IN(0, 1))");
				db.execSQL(sb.toString());

			}catch(Exception ex) {
				LogUtils.e("alterTableHeadacheUpdate", ex);
			}
		}

	}
	/* Table Columns */
	private static final String COLUMN_ID = "_ID";
	private static final String COLUMN_HEADACHE_DATE = "HEADACHE_DATE";
	private static final String COLUMN_STATUS = "STATUS";
	private static final String COLUMN_UPDATE = "COLUMN_UPDATE";

	/**
	 * COLUMN_UPDATE is left out of the projection; toHeadache reads positions 0 to 2 in this
	 * order.
	 */
	private static final String[] COLUMN_NAMES = {COLUMN_ID, COLUMN_HEADACHE_DATE, COLUMN_STATUS};
	
	public SqlHeadacheDao(SQLiteDatabase db) {
		super(db);
	}
	
	@Override
	public Headache findByDate(Calendar calendar) {
		if(_db == null) {
			return null;
		}
		synchronized (_db) {
			Cursor cursor = null;
			try {
				// The limit of "1" returns at most one row even when several share the date; no
				// match or an exception gives null.
				cursor = _db.query(TABLE_NAME,
						COLUMN_NAMES,
						COLUMN_HEADACHE_DATE + " = ?",
						new String[]{toMillisAsString(calendar)},
						null, null, null, "1");
				if(cursor == null) {
					return null;
				}
				if(!cursor.moveToFirst()) {
					return null;
				}
				final Headache headache = toHeadache(cursor);
				return headache;
			}catch(Exception ex) {
				
			}finally {
				if(cursor != null) {
					try {
						cursor.close();
					}catch(Exception ex) {
						
					}
				}
			}
		}
		return null;
	}

	@Override
	public long[] findDateByMonth(Calendar calendar) {
		if(calendar == null) {
			return null;
		}
		if(_db == null) {
			return null;
		}

		// Both month bounds come from CalendarUtils and go to an inclusive BETWEEN, so rows
		// exactly at the first or last bound are included.
		Calendar firstDay = CalendarUtils.getFirstDayOfMonth(calendar);
		Calendar lastDay = CalendarUtils.getLastDayOfMonth(calendar);
		long[] dates = null;

		synchronized (_db) {
			Cursor cursor = null;
			try {
				cursor = _db.query(TABLE_NAME,
						new String[]{COLUMN_HEADACHE_DATE},
						COLUMN_HEADACHE_DATE + " BETWEEN ? AND ?" ,
						new String[]{
						toMillisAsString(firstDay),
						toMillisAsString(lastDay)
						}, 
						null, null, COLUMN_HEADACHE_DATE + " ASC", null);
				// The array is sized from the row count before it is filled. With three matching
				// rows it has length 3: moveToFirst writes index 0, and the moveToNext loop writes
				// indexes 1 and 2, in ascending date order.
				dates = new long[cursor.getCount()];
				int cnt = 0;
				if(cursor.moveToFirst()) {
					dates[cnt] = cursor.getLong(0);
					cnt++;
				}
				while(cursor.moveToNext()) {
					dates[cnt] = cursor.getLong(0);
					cnt++;
				}
			}catch(Exception ex) {
			}finally {
				if(cursor != null) {
					try {
						cursor.close();
					}catch(Exception ex) {

					}
				}
			}
		}
		// dates stays null only if the query throws before the array is allocated; otherwise the
		// array, however far it was filled, is handed to changeLongList for the value returned.
		if(dates == null) {
			return null;
		}else {
			return 	changeLongList(dates);
		}
	}

	@Override
	public List<Headache> findByMonth(Calendar calendar) {
		if(calendar != null) {
			Calendar firstDay = CalendarUtils.getFirstDayOfMonth(calendar);
			Calendar lastDay = CalendarUtils.getLastDayOfMonth(calendar);
			return findByTerm(firstDay, lastDay);
		}else {
			return null;
		}
	}

	/**
	 * Dates are compared with an inclusive BETWEEN and results come back in ascending date order;
	 * an empty result is returned as null, not as an empty list.
	 */
	public List<Headache> findByTerm(Calendar startDate, Calendar endDate) {
		if(_db == null) {
			return null;
		}
		synchronized (_db) {
			Cursor cursor = null;
			ArrayList<Headache> headaches = new ArrayList<Headache>();
			try {
				cursor = _db.query(TABLE_NAME,
						COLUMN_NAMES,
						COLUMN_HEADACHE_DATE + " BETWEEN ? AND ?",
						new String[]{
							toMillisAsString(startDate),
							toMillisAsString(endDate)
						},
						null, null, COLUMN_HEADACHE_DATE + " ASC", null);
				if(cursor.moveToFirst()) {
					headaches.add(toHeadache(cursor));
				}
				while(cursor.moveToNext()) {
					headaches.add(toHeadache(cursor));
				}
			}catch(Exception ex) {
				
			}finally {
				if(cursor != null) {
					try {
						cursor.close();
					}catch(Exception ex) {
						
					}
				}
			}
			if(!headaches.isEmpty()) {
				return headaches;
			}else {
				return null;
			}
		}
	}

	@Override
	public Headache insert(Headache headache) {
		if(headache == null) {
			return null;
		}
		if(_db == null) {
			return null;
		}
		synchronized (_db) {
			ContentValues v = new ContentValues();
			if(v != null) {
				// The date is stored through toMilliseconds, while every lookup here binds
				// toMillisAsString, so the two helpers must agree for stored rows to be found
				// again.
				v.put(COLUMN_HEADACHE_DATE, toMilliseconds(headache.getDate()));
				v.put(COLUMN_STATUS, headache.getStatus());
				// The row id from SQLiteDatabase.insert, or -1 on failure, becomes the entity's
				// identity.
				headache.setIdentity(_db.insert(TABLE_NAME, null, v));
			}
		}
		return headache;
	}

	@Override
	public void update(Headache headache) {
		if(headache == null) {
			return;
		}
		if(_db == null) {
			return;
		}
		synchronized (_db) {
			ContentValues v = new ContentValues();
			if(v != null) {
				v.put(COLUMN_STATUS, headache.getStatus());
				// Only the status changes, for every row whose date matches; with no match nothing
				// is written and no row is added.
				_db.update(TABLE_NAME, v, COLUMN_HEADACHE_DATE + " = ?", 
						new String[]{toMillisAsString(headache.getDate())});
			}
		}
	}

	@Override
	public void remove(Calendar calendar) {
		if(calendar == null) {
			return;
		}
		if(_db == null) {
			return;
		}
		synchronized (_db) {
			// Removes every row stored under that date.
			_db.delete(TABLE_NAME, COLUMN_HEADACHE_DATE + " = ?", 
					new String[]{toMillisAsString(calendar)});
		}
	}
	private Headache toHeadache(Cursor cursor) {
		if(cursor != null) {
			Calendar calendar = CalendarUtils.toCalendar(cursor.getLong(1));
			Headache headache = new Headache(calendar, cursor.getLong(0));
			if(headache != null) {
				// Status is stored in a TEXT column but read back here with getInt.
				headache.setStatus(cursor.getInt(2));
				return headache;
			}
		}
		return null;
	}

	@Override
	public Headache findOld() {
		if(_db == null) {
			return null;
		}
		synchronized (_db) {
			Cursor cursor = null;
			Headache headache = null;
			try {
				// Ascending date order with a limit of "1" picks the earliest entry; an empty
				// table or an exception gives null.
				cursor = _db.query(TABLE_NAME,
						COLUMN_NAMES,
						null, null,
						null, null, COLUMN_HEADACHE_DATE + " ASC", "1");
				if(cursor != null) {
					if(cursor.moveToFirst()) {
						headache = toHeadache(cursor);
					}
				}
			}catch(Exception ex) {
				
			}finally {
				if(cursor != null) {
					try {
						cursor.close();
					}catch(Exception ex) {
						
					}
				}
			}
			if(headache == null) {
				return null;
			}else {
				return headache;
			}
		}

	}

	@Override
	public int count() {
		if(_db == null) {
			return 0;
		}
		synchronized (_db) {
			Cursor cursor = null;
			int count = 0;
			try {
				// Counts non-null _ID values, which covers every row since _ID is the primary key;
				// a null _db or a failed query yields 0.
				cursor = _db.rawQuery("SELECT count(" + COLUMN_ID + ") FROM " + TABLE_NAME, null);
				if(cursor != null) {
					if(cursor.moveToFirst()) {
						count = cursor.getInt(0);
					}
				}
			}catch(Exception ex) {
			}finally {
				if(cursor != null) {
					try {
						cursor.close();
					}catch(Exception ex) {
					}
				}
			}
			return count;
		}
	}
}
