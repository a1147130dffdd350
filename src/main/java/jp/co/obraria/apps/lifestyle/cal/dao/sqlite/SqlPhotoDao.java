/*
 * Keeps one record per calendar day in the SQLite table PHOTO, with the date as epoch milliseconds
 * and three text photo slots. Static methods build the table or add the third slot column to an
 * older table. Instance methods read, insert, update and delete through the inherited _db, each
 * inside a block synchronized on that database object. Every full-row read goes through toPhoto,
 * which depends on the column order of COLUMN_NAMES. Dates are matched by exact millisecond
 * equality, and update and remove locate rows by date rather than by _ID.
 */
package jp.co.obraria.apps.lifestyle.cal.dao.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.dao.PhotoDao;
import jp.co.obraria.apps.lifestyle.cal.entity.Photo;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

public class SqlPhotoDao extends AbstractSqlDao implements PhotoDao {

    private static final String TABLE_NAME = "PHOTO";
    private static final String COLUMN_ID = "_ID";
    private static final String COLUMN_PHOTO_DATE = "PHOTO_DATE";
    private static final String COLUMN_PHOTO_0 = "PHOTO_0";
    private static final String COLUMN_PHOTO_1 = "PHOTO_1";
    private static final String COLUMN_PHOTO_2 = "PHOTO_2";
    /**
     * toPhoto reads cursor columns by position (0 id, 1 date, 2 to 4 slots), so reordering this
     * array breaks the mapping of every full-row query.
     */
    private static final String[] COLUMN_NAMES = new String[] {
        COLUMN_ID,
        COLUMN_PHOTO_DATE,
        COLUMN_PHOTO_0,
        COLUMN_PHOTO_1,
        COLUMN_PHOTO_2,
    };

    /**
     * A null db makes this a silent no-op, and any SQL failure, such as the table already
     * existing, is logged and swallowed, so the caller cannot tell whether the table exists.
     */
    static void createTables(SQLiteDatabase db) {
        if (db != null) {
            synchronized (db) {
                try {
                    db.execSQL(buildCreateTableQuery());
                } catch (Exception e) {
                    LogUtils.e("createTables", e);
                }
            }
        }
    }

    /**
     * Produces "CREATE TABLE PHOTO (_ID INTEGER PRIMARY KEY AUTOINCREMENT, PHOTO_DATE INTEGER,
     * PHOTO_0 TEXT, PHOTO_1 TEXT, PHOTO_2 TEXT)", so a freshly created table already has PHOTO_2
     * and running alterTableAddPhoto2 on it fails and is only logged.
     */
    private static String buildCreateTableQuery() {
        StringBuilder builder = (new StringBuilder())
                .append("CREATE TABLE ")
                .append(TABLE_NAME)
                .append(" (").append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT")
                .append(", ").append(COLUMN_PHOTO_DATE).append(" INTEGER")
                .append(", ").append(COLUMN_PHOTO_0).append(" TEXT")
                .append(", ").append(COLUMN_PHOTO_1).append(" TEXT")
                .append(", ").append(COLUMN_PHOTO_2).append(" TEXT")
                .append(")");
        return builder.toString();
    }

    public SqlPhotoDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Adds the PHOTO_2 column to a table created without it. Unlike createTables there is no null
     * check, so db must be non-null: synchronizing on null throws NullPointerException before the
     * try block is reached.
     */
    public static void alterTableAddPhoto2(SQLiteDatabase db) {
        synchronized (db) {
            try {
                db.execSQL("ALTER TABLE " + TABLE_NAME + " add " + COLUMN_PHOTO_2 + " TEXT");
            } catch (Exception e) {
                LogUtils.e("alterTableAddPhoto2", e);
            }
        }
    }

    @Override
    public List<Photo> findAll() {
        // The result stays null when _db is null or the query returns no cursor; a table with no
        // rows gives an empty list instead.
        ArrayList<Photo> photos = null;
        if (_db != null) {
            synchronized (_db) {
                Cursor cur = null;
                try {
                    cur = _db.query(TABLE_NAME, COLUMN_NAMES, null, null, null, null, null);
                    if (cur != null) {
                        photos = new ArrayList<Photo>(cur.getCount());
                        if (photos != null) {
                            // moveToFirst handles row 0 and the loop handles the rest, so each row
                            // is added once: with 3 rows, row 0 is added here, then rows 1 and 2
                            // in the loop, and the fourth moveToNext returns false.
                            if (cur.moveToFirst()) {
                                photos.add(toPhoto(cur));
                            }

                            while (cur.moveToNext()) {
                                photos.add(toPhoto(cur));
                            }
                            photos.trimToSize();
                        }
                    }
                } finally {
                    if (cur != null) {
                        try {
                            cur.close();
                        } catch (Exception e ) {
                            // ignore
                        }
                    }
                }
            }
        }

        return photos;
    }
    
