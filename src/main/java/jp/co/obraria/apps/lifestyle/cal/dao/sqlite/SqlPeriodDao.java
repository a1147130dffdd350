/*
 * Stores and reads menstrual period records in the SQLite table PERIOD. Each row holds a start
 * date and an optional end date as epoch milliseconds, a day count and an update flag. Static
 * methods create the table or add the end-date and update-flag columns to an existing table.
 * Instance methods insert, update, query and delete rows through the inherited _db, locking on
 * that database object. Every query selects COLUMN_NAMES in one fixed order, and toPeriod maps
 * each cursor row back to a Period by position. Normal inserts and updates leave the flag at 1,
 * restore inserts write 0, updateFlagChange sets every row, and sendUpdatePeriodData returns data
 * only while some row has 1.
 */
package jp.co.obraria.apps.lifestyle.cal.dao.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.dao.PeriodDao;
import jp.co.obraria.apps.lifestyle.cal.entity.Period;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

/**
 * 健康管理カレンダー<br/>
 * 生理TBL データアクセスオブジェクト
 * 
 */
public class SqlPeriodDao extends AbstractSqlDao implements PeriodDao {

	private static final String TABLE_NAME = "PERIOD";
	private static final String COLUMN_ID = "_ID";
	private static final String COLUMN_PERIOD_DATE = "PERIOD_DATE";
	private static final String COLUMN_DAYS = "DAYS";
	private static final String COLUMN_PERIOD_DATE_END = "PERIOD_DATE_END";
	private static final String COLUMN_UPDATE = "COLUMN_UPDATE";
	private static final String UPDATE_FLAG_ON = "1";
	/**
	 * The order here is a contract with toPeriod, which reads by index: 0 is _ID, 1 the start
	 * date, 2 the day count and 3 the end date, so reordering this array changes what each Period
	 * field receives.
	 */
	private static final String[] COLUMN_NAMES = new String[] {
	    COLUMN_ID,
		COLUMN_PERIOD_DATE,
		COLUMN_DAYS,
		COLUMN_PERIOD_DATE_END,
		COLUMN_UPDATE
	};
	
	/**
	 * Formatted with COLUMN_ID in remove, this becomes "_ID = ?" with the identity bound as the
	 * argument.
	 */
	private static final String REMOVE_QUERY = "%s = ?";
	
	/**
	 * Does nothing when db is null.
	 */
	static void createTables(SQLiteDatabase db) {
        if (null != db) {
            db.execSQL(buildCreateTableQuery());
        }
    }
	
	/**
	 * Builds CREATE TABLE PERIOD with an autoincrement _ID, three INTEGER columns and the flag
	 * column COLUMN_UPDATE, which defaults to 1 and has a CHECK that accepts only 0 or 1.
	 */
	private static String buildCreateTableQuery() {
        StringBuilder query = new StringBuilder();
        query.append("CREATE TABLE ").append(TABLE_NAME)
             .append(" (").append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT")
             .append(", ").append(COLUMN_PERIOD_DATE).append(" INTEGER")
             .append(", ").append(COLUMN_DAYS).append(" INTEGER")
             .append(", ").append(COLUMN_PERIOD_DATE_END).append(" INTEGER")
             .append(", ").append(COLUMN_UPDATE).append(" INTEGER").append(" DEFAULT 1").append(" CHECK(")
             .append(COLUMN_UPDATE).append(" IN(0, 1))").append(")");
        return query.toString();
    }
	
	/**
	 * The added column has no default, so rows that already exist get NULL end dates, which
	 * toPeriod turns into a null end date.
	 */
	private static final String ALTER_TABLE_PERIOD_END = "ALTER TABLE " + TABLE_NAME
	        + " ADD " + COLUMN_PERIOD_DATE_END + " INTEGER";
	
	/**
	 * Any failure, such as the column already existing, is only logged, so this can be called on a
	 * table of either shape without throwing.
	 */
	public static void alterTablePeriodEnd(SQLiteDatabase db) {
        synchronized (db) {
            try {
                db.execSQL(ALTER_TABLE_PERIOD_END);
            } catch (Exception e) {
                LogUtils.e("alterTablePeriodEnd", e);
            }
        }
    }
	
