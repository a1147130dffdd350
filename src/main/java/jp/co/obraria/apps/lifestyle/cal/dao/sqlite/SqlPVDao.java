/*
 * Stores per-date usage counters in a SQLite table named PV and maps its rows to and from PV
 * entities. createTables builds the schema from the column constants, and the instance methods
 * then read, insert, bump or delete rows through the _db handle inherited from AbstractSqlDao.
 * Each method that touches _db first checks it for null, then holds its lock while working, so
 * calls on this DAO that share one database handle run one at a time. Reads all go through toPV,
 * which depends on the column order of COLUMN_NAMES, and rows are matched by the string form of a
 * Calendar produced by toMillisAsString.
 */
package jp.co.obraria.apps.lifestyle.cal.dao.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.dao.PVDao;
import jp.co.obraria.apps.lifestyle.cal.entity.PV;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

public class SqlPVDao extends AbstractSqlDao implements PVDao {
	private static final String TABLE_NAME="PV";

	private static final String COLUMN_ID="_ID";
	private static final String COLUMN_PV_DATE="PV_DATE";
	private static final String COLUMN_APP_START_PV="APP_START_PV";
	private static final String COLUMN_MONTHLY_CAL_PV="MONTHLY_CAL_PV";
	private static final String COLUMN_DAILY_CAL_PV="DAILY_CAL_PV";
	private static final String COLUMN_HEALTH_PV="HEALTH_PV";
	private static final String COLUMN_HEALTH_TEMPERATURE_ACT_CNT="HEALTH_TEMPERATURE_ACT_CNT";
	private static final String COLUMN_HEALTH_WEIGHT_ACT_CNT="HEALTH_WEIGHT_ACT_CNT";
	private static final String COLUMN_GRAPH_PV="GRAPH_PV";
	private static final String COLUMN_GRAPH_TEMPERATUREACT_CNT="GRAPH_TEMPERATUREACT_CNT";
	private static final String COLUMN_GRAPH_WEIGHT_ACT_CNT="GRAPH_WEIGHT_ACT_CNT";
	
	/**
	 * This order fixes the cursor indexes used in toPV: index 0 is the id, 1 the date, and 2
	 * through 10 the nine counters in the order listed, so adding or moving a column here needs
	 * the same change there.
	 */
	private static final String[] COLUMN_NAMES={
		COLUMN_ID
		, COLUMN_PV_DATE
		, COLUMN_APP_START_PV
		, COLUMN_MONTHLY_CAL_PV
		, COLUMN_DAILY_CAL_PV
		, COLUMN_HEALTH_PV
		, COLUMN_HEALTH_TEMPERATURE_ACT_CNT
		, COLUMN_HEALTH_WEIGHT_ACT_CNT
		, COLUMN_GRAPH_PV
		, COLUMN_GRAPH_TEMPERATUREACT_CNT
		, COLUMN_GRAPH_WEIGHT_ACT_CNT
	};

	/**
	 * Runs the CREATE TABLE statement and ignores a null db. The statement has no IF NOT EXISTS,
	 * so execSQL throws if the table is already present; it must run only when the database is
	 * first created.
	 */
	static void createTables(SQLiteDatabase db) {
		LogUtils.i("[SqlPVDao#createTables]");
		
		if(null!=db){
			String sql=SqlPVDao.buildCreateTableQuery();
			db.execSQL(sql);
		}
	}

	/**
	 * Concatenates the same constants into the DDL, giving an autoincrement id and ten INTEGER
	 * columns, e.g. "CREATE TABLE PV (_ID INTEGER PRIMARY KEY AUTOINCREMENT, PV_DATE INTEGER,
	 * APP_START_PV INTEGER, ..." closed by ")".
	 */
	private static String buildCreateTableQuery(){
		StringBuilder sb=new StringBuilder();

		sb.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
		{
			sb
			.append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT")
			.append(", ").append(COLUMN_PV_DATE).append(" INTEGER")
			.append(", ").append(COLUMN_APP_START_PV).append(" INTEGER")
			.append(", ").append(COLUMN_MONTHLY_CAL_PV).append(" INTEGER")
			.append(", ").append(COLUMN_DAILY_CAL_PV).append(" INTEGER")
			.append(", ").append(COLUMN_HEALTH_PV).append(" INTEGER")
			.append(", ").append(COLUMN_HEALTH_TEMPERATURE_ACT_CNT).append(" INTEGER")
			.append(", ").append(COLUMN_HEALTH_WEIGHT_ACT_CNT).append(" INTEGER")
			.append(", ").append(COLUMN_GRAPH_PV).append(" INTEGER")
			.append(", ").append(COLUMN_GRAPH_TEMPERATUREACT_CNT).append(" INTEGER")
			.append(", ").append(COLUMN_GRAPH_WEIGHT_ACT_CNT).append(" INTEGER")
			;
		}
		sb.append(")");

		return sb.toString();
	}
	
