/*
 * Persists ScheduleInfoBean rows in table_schedule through DatabaseHelper, using
 * DatabaseSchedules.DatabaseSchedule's column constants for both writes and reads. The static
 * synchronizedObject is the single lock shared with MessageDBManager, so operations through either
 * manager run one at a time within the process. Inserts are plain appends with no duplicate check,
 * update and delete match int_id exactly, and reads filter rows by member_int_id.
 */
package com.caldanor.czzgh.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caldanor.czzgh.bean.memo.ScheduleInfoBean;

import java.util.ArrayList;

public class ScheduleDBManager {
    private DatabaseHelper dbHelper;
    /**
     * Static and package-private, so every instance of this class and of MessageDBManager locks on
     * the same object.
     */
    static Object synchronizedObject = new Object();

    public ScheduleDBManager(Context context) {
        // The literal matches DatabaseSchedules.DatabaseSchedule.TABLE_NAME.
        dbHelper = new DatabaseHelper(context, "table_schedule");
    }

    /**
     * No selection is given, so rows of every member are removed.
     */
    public void clearSchedules() {
        synchronized (synchronizedObject) {
            dbHelper.delete(null, null);
        }
    }

    /**
     * Exact match on int_id only: every row with that id is removed, whatever its member_int_id.
     */
    public void deleteSchedules(String id) {
        synchronized (synchronizedObject) {
            dbHelper.delete("int_id = ? ", new String[]{String.valueOf(id)});
        }
    }

    /**
     * Each bean is inserted with no existence check. Inserting a bean whose int_id is already
     * stored adds a second row, and later updateSchedule or deleteSchedules with that id then
     * affects both rows.
     */
    public void insertSchedules(ArrayList<ScheduleInfoBean> list) {
        synchronized (synchronizedObject) {
            for (ScheduleInfoBean bean : list) {
                ContentValues contentValues = changeBeanToContentValue(bean);
                dbHelper.insert(contentValues);
            }
        }
    }

    /**
     * Returns every schedule whose member_int_id matches account under LIKE, so % or _ in account
     * act as wildcards. _id is not read back.
     */
    public ArrayList<ScheduleInfoBean> getMemoBean(String account) {
        ArrayList<ScheduleInfoBean> beanList = new ArrayList<>();
        synchronized (synchronizedObject) {
            Cursor cursor;
            SQLiteDatabase db = dbHelper.databaseOpenHelper.getWritableDatabase();
            // wait until the database is no longer locked
            while (db.isDbLockedByOtherThreads() || db.isDbLockedByCurrentThread()){
                // Polls every 10 ms with no upper bound; an InterruptedException is only printed
                // and polling continues.
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            try {
                cursor = db
                        .query(dbHelper.tableName, null, "member_int_id Like ? ", new String[]{String.valueOf(account)}, null, null, null);
            }catch (IllegalStateException e){
                // If the first query throws IllegalStateException, the database is fetched again
                // and the query retried once; a second failure propagates to the caller.
                db = dbHelper.databaseOpenHelper.getWritableDatabase();
                cursor = db
                        .query(dbHelper.tableName, null, "member_int_id Like ? ", new String[]{String.valueOf(account)}, null, null, null);
            }
            // Columns are looked up by the same constants changeBeanToContentValue writes, so a
            // bean read back carries the values that were stored.
            while (cursor.moveToNext()) {
                ScheduleInfoBean bean = new ScheduleInfoBean();
                bean.setCreate_time(cursor.getString(cursor.getColumnIndex(DatabaseSchedules.DatabaseSchedule.CREATE_TIME)));
                bean.setEnd_time(cursor.getString(cursor.getColumnIndex(DatabaseSchedules.DatabaseSchedule.END_TIME)));
                bean.setForeign_id(cursor.getString(cursor.getColumnIndex(DatabaseSchedules.DatabaseSchedule.FOREIGN_ID)));
                bean.setInt_id(cursor.getString(cursor.getColumnIndex(DatabaseSchedules.DatabaseSchedule.INT_ID)));
                bean.setIs_read(cursor.getString(cursor.getColumnIndex(DatabaseSchedules.DatabaseSchedule.IS_READ)));
                bean.setMember_int_id(cursor.getString(cursor.getColumnIndex(DatabaseSchedules.DatabaseSchedule.MEMBER_INT_ID)));
                bean.setStart_time(cursor.getString(cursor.getColumnIndex(DatabaseSchedules.DatabaseSchedule.START_TIME)));
                bean.setTodo_content(cursor.getString(cursor.getColumnIndex(DatabaseSchedules.DatabaseSchedule.TODO_CONTENT)));
                bean.setTodo_title(cursor.getString(cursor.getColumnIndex(DatabaseSchedules.DatabaseSchedule.TODO_TITLE)));
                bean.setTodo_type(cursor.getString(cursor.getColumnIndex(DatabaseSchedules.DatabaseSchedule.TODO_TYPE)));
                bean.setWarning_num(cursor.getString(cursor.getColumnIndex(DatabaseSchedules.DatabaseSchedule.WARNING_NUM)));
                beanList.add(bean);
            }
            cursor.close();
            // Closes the database after each read; later calls reopen it through
            // getWritableDatabase.
            db.close();
        }
        return beanList;
    }

    /**
     * Every mapped column is overwritten on all rows whose int_id equals the bean's, including
     * int_id itself.
     */
    public void updateSchedule(ScheduleInfoBean bean) {
        synchronized (synchronizedObject) {
            ContentValues contentValues = changeBeanToContentValue(bean);
            dbHelper.update(contentValues, "int_id = ? ",
                    new String[]{String.valueOf(bean.getInt_id())});
        }
    }

    /**
     * _id is never put, so on insert the AUTOINCREMENT key assigns it. A null bean field is stored
     * as NULL.
     */
    private ContentValues changeBeanToContentValue(ScheduleInfoBean bean) {
        ContentValues contentValue = new ContentValues();
        contentValue.put(DatabaseSchedules.DatabaseSchedule.CREATE_TIME, bean.getCreate_time());
        contentValue.put(DatabaseSchedules.DatabaseSchedule.END_TIME, bean.getEnd_time());
        contentValue.put(DatabaseSchedules.DatabaseSchedule.FOREIGN_ID, bean.getForeign_id());
        contentValue.put(DatabaseSchedules.DatabaseSchedule.INT_ID, bean.getInt_id());
        contentValue.put(DatabaseSchedules.DatabaseSchedule.IS_READ, bean.getIs_read());
        contentValue.put(DatabaseSchedules.DatabaseSchedule.MEMBER_INT_ID, bean.getMember_int_id());
        contentValue.put(DatabaseSchedules.DatabaseSchedule.START_TIME, bean.getStart_time());
        contentValue.put(DatabaseSchedules.DatabaseSchedule.TODO_CONTENT, bean.getTodo_content());
        contentValue.put(DatabaseSchedules.DatabaseSchedule.TODO_TITLE, bean.getTodo_title());
        contentValue.put(DatabaseSchedules.DatabaseSchedule.TODO_TYPE, bean.getTodo_type());
        contentValue.put(DatabaseSchedules.DatabaseSchedule.WARNING_NUM, bean.getWarning_num());
        return contentValue;
    }
}
