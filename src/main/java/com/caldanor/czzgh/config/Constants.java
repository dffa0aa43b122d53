/*
 * Collects app-wide constants: storage paths built once from the external-storage and data
 * directories, int message codes for background requests, request codes for activity results, and
 * a few string type values. The paths nest: BASE_PATH sits under the storage root, and the icon,
 * thumbnail and other cache folders hang below it. Some message codes share one hex value, so code
 * that compares against them must not rely on the value alone to tell them apart.
 */
package com.caldanor.czzgh.config;

import android.os.Environment;

/**
 * 全局常量
 * 
 */
public class Constants {
	/**
	 * Evaluated once, when the class is first loaded; this field and every path built from it keep
	 * that value even if the storage location changes later.
	 */
	public static final String SDCARD_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	public static final String SYS_DATA_PATH = Environment.getDataDirectory()
			.getAbsolutePath();

	/**
	 * Every directory below derives from this one; for example, ICON_THUMB_DIR is the storage root
	 * followed by "/czzgh/icon/thumbnail".
	 */
	public static final String BASE_PATH = SDCARD_PATH + "/" + "czzgh";
	/**
	 * Only this path ends with a slash, so a file name can be appended to it directly, while the
	 * other directory paths need "/" added first.
	 */
	public static final String LOG_PATH_SD = BASE_PATH + "/" + "Log" + "/";
	public static final String ICON_PIC_DIR = BASE_PATH + "/" + "czzgh";
	public static final String ICON_CACHE_DIR = BASE_PATH + "/"+ "icon";
	public static final String ERWEIMA_CACHE_DIR = ICON_CACHE_DIR + "/"+ "erweimaicon";
	public static final String ICON_THUMB_DIR = ICON_CACHE_DIR + "/" + "thumbnail";
	public static final String AUDIO_CACHE_DIR = BASE_PATH + "/" + "audio";

	public static final int UPDATE_HUAWEI_INFO = 0x00010016;// 更新华为签到参数
	
	/**
	 * Shares 0x00010011 with ACTION_START_SEND_USER_LOCATION, so one switch statement cannot list
	 * both as cases.
	 */
	public static final int GET_WORK_NATURE = 0x00010011;// 获取工作性质列表

	public static final int GET_UNREAD_COUNT = 0x00010009;// 获取未读消息个数
	public static final int GET_ACCOUNT_USER_INFO = 0x00010008;// 获取个人信息
	
	/**
	 * Shares 0x00010010 with ACTION_GET_USER_LOCATION_BY_LOGIN; a handler that receives this value
	 * cannot tell the two requests apart by value.
	 */
	public static final int GET_TO_DO_SCHEDULE = 0x00010010;// 判断是否有未完成的日程

	public static final int ACTION_SIGN = 0x00010015;// 签到
	public static final int ACTION_GET_USER_LOCATION_BY_LOGIN = 0x00010010;// 获取用户位置
	public static final int ACTION_CHECK_VERSION = 0x00010007;// 检测更新
	public static final int ACTION_START_SEND_USER_LOCATION = 0x00010011;// 开始上传用户位置信息
	public static final int ACTION_SEND_USER_LOCATION = 0x00010012;// 上传用户位置信息

	
	/**
	 * Shares 0x00010012 with ACTION_SEND_USER_LOCATION.
	 */
	public static final int GET_PUSH_WAY = 0x00010012;// 获取推送方式
	
	//获取日程列表
	public static final int GET_TODAY_SCHEDULE = 0x00010013;// 获取今日日程
	public static final int GET_ALL_SCHEDULE = 0x00010014; //获取全部日程
	
	//获取静态参数
	public static final int GET_STATIC_VALUE = 0x00010017; //获取静态参数
	
	
	
	/**
	 * Request codes run from 99 to 112 without gaps and are distinct, so each one picks out a
	 * single result source.
	 */
	public static final int SELECT_CONTACTS_SHENPI = 99;//选择审批流程
	public static final int SELECT_CONTACTS = 100;
	public static final int SELECT_DEPART = 101;
	public static final int MODIFY_INFO = 102;
	public static final int CREATE_MEETING = 103;
	public static final int SELECT_TIME = 104;
	public static final int MODIFY_MEETING = 105;
	public static final int MEETING_DETAIL = 106;
	public static final int ORDER_DETAIL_CODE = 107;
	public static final int EDIT_SCHEDULE_CODE = 108;
	public static final int GET_DEPT = 109;
	public static final int ADD_PLANITEM = 110;
	public static final int EDIT_PLANITEM = 111;
	public static final int EDIT_PLAN = 112;

	// 钱，调休
	public final static String MONEY = "1";
	public final static String TIAOXIU = "2";

	/**
	 * These hold the same strings "1" and "2" as MONEY and TIAOXIU, so only the context of use
	 * tells the two kinds apart.
	 */
	public final static String MEETINGROOM_NAME1 = "1";
	public final static String MEETINGROOM_NAME2 = "2";
	
	
}
