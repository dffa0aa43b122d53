/*
 * Stores received push notifications in a separate SQLite file through one shared instance. The
 * helper creates the notification table on first open. save copies each XGNotification field into
 * the column of the same name and leaves id to autoincrement.
 */
package com.caldanor.czzgh.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 推送通知历史（本地 SQLite）
 */
public class NotificationService {

	private static final String TABLE = "notification";
	private static NotificationService instance;
	private SQLiteOpenHelper dbHelper;

	private NotificationService(Context context) {
		// The application context is used so that the singleton does not keep an Activity alive.
		dbHelper = new SQLiteOpenHelper(context.getApplicationContext(), "XGExample.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER, title TEXT, "
						+ "content TEXT, activity TEXT, notificationActionType INTEGER, update_time TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static synchronized NotificationService getInstance(Context context) {
		if (instance == null) {
			instance = new NotificationService(context);
		}
		return instance;
	}

	public void save(XGNotification notification) {
		ContentValues values = new ContentValues();
		values.put("msg_id", notification.getMsg_id());
		values.put("title", notification.getTitle());
		values.put("content", notification.getContent());
		values.put("activity", notification.getActivity());
		values.put("notificationActionType", notification.getNotificationActionType());
		values.put("update_time", notification.getUpdate_time());
		// getWritableDatabase opens the file, creating the table, on the first save; later calls
		// reuse the open database.
		dbHelper.getWritableDatabase().insert(TABLE, null, values);
	}
}