	public SqlPVDao(SQLiteDatabase db) {
		super(db);
	}

	/**
	 * 指定カレンダーのPV情報を取得
	 * @param calendar : カレンダー
	 * @return
	 */
	@Override
	public PV selectPVRec(Calendar calendar){
		LogUtils.i("[SqlPVDao#selectPVRec]");
		
		PV rec=null;
		
		if(null!=_db){
			synchronized(_db){
				Cursor cursor=null;
				
				try{
					// Finds rows whose date equals the given calendar's string form; no ordering
					// is requested, so if several rows share one date, which one comes back is up
					// to SQLite.
					cursor=_db.query(
							TABLE_NAME
							, COLUMN_NAMES
							, COLUMN_PV_DATE + " = ?"
							, new String[]{ toMillisAsString(calendar) } 
							, null
							, null
							, null
							, null
					);
					
					// Only the first row is converted. With no match, or when the query throws and
					// is logged, rec stays null.
					if(cursor.moveToFirst()){
						rec=toPV(cursor);
					}
				}catch(Exception ex){
					LogUtils.e("[SqlPVDao#selectPVRec#Exception1]", ex);
				}finally{
					if(null!=cursor){
						try{
							cursor.close();
						}catch(Exception ex){
							LogUtils.e("[SqlPVDao#selectPVRec#Exception2]", ex);
						}
					}
				}
			}
		}
		
		return rec;
	}
	
	/**
	 * 指定日以外のPV情報を取得
	 * @param calendar : カレンダー
	 * @return
	 */
	@Override
	public PV selectPVRecOther(Calendar calendar){
		LogUtils.i("[SqlPVDao#selectPVRec]");
		
		PV rec=null;
		
		if(null!=_db){
			synchronized(_db){
				Cursor cursor=null;
				
				try{
					// Selects the rows whose date differs from the given one, in no set order, and
					// keeps only the first, so the caller gets one arbitrary other-day record or
					// null.
					cursor=_db.query(
							TABLE_NAME
							, COLUMN_NAMES
							, COLUMN_PV_DATE + " <>?"		//同じじゃない物
							, new String[]{ toMillisAsString(calendar) } 
							, null
							, null
							, null
							, null
					);
					
					if(cursor.moveToFirst()){
						rec=toPV(cursor);
					}
				}catch(Exception ex){
					LogUtils.e("[SqlPVDao#selectPVRec#Exception1]", ex);
				}finally{
					if(null!=cursor){
						try{
							cursor.close();
						}catch(Exception ex){
							LogUtils.e("[SqlPVDao#selectPVRec#Exception2]", ex);
						}
					}
				}
			}
		}
		
		return rec;
	}
	
	/**
	 * 発生日の新しい順のPV情報リストを取得
	 * @return
	 */
	@Override
	public List<PV> selectPVRecList(){
		LogUtils.i("[SqlPVDao#selectPVRecList]");
		
		List<PV> list=null;
		
		if(null!=_db){
			synchronized(_db){
				Cursor cursor=null;
				
				try{
					list=new ArrayList<PV>();
					
					// No filter and the date column sorted descending, so the newest date comes
					// first.
					cursor=_db.query(
							TABLE_NAME
							, COLUMN_NAMES
							, null
							, null 
							, null
							, null
							, COLUMN_PV_DATE + " DESC"
							, null
					);
					
					// moveToFirst adds the first row and moveToNext then walks the rest; on an
					// empty cursor both return false and nothing is added.
					if(cursor.moveToFirst()){
						list.add(toPV(cursor));
					}
					while(cursor.moveToNext()){
						list.add(toPV(cursor));
					}
				}catch(Exception ex){
					// An exception ends the read; rows already added stay in the list and are
					// still returned.
					;
				}finally{
					if(null!=cursor){
						try{
							cursor.close();
						}catch(Exception ex){
							;
						}
					}
				}
				
				// An empty result becomes null instead of an empty list, so callers must check for
				// null, which is also what a null _db yields.
				if(list.isEmpty()){
					list=null;
				}
			}
		}
		
		return list;
	}
	
