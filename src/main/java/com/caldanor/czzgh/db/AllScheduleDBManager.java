/*
 * Stores schedule entries in a local SQLite table through a DatabaseHelper bound to
 * "table_all_schedule", turning each ScheduleInfoBean into a row with one column per field and
 * back. Every public method locks ScheduleDBManager.synchronizedObject, the same monitor
 * ContactsDBManager uses, so schedule and contact work from different threads runs one call at a
 * time. Inserts, updates and deletes go through the helper. The lookup opens the database itself
 * and filters rows by member id and by a start-time prefix.
 */
package com.caldanor.czzgh.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caldanor.czzgh.bean.memo.ScheduleInfoBean;

import java.util.ArrayList;

public class AllScheduleDBManager {
	private DatabaseHelper dbHelper;
	
	public AllScheduleDBManager(Context context) {
		// The table name is given as a literal here; the column names used below must match that
		// table's schema.
		dbHelper = new DatabaseHelper(context, "table_all_schedule");
	}
	
	/**
	 * 删除所有数据
	 */
	public void clearSchedules() {
		synchronized (ScheduleDBManager.synchronizedObject) {
			// A null clause and null arguments delete every row in the table.
			dbHelper.delete(null, null);
		}
	}
	
	/**
	 * 删除指定 intId 的数据
	 * @param intId
	 */
	public void deleteSchedules(String intId) {
		synchronized (ScheduleDBManager.synchronizedObject) {
			// Deletes rows whose int_id equals the argument; String.valueOf turns a null id into
			// the text "null", which matches only a row that stores that text.
			dbHelper.delete("int_id"
				+ " = ? ", new String[] { String.valueOf(intId) });
		}
	}
	
	/**
	 * 添加数据
	 * @param scheduleInfoBeanList
	 */
	public void insertSchedules(ArrayList<ScheduleInfoBean> scheduleInfoBeanList) {
		synchronized (ScheduleDBManager.synchronizedObject) {
			// Each bean is a separate insert with no duplicate check, so the same int_id inserted
			// twice gives two rows; an empty list inserts nothing.
			for (ScheduleInfoBean scheduleInfoBean : scheduleInfoBeanList) {
				ContentValues contentValue = changeBeanToContentValue(scheduleInfoBean);
				dbHelper.insert(contentValue);
			}
		}
	}
	
