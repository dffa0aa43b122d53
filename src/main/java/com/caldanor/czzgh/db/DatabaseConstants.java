/*
 * Defines the database name and version and, in nested classes, the table names, column names and
 * CREATE and DROP statements for the message and contact tables. Apart from _id and noReadNum, no
 * column declares a type, so SQLite stores each value with the type it arrives as.
 */
package com.caldanor.czzgh.db;

public class DatabaseConstants {
	public static String DATABASE_NAME = "dingding_db";
	public static int DATABASE_VERSION = 5;
	
	/**
	 * The nested classes are not static, but they hold only compile-time constants, so their
	 * fields are read as DatabaseContactMessage.TABLE_NAME without any instance.
	 */
	public class DatabaseContactMessage{
		public static final String TABLE_NAME = "table_message";
		
		public static final String _ID = "_id";
		
		public static final String INT_ID = "int_id";
		public static final String NOREADNUM = "noReadNum";
		public static final String TODO_TYPE = "todo_type";
		public static final String BULLETIN_TYPE = "bulletin_type"; 
		public static final String BULLETIN_TITLE = "bulletin_title";
		public static final String ISREAD = "isread";
		public static final String MEMBER_ID = "member_id";
		public static final String BULLETIN_CONTENT = "bulletin_content";
		public static final String TIME_STAMP = "time_stamp";
		
		/**
		 * IF NOT EXISTS lets this statement run again without failing when the table is already
		 * there.
		 */
		public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_NAME
				+ " (" + _ID + " INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ INT_ID + " ,"
				+ NOREADNUM + " INTEGER,"
				+ TODO_TYPE + " ,"
				+ BULLETIN_TYPE + " ,"
				+ BULLETIN_TITLE + " ,"
				+ ISREAD + " ,"
				+ MEMBER_ID + " ,"
				+ BULLETIN_CONTENT + " ,"
				+ TIME_STAMP + ")";
		
		/**
		 * Drops the table only when it exists, so running it on a new database does nothing.
		 */
		public static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;
	}
	public class DatabaseContact {
		/**
		 * ContactsDBManager binds its helper to this table name.
		 */
		public static final String TABLE_NAME = "table_contact";
		
		public static final String _ID = "_id";
		
		public static final String INT_ID = "int_id";
		public static final String MOBILE = "mobile";
		public static final String NAME = "name";
		public static final String ACCOUNT = "account";
		public static final String HEADER = "header";
		public static final String HEAD_URL = "head_url";
		
		public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_NAME
				+ " (" + _ID + " INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ INT_ID + " ,"
				+ MOBILE + " ,"
				+ NAME + " ,"
				+ ACCOUNT + " ,"
				+ HEADER + " ,"
				+ HEAD_URL + ")";
		
		public static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;
	}
}
