/*
 * Stores daily health readings (two temperatures and two weights) in one SQLite table keyed by a
 * millisecond date column, and maps rows to and from Health objects. createTables builds the table
 * for a new database, while alterTableHealthUpdate adds the 0/1 flag column to a table that lacks
 * it. Each DAO method that takes a handle from the constructor first returns early when that
 * handle is null, then locks it so calls from different threads run one at a time. The flag is set
 * to 1 by insert (through the column default), update and updateFlagOn. It is cleared per date by
 * updateFlagOffFromdate and read back by findUpdateDate.
 */
package jp.co.obraria.apps.lifestyle.cal.dao.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.dao.HealthDao;
import jp.co.obraria.apps.lifestyle.cal.entity.Health;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

/**
 * Each instance works on the SQLiteDatabase passed to the constructor and reached as _db; it keeps
 * no other state of its own.
 */
public class SqlHealthDao extends AbstractSqlDao implements HealthDao
{
    private static final String TABLE_NAME = "HEALTH";

    private static final String COLUMN_ID = "_ID";
    /**
     * Holds the date as milliseconds; the schema has no UNIQUE constraint, so several rows may
     * share a date, and the date-keyed update and delete calls below touch all of them.
     */
    private static final String COLUMN_HEALTH_DATE = "HEALTH_DATE";
    /**
     * Measurements are stored as TEXT and parsed back into BigDecimal by toHealth.
     */
    private static final String COLUMN_TEMP_C = "TEMP_C";
    private static final String COLUMN_TEMP_F = "TEMP_F";
    private static final String COLUMN_WEIGHT_KG = "WEIGHT_KG";
    private static final String COLUMN_WEIGHT_LB = "WEIGHT_LB";
    /**
     * Flag column, limited by a CHECK to 0 or 1 and defaulting to 1.
     */
    private static final String COLUMN_UPDATE = "COLUMN_UPDATE";

    /**
     * Order matters: toHealth reads columns by position, so index 0 is the id, 1 the date and 2 to
     * 5 the four measurements; a new column must keep these positions or toHealth must change with
     * it.
     */
    private static final String[] COLUMN_NAMES =
    {
        COLUMN_ID, COLUMN_HEALTH_DATE, COLUMN_TEMP_C, COLUMN_TEMP_F,
        COLUMN_WEIGHT_KG, COLUMN_WEIGHT_LB,COLUMN_UPDATE
    };
    /**
     * One-column projection for findUpdateDate, which needs only the dates.
     */
    private static final String[]COLUMN_HEALTH_DATE_SELECT =
    {
    	COLUMN_HEALTH_DATE
    };
    /**
     * Bound as text; because the flag column has INTEGER affinity, SQLite converts "1" to an
     * integer before comparing.
     */
    private static final String UPDATE_FLAG_ON ="1";

    static void createTables(SQLiteDatabase db)
    {
        // A null handle is skipped silently, so no table is created and no error is raised.
        if (db != null)
        {
            db.execSQL(buildCreateTableQuery());
        }
    }

    private static String buildCreateTableQuery()
    {
        StringBuilder query = new StringBuilder();
        query.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
        query.append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        query.append(", ").append(COLUMN_HEALTH_DATE).append(" INTEGER");
        query.append(", ").append(COLUMN_TEMP_C).append(" TEXT");
        query.append(", ").append(COLUMN_TEMP_F).append(" TEXT");
        query.append(", ").append(COLUMN_WEIGHT_KG).append(" TEXT");
        query.append(", ").append(COLUMN_WEIGHT_LB).append(" TEXT");
        // Rows inserted without a flag value get 1, and the CHECK rejects any value other than 0
        // or 1.
        query.append(", ").append(COLUMN_UPDATE).append(" INTEGER").append(" DEFAULT 1").append(" CHECK(")
        .append(COLUMN_UPDATE).append(" IN(0, 1))");
        query.append(")");

        return query.toString();
    }

    /**
     * Adds the flag column, with the same default and CHECK as the create statement, to a table
     * built before that column existed.
     */
    public static void alterTableHealthUpdate(SQLiteDatabase db) {
		synchronized (db) {
			try {
				String query = "ALTER TABLE "+TABLE_NAME+" ADD "+COLUMN_UPDATE+" INTEGER"+" DEFAULT 1"+" CHECK("+COLUMN_UPDATE+" IN(0, 1))";
				db.execSQL(query);
			} catch (Exception e) {
				// SQLite raises an error when the column already exists, for example on a table
				// made by createTables; any such error is only logged, so a repeated call just
				// logs and returns.
				LogUtils.e("alterTableHealthUpdate", e);
			}
		}
	}
    /**
     * コンストラクタ
     *
     * @param db
     */
    public SqlHealthDao(SQLiteDatabase db)
    {
        super(db);
    }

