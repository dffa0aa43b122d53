/*
 * Wraps one table of the shared SQLite database with insert, delete, update and query calls. Each
 * call gets a writable database from DatabaseOpenHelper.getInstance and sleeps in 10 ms steps
 * while any thread holds the lock. It then runs the operation and retries once after an
 * IllegalStateException, then closes the database before returning. The managers call these
 * methods inside their own synchronized blocks; tableName and databaseOpenHelper are public so
 * those managers can also run their own queries.
 */
package com.caldanor.czzgh.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;

public class DatabaseHelper {
	public DatabaseOpenHelper databaseOpenHelper;
	public String tableName;
	
	/**
	 * tableName is fixed for each helper, so every method acts on that one table only.
	 */
	public DatabaseHelper(Context context, String tableName) {
		this.tableName = tableName;
		databaseOpenHelper = DatabaseOpenHelper.getInstance(context);
	}
	
	/**
	 * Returns the new row id, or -1 when SQLiteDatabaseLockedException is caught;
	 * SQLiteDatabase.insert itself also returns -1 on error, so callers cannot tell the two apart.
	 */
	@SuppressLint("NewApi")
	public long insert(ContentValues values) {
		try {
			SQLiteDatabase sqLiteDatabase = databaseOpenHelper.getWritableDatabase();
			
			// Callers must not hold a transaction on this database in the same thread: the loop
			// also waits while the current thread holds the lock, and sleeping does not release
			// it.
			while (sqLiteDatabase.isDbLockedByOtherThreads() || sqLiteDatabase.isDbLockedByCurrentThread()) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			long result;
			try {
				result = sqLiteDatabase.insert(tableName, null, values);
			} catch (IllegalStateException e) {
				sqLiteDatabase = databaseOpenHelper.getWritableDatabase();
				result = sqLiteDatabase.insert(tableName, null, values);
			}
			
			// Closed after every call; the next call gets the database again from
			// getWritableDatabase.
			sqLiteDatabase.close();
			return result;
		} catch (SQLiteDatabaseLockedException e) {
			e.printStackTrace();
		}
		
		return -1;
	}
	
	@SuppressLint("NewApi")
	public long delete(String whereClause, String[] whereArgs){
		SQLiteDatabase sqLiteDatabase = databaseOpenHelper.getWritableDatabase();
		
		while (sqLiteDatabase.isDbLockedByOtherThreads() || sqLiteDatabase.isDbLockedByCurrentThread()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		long deleteResult;
		try {
			deleteResult = sqLiteDatabase.delete(tableName, whereClause, whereArgs);
		} catch (IllegalStateException e) {
			sqLiteDatabase = databaseOpenHelper.getWritableDatabase();
			deleteResult = sqLiteDatabase.delete(tableName, whereClause, whereArgs);
		}
		
		sqLiteDatabase.close();
		return deleteResult;
	};
	
	public long update(ContentValues values, String whereClause, String[] whereArgs){
		SQLiteDatabase sqLiteDatabase = databaseOpenHelper.getWritableDatabase();
		
		while (sqLiteDatabase.isDbLockedByOtherThreads() || sqLiteDatabase.isDbLockedByCurrentThread()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		long result;
		try {
			// The update runs in a transaction, and the finally block ends it and closes the
			// database whether the update succeeds or throws, so the change commits only if
			// setTransactionSuccessful was reached.
			sqLiteDatabase.beginTransaction();
			result = sqLiteDatabase.update(tableName, values, whereClause, whereArgs);
			sqLiteDatabase.setTransactionSuccessful();
		} catch (IllegalStateException e) {
			// Unlike the other methods, the retry reuses the same handle without fetching it
			// again, and it returns its row count from inside the catch; the finally block still
			// runs before that return.
			sqLiteDatabase.beginTransaction();
			result = sqLiteDatabase.update(tableName, values, whereClause, whereArgs);
			sqLiteDatabase.setTransactionSuccessful();
			return result;
		} finally {
			sqLiteDatabase.endTransaction();
			sqLiteDatabase.close();
		}
		
		return result;
	};
	
	/**
	 * Same wait-and-retry steps as the other calls, but the database is closed before the cursor
	 * is handed back; the managers in this package run their reads on databaseOpenHelper directly
	 * rather than through this method.
	 */
	public Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		SQLiteDatabase sqLiteDatabase = databaseOpenHelper.getWritableDatabase();
		
		while (sqLiteDatabase.isDbLockedByOtherThreads() || sqLiteDatabase.isDbLockedByCurrentThread()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		Cursor cursor;
		try {
			cursor = sqLiteDatabase.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		} catch (IllegalStateException e) {
			sqLiteDatabase = databaseOpenHelper.getWritableDatabase();
			cursor = sqLiteDatabase.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		}
		
		sqLiteDatabase.close();
		return cursor;
	};
}