    @Override
    public Photo selectPhotoIndex(int indexNo) {
        Photo photos = null;
        LogUtils.i("[SqlFortuneDataDao#selectPhotoIndex]");
        if (_db != null) {
            synchronized (_db) {
                Cursor cur = null;
                try {
                    cur = _db.query(TABLE_NAME, COLUMN_NAMES, null, null, null, null, null, null);
                    // Step from before the first row onto the row at indexNo
                    for(int tcour = 0; tcour < indexNo+1; tcour ++) {
                        cur.moveToNext();
                    }
                    photos = toPhoto(cur);
                } catch (Exception e) {
                    LogUtils.e("[SqlPVDao#selectPVRec#Exception1]", e);
                } finally {
                    // カーソルがあるなら閉じる
                    if (cur != null) {
                        try {
                            // カーソルを閉じる
                            cur.close();
                        } catch (Exception e) {
                            LogUtils.e("[SqlPVDao#selectPVRec#Exception2]", e);
                        }
                    }
                }
            }
        }

        return photos;
    }

    /* (非 Javadoc)
     * @see jp.co.obraria.apps.lifestyle.cal.dao.PhotoDao#findByDate(java.util.Calendar)
     */
    @Override
    public Photo findByDate(Calendar date) {
        Photo photo = null;
        if (date != null && _db != null) {
            synchronized (_db) {
                Cursor cur = null;
                try {
                    // The Calendar is turned into its millisecond string by the inherited
                    // toMillisAsString, so only a row stored with exactly the same instant
                    // matches.
                    String[] selectionArgs = new String[] { toMillisAsString(date) };
                    cur = _db.query(TABLE_NAME, COLUMN_NAMES, COLUMN_PHOTO_DATE + " = ?", selectionArgs, null, null, null, "1");
                    if (cur != null && cur.moveToFirst()) {
                        photo = toPhoto(cur);
                    }
                } catch (Exception e) {
                    photo = null;
                } finally {
                    if (cur != null) {
                        try {
                            cur.close();
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                }
            }
        }

        return photo;
    }

    @Override
    public long[] findDateByMonth(Calendar fday) {
        long[] reserveDates = null;
        if (fday != null && _db != null) {
            Calendar fmd = CalendarUtils.getFirstDayOfMonth(fday);
            Calendar lmd = CalendarUtils.getLastDayOfMonth(fday);
            synchronized (_db) {
                Cursor cur = null;
                try {
                    // Only the date column is projected, so this cursor is read with getLong(0)
                    // and must not be passed to toPhoto.
                    String[] columnNames = new String[] {
                        COLUMN_PHOTO_DATE
                    };
                    cur = _db.query(TABLE_NAME,
                            columnNames,
                            COLUMN_PHOTO_DATE + " BETWEEN ? AND ?",
                            new String[] { toMillisAsString(fmd), toMillisAsString(lmd) },
                            null,
                            null,
                            COLUMN_PHOTO_DATE + " ASC",
                            null);
                    if (cur != null) {
                        reserveDates = new long[cur.getCount()];
                        // A month with no rows gives a zero-length array and skips both reads; idx
                        // never runs past the length, because the array was sized by getCount.
                        if (reserveDates != null && reserveDates.length > 0) {
                            int idx = 0;
                            if (cur.moveToFirst()) {
                                reserveDates[idx++] = cur.getLong(0);
                            }

                            while (cur.moveToNext()) {
                                reserveDates[idx++] = cur.getLong(0);
                            }
                        }
                    }
                    reserveDates = changeLongList(reserveDates);

                } catch (Exception e) {
                    reserveDates = null;
                } finally {
                    // カーソルがあるなら閉じる
                    if (cur != null) {
                        try {
                            // カーソルを閉じる
                            cur.close();
                        } catch (Exception e) {
                            // IGNORE
                        }
                    }
                }
            }
        }

        return reserveDates;
    }

    /* (非 Javadoc)
     * @see jp.co.obraria.apps.lifestyle.cal.dao.PhotoDao#findByMonth(java.util.Calendar)
     */
    @Override
    public List<Photo> findByMonth(Calendar month) {
        List<Photo> photos = null;
        if (month != null) {
            Calendar fmd = CalendarUtils.getFirstDayOfMonth(month);
            Calendar lmd = CalendarUtils.getLastDayOfMonth(month);
            photos = findByTerm(fmd, lmd);
        }

        return photos;
    }

    /**
     * Returns full records whose date lies between startDate and endDate inclusive, with no
     * ordering. A null argument or a null _db gives null.
     */
    public List<Photo> findByTerm(Calendar startDate, Calendar endDate) {
        ArrayList<Photo> photos = null;
        if (_db != null && startDate != null && endDate != null) {
            synchronized (_db) {
                Cursor cur = null;
                try {
                    cur = _db.query(TABLE_NAME,
                            COLUMN_NAMES,
                            COLUMN_PHOTO_DATE + " BETWEEN ? AND ?",
                            new String[] { toMillisAsString(startDate), toMillisAsString(endDate) },
                            null,
                            null,
                            null,
                            null);
                    // The list is created before the cursor check, so a null cursor yields an
                    // empty list, while an exception replaces even a partly filled list with null.
                    photos = new ArrayList<Photo>();
                    if (cur != null && photos != null) {
                        if (cur.moveToFirst()) {
                            Photo photo = toPhoto(cur);
                            if (photo != null) {
                                photos.add(photo);
                            }
                        }
                        
                        while (cur.moveToNext()) {
                            Photo photo = toPhoto(cur);
                            if (photo != null) {
                                photos.add(photo);
                            }
                        }
                        
                        photos.trimToSize();
                    }
                } catch (Exception e) {
                    photos = null;
                } finally {
                    if (cur != null) {
                        try {
                            cur.close();
                        } catch (Exception e) {
                            // IGNORE
                        }
                    }
                }
            }
        }

        return photos;
    }

    @Override
    public Photo insert(Photo photo) {
        LogUtils.i("[SqlPhotoDao#insert]");
        if (photo != null && _db != null) {
            synchronized (_db) {
                
                ContentValues values = new ContentValues();
                if (values != null) {
                    values.put(COLUMN_PHOTO_DATE, Long.valueOf(toMilliseconds(photo.getDate())));
                    values.put(COLUMN_PHOTO_0, photo.getPhoto(0));
                    values.put(COLUMN_PHOTO_1, photo.getPhoto(1));
                    values.put(COLUMN_PHOTO_2, photo.getPhoto(2));
                    photo.setIdentity(_db.insert(TABLE_NAME, null, values));
                }
            }

            return photo;
        }

        return null;
    }

    /* (非 Javadoc)
     * @see jp.co.obraria.apps.lifestyle.cal.dao.PhotoDao#update(jp.co.obraria.apps.lifestyle.cal.entity.Photo)
     */
    @Override
    public void update(Photo photo) {
        LogUtils.i("[SqlPhotoDao#update]");
        if (photo != null && _db != null) {
            synchronized (_db) {
                ContentValues values = new ContentValues();
                if (values != null) {
                    values.put(COLUMN_PHOTO_0, photo.getPhoto(0));
                    values.put(COLUMN_PHOTO_1, photo.getPhoto(1));
                    values.put(COLUMN_PHOTO_2, photo.getPhoto(2));
                    _db.update(TABLE_NAME,
                            values,
                            COLUMN_PHOTO_DATE + " = ?",
                            new String[] { toMillisAsString(photo.getDate()) });
                }
            }
        }
    }

    @Override
    public void remove(Calendar date) {
        LogUtils.i("[SqlPhotoDao#removePhoto]" + (date != null ? date.get(Calendar.DAY_OF_MONTH) : null));
        if (date != null && _db != null) {
            synchronized (_db) {
                _db.delete(TABLE_NAME, COLUMN_PHOTO_DATE + " = ?", new String[] { toMillisAsString(date) });
            }
        }
    }

    /**
     * Requires a cursor built from the full COLUMN_NAMES projection and positioned on a row. The
     * date comes from column 1, the identity from column 0, and slots 0 to 2 from columns 2 to 4.
     */
    private Photo toPhoto(Cursor cursor) {
        Photo photo = null;
        if (cursor != null) {
            photo = new Photo(CalendarUtils.toCalendar(cursor.getLong(1)), cursor.getLong(0));
            if (photo != null) {
                photo.setPhoto(0, cursor.getString(2));
                photo.setPhoto(1, cursor.getString(3));
                photo.setPhoto(2, cursor.getString(4));
            }
        }

        return photo;
    }

    @Override
    public void begin() {
        super.begin();
    }

    @Override
    public void commit() {
        super.commit();
    }

    @Override
    public void endTransaction() {
        super.endTransaction();
    }

}