    @Override
	public Health findByDate(Calendar date)
    {
        if (_db == null)
        {
            return null;
        }
        synchronized (_db)
        {
            Cursor cursor = null;
            try
            {
                // Matches the date converted by toMillisAsString against the stored value; the
                // limit of "1" returns a single row even when several share that date.
                cursor = _db.query(TABLE_NAME, COLUMN_NAMES, COLUMN_HEALTH_DATE+ " = ?",
                        new String[] { toMillisAsString(date) }, null, null, null, "1");

                if (cursor == null)
                {
                    return null;
                }

                if (!cursor.moveToFirst())
                {
                    return null;
                }

                return toHealth(cursor);
            }
            catch (Exception e)
            {
                // Any failure, including measurement text that BigDecimal cannot parse, is
                // reported as null, the same as no match.
                return null;
            }
            finally
            {
                if (cursor != null)
                {
                    try
                    {
                        cursor.close();
                    }
                    catch (Exception e)
                    {
                        // 無視
                    }
                }
            }
        }
    }

    @Override
	public long[] findDateByMonth(Calendar month)
    {
        if (month == null)
        {
            return null;
        }
        if (_db == null)
        {
            return null;
        }
        Calendar fromDate = CalendarUtils.getFirstDayOfMonth(month);
        Calendar toDate = CalendarUtils.getLastDayOfMonth(month);

        synchronized (_db)
        {
            Cursor cursor = null;
            long date[] = null;
            try
            {
                // BETWEEN includes both bounds, so readings stored exactly at the first-day or
                // last-day values are returned.
                cursor = _db.query(TABLE_NAME, new String[]{COLUMN_HEALTH_DATE}, COLUMN_HEALTH_DATE + " BETWEEN ? AND ?",
                        new String[] { toMillisAsString(fromDate), toMillisAsString(toDate) }, null, null,
                        COLUMN_HEALTH_DATE + " ASC", null);
                // Sized to the row count, so a month without readings yields an empty array, not
                // null; null comes back only when the query throws before this line.
                date = new long[cursor.getCount()];

                // The first row goes to index 0 and later rows start at 1; for three rows the
                // dates land at 0, 1 and 2. When moveToFirst fails, position is reset to 0 and
                // moveToNext also returns false, so nothing is written.
                int position = 1;
                if (cursor.moveToFirst())
                {
                    date[0] = cursor.getLong(0);
                }
                else
                {
                    position = 0;
                }
                while (cursor.moveToNext())
                {
                    date[position] = cursor.getLong(0);
                    position++;
                }
            }
            catch (Exception e)
            {
                // 無視
            }
            finally
            {
                if (cursor != null)
                {
                    try
                    {
                        cursor.close();
                    }
                    catch (Exception e)
                    {
                        // 無視
                    }
                }
            }

            if (date == null)
            {
                return null;
            }
            else
            {
                return date;
            }
        }
    }

    @Override
	public List<Health> findByMonth(Calendar month)
    {
        if (month != null)
        {
            Calendar fromDate = CalendarUtils.getFirstDayOfMonth(month);
            Calendar toDate = CalendarUtils.getLastDayOfMonth(month);

            // Passes through whatever findByTerm returns, including null for a month with no
            // readings; a null month also gives null.
            return findByTerm(fromDate, toDate);
        }
        else
        {
            return null;
        }
    }

    @Override
	public List<Health> findByTerm(Calendar fromDate, Calendar toDate)
    {
        if (_db == null)
        {
            return null;
        }
        synchronized (_db)
        {
            Cursor cursor = null;
            // Rows read before an exception stay in the list, so a failure part-way returns the
            // readings parsed up to that point.
            List<Health> healths = new ArrayList<Health>();
            try
            {
                cursor = _db.query(TABLE_NAME, COLUMN_NAMES, COLUMN_HEALTH_DATE + " BETWEEN ? AND ?",
                        new String[] { toMillisAsString(fromDate), toMillisAsString(toDate) }, null, null,
                        COLUMN_HEALTH_DATE + " ASC", null);

                // moveToFirst reads the first row and the while loop continues from the second, so
                // each row is added once, in ascending date order.
                if (cursor.moveToFirst())
                {
                    healths.add(toHealth(cursor));
                }
                while (cursor.moveToNext())
                {
                    healths.add(toHealth(cursor));
                }
            }
            catch (Exception e)
            {
                // 無視
            }
            finally
            {
                if (cursor != null)
                {
                    try
                    {
                        cursor.close();
                    }
                    catch (Exception e)
                    {
                        // 無視
                    }
                }
            }

            // An empty result is returned as null rather than an empty list, so callers must check
            // for null; non-empty results go through changeHealthList from the parent class.
            if (!healths.isEmpty())
            {
                return changeHealthList(healths);
            }
            else
            {
                return null;
            }
        }
    }

