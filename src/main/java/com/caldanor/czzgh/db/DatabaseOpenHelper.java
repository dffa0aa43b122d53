/*
 * Creates and versions the app's main SQLite file, whose name and version come from
 * DatabaseSchedules, and shares one helper across the process through getInstance. The table SQL
 * comes from DatabaseConstants and DatabaseSchedules. Any version change drops all four tables and
 * recreates them empty.
 */
package com.caldanor.czzgh.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库 "dingding_db" 的唯一打开入口：消息、联系人、今日日程、全部日程四张表。
 * 升级时删表重建（表里都是可以从服务器重新取得的缓存）。
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper {

	private static DatabaseOpenHelper instance = null;

	private DatabaseOpenHelper(Context context) {
		super(context, DatabaseSchedules.DATABASE_NAME, null, DatabaseSchedules.DATABASE_VERSION);
	}

	/**
	 * Synchronized so that concurrent first calls build only one helper; the application context
	 * is kept so that an Activity passed in is not held for the life of the process.
	 */
	public static synchronized DatabaseOpenHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DatabaseConstants.DatabaseContactMessage.CREATE_TABLE_SQL);
		db.execSQL(DatabaseConstants.DatabaseContact.CREATE_TABLE_SQL);
		db.execSQL(DatabaseSchedules.DatabaseSchedule.CREATE_TABLE_SQL);
		db.execSQL(DatabaseSchedules.DatabaseAllSchedule.CREATE_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + DatabaseConstants.DatabaseContactMessage.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + DatabaseConstants.DatabaseContact.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + DatabaseSchedules.DatabaseSchedule.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + DatabaseSchedules.DatabaseAllSchedule.TABLE_NAME);
		onCreate(db);
	}
}
