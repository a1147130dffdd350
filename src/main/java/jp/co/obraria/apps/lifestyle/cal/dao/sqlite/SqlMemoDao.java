/*
 * Stores one memo per calendar date in an SQLite table keyed by the date's stored millisecond
 * value, with an update flag column that marks changed rows. Static helpers create the table or
 * add the flag column to an older table, and instance methods read, write and delete rows through
 * the handle given to the constructor. Every instance method locks on that shared handle, so calls
 * from several threads run one at a time, and most return null or do nothing when the handle or
 * the argument is null. The flag is set to 1 by the column default on insert and again by update
 * and updateFlagOn, cleared per date by updateFlagOffFromdate, and read back by findUpdateDate.
 */
package jp.co.obraria.apps.lifestyle.cal.dao.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.dao.MemoDao;
import jp.co.obraria.apps.lifestyle.cal.entity.Memo;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

public class SqlMemoDao extends AbstractSqlDao implements MemoDao {
	private static final String TABLE_NAME = "MEMO";
	private static final String COLUMN_ID = "_ID";
	private static final String COLUMN_MEMO_DATE = "MEMO_DATE";
	private static final String COLUMN_MEMO = "MEMO";
	/**
	 * A value of 1 marks a row as updated and 0 as cleared; the CHECK in the schema allows only
	 * these two values.
	 */
	private static final String COLUMN_UPDATE = "COLUMN_UPDATE";
	/**
	 * Used both as the bind value for flag = 1 and, in findByDate, as the query's row limit.
	 */
	private static final String UPDATE_FLAG_ON = "1";



	/**
	 * This order fixes the cursor indexes: toMemo reads the id at 0, the date at 1 and the text at
	 * 2.
	 */
	private static final String[] COLUMN_NAMES = { COLUMN_ID, COLUMN_MEMO_DATE, COLUMN_MEMO, COLUMN_UPDATE };
	private static final String[] COLUMN_MEMO_DATE_SELECT = {COLUMN_MEMO_DATE};

	public static void createTables(SQLiteDatabase db) {
		if (db != null) {
			db.execSQL(buildCreateTableQuery());
		}
	}

	/**
	 * The flag column's default of 1 makes every newly inserted row count as updated.
	 */
	private static String buildCreateTableQuery() {
		StringBuilder query = new StringBuilder();
		query.append("CREATE TABLE ");
		query.append(TABLE_NAME);
		query.append(" (");
		query.append(COLUMN_ID);
		query.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		query.append(", ");
		query.append(COLUMN_MEMO_DATE);
		query.append(" INTEGER");
		query.append(", ");
		query.append(COLUMN_MEMO);
		query.append(" TEXT");
		query.append(", ");
		query.append(COLUMN_UPDATE);
		query.append(" INTEGER");
		query.append(" DEFAULT 1");
		query.append(" CHECK(");
		query.append(COLUMN_UPDATE);
		query.append(" IN(0, 1)");
		query.append(")");
		query.append(")");

		return query.toString();
	}

	/**
	 * Adds the flag column to a MEMO table that lacks it, and existing rows get the default 1. Any
	 * failure, such as the column already existing, is logged and swallowed rather than thrown.
	 */
	public static void alterTableMemoUpdate(SQLiteDatabase db) {
		synchronized (db) {
			String alterSql = null;
			try {
				StringBuilder query = new StringBuilder();
				query.append("ALTER TABLE ");
				query.append(TABLE_NAME);
				query.append(" ADD ");
				query.append(COLUMN_UPDATE);
				query.append(" INTEGER");
				query.append(" DEFAULT 1");
				query.append(" CHECK(");
				query.append(COLUMN_UPDATE);
				query.append(" IN(0, 1)");
				query.append(")");
				alterSql = query.toString();
				db.execSQL(alterSql);
			} catch (Exception e) {
				LogUtils.e("alterTableMemoUpdate", e);
			}
		}
	}

	public SqlMemoDao(SQLiteDatabase db) {
		super(db);
	}

	@Override
	public Memo findByDate(Calendar date) {
		if (_db == null) {
			return null;
		}
		synchronized (_db) {
			Cursor c = null;
			try {
				// Matches the exact stored date value and passes "1" as the LIMIT, so at most one
				// row comes back even if several share the date.
				c = _db.query(TABLE_NAME, COLUMN_NAMES, COLUMN_MEMO_DATE + " = ?", new String[] { toMillisAsString(date) },
						null, null, null, UPDATE_FLAG_ON);
				if (c == null) {
					return null;
				}
				if (c.moveToFirst()) {
					return toMemo(c);
				}
			} catch (Exception e) {
			} finally {
				if (c != null) {
					try {
						c.close();
					} catch (Exception e) {
					}
				}
			}
			// Reached when no row matches or when a query error was swallowed above.
			return null;
		}
	}

