/*
 * Manages the temporary "girlscal_tmp_data.db" database at schema version 1 with the same pattern
 * as the main helper. It opens one writable database lazily, caches the PV and fortune-data DAOs
 * on it under one lock, and clears them all on close so the next getter reopens.
 */
package jp.co.obraria.apps.lifestyle.cal.dao.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import jp.co.obraria.apps.lifestyle.cal.dao.FortuneDataDao;
import jp.co.obraria.apps.lifestyle.cal.dao.PVDao;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

/**
 * 
 * 一時的に作成されるデータベースの管理を行うクラスです。
 * 
 *
 */
public class SqlDaoHelperForTmpData extends SQLiteOpenHelper {

	private Object _lockObject = new Object();

	private SQLiteDatabase _db;

	private SqlPVDao _pvDao;
	private SqlFortuneDataDao _fortuneDataDao;

	public SqlDaoHelperForTmpData(Context context) {
		// Schema version 1; onCreate builds both tables the first time the file is opened.
		super(context.getApplicationContext(), "girlscal_tmp_data.db", null, 1);
		LogUtils.i("[SqlDaoHelperForTmpData#SqlDaoHelperForTmpData]");
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		LogUtils.i("[SqlDaoHelperForTmpData#onCreate]");
		SqlPVDao.createTables(db);
		SqlFortuneDataDao.createTables(db);
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		// Only logs, so raising the version would leave the existing tables unchanged.
		LogUtils.i("[SqlDaoHelperForTmpData#onUpgrade]");
	}

	@Override
	public void close() {
		synchronized(_lockObject) {
			try {
				// The fields are cleared in finally even if closing throws, so the next getter
				// opens the database again.
				_db.close();
			} finally {
				_db = null;
				_pvDao = null;
				_fortuneDataDao = null;
			}
		}
	}

	public PVDao getPVDao() {
		synchronized(_lockObject) {
			if (_pvDao == null) {
				_pvDao = new SqlPVDao(getDatabase());
			}
		}
		return _pvDao;
	}

	public FortuneDataDao getFortuneDataDao() {
		LogUtils.i("[SqlDaoHelperForTmpData#getFortuneDataDao]");
		synchronized(_lockObject) {
			if (_fortuneDataDao == null) {
				_fortuneDataDao = new SqlFortuneDataDao(getDatabase());
			}
		}
		return _fortuneDataDao;
	}

	/**
	 * Called with _lockObject already held by the getters; the first call creates the file and
	 * runs onCreate.
	 */
	private SQLiteDatabase getDatabase() {
		synchronized(_lockObject) {
			if (_db == null) {
				_db = getWritableDatabase();
			}
		}
		return _db;
	}

}
