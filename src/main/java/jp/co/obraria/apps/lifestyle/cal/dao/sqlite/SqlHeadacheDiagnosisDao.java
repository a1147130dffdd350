/*
 * Stores headache-diagnosis results (four integer answers and a resulting type) in one SQLite
 * table and reads them back. createTables builds the table from the column constants, so it has to
 * run on a database before the other methods are used. insert writes one row per diagnosis,
 * isExists reports whether any row is stored, and delete clears the whole table. Every access
 * except table creation is guarded by synchronizing on the shared database object, so callers
 * holding the same instance never query and write at once.
 */
package jp.co.obraria.apps.lifestyle.cal.dao.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import jp.co.obraria.apps.lifestyle.cal.dao.HeadacheDiagnosisDao;
import jp.co.obraria.apps.lifestyle.cal.entity.HeadacheDiagnosis;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

/**
 * 頭痛診断のDataAccessObject
 */
public class SqlHeadacheDiagnosisDao extends AbstractSqlDao implements HeadacheDiagnosisDao {

	/** テーブル名 */
	private final static String TABLE_NAME = "HEADACHE_DIAGNOSIS";

	/** カラム名_ID */
	private final static String COLUMN_ID = "_ID";
	/** カラム名_問題1の回答 */
	private final static String COLUMN_QUESTION1_ANSWER = "QUESTION1_ANSWER";
	/** カラム名_問題2の回答 */
	private final static String COLUMN_QUESTION2_ANSWER = "QUESTION2_ANSWER";
	/** カラム名_問題3の回答 */
	private final static String COLUMN_QUESTION3_ANSWER = "QUESTION3_ANSWER";
	/** カラム名_問題4の回答 */
	private final static String COLUMN_QUESTION4_ANSWER = "QUESTION4_ANSWER";
	/** カラム名_症状特定値 */
	private final static String COLUMN_HEADACHE_TYPE = "HEADACHE_TYPE";

	/**
	 * カラム名文字列格納配列
	 */
	private final static String[] COLUMN_NAMES = { COLUMN_ID,
			COLUMN_QUESTION1_ANSWER, COLUMN_QUESTION2_ANSWER,
			COLUMN_QUESTION3_ANSWER, COLUMN_QUESTION4_ANSWER,
			COLUMN_HEADACHE_TYPE};

	/**
	 * コンストラクタ
	 * 
	 * @param db
	 */
	public SqlHeadacheDiagnosisDao(SQLiteDatabase db) {
		super(db);
	}

	/**
	 * テーブル作成
	 * 
	 * @param db
	 */
	static void createTables(SQLiteDatabase db) {
		LogUtils.i("[SqlPVDao#createTables]");

		// A null database is skipped silently. The statement has no IF NOT EXISTS, so it should
		// run only once per database.
		if (db != null) {
			db.execSQL(buildCreateTableQuery());
		}
	}

	/**
	 * Produces "CREATE TABLE HEADACHE_DIAGNOSIS (_ID INTEGER PRIMARY KEY AUTOINCREMENT,
	 * QUESTION1_ANSWER INTEGER, ... , HEADACHE_TYPE INTEGER)", with the columns in the same order
	 * as COLUMN_NAMES.
	 */
	private static String buildCreateTableQuery() {

		StringBuilder buf = new StringBuilder();

		buf.append("CREATE TABLE").append(' ').append(TABLE_NAME);
		buf.append(' ').append('(');
		buf.append(COLUMN_ID).append(' ').append("INTEGER PRIMARY KEY AUTOINCREMENT");
		buf.append(',').append(' ');
		buf.append(COLUMN_QUESTION1_ANSWER).append(' ').append("INTEGER");
		buf.append(',').append(' ');
		buf.append(COLUMN_QUESTION2_ANSWER).append(' ').append("INTEGER");
		buf.append(',').append(' ');
		buf.append(COLUMN_QUESTION3_ANSWER).append(' ').append("INTEGER");
		buf.append(',').append(' ');
		buf.append(COLUMN_QUESTION4_ANSWER).append(' ').append("INTEGER");
		buf.append(',').append(' ');
		buf.append(COLUMN_HEADACHE_TYPE).append(' ').append("INTEGER");
		buf.append(')');

		return buf.toString();
	}

	@Override
	public boolean isExists() {
		LogUtils.i("[SqlPVDao#selectPVRec]");

		HeadacheDiagnosis ret = null;
		Cursor cursor = null;

		if (_db != null) {
			synchronized (_db) {

				try {
					// Fetches every row without a filter. Only the first row is looked at, so this
					// answers "is there at least one diagnosis".
					cursor = _db.query(TABLE_NAME, COLUMN_NAMES, null, // selection
							null, // selectionArgs
							null, // groupBy
							null, // having
							null, // orderBy
							null); // limit

					if (cursor.moveToFirst()) {
						ret = toHeadacheDiagnosis(cursor);
					}
				} catch (Exception e) {
					LogUtils.e("[SqlPVDao#selectPVRec#Exception1]", e);
				} finally {
					if (cursor != null) {
						try {
							cursor.close();
						} catch (Exception e) {
							LogUtils.e("[SqlPVDao#selectPVRec#Exception2]", e);
						}
					}
				}
			}
		}

		return (ret != null);
	}


	@Override
	public boolean insert(HeadacheDiagnosis hd) {

		LogUtils.i("[SqlPVDao#insert]");

		boolean ret = false;

		if( hd == null) {
			return ret;
		}

		if(_db != null) {
			long result = 0;
			synchronized (_db) {
				// _ID is not put, so SQLite assigns the next row id itself.
				ContentValues values = new ContentValues();

				if (values != null) {
					values.put(COLUMN_QUESTION1_ANSWER, hd.getQuestion1Answer());
					values.put(COLUMN_QUESTION2_ANSWER, hd.getQuestion2Answer());
					values.put(COLUMN_QUESTION3_ANSWER, hd.getQuestion3Answer());
					values.put(COLUMN_QUESTION4_ANSWER, hd.getQuestion4Answer());
					values.put(COLUMN_HEADACHE_TYPE, hd.getHeadacheType());

					result = _db.insert(TABLE_NAME, null, values);
				}
			}

			// SQLiteDatabase.insert returns the new row id, or -1 on failure. With AUTOINCREMENT
			// ids start at 1, so a value above zero means success.
			if (result > 0) {
				ret = true;
			}
		}

		return ret;
	}

	@Override
	public boolean delete() {

		boolean ret = false;

		long result = 0;
		synchronized (_db) {
			// A null where clause removes every row and returns how many were deleted. An already
			// empty table gives 0, so the method returns false.
			result = _db.delete(TABLE_NAME, null, null);
		}

		if (result > 0) {
			ret = true;
		}

		return ret;
	}

	/**
	 * Reads by position: indexes 1 to 5 match the order of COLUMN_NAMES after _ID, which is not
	 * copied. The cursor must come from a query that uses that projection.
	 */
	private HeadacheDiagnosis toHeadacheDiagnosis(Cursor cursor) {

		LogUtils.i("[SqlPVDao#toPV]");

		HeadacheDiagnosis ret = null;

		if (cursor != null) {
			ret = new HeadacheDiagnosis();

			if (ret != null) {
				ret.setQuestion1Answer(cursor.getInt(1));
				ret.setQuestion2Answer(cursor.getInt(2));
				ret.setQuestion3Answer(cursor.getInt(3));
				ret.setQuestion4Answer(cursor.getInt(4));
				ret.setHeadacheType(cursor.getInt(5));

			}
		}

		return ret;
	}
}
