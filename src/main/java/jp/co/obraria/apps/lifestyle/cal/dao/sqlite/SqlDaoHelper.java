/*
 * Opens and versions the main "girlscal.db" database, creating every table on first install and
 * migrating older schemas to version 8. One writable database is opened lazily and one DAO of each
 * kind is built on it and cached, with all of this guarded by a single lock. close() closes the
 * database and drops every cached DAO, so the next getter reopens the database and builds fresh
 * DAOs. Getters may be called from several threads; each first call creates exactly one instance.
 */
package jp.co.obraria.apps.lifestyle.cal.dao.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import jp.co.obraria.apps.lifestyle.cal.dao.EditEventDao;
import jp.co.obraria.apps.lifestyle.cal.dao.EventDao;
import jp.co.obraria.apps.lifestyle.cal.dao.HeadacheDao;
import jp.co.obraria.apps.lifestyle.cal.dao.HeadacheDiagnosisDao;
import jp.co.obraria.apps.lifestyle.cal.dao.HealthDao;
import jp.co.obraria.apps.lifestyle.cal.dao.MemoDao;
import jp.co.obraria.apps.lifestyle.cal.dao.PMSTypeDao;
import jp.co.obraria.apps.lifestyle.cal.dao.PeriodDao;
import jp.co.obraria.apps.lifestyle.cal.dao.PhotoDao;

/**
 * 
 * データベースの管理を行うクラスです。
 * 
 *
 */
public class SqlDaoHelper extends SQLiteOpenHelper {
	
	/**
	 * Guards _db and every cached DAO field, so a getter never builds a DAO on a database that
	 * close() is tearing down.
	 */
	private Object _lockObject = new Object();

	private SQLiteDatabase _db;
	
	private SqlEventDao _eventDao;
	private SqlEditEventDao _editEventDao;
	private SqlMemoDao _memoDao;
	private SqlHealthDao _healthDao;
	private SqlHeadacheDiagnosisDao _headacheDiagnosisDao;
	private SqlHeadacheDao _headacheDao;
	private SqlPhotoDao _photoDao;
	private SqlPeriodDao _periodDao;
	private SqlPMSTypeDao _pmsTypeDao;
	
	public SqlDaoHelper(final Context context) {
		// The application context is used so the helper does not keep a shorter-lived context
		// reachable; the default schema version is 8.
		super(context.getApplicationContext(), "girlscal.db", null,
				8);
	}

	/**
	 * <p>引数のバージョンでSQLiteOpenHelperを生成します。</p>
	 * @param context
	 * @param version
	 */
	public SqlDaoHelper(final Context context,final int version){
		// Every onUpgrade branch requires newVersion == 8, so any other version given here runs no
		// migration steps.
		super(context.getApplicationContext(),"girlscal.db",null,
						version);
	}
	
	@Override
	public void onCreate(final SQLiteDatabase db) {
		// Runs only when the database file does not exist yet and builds all nine tables directly
		// at the current schema, so no alter steps are needed.
		SqlMemoDao.createTables(db);		
		SqlEventDao.createTables(db);
		SqlPeriodDao.createTables(db);
		SqlPhotoDao.createTables(db);
		SqlHealthDao.createTables(db);
		SqlEditEventDao.createTables(db);
		SqlPMSTypeDao.createTables(db);
		SqlHeadacheDiagnosisDao.createTables(db);
		SqlHeadacheDao.createTables(db);
	}
	