	@Override
	public long[] findDateByMonth(Calendar date) {
		if (date == null) {
			return null;
		}
		if (null == _db) {
			return null;
		}
		// BETWEEN includes both ends, so memos stored at exactly the start or end value of the
		// month are included.
		Calendar start = CalendarUtils.getFirstDayOfMonth(date);
		Calendar end = CalendarUtils.getLastDayOfMonth(date);
		synchronized (_db) {
			Cursor c = null;
			long[] ret = null;
			try {
				c = _db.query(TABLE_NAME, new String[] { COLUMN_MEMO_DATE }, COLUMN_MEMO_DATE + " BETWEEN ? AND ?",
						new String[] { toMillisAsString(start), toMillisAsString(end) }, null, null, COLUMN_MEMO_DATE
								+ " ASC", null);
				// The array is sized to the row count, so the first-row read plus the moveToNext
				// loop fills each slot in ascending date order.
				ret = new long[c.getCount()];
				int idx = 0;
				if (c.moveToFirst()) {
					ret[idx++] = c.getLong(0);
				}
				while (c.moveToNext()) {
					ret[idx++] = c.getLong(0);
				}
			} catch (Exception e) {
			} finally {
				if (c != null) {
					try {
						c.close();
					} catch (Exception e) {
					}
				}
			}
			// ret stays null only when the query threw before the array was allocated; a month
			// with no memos gives a zero-length array instead.
			if (ret == null) {
				return null;
			}
			return changeLongList(ret);
		}
	}

	@Override
	public List<Memo> findByMonth(Calendar date) {
		if (date != null) {
			return findByTerm(CalendarUtils.getFirstDayOfMonth(date), CalendarUtils.getLastDayOfMonth(date));
		}
		return null;
	}

	/**
	 * Returns memos dated from startDate to endDate inclusive, in ascending order; null rather
	 * than an empty list signals no rows or a failed query.
	 */
	public List<Memo> findByTerm(Calendar startDate, Calendar endDate) {
		if (_db == null) {
			return null;
		}
		synchronized (_db) {
			Cursor c = null;
			List<Memo> ret = new ArrayList<Memo>();
			try {
				c = _db.query(TABLE_NAME, COLUMN_NAMES, COLUMN_MEMO_DATE + " BETWEEN ? AND ?", new String[] {
						toMillisAsString(startDate), toMillisAsString(endDate) }, null, null, COLUMN_MEMO_DATE + " ASC",
						null);
				if (c.moveToFirst()) {
					ret.add(toMemo(c));
				}
				while (c.moveToNext()) {
					ret.add(toMemo(c));
				}
			} catch (Exception e) {
			} finally {
				if (c != null) {
					try {
						c.close();
					} catch (Exception e) {
					}
				}
			}
			if (!ret.isEmpty()) {
				return ret;
			}
			return null;
		}
	}

	/**
	 * Writes only the date and the text, so the flag takes its column default of 1. The row id
	 * from SQLite, which is -1 on failure, is stored on the memo before it is returned.
	 */
	@Override
	public Memo insert(Memo memo) {
		if (null == memo) {
			return null;
		}
		if (null == _db) {
			return null;
		}
		synchronized (_db) {
			ContentValues values = new ContentValues();
			if (null != values) {
				values.put(COLUMN_MEMO_DATE, toMilliseconds(memo.getDate()));
				values.put(COLUMN_MEMO, memo.getMemo());
				memo.setIdentity(_db.insert(TABLE_NAME, null, values));
			}
		}
		return memo;
	}

	/**
	 * Rows are matched by date rather than by id, so every row under that date gets the new text,
	 * and a date with no row writes nothing. The flag is then set to 1 by a second, separate
	 * update on the same rows.
	 */
	@Override
	public void update(Memo memo) {
		if (null == memo) {
			return;
		}
		if (null == _db) {
			return;
		}
		synchronized (_db) {
			ContentValues values = new ContentValues();
			ContentValues updateval = new ContentValues();

			if (null != values && null != updateval) {
				values.put(COLUMN_MEMO, memo.getMemo());

				_db.update(TABLE_NAME, values, COLUMN_MEMO_DATE + " = ?", new String[] {
						toMillisAsString(memo.getDate()) });

				// アップデートフラグTrue
				updateval.put(COLUMN_UPDATE, 1);

				_db.update(TABLE_NAME, updateval, COLUMN_MEMO_DATE + " = ?", new String[] {
						toMillisAsString(memo.getDate()) });
			}
		}
	}

	/**
	 * With no WHERE clause, every row in the table is marked as updated.
	 */
	@Override
	public void updateFlagOn() {
		if (null == _db) {
			return;
		}
		synchronized (_db) {
			ContentValues updateval = new ContentValues();
			if (null != updateval) {
				// アップデートフラグTrue
				updateval.put(COLUMN_UPDATE, 1);

				_db.update(TABLE_NAME, updateval, null, null);
			}
		}
	}

