/*
 * Holds the table names, column names and SQL statements for two SQLite tables with identical
 * column layouts, along with the database name and version. Each nested class builds its CREATE
 * TABLE IF NOT EXISTS and DROP TABLE IF EXISTS statements from its own constants, so renaming a
 * column constant changes the DDL and every reader or writer that uses it. ScheduleDBManager reads
 * and writes columns through DatabaseSchedule's constants.
 */
package com.caldanor.czzgh.db;

public class DatabaseSchedules {
    /**
     * Column names for the schedule table; ScheduleDBManager uses these same constants to fill
     * ContentValues and to look up cursor columns, which keeps writes and reads aligned.
     */
    public class DatabaseSchedule {
        public static final String TABLE_NAME = "table_schedule";
        public static final String _ID = "_id";
        public static final String INT_ID = "int_id";
        public static final String CREATE_TIME = "create_time";
        public static final String MEMBER_INT_ID = "member_int_id";
        public static final String TODO_TITLE = "todo_title";
        public static final String TODO_CONTENT = "todo_content";
        public static final String START_TIME = "start_time";
        public static final String END_TIME = "end_time";
        public static final String TODO_TYPE = "todo_type";
        public static final String IS_READ = "is_read";
        public static final String IS_FINISHED = "is_finished";
        public static final String WARNING_NUM = "warning_num";
        public static final String FOREIGN_ID = "foreign_id";

        /**
         * Only _id is given a type; every other column is declared without one, so SQLite gives
         * them no type affinity and stores each value as it was bound.
         */
        public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                + " (" + _ID + " INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT" + "," + INT_ID + " ," + CREATE_TIME + " ,"
                + MEMBER_INT_ID + " ," + TODO_TITLE + " ," + TODO_CONTENT
                + " ," + START_TIME + " ," + END_TIME + " ,"
                + TODO_TYPE + " ," + IS_READ + " ," + IS_FINISHED + " ," + WARNING_NUM + " ," + FOREIGN_ID + ")";

        public static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    public class DatabaseAllSchedule {
        public static final String TABLE_NAME = "table_all_schedule";
        public static final String _ID = "_id";
        public static final String INT_ID = "int_id";
        public static final String CREATE_TIME = "create_time";
        public static final String MEMBER_INT_ID = "member_int_id";
        public static final String TODO_TITLE = "todo_title";
        public static final String TODO_CONTENT = "todo_content";
        public static final String START_TIME = "start_time";
        public static final String END_TIME = "end_time";
        public static final String TODO_TYPE = "todo_type";
        public static final String IS_READ = "is_read";
        public static final String IS_FINISHED = "is_finished";
        public static final String WARNING_NUM = "warning_num";
        public static final String FOREIGN_ID = "foreign_id";

        /**
         * Same column list as DatabaseSchedule.CREATE_TABLE_SQL, so a column change made in one
         * class has to be repeated here to keep the two layouts equal.
         */
        public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                + " (" + _ID + " INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT" + "," + INT_ID + " ," + CREATE_TIME + " ,"
                + MEMBER_INT_ID + " ," + TODO_TITLE + " ," + TODO_CONTENT
                + " ," + START_TIME + " ," + END_TIME + " ,"
                + TODO_TYPE + " ," + IS_READ + " ," + IS_FINISHED + " ," + WARNING_NUM + " ," + FOREIGN_ID + ")";
        public static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

    }

    /**
     * Unlike the constants above, these two are not final and can be reassigned at runtime.
     */
    public static String DATABASE_NAME = "dingding_db";
    public static int DATABASE_VERSION = 7;
}
