/*
 * Persists one fortune result per calendar date in the FORTUNE_DATA table, and reads, updates and
 * deletes rows by that date converted through toMillisAsString. createTables must have run on the
 * database before any instance method touches the table. Every instance method returns early, or
 * yields null or false, when the inherited _db is null. Each one does its work inside a lock on
 * _db, so calls from threads that share that database object run one at a time.
 */
package jp.co.obraria.apps.lifestyle.cal.dao.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;

import jp.co.obraria.apps.lifestyle.cal.dao.FortuneDataDao;
import jp.co.obraria.apps.lifestyle.cal.entity.FortuneData;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

public class SqlFortuneDataDao extends AbstractSqlDao implements FortuneDataDao {
	private static final String TABLE_NAME = "FORTUNE_DATA";
	/**
	 * A null database is skipped silently, so no table is created in that case.
	 */
	static void createTables(SQLiteDatabase db) {
		LogUtils.i("[SqlFortuneDataDao#createTables]");
		if(db == null) {
			
		} else {
			db.execSQL(buildCreateTableQuery());
		}		
	}
	/**
	 * Dates go into an INTEGER column and results into a TEXT column; _ID is filled by SQLite's
	 * autoincrement, so inserts leave it out.
	 */
	private static String buildCreateTableQuery() {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ").append(TABLE_NAME).append(" (")
		.append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT")
		.append(", ").append(COLUMN_FORTUNE_DATE).append(" INTEGER")
		.append(", ").append(COLUMN_FORTUNE_RESULT).append(" TEXT")
		.append(") ");
		return sb.toString();
	}
	
	/* Table Columns */
	private static final String COLUMN_ID = "_ID";
	private static final String COLUMN_FORTUNE_DATE = "FORTUNE_DATE";
	private static final String COLUMN_FORTUNE_RESULT = "FORTUNE_RESULT";

	/**
	 * This is the query projection; toFortuneData reads by position, so index 0 must stay _ID, 1
	 * the date and 2 the result, and reordering the array breaks that mapping.
	 */
	private static final String[] COLUMN_NAMES = {COLUMN_ID, COLUMN_FORTUNE_DATE, COLUMN_FORTUNE_RESULT};
	
	public SqlFortuneDataDao(SQLiteDatabase db) {
		super(db);
	}
	
	@Override
	public FortuneData insert(FortuneData data) {
		LogUtils.i("[SqlFortuneDataDao#insert]");
		if(data == null) {
			return null;
		}
		if(_db == null) {
			return null;
		}
		synchronized (_db) {
			ContentValues values = new ContentValues();
			if(values != null) {
				values.put(COLUMN_FORTUNE_DATE, toMillisAsString(data.getDate()));
				values.put(COLUMN_FORTUNE_RESULT, data.getFortuneResult());
				// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, and
				// that value becomes the entity's identity either way.
				data.setIdentity(_db.insert(TABLE_NAME, null, values));
			}
			return data;
		}
	}


	@Override
	public void update(FortuneData data) {
		if(data == null) {
			return;
		}
		if(_db == null) {
			return;
		}
		synchronized (_db) {
			ContentValues values = new ContentValues();
			if(values != null) {
				values.put(COLUMN_FORTUNE_RESULT, data.getFortuneResult());
	
				// Only the result column changes, and rows are matched by date, so every row with
				// that date is updated and a date with no row changes nothing.
				_db.update(TABLE_NAME, values,
						COLUMN_FORTUNE_DATE + " = ?",
						new String[]{toMillisAsString(data.getDate())});
			}
		}
	}


	@Override
	public void remove(final Calendar cal) {
		if(cal == null) {
			return;
		}
		if(_db == null) {
			return;
		}

		synchronized (_db) {
			// Deletes every row whose date matches, not just one.
			_db.delete(TABLE_NAME,
					COLUMN_FORTUNE_DATE + " = ?",
					new String[]{toMillisAsString(cal)});
		}
	}

	@Override
	public void removeALL() {
		if(_db == null) {
			return;
		}

		synchronized (_db) {
			_db.delete(TABLE_NAME, null, null);
		}

	}
	
	@Override
	public FortuneData selectFortuneDataRec(Calendar cal) {
		LogUtils.i("[SqlFortuneDataDao#selectFortuneDataRec]");
		FortuneData rec = null;
		if(_db != null) {
			synchronized (_db) {
				Cursor cursor = null;
				try {
					cursor = _db.query(TABLE_NAME,
							COLUMN_NAMES,
							COLUMN_FORTUNE_DATE + " = ?",
							new String[]{toMillisAsString(cal)},
							null, null, null, null);
					// Only the first matching row is used; with no match rec stays null, and any
					// exception is logged and also leaves null.
					if(cursor.moveToFirst()) {
						rec = toFortuneData(cursor);
					}
				}catch(Exception ex) {
					LogUtils.e("[SqlPVDao#selectPVRec#Exception1]", ex);
				}finally {
					if(cursor != null) {
						try {
							cursor.close();
						}catch(Exception ex) {
							LogUtils.e("[SqlPVDao#selectPVRec#Exception2]", ex);
						}
					}
				}			
			}
		}
		return rec;
	}
	
	@Override
	public FortuneData selectFortuneDataRec() {
		LogUtils.i("[SqlFortuneDataDao#selectFortuneDataRec]");
		FortuneData rec = null;
		if(_db != null) {
			synchronized (_db) {
				Cursor cursor = null;
				try {
					// There is no filter and no ORDER BY, so the row returned is whichever one
					// SQLite yields first, or null for an empty table.
					cursor = _db.query(TABLE_NAME,
							COLUMN_NAMES,
							null,
							null,
							null, null, null, null);
					if(cursor.moveToFirst()) {
						rec = toFortuneData(cursor);
					}
				}catch(Exception ex) {
					LogUtils.e("[SqlPVDao#selectPVRec#Exception1]", ex);
				}finally {
					if(cursor != null) {
						try {
							cursor.close();
						}catch(Exception ex) {
							LogUtils.e("[SqlPVDao#selectPVRec#Exception2]", ex);
						}
					}
				}			
			}
		}
		return rec;
	}
	
	@Override
	public boolean isExists(Calendar cal) {
		LogUtils.i("[SqlFortuneDataDao#isExists]");
		boolean isExists = false;
		if(_db == null) {
			
		}else {
			synchronized (_db) {
				Cursor cursor = null;
				try {
					// The outer count covers the whole table once the inner EXISTS is true: with
					// five rows of which one matches the date the count is 5, and with no match it
					// is 0, so only zero versus non-zero matters here.
					String query = "SELECT count(" + COLUMN_ID + ") FROM " + TABLE_NAME
							+ " WHERE EXISTS("
							+ "    SELECT * FROM " + TABLE_NAME
							+ "    WHERE " + COLUMN_FORTUNE_DATE + " = " + toMillisAsString(cal)
							+ ")";
					// Exceptions are swallowed, so a failed query reads as false.
					cursor = _db.rawQuery(query, null);
					if(cursor != null && cursor.moveToFirst()) {
						if(cursor.getInt(0) != 0) {
							isExists = true;
						}
					}
				}catch(Exception ex) {
				}
				finally{
					if(cursor != null) {
						try {
							cursor.close();
						}catch(Exception ex) {
							
						}
					}
				}
			}
		}
		return isExists;
	}

	private FortuneData toFortuneData(Cursor cursor) {
		LogUtils.i("[SqlPVDao#toPV]");
		FortuneData pv = null;
		if(cursor != null) {
			// The stored date is read from position 1 as a long and turned back into a Calendar,
			// relying on the COLUMN_NAMES order.
			Calendar calendar = CalendarUtils.toCalendar(cursor.getLong(1));
			pv = new FortuneData(calendar, cursor.getLong(0));
			if(pv != null) {
				pv.setFortuneResult(cursor.getString(2));
				pv.toString();
			}
			
		}
		return pv;
	}
}