    @Override
	public Health insert(Health health)
    {
        if (health == null)
        {
            return null;
        }
        if (_db == null)
        {
            return null;
        }
        synchronized (_db)
        {
            ContentValues values = new ContentValues();
            if (values != null)
            {
                // The flag column is not set here, so the schema default of 1 marks the new row.
                values.put(COLUMN_HEALTH_DATE, toMilliseconds(health.getDate()));
                values.put(COLUMN_TEMP_C, String.valueOf(health.getTempC()));
                values.put(COLUMN_TEMP_F, String.valueOf(health.getTempF()));
                values.put(COLUMN_WEIGHT_KG, String.valueOf(health.getWeightKG()));
                values.put(COLUMN_WEIGHT_LB, String.valueOf(health.getWeightLB()));
                // SQLiteDatabase.insert returns the new row id, or -1 on failure, and that value
                // is stored on the same Health object that is returned.
                health.setIdentity(_db.insert(TABLE_NAME, null, values));
            }
            return health;
        }
    }

    @Override
	public void update(Health health)
    {
        if (health == null)
        {
            return;
        }
        if (_db == null)
        {
            return;
        }
        synchronized (_db)
        {
            ContentValues values = new ContentValues();
            ContentValues valuesUpdate = new ContentValues();
            if (values != null && valuesUpdate != null)
            {
                // The date is not written, since it is the value that selects which rows change.
                values.put(COLUMN_TEMP_C, String.valueOf(health.getTempC()));
                values.put(COLUMN_TEMP_F, String.valueOf(health.getTempF()));
                values.put(COLUMN_WEIGHT_KG, String.valueOf(health.getWeightKG()));
                values.put(COLUMN_WEIGHT_LB, String.valueOf(health.getWeightLB()));
                // Every row with this date is changed; when none exists nothing happens and no row
                // is created.
                _db.update(TABLE_NAME, values, COLUMN_HEALTH_DATE + " = ?", new String[] { toMillisAsString(health.getDate()) });
                // A second update then sets the flag to 1 on the same rows, so an edited reading
                // is reported again by findUpdateDate.
                valuesUpdate.put(COLUMN_UPDATE, 1);
 	            _db.update(TABLE_NAME, valuesUpdate, COLUMN_HEALTH_DATE + " = ?", new String[] { toMillisAsString(health.getDate()) });
            }
        }
    }
    @Override
    public void updateFlagOn()
    {
    	if (_db == null)
        {
            return;
        }
        synchronized (_db)
        {
            ContentValues values = new ContentValues();
            if (values != null )
            {
                values.put(COLUMN_UPDATE, 1);
                // A null where clause sets the flag on every row in the table.
                _db.update(TABLE_NAME, values, null, null);
            }
        }
    }
    @Override
    public void updateFlagOffFromdate(long[]date)
    {
    	String[]str = new String[date.length];
    	for(int i = 0; i<date.length; i++)
    	{
    		str[i] = String.valueOf(date[i]);
    	}
    	if (_db == null)
        {
            return;
        }
        synchronized (_db)
        {
            ContentValues values = new ContentValues();
            if (values != null )
            {
                values.put(COLUMN_UPDATE, 0);
                // Runs one update per date, each clearing the flag on all rows with that exact
                // stored value; a date with no row is passed over without error.
                for(int i=0;i<str.length;i++)
                {
                	_db.update(TABLE_NAME, values, COLUMN_HEALTH_DATE+" = ?", new String[] {String.valueOf(date[i])});
                }

            }
        }
    }
    @Override
	public void remove(Calendar date)
    {
        if (date == null)
        {
            return;
        }
        if (_db == null)
        {
            return;
        }
        synchronized (_db)
        {
            // Deletes every row stored with that date, or none when the date has no reading.
            _db.delete(TABLE_NAME, COLUMN_HEALTH_DATE + " = ?", new String[] {toMillisAsString(date) });
        }
    }
    @Override
	public void removeAll()
    {
    	 if (_db == null)
         {
             return;
         }
         synchronized (_db)
         {
             // A null where clause deletes all rows; with AUTOINCREMENT, SQLite keeps its id
             // counter, so later ids do not restart at 1.
             _db.delete(TABLE_NAME, null, null);
         }
    }
    /**
     * Reads by column position, so the cursor must come from a query projecting COLUMN_NAMES; the
     * Health is built from the date at index 1 and the id at index 0, then the four measurements
     * are parsed from text. A value BigDecimal cannot parse throws NumberFormatException, which
     * the calling query methods catch.
     */
    private Health toHealth(Cursor cursor)
    {
        if (cursor != null)
        {
            Health health = new Health(CalendarUtils.toCalendar(cursor.getLong(1)), cursor.getLong(0));
            if (health != null)
            {
                 health.setTempC(new BigDecimal(cursor.getString(2)));
                 health.setTempF(new BigDecimal(cursor.getString(3)));
                 health.setWeightKG(new BigDecimal(cursor.getString(4)));
                 health.setWeightLB(new BigDecimal(cursor.getString(5)));
                return health;
            }
        }
        return null;
    }
    private List<Health> toHealthList(Cursor cursor)
    {
        if (cursor == null)
        {
            return null;
        }
        List<Health> healths = new ArrayList<Health>();
        for (int i = 0; i < cursor.getCount(); i++)
        {
            healths.add(new Health(CalendarUtils.toCalendar(cursor.getLong(1)), cursor.getLong(0)));
            healths.get(i).setTempC(new BigDecimal(cursor.getString(2)));
            healths.get(i).setTempF(new BigDecimal(cursor.getString(3)));
            healths.get(i).setWeightKG(new BigDecimal(cursor.getString(4)));
            healths.get(i).setWeightLB(new BigDecimal(cursor.getString(5)));
        }

        return healths;
    }

