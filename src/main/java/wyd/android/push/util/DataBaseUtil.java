/*
 * Keeps per-notice show counts in one SQLite table keyed by the notify's unique id and notice
 * name, each row also holding a target count and an expiry date string. Callers create a row once,
 * add one to execTime per show, ask whether execTime has reached targetTime, and purge rows by
 * expiry. Each method opens the database and closes it before returning, and errors from its
 * statements are printed and swallowed, so callers never see them.
 */
package wyd.android.push.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataBaseUtil extends SQLiteOpenHelper {
	private static final String TAG = "DataBaseUtil";
	private static final void printLog(String msg) {
		if(msg.length() > 0)
			Log.i(TAG, msg);
		return;
	}
	
	private static final String DB_FILENAME = "task.db";
	private static final String DB_TABLENAME = "t_record";
	private static final int DB_VERSION = 1;
	
	public DataBaseUtil(Context context) {
		super(context, DB_FILENAME, null, DB_VERSION);
	}

	@Override
	public String getDatabaseName() {
		return DB_FILENAME;
	}
	
	/**
	 * Opens the database only to read its file path, which creates the file and table on first
	 * use.
	 */
	public String getDatabasePath() {
		SQLiteDatabase db = getReadableDatabase();
		String szPath = db.getPath();
		db.close();
		return szPath;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The composite key (uniqueId, noticeName) allows one row per notice, so a second insert
		// for the same pair fails.
		String sql = "CREATE TABLE IF NOT EXISTS " + DB_TABLENAME + " " +
			"(uniqueId varchar(256) NOT NULL, noticeName varchar(256) NOT NULL, targetTime INTEGER NOT NULL, execTime INTEGER NOT NULL, " +
			"expiryDate varchar(256) NOT NULL, PRIMARY KEY(uniqueId ASC, noticeName))";
		printLog(sql);
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table, losing all counts, before recreating it.
		db.execSQL("DROP TABLE IF EXISTS " + DB_TABLENAME);
		onCreate(db);
	}
	
	/**
	 * Reads the pair's target and executed counts and reports completion; with no matching row
	 * both stay 0 and the result is false.
	 */
	public boolean getTaskState(String uniqueId, String name) {
		boolean bComplete = false;
		int iTargetTime = 0;
		int iExecTime = 0;
		SQLiteDatabase db = getReadableDatabase();
		String sql = "SELECT targetTime, execTime FROM " + DB_TABLENAME + " WHERE uniqueId=? AND noticeName=?";
		try {
			Cursor cursor = db.rawQuery(sql, new String[] {uniqueId, name});
			while(cursor.moveToNext()) {
				iTargetTime = cursor.getInt(cursor.getColumnIndex("targetTime"));
				iExecTime = cursor.getInt(cursor.getColumnIndex("execTime"));
				printLog("Complete State: " + iExecTime + "/" + iTargetTime);
			}
			cursor.close();
		} catch(SQLiteException e) {
			e.printStackTrace();
		}

		db.close();
		// E.g. target 3 with 3 shows is complete, target 3 with 2 is not, and target 0 never is.
		if(0 != iTargetTime && iExecTime >= iTargetTime)
			bComplete = true;
		
		return bComplete;
	}

	/**
	 * A duplicate key raises a constraint exception, a subclass of SQLiteException; the
	 * transaction then ends without success and rolls back, leaving the existing row and its
	 * execTime untouched.
	 */
	public void createRecord(String uniqueId, String name, int times, String date) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		
		String sql = "INSERT INTO " + DB_TABLENAME + " " +
			"(uniqueId, noticeName, targetTime, execTime, expiryDate) " +
			"VALUES(?, ?, ?, ?, ?)";
		try {
			db.execSQL(sql, new Object[] {uniqueId, name, times, 0, date});
			db.setTransactionSuccessful();
		} catch(SQLiteException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		db.close();
		return;
	}

	/**
	 * Adds one to execTime inside a transaction; a missing row is left missing.
	 */
	public void updateRecord(String uniqueId, String name) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		
		String sql = "UPDATE " + DB_TABLENAME + " SET execTime=execTime+1 " +
			"WHERE uniqueId=? AND noticeName=?";
		try {
			db.execSQL(sql, new Object[] {uniqueId, name});
			db.setTransactionSuccessful();
		} catch(SQLiteException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		db.close();
		return;
	}
	
	public void deleteRecord(String uniqueId, String name) {
		SQLiteDatabase db = getWritableDatabase();
		String sql = "DELETE FROM " + DB_TABLENAME + " WHERE uniqueId=? AND noticeName=?";
		try {
			db.execSQL(sql, new Object[] {uniqueId, name});
		} catch(SQLiteException e) {
			e.printStackTrace();
		}
		db.close();
	}
	
	/**
	 * expiryDate is text, so the comparison is by string order, which matches date order when both
	 * sides are eight-digit yyyyMMdd values.
	 */
	public void clearExpiried(String date) {
		SQLiteDatabase db = getWritableDatabase();
		String sql = "DELETE FROM " + DB_TABLENAME + " WHERE expiryDate < ?";
		try {
			db.execSQL(sql, new Object[] {date});
		} catch(SQLiteException e) {
			e.printStackTrace();
		}
		db.close();
	}
}