	/**
	 * Because of DEFAULT 1, rows that already exist when this runs all start out flagged as
	 * updated.
	 */
	private static final String ALTER_TABLE_PERIOD_UPDATE = "ALTER TABLE " + TABLE_NAME
            + " ADD " + COLUMN_UPDATE + " INTEGER"
            + " DEFAULT 1"
            + " CHECK(" + COLUMN_UPDATE + " IN(0, 1))";
	
	public static void alterTablePeriodUpdate(SQLiteDatabase db) {
        synchronized (db) {
            try {
                db.execSQL(ALTER_TABLE_PERIOD_UPDATE);
            } catch (Exception e) {
                LogUtils.e("alterTablePeriodUpdate", e);
            }
        }
    }
	
	/**
	 * Constructor
	 * @param db SQLiteDatabase
	 */
	public SqlPeriodDao(SQLiteDatabase db) {
		super(db);
	}

	/**
	 * '生理TBL'への登録
	 */
	@Override
	public Period insert(Period period) {
		// A null period is returned unchanged and nothing is written.
		if (null == period) {
			return period;
		}

		ContentValues values = null;
		values = new ContentValues();
		if (null == values) {
			return period;
		}
		
		// Only the start date and day count are written. The end date stays NULL and the flag
		// takes the table default of 1. getDate() must not return null here.
		values.put(COLUMN_PERIOD_DATE, period.getDate().getTime());
		values.put(COLUMN_DAYS, period.getDaysFromPreviousPeriod());
		
		final SQLiteDatabase db = _db;
		if (null != db) {
			synchronized (db) {
				// SQLiteDatabase.insert returns the new row id, or -1 on failure, so the identity
				// becomes -1 when the insert fails. With no database the identity is left as it
				// was.
				period.setIdentity(db.insert(TABLE_NAME, null, values));
			}
		}

		return period;
	}
	
	/**
     * 月経開始日の更新
     */
	@Override
	public void updatePeriodStartDate(Period period) {
        if (null == period) {
            return ;
        }

        ContentValues values = null;
        values = new ContentValues();
        if (null == values) {
            return;
        }
        
        // The row is matched by identity, so the period must come from a stored row. An identity
        // with no matching row updates nothing. Setting the flag to 1 marks the row as changed.
        values.put(COLUMN_PERIOD_DATE, period.getDate().getTime());
        values.put(COLUMN_DAYS, period.getDaysFromPreviousPeriod());
        values.put(COLUMN_UPDATE, 1);
        
        final SQLiteDatabase db = _db;
        if (null != db) {
            synchronized (db) {
                db.update(TABLE_NAME, values, COLUMN_ID + " = ?", new String[]{String.valueOf(period.getIdentity())});
            }
        }

    }
	
	/**
     * 月経カラムデイズの更新
     */
	@Override
	public void updatePeriodColumnDays(Period period) {
        if (null == period) {
            return ;
        }

        ContentValues values = null;
        values = new ContentValues();
        if (null == values) {
            return;
        }
        
        // Only the day count and the flag change. The stored start and end dates are kept.
        values.put(COLUMN_DAYS, period.getDaysFromPreviousPeriod());
        values.put(COLUMN_UPDATE, 1);
        
        final SQLiteDatabase db = _db;
        if (null != db) {
        	Calendar cal = Calendar.getInstance();
        	cal.setTime(period.getDate());
            synchronized (db) {
                db.update(TABLE_NAME, values, COLUMN_ID + " = ?", new String[]{String.valueOf(period.getIdentity())});
            }
        }

    }
	
