package com.caldanor.czzgh.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.caldanor.czzgh.bean.event.EventBean;
import com.caldanor.czzgh.utils.SharedPreferencesManager;

import java.util.ArrayList;

public class MessageDBManager {
    private DatabaseHelper dbHelper;
    private Context mContext;

    /**
     * Binds the helper to the table_message table and keeps the context, which later calls need to
     * read the current user id.
     */
    public MessageDBManager(Context context) {
        dbHelper = new DatabaseHelper(context, "table_message");
        mContext = context;
    }

    /**
     * No selection is given here, so unlike deleteMessage the delete is not limited to the current
     * user's rows.
     */
    public void clearMessages() {
        synchronized (ScheduleDBManager.synchronizedObject) {
            dbHelper.delete(null, null);
        }
    }

    /**
     * Calls getMessage and updateMessage while already holding the lock; Java monitors are
     * reentrant, so their own synchronized blocks do not block this thread.
     */
    public void insertMessages(ArrayList<EventBean> list) {
        synchronized (ScheduleDBManager.synchronizedObject) {
            for (EventBean bean : list) {
                EventBean beanTemp = getMessage(bean.getInt_id());
                // getMessage returns a fresh bean when no row matches, and TextUtils.isEmpty is
                // true for both null and "", so either value sends the bean to insert; a found row
                // sends it to updateMessage instead.
                if (TextUtils.isEmpty(beanTemp.getInt_id())) {
                    ContentValues contentValues = changeBeanToContentValue(bean);
                    dbHelper.insert(contentValues);
                } else {
                    updateMessage(bean);
                }
            }
        }
    }

    public void updateMessage(EventBean bean) {
        synchronized (ScheduleDBManager.synchronizedObject) {
            ContentValues contentValues = changeBeanToContentValue(bean);
            // LIKE treats the int_id as a pattern, so % or _ inside it act as wildcards and ASCII
            // letters match regardless of case. The member filter uses the stored user id, not the
            // bean's member_id.
            this.dbHelper.update(contentValues, "int_id Like ? and " + "member_id=? ",
                    new String[]{String.valueOf(bean.getInt_id()), String.valueOf(new SharedPreferencesManager(this.mContext).readUserId())});
        }
    }

    public void deleteMessage(EventBean bean) {
        synchronized (ScheduleDBManager.synchronizedObject) {
            this.dbHelper.delete("int_id Like ? and " + "member_id=? ",
                    new String[]{String.valueOf(bean.getInt_id()), String.valueOf(new SharedPreferencesManager(this.mContext).readUserId())});
        }
    }

    /**
     * Returns one bean per row whose member_id equals the argument, reading the same column names
     * that changeBeanToContentValue writes.
     */
    public ArrayList<EventBean> getMessages(String member_id) {
        ArrayList<EventBean> beans = new ArrayList<>();
        synchronized (ScheduleDBManager.synchronizedObject) {
            SQLiteDatabase db = this.dbHelper.databaseOpenHelper.getWritableDatabase();
            // String.valueOf on a null member_id yields the text "null", so a null argument
            // matches only rows storing that text, not rows with SQL NULL.
            Cursor cursor = db.query(this.dbHelper.tableName, null, "member_id=? ", new String[]{String.valueOf(member_id)}, null, null, null);
            while (cursor.moveToNext()) {
                EventBean bean = new EventBean();
                bean.setTodo_content(cursor.getString(cursor.getColumnIndex("bulletin_content")));
                bean.setTodo_title(cursor.getString(cursor.getColumnIndex("bulletin_title")));
                bean.setInt_id(cursor.getString(cursor.getColumnIndex("int_id")));
                bean.setIsread(cursor.getString(cursor.getColumnIndex("isread")));
                bean.setMember_id(cursor.getString(cursor.getColumnIndex("member_id")));
                bean.setNoReadNum(cursor.getInt(cursor.getColumnIndex("noReadNum")));
                bean.setTime_stamp(cursor.getString(cursor.getColumnIndex("time_stamp")));
                bean.setTodo_type(cursor.getString(cursor.getColumnIndex("todo_type")));
                beans.add(bean);
            }
            cursor.close();
            // The database is closed after every read, so the next call reopens it through
            // getWritableDatabase.
            db.close();
        }
        return beans;
    }

    /**
     * Never returns null: when no row matches, the caller gets an empty bean, which insertMessages
     * relies on. If the LIKE pattern matches several rows, only the first is used.
     */
    public EventBean getMessage(String int_id) {
        EventBean bean = new EventBean();
        synchronized (ScheduleDBManager.synchronizedObject) {
            SQLiteDatabase db = this.dbHelper.databaseOpenHelper.getWritableDatabase();
            Cursor cursor = db.query(this.dbHelper.tableName, null, "int_id Like ? and " + "member_id=? ",
                    new String[]{String.valueOf(int_id), String.valueOf(new SharedPreferencesManager(this.mContext).readUserId())},
                    null, null, null);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                bean.setTodo_content(cursor.getString(cursor.getColumnIndex("bulletin_content")));
                bean.setTodo_title(cursor.getString(cursor.getColumnIndex("bulletin_title")));
                bean.setInt_id(cursor.getString(cursor.getColumnIndex("int_id")));
                bean.setIsread(cursor.getString(cursor.getColumnIndex("isread")));
                bean.setMember_id(cursor.getString(cursor.getColumnIndex("member_id")));
                bean.setNoReadNum(cursor.getInt(cursor.getColumnIndex("noReadNum")));
                bean.setTime_stamp(cursor.getString(cursor.getColumnIndex("time_stamp")));
                bean.setTodo_type(cursor.getString(cursor.getColumnIndex("todo_type")));
            }
            cursor.close();
            db.close();
        }
        return bean;
    }

    /**
     * The reverse of the cursor reads in getMessages and getMessage; a column renamed here must be
     * renamed in both readers too. noReadNum is boxed to Integer.
     */
    private ContentValues changeBeanToContentValue(EventBean bean) {
        ContentValues contentValue = new ContentValues();
        contentValue.put("bulletin_content", bean.getTodo_content());
        contentValue.put("bulletin_title", bean.getTodo_title());
        contentValue.put("int_id", bean.getInt_id());
        contentValue.put("isread", bean.getIsread());
        contentValue.put("member_id", bean.getMember_id());
        contentValue.put("noReadNum", Integer.valueOf(bean.getNoReadNum()));
        contentValue.put("time_stamp", bean.getTime_stamp());
        contentValue.put("todo_type", bean.getTodo_type());
        return contentValue;
    }
}