	@Override
	public void onUpgrade(
			final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		//バージョンアップ
		if(oldVersion == 1 && newVersion == 8){
			SqlHealthDao.createTables(db);
			
			//イベント内容の編集
			SqlEditEventDao.createTables(db);
			SqlPMSTypeDao.createTables(db);
			SqlPhotoDao.alterTableAddPhoto2(db);
			
			SqlHeadacheDiagnosisDao.createTables(db);
			SqlHeadacheDao.createTables(db);
			SqlPeriodDao.alterTablePeriodEnd(db);
			SqlPeriodDao.alterTablePeriodUpdate(db);
			SqlMemoDao.alterTableMemoUpdate(db);
			SqlEventDao.alterTableEventUpdate(db);
			SqlHealthDao.alterTableHealthUpdate(db);
			SqlHeadacheDao.alterTableHeadacheUpdate(db);
		}else if (oldVersion == 2 && newVersion == 8){
			//イベント内容の編集
			SqlEditEventDao.createTables(db);
			SqlPMSTypeDao.createTables(db);
			SqlPhotoDao.alterTableAddPhoto2(db);
			
			SqlHeadacheDiagnosisDao.createTables(db);
			SqlHeadacheDao.createTables(db);
			SqlPeriodDao.alterTablePeriodEnd(db);
			SqlPeriodDao.alterTablePeriodUpdate(db);
			SqlMemoDao.alterTableMemoUpdate(db);
			SqlEventDao.alterTableEventUpdate(db);
			SqlHealthDao.alterTableHealthUpdate(db);
			SqlHeadacheDao.alterTableHeadacheUpdate(db);
		}else if(oldVersion == 3 && newVersion == 8){
			SqlPMSTypeDao.createTables(db);
			SqlPhotoDao.alterTableAddPhoto2(db);
			
			SqlHeadacheDiagnosisDao.createTables(db);
			SqlHeadacheDao.createTables(db);
			SqlPeriodDao.alterTablePeriodEnd(db);
			SqlPeriodDao.alterTablePeriodUpdate(db);
			SqlMemoDao.alterTableMemoUpdate(db);
			SqlEventDao.alterTableEventUpdate(db);
			SqlHealthDao.alterTableHealthUpdate(db);
			SqlHeadacheDao.alterTableHeadacheUpdate(db);
		}else if(oldVersion == 4 && newVersion == 8){
			SqlPhotoDao.alterTableAddPhoto2(db);
			
			SqlHeadacheDiagnosisDao.createTables(db);
			SqlHeadacheDao.createTables(db);
			SqlPeriodDao.alterTablePeriodEnd(db);
			SqlPeriodDao.alterTablePeriodUpdate(db);
			SqlMemoDao.alterTableMemoUpdate(db);
			SqlEventDao.alterTableEventUpdate(db);
			SqlHealthDao.alterTableHealthUpdate(db);
			SqlHeadacheDao.alterTableHeadacheUpdate(db);
		}else if(oldVersion == 5 && newVersion == 8){
			SqlPeriodDao.alterTablePeriodEnd(db);
			SqlPeriodDao.alterTablePeriodUpdate(db);
			SqlMemoDao.alterTableMemoUpdate(db);
			SqlEventDao.alterTableEventUpdate(db);
			SqlHealthDao.alterTableHealthUpdate(db);
			SqlHeadacheDao.alterTableHeadacheUpdate(db);
		}else if(oldVersion == 6 && newVersion == 8){
			SqlPeriodDao.alterTablePeriodEnd(db);
			SqlPeriodDao.alterTablePeriodUpdate(db);
			SqlMemoDao.alterTableMemoUpdate(db);
			SqlEventDao.alterTableEventUpdate(db);
			SqlHealthDao.alterTableHealthUpdate(db);
			SqlHeadacheDao.alterTableHeadacheUpdate(db);
		}else if(oldVersion == 7 && newVersion == 8){
			SqlPeriodDao.alterTablePeriodEnd(db);
			SqlPeriodDao.alterTablePeriodUpdate(db);
			SqlMemoDao.alterTableMemoUpdate(db);
			SqlEventDao.alterTableEventUpdate(db);
			SqlHealthDao.alterTableHealthUpdate(db);
			SqlHeadacheDao.alterTableHeadacheUpdate(db);
		}
	}
	
	@Override
	public void close() {
		synchronized(_lockObject) {
			try {
				// The finally block clears every field even if closing throws, so later getters
				// start over on a newly opened database.
				_db.close();
			} finally {
				_db = null;
				_eventDao = null;
				_editEventDao = null;
				_memoDao = null;
				_healthDao = null;
				_headacheDiagnosisDao = null;
				_headacheDao = null;
				_photoDao = null;
				_periodDao = null;
				_pmsTypeDao = null;
			}
		}
	}
	
	public EventDao getEventDao() {
		synchronized(_lockObject) {
			if (_eventDao == null) {
				// Building under the lock ensures concurrent first calls share one DAO.
				_eventDao = new SqlEventDao(getDatabase());
			}
		}
		// The returned DAOs keep the database they were built with; close() drops them, so the next
		// call builds one on the reopened database.
		return _eventDao;
	}
	
	public EditEventDao getEditEventDao() {
		synchronized(_lockObject) {
			if (_editEventDao == null) {
				_editEventDao = new SqlEditEventDao(getDatabase());
			}
		}
		return _editEventDao;
	}
	
	public MemoDao getMemoDao() {
		synchronized(_lockObject) {
			if (_memoDao == null) {
				_memoDao = new SqlMemoDao(getDatabase());
			}
		}
		return _memoDao;
	}
	
	public HealthDao getHealthDao() {
		synchronized(_lockObject) {
			if (_healthDao == null) {
				_healthDao = new SqlHealthDao(getDatabase());
			}
		}
		return _healthDao;
	}
	
	public PhotoDao getPhotoDao() {
		synchronized(_lockObject) {
			if (_photoDao == null) {
				_photoDao = new SqlPhotoDao(getDatabase());
			}
		}
		return _photoDao;
	}
	
	public PeriodDao getPeriodDao() {
		synchronized(_lockObject) {
			if (_periodDao == null) {
				_periodDao = new SqlPeriodDao(getDatabase());
			}
		}
		return _periodDao;
	}
	
	public void initPeriodDao(){
		// Only the period DAO is dropped, without taking the lock, so the next getPeriodDao builds
		// a new one on the same open database.
		_periodDao = null;
	}
	
	public PMSTypeDao getPMSTypeDao(){
		synchronized(_lockObject){
			if(_pmsTypeDao == null){
				_pmsTypeDao = new SqlPMSTypeDao(getDatabase());
			}
		}
		return _pmsTypeDao;
	}
	
	public HeadacheDiagnosisDao getHeadacheDiagnosisDao() {
		
		synchronized (_lockObject) {
			if (_headacheDiagnosisDao == null) {
				_headacheDiagnosisDao = new SqlHeadacheDiagnosisDao(getDatabase());
			}
		}
		return _headacheDiagnosisDao;

	}
	
	public HeadacheDao getHeadacheDao() {
		
		synchronized (_lockObject) {
			if (_headacheDao == null) {
				_headacheDao = new SqlHeadacheDao(getDatabase());
			}
		}
		return _headacheDao;
	}
	
	/**
	 * Getters call this while already holding _lockObject, which works because Java monitors are
	 * reentrant; the first getWritableDatabase call is what triggers onCreate or onUpgrade.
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
