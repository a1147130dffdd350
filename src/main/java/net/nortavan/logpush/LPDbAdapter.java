/*
 * Persists a queue of tag operations in a local SQLite table and reads them back in batches. Each
 * addTag or addDeleteTag call appends one row, and its op_type marks it as a set or a delete.
 * query replays rows in id order into a SetDeleteTags and reports the highest id it consumed,
 * which clearUntil can take to drop exactly those rows. Every public method opens the database
 * through the shared helper and closes it in finally. Any SQLiteException deletes the whole
 * database file, so pending rows are discarded rather than kept in a failing store.
 */
package net.nortavan.logpush;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.Date;

import lombok.NonNull;

class LPDbAdapter {

    private static final String TAG = LPDbAdapter.class.getSimpleName();

    private static final String DATABASE_NAME = "logpush";
    private static final String TABLE = "tags";
    private static final int DATABASE_VERSION = 1;

    private static final String KEY_ID = "id";
    private static final String KEY_OP_TYPE = "op_type";
    private static final String KEY_NAME = "name";
    private static final String KEY_STRING_VALUE = "string_value";
    private static final String KEY_DATETIME_VALUE = "datetime_value";

    /**
     * These are the values stored in op_type; query throws IllegalStateException for any other
     * value it reads.
     */
    private static final int OP_TYPE_TAG = 1;
    private static final int OP_TYPE_DELETE_TAG = 2;

    /**
     * Returned as the id when nothing is read; AUTOINCREMENT ids start at 1, so clearUntil(MIN_ID)
     * deletes no rows.
     */
    public static final int MIN_ID = 0;

    private final LPDatabaseHelper mDb;


    public LPDbAdapter(Context context) {
        this(context, DATABASE_NAME);
    }

    /**
     * The name selects the database file; the helper creates the table the first time that file is
     * opened.
     */
    public LPDbAdapter(Context context, String databaseName) {
        mDb = new LPDatabaseHelper(context, databaseName);
    }

    @NonNull
    public QueryResult query() {
        SetDeleteTags setDeleteTags = new SetDeleteTags();
        int idMax = MIN_ID;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = mDb.getReadableDatabase();

            String command = "SELECT " +
                    KEY_ID + ", " + KEY_OP_TYPE + ", " +
                    KEY_NAME + ", " + KEY_STRING_VALUE + ", " + KEY_DATETIME_VALUE +
                    "  FROM " + TABLE +
                    " ORDER BY " + KEY_ID + " ASC";
            Logger.lib.v(TAG, command);
            cursor = db.rawQuery(command, null);
            final int LIMIT = 10;
            // moveToNext runs before the size checks, so once either collection holds 10 entries
            // the row just moved to is left unread. Example: rows 1 to 12 each set a different
            // tag, the map reaches 10 after row 10, the cursor moves to row 11, the size test
            // fails, and idMax stays 10, leaving rows 11 and 12 for a later call.
            while (cursor.moveToNext() &&
                    setDeleteTags.getTags().size() < LIMIT &&
                    setDeleteTags.getDeleteTags().size() < LIMIT) {

                // Assigned before the op is applied, so idMax equals the id of the last row handed
                // to setDeleteTags; ascending order makes it the largest id read.
                idMax = cursor.getInt(cursor.getColumnIndex(KEY_ID));

                int opType = cursor.getInt(cursor.getColumnIndex(KEY_OP_TYPE));
                String name = cursor.getString(cursor.getColumnIndex(KEY_NAME));

                switch (opType) {
                    case OP_TYPE_TAG: {
                        String value = cursor.getString(cursor.getColumnIndex(KEY_STRING_VALUE));
                        // A null string_value marks a row written by addTag(String, Date), whose
                        // value lives in datetime_value as epoch milliseconds.
                        if (value != null) {
                            setDeleteTags.setTag(name, value);
                        } else {
                            long datetime = cursor.getLong(cursor.getColumnIndex(KEY_DATETIME_VALUE));
                            setDeleteTags.setTag(name, new Date(datetime));
                        }
                        break;
                    }
                    case OP_TYPE_DELETE_TAG: {
                        setDeleteTags.deleteTag(name);
                        break;
                    }
                    default: {
                        // This is not a SQLiteException, so it escapes the catch below and the
                        // database is kept; finally still closes it.
                        throw new IllegalStateException("Unexpected op_type: " + opType);
                    }
                }
            }
            return new QueryResult(idMax, setDeleteTags);
        } catch (SQLiteException e) {
            Logger.lib.e(TAG, e);
            mDb.deleteDatabase();
            return QueryResult.createEmpty();
        } finally {
            mDb.close();
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, which is -1 when the insert fails without
     * throwing. A thrown SQLiteException instead deletes the database and is rethrown to the
     * caller.
     */
    private long insertRow(ContentValues initialValues) {
        try {
            SQLiteDatabase db = mDb.getWritableDatabase();
            Logger.lib.v(TAG, "Insert: " + initialValues);
            return db.insert(TABLE, null, initialValues);
        } catch (SQLiteException e) {
            Logger.lib.e(TAG, e);
            mDb.deleteDatabase();
            throw e;
        } finally {
            mDb.close();
        }
    }

    public long addTag(String name, String value) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_OP_TYPE, OP_TYPE_TAG);
        initialValues.put(KEY_NAME, name);
        initialValues.put(KEY_STRING_VALUE, value);