	/**
	 * Clears the flag with one UPDATE per element, comparing each raw value directly against
	 * MEMO_DATE. An empty array does nothing; a null array throws a NullPointerException at the
	 * first line, before the handle is checked.
	 */
	@Override
	public void updateFlagOffFromdate(long[] outputday) {
		String[] outputdaystr = new String[outputday.length];
		for (int j = 0; j < outputday.length; ++j) {
			outputdaystr[j] = String.valueOf(outputday[j]);
		}

		if (null == _db) {
			return;
		}
		synchronized (_db) {
			ContentValues updateval = new ContentValues();
			if (null != updateval) {
				// アップデートフラグFalse
				updateval.put(COLUMN_UPDATE, 0);

				for (int i = 0; i < outputdaystr.length; ++i) {
					_db.update(TABLE_NAME, updateval, COLUMN_MEMO_DATE + " = ?", new String[] {String.valueOf(outputday[i])});
				}
			}
		}

	}

	/**
	 * Deletes every row stored under that exact date value.
	 */
	@Override
	public void remove(Calendar date) {
		if (null == date) {
			return;
		}
		if (null == _db) {
			return;
		}
		synchronized (_db) {
			_db.delete(TABLE_NAME, COLUMN_MEMO_DATE + " = ?", new String[] { toMillisAsString(date) });
		}
	}

	@Override
	public void removeAll() {
		if (null == _db) {
			return;
		}
		synchronized (_db) {
			// With no WHERE clause, all rows are deleted but the table itself remains.
			_db.delete(TABLE_NAME, null, null);
		}
	}

	/**
	 * Reads the cursor's current row; the update flag at index 3 is not copied onto the Memo.
	 */
	private Memo toMemo(Cursor c) {
		if (c != null) {
			Memo memo = new Memo(CalendarUtils.toCalendar(c.getLong(1)), c.getLong(0));
			if (memo != null) {
				memo.setMemo(c.getString(2));
				return memo;
			}
		}
		return null;
	}

	private List<Memo> toMemoList(Cursor c) {
		if (null == c) {
			return null;
		}

		List<Memo> list = new ArrayList<Memo>();

		for (int i = 0; i < c.getCount(); ++i) {
			list.add(new Memo(CalendarUtils.toCalendar(c.getLong(1)), c.getLong(0)));
			list.get(i).setMemo(c.getString(2));
		}

		return list;
	}

	@Override
	public Memo findOld() {
		if (_db == null) {
			return null;
		}
		synchronized (_db) {
			Cursor c = null;
			try {
				// Sorting by date ascending with a limit of one yields the memo with the earliest
				// date.
				c = _db.query(TABLE_NAME, COLUMN_NAMES, null, null, null, null, COLUMN_MEMO_DATE + " ASC", "1");
				if (c != null && c.moveToFirst()) {
					return toMemo(c);
				}
			} catch (Exception e) {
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

	@Override
	public int count() {
		if (_db == null) {
			return 0;
		}
		synchronized (_db) {
			Cursor c = null;
			try {
				// count(_ID) counts every row, because _ID is the integer primary key and can't be
				// null.
				String query = new StringBuilder().append("SELECT ").append("count(")
					.append(COLUMN_ID).append(") ")
					.append("FROM ")
					.append(TABLE_NAME).toString();
				c = _db.rawQuery(query, null);
				if (c != null && c.moveToFirst()) {
					return c.getInt(0);
				}
			} catch (Exception e) {
			} finally {
				if (c != null) {
					try {
						c.close();
					} catch (Exception e) {
					}
				}
			}
			// Zero also covers query failures, since those are swallowed.
			return 0;
		}
	}

	/**
	 * アップデートした日付リストを返す
	 */
	@Override
	public long[] findUpdateDate() {
		if (_db == null) {
			return null;
		}
		synchronized (_db) {
			Cursor c = null;
			try {
				// Selects only the date column of rows whose flag is 1, with no ORDER BY.
				c = _db.query(TABLE_NAME, COLUMN_MEMO_DATE_SELECT, COLUMN_UPDATE + " = ?", new String[] { UPDATE_FLAG_ON }, null,
						null, null, null);

				if (c == null) {
					return null;
				}
				if (c.moveToFirst()) {
					 long[] updatedate = toUpdateMemoDateList(c);
					 for(int i = 0;i < updatedate.length;i++){
					 }
					return updatedate;
				}
			} catch (Exception e) {
			} finally {
				if (c != null) {
					try {
						c.close();
					} catch (Exception e) {
					}
				}
			}
			// Returns null rather than an empty array when no row is flagged or the query fails.
			return null;
		}
	}

	/**
	 * Expects the cursor to be on its first row already. It reads the current row and then
	 * advances, count times, so each flagged date lands in cursor order.
	 */
	private long[] toUpdateMemoDateList(Cursor c) {
		if (null == c) {
			return null;
		}
		int col = c.getColumnIndex(COLUMN_MEMO_DATE);
		long[] list = new long[c.getCount()];
		for (int i = 0; i < c.getCount(); ++i) {
			list[i] = c.getLong(col);
			c.moveToNext();
		}
		return list;
	}
}
