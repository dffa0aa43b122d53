/*
 * Holds shared constants: string labels for the tab fragments and the to-do and done pages, int
 * flags for the bottom buttons and memo-change messages, and one query string that, not being
 * final, any code can reassign at run time.
 */
package com.caldanor.czzgh.common;

public class Constant {
	public final static String FRAGMENT_FLAG_SIMPLE = "simple";
	public static final String FRAGMENT_FLAG_HOME = "今天";
	public static final String FRAGMENT_FLAG_WORK = "办公";
	public static final String FRAGMENT_FLAG_MESSAGE = "消息";
	public static final String FRAGMENT_FLAG_MORE = "更多";
	public static final String FRAGMENT_TODO_SAVECHECK = "待办";
	public static final String FRAGMENT_DONE_SAVECHECK = "已办";
	
	/**
	 * The four button flags are the distinct powers of two 1, 2, 4 and 8, so no two share a bit.
	 */
	public static final int BTN_FLAG_HOME = 1;
	public static final int BTN_FLAG_WORK = 4;
	public static final int BTN_FLAG_MESSAGE = 2;
	public static final int BTN_FLAG_MORE = 8;
	
	public final static int CHANGE_MEMO_FLAG = 1;
	public final static int SHOUYE_CHANGE_MEMO_FLAG = 2;
	
	/**
	 * This has the same value, 2, as SHOUYE_CHANGE_MEMO_FLAG, so a receiver cannot tell the two
	 * apart by value alone.
	 */
	public final static int MESSAGE_UPDATE_MEMO = 2;//消息页面更新编辑的日程信息 
	
	
	public static String QUERY_STRING = "";
	
}