        return insertRow(initialValues);
    }

    public long addTag(String name, Date value) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_OP_TYPE, OP_TYPE_TAG);
        initialValues.put(KEY_NAME, name);
        // Stored as epoch milliseconds with string_value left null, which is how query tells a
        // date tag from a string tag.
        initialValues.put(KEY_DATETIME_VALUE, value.getTime());

        return insertRow(initialValues);
    }

    public long addDeleteTag(String name) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_OP_TYPE, OP_TYPE_DELETE_TAG);
        initialValues.put(KEY_NAME, name);

        return insertRow(initialValues);
    }

    /**
     * Deletes every row with an id up to and including idInclusive. query reads all rows from the
     * lowest id upward, so passing its idMax removes exactly the rows that batch consumed.
     * Failures are logged and the database deleted, without throwing.
     */
    public void clearUntil(long idInclusive) {
        try {
            SQLiteDatabase db = mDb.getReadableDatabase();
            String command = "DELETE FROM " + TABLE + " WHERE ID <= " + idInclusive;
            Logger.lib.v(TAG, command);
            db.execSQL(command);
        } catch (SQLiteException e) {
            Logger.lib.e(TAG, e);
            mDb.deleteDatabase();
        } finally {
            mDb.close();
        }
    }

    /**
     * Opens the named database, creates the tags table on first use, and can remove the underlying
     * file when the store fails.
     */
    private static class LPDatabaseHelper extends SQLiteOpenHelper {
        private final File mDatabaseFile;

        private static final String CREATE_TABLE =
                "CREATE TABLE " + TABLE + " (" +
                        KEY_ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                        KEY_OP_TYPE + " INTEGER NOT NULL, " +
                        KEY_NAME + " TEXT NOT NULL, " +
                        KEY_STRING_VALUE + " TEXT NULL, " +
                        KEY_DATETIME_VALUE + " INTEGER NULL" +
                    ");";

        LPDatabaseHelper(Context context, String databaseName) {
            super(context, databaseName, null, DATABASE_VERSION);
            mDatabaseFile = context.getDatabasePath(databaseName);
        }

        /**
         * Closes the helper first so no open connection holds the file. The next
         * getReadableDatabase or getWritableDatabase call then creates a fresh file and runs
         * onCreate again. A failed delete is only logged.
         */
        public void deleteDatabase() {
            Logger.lib.i(TAG, "Deleting database");
            this.close();
            if (!mDatabaseFile.delete()) {
                Logger.lib.i(TAG, "Failed to delete: " + mDatabaseFile);
            }
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Logger.lib.v(TAG, CREATE_TABLE);
            db.execSQL(CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            String command = "DROP TABLE IF EXISTS " + TABLE;
            Logger.lib.v(TAG, command);
            db.execSQL(command);
            onCreate(db);
        }
    }
}
