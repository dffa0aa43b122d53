/*
 * Caches contact records in the table named by DatabaseContact.TABLE_NAME, turning
 * AccountUserInfoBean into rows over six columns and back. Writes go through DatabaseHelper, and
 * the lookup opens the database itself. All methods lock ScheduleDBManager.synchronizedObject, so
 * contact work is serialized with the schedule managers that share that monitor.
 */
package com.caldanor.czzgh.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caldanor.czzgh.bean.accountUserInfo.AccountUserInfoBean;
import com.caldanor.czzgh.db.DatabaseConstants.DatabaseContact;

import java.util.ArrayList;

public class ContactsDBManager {
	private DatabaseHelper dbHelper;
	
	public ContactsDBManager(Context context) {
		dbHelper = new DatabaseHelper(context, DatabaseConstants.DatabaseContact.TABLE_NAME);
	}
	
	public void clearContacts() {
		synchronized (ScheduleDBManager.synchronizedObject) {
			// A null clause deletes every contact row.
			dbHelper.delete(null, null);
		}
	}

	public void insertContacts(ArrayList<AccountUserInfoBean> accountUserInfoBeanList) {
		synchronized (ScheduleDBManager.synchronizedObject) {
			// One insert per bean with no duplicate check; an empty list does nothing.
			for (AccountUserInfoBean accountUserInfoBean : accountUserInfoBeanList) {
				ContentValues contentValue = changeBeanToContentValue(accountUserInfoBean);
				dbHelper.insert(contentValue);
			}
		}
	}
	
	public void updateContact(AccountUserInfoBean accountUserInfoBean) {
		synchronized (ScheduleDBManager.synchronizedObject) {
			ContentValues contentValue = changeBeanToContentValue(accountUserInfoBean);
			// Matches rows by account and overwrites every other column from the bean; a bean
			// whose account is not yet stored matches no row and changes nothing.
			dbHelper.update(contentValue, DatabaseContact.ACCOUNT
				+ " = ? ", new String[] { String.valueOf(accountUserInfoBean.getAccount()) });
		}
	}
	
	public AccountUserInfoBean getAccountUserInfoBean(String userId) {
		// The method always returns this object: when no row matches, it comes back unfilled, so
		// callers must check its fields rather than test for null.
		AccountUserInfoBean accountUserInfoBean = new AccountUserInfoBean();
		synchronized (ScheduleDBManager.synchronizedObject) {
			SQLiteDatabase sqLiteDatabase = dbHelper.databaseOpenHelper.getWritableDatabase();
			// The id is tried against both account and int_id using LIKE without wildcards, so it
			// matches either column exactly, except that % or _ in the id act as wildcards.
			Cursor cursor = sqLiteDatabase.query(dbHelper.tableName, null,
					  DatabaseContact.ACCOUNT + " Like ?" + " OR "
					  + DatabaseContact.INT_ID + " like ? "
					  , new String[] { String.valueOf(userId), String.valueOf(userId) }, null, null, null);
			// When several rows match, only the first is read; with no ORDER BY, which row comes
			// first is up to SQLite.
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				accountUserInfoBean.setAccount(cursor.getString(cursor.getColumnIndex(DatabaseContact.ACCOUNT)));
				accountUserInfoBean.setHead_url(cursor.getString(cursor.getColumnIndex(DatabaseContact.HEAD_URL)));
				accountUserInfoBean.setHeader(cursor.getString(cursor.getColumnIndex(DatabaseContact.HEADER)));
				accountUserInfoBean.setInt_id(cursor.getString(cursor.getColumnIndex(DatabaseContact.INT_ID)));
				accountUserInfoBean.setMobile(cursor.getString(cursor.getColumnIndex(DatabaseContact.MOBILE)));
				accountUserInfoBean.setName(cursor.getString(cursor.getColumnIndex(DatabaseContact.NAME)));
			}
			cursor.close();
			sqLiteDatabase.close();
		}
		
		return accountUserInfoBean;
	}
	
	
	/**
	 * The columns written here must match the ones getAccountUserInfoBean reads back.
	 */
	private ContentValues changeBeanToContentValue(AccountUserInfoBean accountUserInfoBean) {
		ContentValues contentValue = new ContentValues();
		contentValue.put(DatabaseContact.MOBILE, accountUserInfoBean.getMobile());
		contentValue.put(DatabaseContact.ACCOUNT, accountUserInfoBean.getAccount());
		contentValue.put(DatabaseContact.HEAD_URL, accountUserInfoBean.getHead_url());
		contentValue.put(DatabaseContact.HEADER, accountUserInfoBean.getHeader());
		contentValue.put(DatabaseContact.NAME, accountUserInfoBean.getName());
		contentValue.put(DatabaseContact.INT_ID, accountUserInfoBean.getInt_id());
		return contentValue;
	}
	
}
