/*
 * Keeps contacts in a single SQLite table, created on first open and keyed by user name, with nick
 * and header text columns. saveContactList replaces the table's contents inside one transaction:
 * it deletes every row and writes each user with replace, so a repeated user name keeps its last
 * entry, and an exception part way rolls everything back, leaving the old rows in place.
 */
package com.caldanor.db;

import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.caldanor.czzgh.bean.User;

/**
 * 环信联系人本地表
 */
public class UserDao {

	public static final String TABLE_NAME = "uers";
	public static final String COLUMN_NAME_ID = "username";
	public static final String COLUMN_NAME_NICK = "nick";
	public static final String COLUMN_NAME_HEADER = "header";

	private SQLiteOpenHelper dbHelper;

	public UserDao(Context context) {
		dbHelper = new SQLiteOpenHelper(context, "im_users.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
						+ COLUMN_NAME_NICK + " TEXT, " + COLUMN_NAME_HEADER + " TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/**
	 * 保存联系人列表（替换原有数据）
	 */
	public void saveContactList(List<User> contactList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete(TABLE_NAME, null, null);
			for (User user : contactList) {
				ContentValues values = new ContentValues();
				values.put(COLUMN_NAME_ID, user.getUsername());
				values.put(COLUMN_NAME_NICK, user.getNick());
				values.put(COLUMN_NAME_HEADER, user.getHeader());
				db.replace(TABLE_NAME, null, values);
			}
			// endTransaction commits only a transaction marked successful.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