	/**
	 * 指定日以外の発生日の新しい順のPV情報リストを取得
	 * @return
	 */
	@Override
	public List<PV> selectPVRecListExceptToday(Calendar calendar){
		LogUtils.i("[SqlPVDao#selectPVRecList]");
		
		List<PV> list=null;
		
		if(null!=_db){
			synchronized(_db){
				Cursor cursor=null;
				
				try{
					list=new ArrayList<PV>();
					
					// Same reading as selectPVRecList but leaving out rows whose date equals the
					// given calendar, newest first.
					cursor=_db.query(
							TABLE_NAME
							, COLUMN_NAMES
							, COLUMN_PV_DATE + " <>?"
							, new String[]{ toMillisAsString(calendar) }
							, null
							, null
							, COLUMN_PV_DATE + " DESC"
							, null
					);
					
					if(cursor.moveToFirst()){
						list.add(toPV(cursor));
					}
					while(cursor.moveToNext()){
						list.add(toPV(cursor));
					}
				}catch(Exception ex){
					;
				}finally{
					if(null!=cursor){
						try{
							cursor.close();
						}catch(Exception ex){
							;
						}
					}
				}
				
				if(list.isEmpty()){
					list=null;
				}
			}
		}
		
		return list;
	}
	
	/**
	 * Calendar情報が存在するかチェック
	 * @param date : チェック対象日付
	 * @return boolean true：存在する
	 */
	@Override
	public boolean isExists(Calendar date){
		LogUtils.i("[SqlPVDao#isExists]");
		
		boolean result=false;
		
		if(null!=_db){
			synchronized(_db){
				Cursor cursor=null;
				
				try{
					StringBuilder sb=new StringBuilder();
					{
						// Builds SELECT count(_ID) FROM PV WHERE EXISTS(SELECT * FROM PV WHERE
						// PV_DATE = value). The EXISTS test is the same for every outer row, so
						// the count is either the whole table's row count or zero: with five rows
						// and one matching date it is 5, with no match it is 0.
						sb.append("SELECT count(").append(COLUMN_ID).append(") FROM ").append(TABLE_NAME);
						sb.append(" WHERE EXISTS(");
						{
							sb.append("    SELECT * FROM ").append(TABLE_NAME);
							sb.append("    WHERE ").append(COLUMN_PV_DATE).append(" = ").append(toMillisAsString(date));
						}
						sb.append(")");
					}
					
					cursor=_db.rawQuery(sb.toString(), null);
					if(null!=cursor && cursor.moveToFirst()){
						int cnt=cursor.getInt(0);
						// Any nonzero count means a row with that date exists; a failed query
						// leaves result false.
						if(0!=cnt){
							result=true;
						}
					}
				}catch(Exception ex){
					;
				}finally{
					if(null!=cursor){
						try{
							cursor.close();
						}catch(Exception ex){
							;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * PV情報挿入
	 * @param bo
	 * @return
	 */
	@Override
	public PV insert(PV bo) {
		LogUtils.i("[SqlPVDao#insert]");
		
		if(null==bo){
			return null;
		}
		
		if(null==_db){
			return null;
		}
		
		synchronized(_db) {
			ContentValues cv=new ContentValues();
			
			if(null!=cv){
				// The date is stored as its string form so it matches the lookups above; each
				// counter is copied as the entity holds it, so a freshly built PV sets the row's
				// starting counts.
				cv.put(COLUMN_PV_DATE, toMillisAsString(bo.getDate()));
				cv.put(COLUMN_APP_START_PV, bo.getAppStartPV());
				cv.put(COLUMN_MONTHLY_CAL_PV, bo.getMonthlyCalPV());
				cv.put(COLUMN_DAILY_CAL_PV, bo.getDailyCalPV());
				cv.put(COLUMN_HEALTH_PV, bo.getHealthPV());
				cv.put(COLUMN_HEALTH_TEMPERATURE_ACT_CNT, bo.getHealthTemperatureActCnt());
				cv.put(COLUMN_HEALTH_WEIGHT_ACT_CNT, bo.getHealthWeightActCnt());
				cv.put(COLUMN_GRAPH_PV, bo.getGraphPV());
				cv.put(COLUMN_GRAPH_TEMPERATUREACT_CNT, bo.getGraphTemperatureActCnt());
				cv.put(COLUMN_GRAPH_WEIGHT_ACT_CNT, bo.getGraphWeightActCnt());
	    		
				// SQLiteDatabase.insert returns the new row id, or -1 if the insert failed; that
				// value is written into bo, and the same object is returned.
				long id=_db.insert(TABLE_NAME, null, cv);
	    		
				bo.setIdentity(id);
			}
		}
		
		return bo;
	}
	
	/**
	 * PV情報更新
	 * @param bo
	 */
	@Override
	public void updateAppStartPV(PV bo){
		LogUtils.i("[SqlPVDao#updateAppStartPV]");
		
		if(null==bo){
			return;
		}
		
		if(null==_db){
			return;
		}
	
		synchronized(_db) {
			ContentValues cv=new ContentValues();
			
			if(null!=cv){
				// The stored value is the entity's count plus one, not an increment of the column
				// in SQL, so bo must hold the current count. bo itself is not changed, so two
				// calls with the same object both write the same value, e.g. 3 twice when bo holds
				// 2. Every row with bo's date is updated.
				cv.put(COLUMN_APP_START_PV, bo.getAppStartPV()+1);
				_db.update(TABLE_NAME, cv, COLUMN_PV_DATE+" = ?", new String[]{ toMillisAsString(bo.getDate()) } );
			}
		}
	}

	@Override
	public void updateMonthlyCalPV(PV bo){
		LogUtils.i("[SqlPVDao#updateMonthlyCalPV]");
		
		if(null==bo){
			return;
		}
		
		if(null==_db){
			return;
		}
	
		synchronized(_db) {
			ContentValues cv=new ContentValues();

			if(null!=cv){
				// Same read-plus-one write as updateAppStartPV, applied to the monthly calendar
				// counter of rows with bo's date.
				cv.put(COLUMN_MONTHLY_CAL_PV, bo.getMonthlyCalPV()+1);
				_db.update(TABLE_NAME, cv, COLUMN_PV_DATE+" = ?", new String[]{ toMillisAsString(bo.getDate()) } );
			}
		}
	}

	@Override
	public void updateDailyCalPV(PV bo){
		LogUtils.i("[SqlPVDao#updateDailyCalPV]");
		
		if(null==bo){
			return;
		}
		
		if(null==_db){
			return;
		}
	
		synchronized(_db) {
			ContentValues cv=new ContentValues();
			
			if(null!=cv){
				// Same pattern for the daily calendar counter; bo's own count is left unchanged.
				cv.put(COLUMN_DAILY_CAL_PV, bo.getDailyCalPV()+1);
				_db.update(TABLE_NAME, cv, COLUMN_PV_DATE+" = ?", new String[]{ toMillisAsString(bo.getDate()) } );
			}
		}
	}

	@Override
	public void updateHealthPV(PV bo){
		LogUtils.i("[SqlPVDao#updateHealthPV]");
		
		if(null==bo){
			return;
		}
		
		if(null==_db){
			return;
		}
	
		synchronized(_db) {
			ContentValues cv=new ContentValues();
			
			if(null!=cv){
				// Same pattern for the health screen counter.
				cv.put(COLUMN_HEALTH_PV, bo.getHealthPV()+1);
				_db.update(TABLE_NAME, cv, COLUMN_PV_DATE+" = ?", new String[]{ toMillisAsString(bo.getDate()) } );
			}
		}
	}

	@Override
	public void updateHealthTemperatureActCnt(PV bo){
		LogUtils.i("[SqlPVDao#updateHealthTemperatureActCnt]");
		
		if(null==bo){
			return;
		}
		
		if(null==_db){
			return;
		}
	
		synchronized(_db) {
			ContentValues cv=new ContentValues();
			
			if(null!=cv){
				// Same pattern for the health temperature counter.
				cv.put(COLUMN_HEALTH_TEMPERATURE_ACT_CNT, bo.getHealthTemperatureActCnt()+1);
				_db.update(TABLE_NAME, cv, COLUMN_PV_DATE+" = ?", new String[]{ toMillisAsString(bo.getDate()) } );
			}
		}
	}

	@Override
	public void updateHealthWeightActCnt(PV bo){
		LogUtils.i("[SqlPVDao#updateHealthWeightActCnt]");
	
		if(null==bo){
			return;
		}
		
		if(null==_db){
			return;
		}
	
		synchronized(_db) {
			ContentValues cv=new ContentValues();
		
			if(null!=cv){
				// Same pattern for the health weight counter.
				cv.put(COLUMN_HEALTH_WEIGHT_ACT_CNT, bo.getHealthWeightActCnt()+1);
				_db.update(TABLE_NAME, cv, COLUMN_PV_DATE+" = ?", new String[]{ toMillisAsString(bo.getDate()) } );
			}
		}
	}

	@Override
	public void updateGraphPV(PV bo){
		LogUtils.i("[SqlPVDao#updateGraphPV]");
		
		if(null==bo){
			return;
		}
		
		if(null==_db){
			return;
		}
	
		synchronized(_db) {
			ContentValues cv=new ContentValues();
			
			if(null!=cv){
				// Same pattern for the graph counter.
				cv.put(COLUMN_GRAPH_PV, bo.getGraphPV()+1);
				_db.update(TABLE_NAME, cv, COLUMN_PV_DATE+" = ?", new String[]{ toMillisAsString(bo.getDate()) } );
			}
		}
	}

	@Override
	public void updateGraphTemperatureActCnt(PV bo){
		LogUtils.i("[SqlPVDao#updateGraphTemperatureActCnt]");
	
		if(null==bo){
			return;
		}
		
		if(null==_db){
			return;
		}
	
		synchronized(_db) {
			ContentValues cv=new ContentValues();
			
			if(null!=cv){
				// Same pattern for the graph temperature counter.
				cv.put(COLUMN_GRAPH_TEMPERATUREACT_CNT, bo.getGraphTemperatureActCnt()+1);
				_db.update(TABLE_NAME, cv, COLUMN_PV_DATE+" = ?", new String[]{ toMillisAsString(bo.getDate()) } );
			}
		}
	}

	@Override
	public void updateGraphWeightActCnt(PV bo){
		LogUtils.i("[SqlPVDao#updateGraphWeightActCnt]");
		
		if(null==bo){
			return;
		}
		
		if(null==_db){
			return;
		}
	
		synchronized(_db) {
			ContentValues cv=new ContentValues();

			if(null!=cv){
				// Same pattern for the graph weight counter.
				cv.put(COLUMN_GRAPH_WEIGHT_ACT_CNT, bo.getGraphWeightActCnt()+1);
				_db.update(TABLE_NAME, cv, COLUMN_PV_DATE+" = ?", new String[]{ toMillisAsString(bo.getDate()) } );
			}
		}
	}

	/**
	 * PV情報削除
	 * @param calendar：PV情報を削除対象の発生日 
	 */
	@Override
	public void remove(Calendar calendar) {
		LogUtils.i("[SqlPVDao#remove]");
		
		if(null==calendar){
			return ;
		}
		
		if(null==_db){
			return;
		}
		
		synchronized(_db) {
			// Deletes every row whose date matches; a date with no rows deletes nothing.
			_db.delete(TABLE_NAME, COLUMN_PV_DATE + " = ?", new String[]{ toMillisAsString(calendar) });

		}
		
	}
	
	// Member functions //////////////////////////////////////////////
	private PV toPV(Cursor cursor) {
		LogUtils.i("[SqlPVDao#toPV]");
		
		if(null!=cursor){
			// Builds the PV from column 1, read as a long and turned into a Calendar, and the id
			// in column 0, then fills the nine counters from columns 2 through 10 as ints; these
			// positions must match COLUMN_NAMES. A null cursor yields null.
			PV rec=new PV(
							CalendarUtils.toCalendar(cursor.getLong(1))
							, cursor.getLong(0)
			);
			
			if(null!=rec){
				rec.setAppStartPV(cursor.getInt(2));
				rec.setMonthlyCalPV(cursor.getInt(3));
				rec.setDailyCalPV(cursor.getInt(4));
				rec.setHealthPV(cursor.getInt(5));
				rec.setHealthTemperatureActCnt(cursor.getInt(6));
				rec.setHealthWeightActCnt(cursor.getInt(7));
				rec.setGraphPV(cursor.getInt(8));
				rec.setGraphTemperatureActCnt(cursor.getInt(9));
				rec.setGraphWeightActCnt(cursor.getInt(10));
				
				rec.toString();
				
				return rec;
			}
		}
		
		return null;
	}
}