	/**
     * 月経終了日の更新
     */
	@Override
    public void updatePeriodEndDate(Period period) {
        if (null == period) {
            return;
        }
        
        ContentValues values = null;
        values = new ContentValues();
        if (null == values) {
            return;
        }
        
        // getDateEnd() must be non-null. Only the end date and the flag are written.
        values.put(COLUMN_PERIOD_DATE_END, period.getDateEnd().getTime());
        values.put(COLUMN_UPDATE, 1);
        
        final SQLiteDatabase db = _db;
        if (null != db) {
            synchronized (db) {
                db.update(TABLE_NAME, values, COLUMN_ID + " = ?", new String[] { String.valueOf(period.getIdentity()) });
            }
        }
    }
    
    /**
     * Update column flg for Period table
     */
	@Override
    public void updateFlagChange(int flg) {
        
        // With no where clause, every row's flag is set to flg. Because of the CHECK constraint,
        // flg must be 0 or 1.
        if (_db == null) {
            return ;
        }
        
        synchronized (_db) {
            ContentValues values = null;
            values = new ContentValues();
            if (values == null) {
                return ;
            }
            values.put(COLUMN_UPDATE, flg);
            _db.update(TABLE_NAME, values, null, null);
        }
    }

	/**
	 * '生理TBL'からの取得
	 * @return Period
	 */
	@Override
	public List<Period> findAll() {
		// Null is returned only when there is no database. An empty table gives an empty list.
		// With no ORDER BY, the row order is whatever SQLite returns.
		ArrayList<Period> results = null;

		if (null == _db) {
			return results;
		}

		Cursor cursor = null;
		final SQLiteDatabase db = _db;
		if (null != db) {
			synchronized (db) {
				try {
					cursor = _db.query(TABLE_NAME, COLUMN_NAMES, null, null, null, null, null);
					if (null != cursor) {
						results = new ArrayList<Period>(cursor.getCount());

						if (null != results) {
							// moveToFirst reads the first row and each moveToNext reads one more,
							// returning false after the last. Every row is therefore added exactly
							// once.
							if (cursor.moveToFirst()) {
								results.add(toPeriod(cursor));
							}
							while (cursor.moveToNext()) {
								results.add(toPeriod(cursor));
							}

							results.trimToSize();
						}
					}
				} finally {
					if (null != cursor) {
						// Errors from close are ignored so that they neither replace the list nor
						// hide an exception already thrown by the query.
						try { cursor.close(); } catch (Exception e) { }
					}
				}
			}
		}

		return results;
	}
	
	/**
	 * '生理TBL'からの月単位での取得
	 * @param calendar Calendar
	 * @return Period
	 */
	@Override
	public List<Period> findByMonth(Calendar calendar) {
		// The month's first and last days come from CalendarUtils, and the range lookup is
		// delegated to findByTerm.
		if (null == calendar) {
			return null;
		}

		return findByTerm(
			CalendarUtils.getFirstDayOfMonth(calendar),
			CalendarUtils.getLastDayOfMonth(calendar)
		);
	}

	/**
     * 範囲指定での'生理TBL'からの取得(降順)
     * @param start	Calendar
     * @param end	Calendar
     * @return Period
     */
	public List<Period> findByTerm(Calendar start, Calendar end) {
		
		List<Period> results = null;
		if (null == _db) {
			return results;
		}
		if ((null == start) || (null == end)) {
			return results;
		}
		
		Cursor cursor = null;
		
		synchronized (_db) {
	        try {
	        	// BETWEEN includes both ends, so periods that start exactly on start or end are
	        	// returned. Rows come newest start date first.
	        	cursor = _db.query(TABLE_NAME, COLUMN_NAMES,
	                COLUMN_PERIOD_DATE + " BETWEEN ? AND ?",
	                new String[]{toMillisAsString(start), toMillisAsString(end)},
	                null, null, COLUMN_PERIOD_DATE + " DESC", null);

	        	final ArrayList<Period> resultsTmp = new ArrayList<Period>();

	            if ((null != resultsTmp) && (null != cursor)) {
		            if (cursor.moveToFirst()) {
		            	resultsTmp.add(toPeriod(cursor));
		            }
		            while (cursor.moveToNext()) {
		            	resultsTmp.add(toPeriod(cursor));
		            }
	            }
	            
	            // The collected rows pass through changePeriodtList before being returned. An
	            // exception anywhere in the query is caught, leaving results null.
	            results = changePeriodtList(resultsTmp);
	            
	        } catch (Exception e) {

	        } finally {
	        	if (null != cursor) {
	                try {
	                    cursor.close();
	                } catch (Exception e) {
	                }
	            }
	        }
        }

        return results;
	}
	