    @Override
    public Health findOld()
    {
        if (_db == null)
        {
            return null;
        }
        synchronized (_db)
        {
            Cursor cursor = null;
            Health health = null;
            try
            {
                // Sorting by date ascending with a limit of 1 gives the earliest reading, or null
                // when the table is empty.
                cursor = _db.query(TABLE_NAME, COLUMN_NAMES, null, null, null, null, COLUMN_HEALTH_DATE + " ASC", "1");

                if ((cursor != null) && (cursor.moveToFirst()))
                {
                    health = toHealth(cursor);
                }
            }
            catch (Exception e)
            {
                // nothing to do.
            }
            finally
            {
                if (cursor != null)
                {
                    try
                    {
                        cursor.close();
                    }
                    catch (Exception e)
                    {
                        // 無視
                    }
                }
            }

            return health;
        }
    }

    @Override
    public int count()
    {
        if (_db == null)
        {
            return 0;
        }
        synchronized (_db)
        {
            Cursor cursor = null;
            int count = 0;
            try
            {
                // Counts ids; _ID is an INTEGER PRIMARY KEY and never null, so this equals the
                // number of rows. A failure gives 0, the same as an empty table.
                cursor = _db.rawQuery("SELECT count(" + COLUMN_ID + ") FROM " + TABLE_NAME, null);

                if ((cursor != null) && (cursor.moveToFirst()))
                {
                    count = cursor.getInt(0);
                }
            }
            catch (Exception e)
            {
                // nothing to do.
            }
            finally
            {
                if (cursor != null)
                {
                    try
                    {
                        cursor.close();
                    }
                    catch (Exception e)
                    {
                        // nothing to do.
                    }
                }
            }

            return count;
        }
    }

    private int[] toHealthIntArray(String value)
    {
        if (value == null)
        {
            return null;
        }
        String[] strings = value.split(",");
        int[] intValues = new int[strings.length];
        for (int i = 0; i < strings.length; i++)
        {
            intValues[i] = Integer.valueOf(strings[i].trim());
        }

        return intValues;
    }
	@Override
	public long[] findUpdateDate() {
		if (_db == null)
		{
			return null;
		}
		synchronized (_db)
		{
			Cursor cursor = null;
			try
			{
				// Selects the dates of rows whose flag is 1, in no fixed order since no ORDER BY
				// is given.
				cursor = _db.query(TABLE_NAME, COLUMN_HEALTH_DATE_SELECT,COLUMN_UPDATE+ " = ?",new String[]{UPDATE_FLAG_ON},null,null,null,null);

				if (cursor == null)
				{
					return null;
				}

				if (!cursor.moveToFirst())
				{
					// No flagged rows gives null rather than an empty array.
					return null;
				}
				 long[] dates = toUpdateHealtDateList(cursor);
				 for(int i = 0;i<dates.length;i++)
				 {
				 }
				return dates;
			}
			catch (Exception e)
			{
				return null;
			}
			finally
			{
				if (cursor != null)
				{
					try
					{
						cursor.close();
					}
					catch (Exception e)
					{
						// 無視
					}
				}
			}
		}
	}

	/**
	 * Expects the cursor already on its first row, as findUpdateDate leaves it, then reads
	 * getCount rows in turn; for three flagged rows it fills indices 0 to 2 and leaves the cursor
	 * past the end. The column index is looked up by name, which with the one-column projection is
	 * 0.
	 */
	private long[] toUpdateHealtDateList(Cursor cursor) {
		if (cursor == null)
        {
            return null;
        }
		int id = cursor.getColumnIndex(COLUMN_HEALTH_DATE);

        long[]healths = new long[cursor.getCount()];
        for (int i = 0; i < cursor.getCount(); i++)
        {
        	healths[i] =cursor.getLong(id);
            cursor.moveToNext();
        }
		return healths;
	}

}
