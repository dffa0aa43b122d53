/*
 * Maps numeric module codes and reminder-channel codes to a display title and a drawable icon.
 * getTitle takes the code as a string and parses it before matching, while getDrawableId takes an
 * int. Both start from a default and keep it when no case matches. The two switches cover
 * different codes: CODE_DUTY has an icon but no title, and CODE_DUTY_TIP has neither.
 */
package com.caldanor.czzgh.config;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.utils.Utils;

/**
 * 功能模块对应code值
 */
public class ModuleValue {
	
	/**
	 * The module codes, from 1000 upward, never overlap the channel codes 1 to 3, so both groups
	 * can share one switch in each lookup.
	 */
	public static final int CODE_TODO = 1000; //备忘录
	public static final int CODE_BULLETIN = 1002; //通知公告
	public static final int CODE_MEETING_ROOM = 1004; //会议室申请
	public static final int CODE_WORK_APPOINTMENT = 1006; //工作预约
	public static final int CODE_UER_CAR = 1008; //用车申请
	public static final int CODE_MATERIAL = 1010; //物资模块
	public static final int CODE_LEAVE = 1012; //请假
	public static final int CODE_VACATION = 1014;//假期管理
	public static final int CODE_OVERTIME = 1016;//加班申请
	
	public static final int CODE_DUTY = 1020;//驻洁值班
	public static final int CODE_DUTY_TIP = 1022;//驻洁值班提醒
	public static final int CODE_WORKPLAN_TIP = 1024;//驻洁工作计划提醒
	
	public static final int CODE_EAT = 1028;//用餐申请
	public static final int CODE_AWAY = 1030;//出差申请
	public static final int CODE_GONGWUJIEDAI = 1031;//公务接待
	public static final int CODE_PLANCOLLECT_TIP = 1032;//周计划汇总
	
	public static final int CODE_MEETING = 1033;//会议管理
	
	public static final int CODE_PLAN_PUBLISH = 1034;//周计划
	
	public static final int CODE_DOCUEMENT = 1092;//公文
	public static final int CODE_FILE = 1090;//文件模块
	
	/**
	 * Reminder channel codes; they go through the same two lookups as the module codes.
	 */
	public static final int TIP_SMS = 1;//短信提醒
	public static final int TIP_SYSTEM = 2;//系统消息
	public static final int TIP_EMAIL = 3;//邮件提醒
	
	
	//获取提醒信息标题
	public static String getTitle(String code) {
		// Only a parsed value that equals one of the case constants below gives a title; any other
		// value, including whatever the parse yields for text that is not a number, keeps the
		// empty default.
		int codeInt = Utils.parseStringToInt(code);
		// Default result: codes with no case, such as CODE_DUTY (1020) or CODE_DUTY_TIP (1022),
		// return "", so getTitle("1022") gives an empty title.
		String returnStr = "";
		switch (codeInt) {
		case CODE_TODO :
			returnStr = "备忘录";
			break;
		case CODE_BULLETIN :
			returnStr = "通知公告";
			break;	
		case CODE_MEETING_ROOM :
			returnStr = "会议室申请";
			break;	
		case CODE_WORK_APPOINTMENT :
			returnStr = "工作预约";
			break;	
		case CODE_UER_CAR :
			returnStr = "用车申请";
			break;	
		case CODE_LEAVE :
			returnStr = "请假";
			break;	
		case CODE_VACATION :
			returnStr = "假期管理";
			break;	
		case CODE_OVERTIME :
			returnStr = "加班申请";
			break;	
		case CODE_MATERIAL :
			returnStr = "物资模块";
			break;	
		case CODE_DOCUEMENT :
			returnStr = "公文管理";
			break;	
		case CODE_FILE :
			returnStr = "文件传输";
			break;	
		case CODE_PLANCOLLECT_TIP : 
			returnStr = "周计划汇总";
			break;
		case CODE_MEETING : 
			returnStr = "会议管理";
			break;
		case CODE_EAT : 
			returnStr = "用餐申请";
			break;
		case CODE_AWAY : 
			returnStr = "出差申请";
			break;
		case CODE_GONGWUJIEDAI : 
			returnStr = "公务接待";
			break;
		case CODE_WORKPLAN_TIP : 
			returnStr = "工作计划";
			break;
		case CODE_PLAN_PUBLISH : 
			returnStr = "周计划";
			break;	
		// The channel codes go through this same switch; for example, getTitle("2") gives the
		// system-reminder title.
		case TIP_SMS: 
			returnStr = "短信提醒";
			break;	
		case TIP_SYSTEM: 
			returnStr = "系统提醒";
			break;	
		case TIP_EMAIL: 
			returnStr = "邮件提醒";
			break;
		}
		
		return returnStr;
	}
	
