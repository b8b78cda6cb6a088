/*
 * Keeps a local SQLite table of accounts and passwords, with an autoincrement _id that every read
 * uses to order rows newest first. LoginActivity calls deleteAccount and then insert after a
 * successful login, and reads the rows back through query to fill its dropdown. SQLiteOpenHelper
 * calls onCreate to build the table the first time the database is opened.
 */
package com.calsario.xiaoao.sdk.login;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class LoginDbHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "login_db";
	/**
	 * Raising this version runs onUpgrade, which drops the table, so every saved row is lost.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "login_list";
	public static final String FIELD_ID = "_id";
	public static final String FIELD_ACCOUNT = "login_account";
	public static final String FIELD_PWD = "login_pwd";

	public LoginDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String CREATE_TABLE_SQL = "Create table " + TABLE_NAME + "("
		+ FIELD_ID + " integer primary key autoincrement,"
		+ FIELD_ACCOUNT + " text,"
		+ FIELD_PWD + " text);";
		db.execSQL(CREATE_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(" DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	/**
	 * Returns an open cursor over all columns, newest first; the caller must close it.
	 */
	public Cursor select() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null,
				null, FIELD_ID + " desc");
		return cursor;
	}

	/**
	 * Like select, but returns only the account column.
	 */
	public Cursor getSelect() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, new String[] {FIELD_ACCOUNT},
				null, null, null, null, FIELD_ID + " desc");
		return cursor;
	}

	/**
	 * Returns the new row id, or -1 if SQLite rejects the insert. Returns 0 if an exception is
	 * thrown first, and that exception is only printed.
	 */
	public long insert(String account,String pwd) {
		long result = 0;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(LoginDbHelper.FIELD_ACCOUNT, account);
			values.put(LoginDbHelper.FIELD_PWD, pwd);
			result = db.insert(TABLE_NAME, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Deletes the single row with this _id.
	 */
	public void delete(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_NAME, FIELD_ID + "=?", new String[] {Integer.toString(id)});
	}
	
	/**
	 * Deletes every row whose account matches, so duplicates go too. Errors are printed, not
	 * thrown.
	 */
	public void deleteAccount(String account) {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			db.delete(TABLE_NAME, FIELD_ACCOUNT + "=?", new String[] {account});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Changes only the account column of row _id; the stored password stays as it was.
	 */
	public void update(int _id, String account) {
		SQLiteDatabase db = this.getWritableDatabase();
		String whereClause = LoginDbHelper.FIELD_ID + "=?";
		String[] whereArgs = { Integer.toString(_id)};
		ContentValues values = new ContentValues();
		values.put(LoginDbHelper.FIELD_ACCOUNT, account);
		db.update(TABLE_NAME, values, whereClause, whereArgs);
	}

	/**
	 * Returns an empty list when the table is empty or the read throws. The cursor is closed in
	 * finally on every path.
	 */
	public ArrayList<LoginDataInfo> query() {
		ArrayList<LoginDataInfo> list = new ArrayList<LoginDataInfo>();
		final SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query(LoginDbHelper.TABLE_NAME, null, null, null,
					null, null, LoginDbHelper.FIELD_ID + " desc");
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					list.add(parserOrder(cursor));
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	
	/**
	 * Columns are found by name, so their order in the table does not matter.
	 */
	private LoginDataInfo parserOrder(Cursor cursor) {
		LoginDataInfo loginDataInfo = new LoginDataInfo();
		loginDataInfo.setPwd(cursor.getString(cursor.getColumnIndex(LoginDbHelper.FIELD_PWD)));
		loginDataInfo.setAccountid(cursor.getString(cursor.getColumnIndex(LoginDbHelper.FIELD_ACCOUNT)));
		return loginDataInfo;
	}
	
	class LoginDataInfo{
		String pwd;
		String accountid;
		public String getAccountid() {
			return accountid;
		}
		public void setAccountid(String accountid) {
			this.accountid = accountid;
		}
		public String getPwd() {
			return pwd;
		}
		public void setPwd(String pwd) {
			this.pwd = pwd;
		}
		
	}
}