	/**
     * 指定日の'生理TBL'への存在チェック
     * @param date	Calendar
     * @return Period
     */
	@Override
	public Period findByDate(Calendar date) {
		Period result = null;
		final SQLiteDatabase db = _db;

		if (null == db) {
			return result;
		}
		if (null == date) {
			return result;
		}

		Cursor cursor = null;
		synchronized (db) {
			try {
				// This is an exact match on milliseconds, so the date must equal the stored start
				// including its time of day. The limit "1" means at most one row is read.
				cursor = db.query(TABLE_NAME, COLUMN_NAMES,
				    COLUMN_PERIOD_DATE + " = ?",
				    new String[]{toMillisAsString(date)},
				    null, null, null, "1");
				if ((null != cursor) && (cursor.moveToFirst())) {
					result = toPeriod(cursor);
				}
			} catch (Exception e) {

			} finally {
				if (null != cursor) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
			}
		}

		return result;
	}

	/**
	 * 直近の'生理TBL'の取得
	 */
	@Override
	public Period findLatest() {
		Period result = null;

		// Element 0 of the history list is returned; a null or empty list gives null.
		List<Period> results = findHistory();
		if ((null != results) && (0 != results.size())) {
			result = results.get(0);
		}

		return result;
	}

	/**
	 * '生理TBL'の取得
	 * @return Period
	 */
	@Override
	public List<Period> findHistory() {
		// 60 * 8 evaluates to 480, which is passed as the limit.
		return findByLimit(60 * 8);
	}

	/**
	 * '生理TBL'の取得
	 * @return Period
	 */
	@Override
	public List<Period> findByLimit(int limit) {
		ArrayList<Period> results = null;

		if (null == _db) {
			return results;
		}

		Cursor cursor = null;
		synchronized (_db) {
			try {
				// Rows are ordered by start date descending, newest first.
				cursor = _db.query(TABLE_NAME, COLUMN_NAMES, null, null, null, null, COLUMN_PERIOD_DATE + " DESC", null);

				if (null != cursor) {
					results = new ArrayList<Period>(cursor.getCount());
					if (null != results) {
						if (cursor.moveToFirst()) {
							results.add(toPeriod(cursor));
						}
						while (cursor.moveToNext()) {
							results.add(toPeriod(cursor));
						}

						results.trimToSize();
					}
				}
			} finally {
				if (null != cursor) {
					try { cursor.close(); } catch (Exception e) { }
				}
			}
		}
		
		// Runs after the lock is released. The list returned by changePeriodtList is cast back to
		// ArrayList.
		results = (ArrayList<Period>) changePeriodtList(results);

		return results;
	}

	/**
	 * '生理TBL'の削除
	 */
	@Override
	public void remove(long identity) {
		final SQLiteDatabase db = _db;

		// An identity of 0 is treated as not stored and nothing is deleted.
		if ((null == db) || (0 == identity)) {
			return;
		}

		synchronized (db) {
			db.delete(TABLE_NAME,
				String.format(REMOVE_QUERY, COLUMN_ID),
				new String[]{String.valueOf(identity)});
		}
	}

	/**
	 * '生理TBL'の全データの削除
	 */
	@Override
	public void removeAll() {
		final SQLiteDatabase db = _db;

		if (null == db) {
			return;
		}

		synchronized (db) {
			// Deletes every row. With AUTOINCREMENT, later inserts still receive ids above the old
			// maximum.
			db.delete(TABLE_NAME, null, null);
		}
	}