	/**
	 * Takes an already-parsed int, unlike getTitle, so callers holding a string code must convert
	 * it first.
	 */
	public static int getDrawableId(int codeInt){
		// The default icon is the SMS one, so an unmatched code such as CODE_DUTY_TIP (1022) shows
		// the same icon as TIP_SMS rather than none.
		int drawableId = R.drawable.tip_sms;
		switch (codeInt) {
		case CODE_TODO :
			drawableId = R.drawable.code_todo;
			break;
		case CODE_BULLETIN :
			drawableId = R.drawable.code_bulletin;
			break;	
		case CODE_MEETING_ROOM :
			drawableId = R.drawable.icon_room_m;
			break;	
		case CODE_WORK_APPOINTMENT :
			drawableId = R.drawable.icon_job_m;
			break;	
		case CODE_UER_CAR :
			drawableId = R.drawable.code_uer_car;
			break;	
		case CODE_LEAVE :
			drawableId = R.drawable.code_leave;
			break;	
		case CODE_VACATION :
			drawableId = R.drawable.code_vacation;
			break;	
		case CODE_OVERTIME :
			drawableId = R.drawable.code_overtime;
			break;	
		case CODE_MATERIAL :
			drawableId = R.drawable.code_material;
			break;	
		case CODE_DOCUEMENT :
			drawableId = R.drawable.code_gongwen;
			break;	
		case CODE_FILE :
			drawableId = R.drawable.code_chuanshu;
			break;	
		// Several codes reuse one icon: PLANCOLLECT_TIP, WORKPLAN_TIP, PLAN_PUBLISH and
		// MEETING_ROOM all map to icon_room_m, and FILE, GONGWUJIEDAI and EAT all share
		// code_chuanshu.
		case CODE_PLANCOLLECT_TIP : 
			drawableId = R.drawable.icon_room_m;
			break;
		case CODE_MEETING : 
			drawableId = R.drawable.code_meeting;
			break;
		case CODE_AWAY : 
			drawableId = R.drawable.icon_travel_m;
			break;
		case CODE_GONGWUJIEDAI : 
			drawableId = R.drawable.code_chuanshu;
			break;
		case CODE_WORKPLAN_TIP : 
			drawableId = R.drawable.icon_room_m;
			break;
			
		case CODE_EAT : 
			drawableId = R.drawable.code_chuanshu;
			break;
		// CODE_DUTY has an icon here but no case in getTitle, so its title comes back empty while
		// its icon does not.
		case CODE_DUTY : 
			drawableId = R.drawable.code_duty_tip;
			break;
		case CODE_PLAN_PUBLISH : 
			drawableId = R.drawable.icon_room_m;
			break;	
		case TIP_SMS: 
			drawableId = R.drawable.tip_sms;
			break;	
		case TIP_SYSTEM: 
			drawableId = R.drawable.tip_system;
			break;	
		case TIP_EMAIL: 
			drawableId = R.drawable.tip_email;
			break;
		}		
		return drawableId;
	}
}
