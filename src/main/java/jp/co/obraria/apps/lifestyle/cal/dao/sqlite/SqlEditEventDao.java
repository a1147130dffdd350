/*
 * Stores one text setting per event number in an EDIT_EVENT SQLite table. createTables builds the
 * table from the column constants. The instance methods share the database handle held by the
 * superclass: each returns early when that handle is null, and otherwise locks on it so their
 * reads and writes on it cannot overlap. Lookup reads at most one row for a number. Insert adds a
 * row and stores the generated row id back on the entity. Update rewrites only the text of rows
 * with that number.
 */
package jp.co.obraria.apps.lifestyle.cal.dao.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import jp.co.obraria.apps.lifestyle.cal.dao.EditEventDao;
import jp.co.obraria.apps.lifestyle.cal.entity.EditEvent;

/**
 * 編集イベント設定情報DAO
 *
 */
public class SqlEditEventDao extends AbstractSqlDao implements EditEventDao {


	// テーブル名
	private static final String TABLE_NAME = "EDIT_EVENT";

	// カラム名
	private static final String COLUMN_ID = "_ID";
	/**
	 * Queries bind this number as a string, but the column's INTEGER affinity makes SQLite compare
	 * it as a number.
	 */
	private static final String COLUMN_EDIT_EVENT_NUMBER = "EDIT_EVENT_NUMBER";
	private static final String COLUMN_EDIT_EVENT = "EDIT_EVENT";

	/** 全カラム名 */
	private static final String[] COLUMN_NAMES = new String[] {
		COLUMN_ID,				//  0:ID
		COLUMN_EDIT_EVENT_NUMBER,	//  1:イベント番号
		COLUMN_EDIT_EVENT		//  2:編集イベント設定
	};


	/**
	 * テーブル作成
	 * @param db データベース
	 */
	static void createTables(SQLiteDatabase db) {
		if (db != null) {
			String sql = buildCreateTableQuery();
			db.execSQL(sql);
		}
	}

	/**
	 * テーブル作成用SQLの構築
	 * @return SQL文
	 */
	private static String buildCreateTableQuery() {
		StringBuilder s = new StringBuilder();
		s.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
		// AUTOINCREMENT keeps ids of deleted rows from being handed out again.
		s.append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		s.append(", ").append(COLUMN_EDIT_EVENT_NUMBER).append(" INTEGER");
		s.append(", ").append(COLUMN_EDIT_EVENT).append(" TEXT");
		s.append(") ");
		return s.toString();
	}

	/**
	 * コンストラクタ
	 * @param db データベース
	 */
	public SqlEditEventDao(SQLiteDatabase db) {
		super(db);
	}

	/* (非 Javadoc)
	 * @see jp.co.obraria.apps.lifestyle.cal.dao.EditEventDao#findByEventNumber(int)
	 */
	@Override
	public EditEvent findByEventNumber(int eventNumber) {
		if (_db == null) {
			// データベース未設定時は処理を行わない
			return null;
		}

		synchronized (_db) {
			Cursor c = null;
			try {
				// The limit of "1" means only one row is read, even if several rows share the
				// number.
				c = _db.query(TABLE_NAME, COLUMN_NAMES, COLUMN_EDIT_EVENT_NUMBER + " = ?", new String[] { String.valueOf(eventNumber) }, null, null, null, "1");
				if (c != null && c.moveToFirst()) {
					return toEditEvent(c);
				}
				return null;
			} catch (Exception exception) {
			} finally {
				// Closing in finally releases the cursor on every path, including the early return
				// of a found row.
				if (c != null) {
					try {
						c.close();
					} catch (Exception e) {
					}
				}
			}
			// Reached only when the query or the mapping threw, so any failure is reported as "not
			// found".
			return null;
		}
	}

	/* (非 Javadoc)
	 * @see jp.co.obraria.apps.lifestyle.cal.dao.EditEventDao#insert(jp.co.obraria.apps.lifestyle.cal.entity.EditEvent)
	 */
	@Override
	public EditEvent insert(EditEvent editEvent) {
		if (editEvent == null || _db == null) {
			return null;
		}

		synchronized (_db) {
			ContentValues values = new ContentValues();
			if (values != null) {
				// The number is written as text, and the INTEGER affinity stores it back as an
				// integer.
				values.put(COLUMN_EDIT_EVENT_NUMBER, String.valueOf(editEvent.getEventNumber()));
				values.put(COLUMN_EDIT_EVENT, editEvent.getEditEvent());
				// SQLiteDatabase.insert returns -1 on failure, and that value then becomes the
				// entity's identity.
				editEvent.setIdentity(_db.insert(TABLE_NAME, null, values));
			}
		return editEvent;
		}
	}

	/* (非 Javadoc)
	 * @see jp.co.obraria.apps.lifestyle.cal.dao.EditEventDao#update(jp.co.obraria.apps.lifestyle.cal.entity.EditEvent)
	 */
	@Override
	public void update(EditEvent editEvent) {
		if (editEvent == null || _db == null) {
			return;
		}

		synchronized (_db) {
			ContentValues values = new ContentValues();
			if (values != null) {
				// Only the text column is written, so the event number and row id are left as they
				// are.
				values.put(COLUMN_EDIT_EVENT, editEvent.getEditEvent());
				// When no row has this number, nothing is changed and no row is created, so insert
				// must come first.
				_db.update(TABLE_NAME, values, COLUMN_EDIT_EVENT_NUMBER + " = ?", new String[] { String.valueOf(editEvent.getEventNumber()) });
			}
		}
	}

	/**
	 * カーソルから編集イベント設定を生成
	 * @param c カーソル
	 * @return 編集イベント設定
	 */
	private EditEvent toEditEvent(Cursor c) {
		if (c == null) {
			return null;
		}
		EditEvent editEvent = new EditEvent();
		// The number is parsed from the column text. A null or non-numeric value throws, which
		// findByEventNumber turns into null.
		editEvent.setEventNumber(Integer.parseInt(c.getString(1)));
		editEvent.setEditEvent(c.getString(2));
		editEvent.toString();
		return editEvent;
	}
}