	/**
	 * '生理TBL'の取得
	 * @return Period
	 */
	private Period toPeriod(Cursor cursor) {
		Period result = null;

		if (null != cursor) {
			// Column indexes follow COLUMN_NAMES.
			result = new Period(new Date(cursor.getLong(1)));
			if (null != result) {
				result.setIdentity(cursor.getLong(0));
				result.setDaysFromPreviousPeriod(cursor.getInt(2));
				// COLUMN_PERIOD_DATE_END
				if (cursor.isNull(3)) {
				    result.setDateEnd(null);
				} else {
				    result.setDateEnd(new Date(cursor.getLong(3)));
				    // The calendar end is set only when an end date exists.
				    result.setCalendarEnd(result.getDateEnd());
				}
			}
		}

		return result;
	}
	
	@Override
	public List<Period> sendUpdatePeriodData() {
	    List<Period> results = null;
	    final SQLiteDatabase db = _db;
	    
	    if (null == db) {
	        return results;
	    }
	    
	    Cursor cursor = null;
	    synchronized (db) {
	        try {
	            // The cursor only counts flagged rows. If at least one row has flag 1, the whole
	            // table is returned in ascending start order; otherwise the result is null. The
	            // nested call locks db again, which Java allows on the same thread.
	            cursor = db.query(TABLE_NAME, COLUMN_NAMES,
	                    COLUMN_UPDATE + " = 1", null, null, null, null);
	            
	            if ((null != cursor) && (0 < cursor.getCount())) {
	                results = findAllOrderbyPeriodDate();
	            }
	        } finally {
	            if (null != cursor) {
	                try { cursor.close(); } catch (Exception e) { }
	            }
	        }
	    }
	    
	    return results;
	}
	
	@Override
	public List<Period> findAllOrderbyPeriodDate() {
        ArrayList<Period> results = null;
        
        if (null == _db) {
            return results;
        }
        
        Cursor cursor = null;
        final SQLiteDatabase db = _db;
        if (null != db) {
            synchronized (db) {
                try {
                    // Ordering by PERIOD_DATE alone sorts ascending, oldest period first.
                    cursor = _db.query(TABLE_NAME, COLUMN_NAMES,
                            null, null, null, null, COLUMN_PERIOD_DATE);
                    
                    if (null != cursor) {
                        results = new ArrayList<Period>(cursor.getCount());
                        
                        if (null != results) {
                            if (cursor.moveToFirst()) {
                                results.add(toPeriod(cursor));
                            }
                            while (cursor.moveToNext()) {
                                results.add(toPeriod(cursor));
                            }
                            results.trimToSize();
                        }
                    }
                } finally {
                    if (null != cursor) {
                        try { cursor.close(); } catch(Exception e) { }
                    }
                }
            }
        }
        
        return results;
    }
	
	/**
	 * restoreのための登録
	 */
	@Override
	public Period insertRestore(Period period) {
		if (null == period) {
			return period;
		}

		ContentValues values = null;
		values = new ContentValues();
		if (null == values) {
			return period;
		}
		
		// Values are put as strings. SQLite's INTEGER affinity stores numeric text as integers, so
		// these rows compare like those written by insert. The end date is written only when
		// present, and flag 0 marks restored rows as not updated.
		values.put(COLUMN_PERIOD_DATE, String.valueOf(period.getDate().getTime()));
		values.put(COLUMN_DAYS, String.valueOf(period.getDaysFromPreviousPeriod()));
		if (period.getDateEnd() != null) {
		    values.put(COLUMN_PERIOD_DATE_END, String.valueOf(period.getDateEnd().getTime()));
		}
		values.put(COLUMN_UPDATE, 0);
		
		final SQLiteDatabase db = _db;
		if (null != db) {
			synchronized (db) {
				period.setIdentity(db.insert(TABLE_NAME, null, values));
			}
		}

		return period;
	}

	@Override
	public long periodCount() {
		// Counts the rows through DatabaseUtils.queryNumEntries on _db.
		return DatabaseUtils.queryNumEntries(_db, TABLE_NAME);
	}
	
}
