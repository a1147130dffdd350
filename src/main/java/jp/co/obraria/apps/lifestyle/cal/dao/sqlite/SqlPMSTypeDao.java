/*
 * Keeps a PMS type number in its own SQLite table, where the row with _ID 1 is the one that update
 * rewrites. insert adds a row, update changes row 1, and selectPMSTypeRec reads back whichever row
 * the query returns first. Each of the three locks on the shared database handle and returns null
 * or does nothing when the handle or the argument is null.
 */
package jp.co.obraria.apps.lifestyle.cal.dao.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import jp.co.obraria.apps.lifestyle.cal.dao.PMSTypeDao;
import jp.co.obraria.apps.lifestyle.cal.entity.PMSType;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

public class SqlPMSTypeDao extends AbstractSqlDao implements PMSTypeDao {
	private static final String TABLE_NAME = "PMS_TYPE";
	private static final String COLUMN_ID = "_ID";
	private static final String COLUMN_PMS_TYPE_NUMBER = "PMS_TYPE_NUMBER";

	private static final String[] COLUMN_NAMES = { COLUMN_ID, COLUMN_PMS_TYPE_NUMBER };

	/**
	 * Package-private, so table creation is driven from within this package; a null handle is
	 * ignored.
	 */
	static void createTables(SQLiteDatabase db) {
		if (db != null) {
			db.execSQL(buildCreateTableQuery());
		}
	}

	private static String buildCreateTableQuery() {
		StringBuilder query = new StringBuilder();
		query.append("CREATE TABLE ");
		query.append(TABLE_NAME);
		query.append(" (");
		query.append(COLUMN_ID);
		query.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		query.append(", ");
		query.append(COLUMN_PMS_TYPE_NUMBER);
		query.append(" INTEGER");
		query.append(") ");
		return query.toString();
	}

	public SqlPMSTypeDao(SQLiteDatabase db) {
		super(db);
	}

	@Override
	public PMSType insert(PMSType pmsType) {
		if (null == pmsType) {
			return null;
		}
		if (null == _db) {
			return null;
		}
		synchronized (_db) {
			ContentValues values = new ContentValues();
			if (null != values) {
				// The number is put as a string, and the column's INTEGER affinity in SQLite
				// stores it as an integer.
				values.put(COLUMN_PMS_TYPE_NUMBER, String.valueOf(pmsType.getPMSNumber()));
				pmsType.setIdentity(_db.insert(TABLE_NAME, null, values));
			}
		}
		return pmsType;
	}

	/**
	 * Only the row with _ID 1 is changed, so this has no effect until a first insert has created
	 * that row under AUTOINCREMENT.
	 */
	@Override
	public void update(PMSType pmsType) {
		if (null == pmsType) {
			return;
		}
		if (null == _db) {
			return;
		}
		synchronized (_db) {
			ContentValues values = new ContentValues();

			if (null != values) {
				values.put(COLUMN_PMS_TYPE_NUMBER, pmsType.getPMSNumber());

				// _IDが１のものとしてUpdate
				_db.update(TABLE_NAME, values, COLUMN_ID + " = 1", null);

			}
		}
	}

	@Override
	public PMSType selectPMSTypeRec() {
		LogUtils.i("[SqlFortuneDataDao#selectFortuneDataRec]");

		if (_db != null) {
			synchronized (_db) {
				Cursor c = null;
				PMSType ret = null;
				try {
					// 最初の１レコードのみ抽出して返す
					c = _db.query(TABLE_NAME, COLUMN_NAMES, null, null, null, null, null, null);
					// With no ORDER BY, the first row is whichever SQLite returns first;
					// exceptions are logged and yield null.
					if (c.moveToFirst()) {
						ret = toPMSType(c);
					}
				} catch (Exception e) {
					LogUtils.e("[SqlPVDao#selectPVRec#Exception1]", e);
				} finally {
					if (c != null) {
						try {
							c.close();
						} catch (Exception ex) {
							LogUtils.e("[SqlPVDao#selectPVRec#Exception2]", ex);
						}
					}
				}
				return ret;
			}
		}

		return null;
	}

	/**
	 * Maps column 0 to the identity and column 1 to the number, matching the order of
	 * COLUMN_NAMES.
	 */
	private PMSType toPMSType(Cursor c) {
		if (c != null) {
			PMSType pmsType = new PMSType(c.getLong(0));
			if (pmsType != null) {
				pmsType.setPMSNumber(c.getInt(1));
				return pmsType;
			}
		}
		return null;
	}
}
