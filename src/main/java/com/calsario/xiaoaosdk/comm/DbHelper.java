/*
 * Stores pending records in SQLite, each a text title and a text flag keyed by an autoincrement
 * _id. XoStatisticsSdk reads rows through query, which turns each row into a DataInfo, and replays
 * them to the platform. insert, delete, deleteJson and update change rows, while select and
 * getSelect hand out raw cursors. Every read orders by _id descending, so the newest rows come
 * first.
 */
package com.calsario.xiaoaosdk.comm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DbHelper extends SQLiteOpenHelper {
	private final static String DATABASE_NAME = "error_url_db";

	private final static int DATABASE_VERSION = 1;
	private final static String TABLE_NAME = "error_url_pwd";
	public final static String FIELD_ID = "_id";
	public final static String FIELD_TITLE = "error_url_Title";
	public final static String FIELD_flag = "error_url_flag";

	public DbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/*
	 * 
	 * 数据库辅助类提供了两个方向上的版本变化，一是版本更新，二是版本降级，一般只需要实现onCreate和onUpgrade就可以了。
	 * 辅助类类内部持有SQLiteDatabase对象，所以很容易执行SQL语句和事务，
	 * 辅助类帮你做了创建项目数据库的版本管理，你只需要在onCreate和onUpgrade中实现你的数据库结构设计就可以了。
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		final String CREATE_TABLE_SQL = "Create table " + TABLE_NAME + "("
				+ "_id integer primary key autoincrement," + "error_url_Title text,error_url_flag text);";
		db.execSQL(CREATE_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and recreates it, so every stored row is lost.
		String upgrade_sql = " DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(upgrade_sql);
		onCreate(db);
	}

	public Cursor select() {
		SQLiteDatabase db = getReadableDatabase();
		// The returned cursor stays open, and the caller must close it.
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, " " + FIELD_ID + " desc");

		return cursor;

	}

	public Cursor getSelect() {
		SQLiteDatabase db = getReadableDatabase();

		// Only the title column is returned, still newest first.
		Cursor cursor = db.query(TABLE_NAME, new String[] { FIELD_TITLE }, null, null, null, null, " " + FIELD_ID + " desc");

		return cursor;

	}

	public long insert(String title, String flag) {

		try {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put(FIELD_TITLE, title);
			contentValues.put(FIELD_flag, flag);
			// Returns the new row id, or -1 if SQLite rejects the row; if an exception is thrown,
			// it returns 0 instead.
			return db.insert(TABLE_NAME, null, contentValues);

		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}

	}

	public void delete(int id) {
		SQLiteDatabase db = getWritableDatabase();

		db.delete(TABLE_NAME, FIELD_ID + "=?", new String[] { Integer.toString(id) });
	}

	public void deleteJson(String json) {
		try {
			SQLiteDatabase db = getWritableDatabase();

			// Removes every row whose title equals json, so duplicates are removed together;
			// exceptions are only printed.
			db.delete(TABLE_NAME, FIELD_TITLE + "=?", new String[] { json });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void update(int id, String title) {
		SQLiteDatabase db = getWritableDatabase();
		String sqlWhereStatement = FIELD_ID + "=?";
		String[] params = new String[] { Integer.toString(id) };

		ContentValues contentValues = new ContentValues();
		contentValues.put(FIELD_TITLE, title);
		// Only the title changes; the flag column keeps its value.
		db.update(TABLE_NAME, contentValues, sqlWhereStatement, params);
	}

	public ArrayList<DataInfo> query() {
		ArrayList<DataInfo> list = new ArrayList<DataInfo>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_NAME, null, null, null, null, null, " " + FIELD_ID + " desc");
			// If an exception is thrown, the rows read so far are still returned, and the finally
			// block always closes the cursor.
			if (cursor != null && cursor.getCount() > 0) {
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					DataInfo order = parserOrder(cursor);
					list.add(order);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return list;

	}

	/**
	 * This is a non-static inner class, so each instance needs an enclosing DbHelper; json holds
	 * the title column.
	 */
	class DataInfo {
		String json;
		String flag;

		public String getJson() {
			return json;
		}

		public void setJson(String json) {
			this.json = json;
		}

		public String getFlag() {
			return flag;
		}

		public void setFlag(String flag) {
			this.flag = flag;
		}

	}

	private DataInfo parserOrder(Cursor cursor) {
		DataInfo info = new DataInfo();
		// Expects a cursor that includes both columns, as the all-column cursor from query does.
		info.setFlag(cursor.getString(cursor.getColumnIndex(DbHelper.FIELD_flag)));
		info.setJson(cursor.getString(cursor.getColumnIndex(DbHelper.FIELD_TITLE)));
		return info;
	}

}