	/**
	 * 查询数据
	 * @return
	 */
	public ArrayList<ScheduleInfoBean> getMemoBean(String userId,String startTime) {
		// Returns an empty list, never null, when no row matches.
		ArrayList<ScheduleInfoBean> scheduleInfoBeanList = new ArrayList<ScheduleInfoBean>();
		
		synchronized (ScheduleDBManager.synchronizedObject) {
			SQLiteDatabase sqLiteDatabase = dbHelper.databaseOpenHelper.getWritableDatabase();
			// Polls every 10 ms until no other thread holds the database lock.
			while (sqLiteDatabase.isDbLockedByOtherThreads()) {
				try {
					// wait(10) releases the monitor while it waits, so other threads locking the
					// same object can run between polls.
					ScheduleDBManager.synchronizedObject.wait(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			// member_int_id uses LIKE with no wildcard, so it matches only the exact id, except
			// that % or _ inside the id act as wildcards; start_time gets a trailing %, so a
			// startTime of "abc" becomes "abc%" and matches any start time that begins with abc.
			String selection = "member_int_id" + " Like ?" + " AND " + "start_time" + " Like ? ";
			String[] selectionArgs = new String[] { String.valueOf(userId), startTime + "%" };
			Cursor cursor = null;
			try {
				cursor = sqLiteDatabase.query(dbHelper.tableName, null,
					  selection, selectionArgs, null, null, null);
			} catch (IllegalStateException e) {
				// After an IllegalStateException the database is fetched again and the query
				// retried once; if the retry also throws, the exception reaches the caller.
				sqLiteDatabase = dbHelper.databaseOpenHelper.getWritableDatabase();
				cursor = sqLiteDatabase.query(dbHelper.tableName, null,
					  selection, selectionArgs, null, null, null);
			}
			
			// Each row becomes a new bean filled column by column; the names read here must be the
			// same ones changeBeanToContentValue writes.
			while (cursor.moveToNext()) {
				ScheduleInfoBean scheduleInfoBean = new ScheduleInfoBean();
				scheduleInfoBean.setCreate_time(cursor.getString(cursor.getColumnIndex("create_time")));
				scheduleInfoBean.setEnd_time(cursor.getString(cursor.getColumnIndex("end_time")));
				scheduleInfoBean.setForeign_id(cursor.getString(cursor.getColumnIndex("foreign_id")));
				scheduleInfoBean.setInt_id(cursor.getString(cursor.getColumnIndex("int_id")));
				scheduleInfoBean.setIs_read(cursor.getString(cursor.getColumnIndex("is_read")));
				scheduleInfoBean.setMember_int_id(cursor.getString(cursor.getColumnIndex("member_int_id")));
				scheduleInfoBean.setStart_time(cursor.getString(cursor.getColumnIndex("start_time")));
				scheduleInfoBean.setTodo_content(cursor.getString(cursor.getColumnIndex("todo_content")));
				scheduleInfoBean.setTodo_title(cursor.getString(cursor.getColumnIndex("todo_title")));
				scheduleInfoBean.setTodo_type(cursor.getString(cursor.getColumnIndex("todo_type")));
				scheduleInfoBean.setWarning_num(cursor.getString(cursor.getColumnIndex("warning_num")));
				scheduleInfoBean.setIs_finished(cursor.getString(cursor.getColumnIndex("is_finished")));
				scheduleInfoBeanList.add(scheduleInfoBean);
			}
			
			// The cursor and the database are closed before returning; the list holds the strings
			// already read, so it stays usable afterwards.
			cursor.close();
			sqLiteDatabase.close();
		}
		
		return scheduleInfoBeanList;
	}
	
	/**
	 * 根据 int_id 更新 记录
	 * 
	 * @param scheduleInfoBean
	 */
	public void updateSchedule(ScheduleInfoBean scheduleInfoBean) {
		// Matches on int_id and also writes int_id from the bean, so the key stays the same; every
		// row with that id gets the bean's values.
		synchronized (ScheduleDBManager.synchronizedObject) {
			ContentValues contentValue = changeBeanToContentValue(scheduleInfoBean);
			dbHelper.update(contentValue, "int_id"
					+ " = ? ", new String[] { String.valueOf(scheduleInfoBean.getInt_id()) });
		}
	}
	
	/**
	 * ScheduleInfoBean转ContentValue
	 * 
	 * @param scheduleInfoBean
	 * @return
	 */
	private ContentValues changeBeanToContentValue(
			ScheduleInfoBean scheduleInfoBean) {
		// Every field is put even when it is null, so a null bean field writes SQL NULL into its
		// column rather than keeping the old value.
		ContentValues contentValue = new ContentValues();
		contentValue.put("create_time",
				scheduleInfoBean.getCreate_time());
		contentValue.put("end_time",
				scheduleInfoBean.getEnd_time());
		contentValue.put("foreign_id",
				scheduleInfoBean.getForeign_id());
		contentValue.put("int_id",
				scheduleInfoBean.getInt_id());
		contentValue.put("is_read",
				scheduleInfoBean.getIs_read());
		contentValue.put("member_int_id",
				scheduleInfoBean.getMember_int_id());
		contentValue.put("start_time",
				scheduleInfoBean.getStart_time());
		contentValue.put("todo_content",
				scheduleInfoBean.getTodo_content());
		contentValue.put("todo_title",
				scheduleInfoBean.getTodo_title());
		contentValue.put("todo_type",
				scheduleInfoBean.getTodo_type());
		contentValue.put("warning_num",
				scheduleInfoBean.getWarning_num());
		contentValue.put("is_finished",
				scheduleInfoBean.getIs_finished());
		return contentValue;
	}
}
