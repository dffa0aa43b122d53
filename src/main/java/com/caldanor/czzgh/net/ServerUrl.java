/*
 * Builds every HTTP endpoint address the app calls as a static string, assembled once when the
 * class is initialised. ENV supplies the host base, and two context paths are appended to it: one
 * for the service API (SERVER) and one for the web side used for images, downloads and uploads.
 * Each API address is then SERVER followed by the V1 version string and a module/action path.
 * Because these strings come from method calls rather than literals, they are not compile-time
 * constants: callers read them at run time, and switching ENV redirects all of them together. ENV,
 * V1 and SERVER must stay above the fields that use them, because Java rejects a simple-name
 * forward reference in a static initialiser.
 */
package com.caldanor.czzgh.net;

/**
 * 服务器地址
 */

public class ServerUrl {

	/**
	 * This is the single switch for the target deployment. Every address below derives from
	 * ENV.getServerUrl(), so changing this one constant moves all of them at once.
	 */
	public static final Env ENV = Env.PROD;
	/**
	 * 接口版本
	 * 
	 * @see com.caldanor.czzgh.net.Version
	 */
	public static final String V1 = Version.V1.toString();

	/**
	 * 终端服务器基地址
	 */
	public static final String SERVER = ENV.getServerUrl()
			+ "/czzghoa-ws";

	/**
	 * This is the web-side root, which differs from SERVER only in its context path. With a base B
	 * returned by getServerUrl(), it reads B + "/czzghoa-web", while SERVER reads B +
	 * "/czzghoa-ws".
	 */
	public static final String IMAG_URL = ENV.getServerUrl()
			+ "/czzghoa-web";

	/**
	 * This holds the same string as IMAG_URL, but as a separate field, so pointing downloads
	 * elsewhere means editing this initialiser, not IMAG_URL.
	 */
	public static final String FILE_DOWN_URL = ENV.getServerUrl()
			+ "/czzghoa-web";
	
	/**
	 * It is built on IMAG_URL rather than SERVER, so uploads go to the web context and carry no V1
	 * segment: B + "/czzghoa-web/file/upload".
	 */
	public static final String UPDATE_URL = IMAG_URL
			+ "/file/upload";

	/*******************************************************************************/

	public static final String URL_LOGIN_IN = SERVER + V1
			+ "/appLogin/login";
	/**
	 * Like every address from here on, this is SERVER + V1 + path, joined with no separator added,
	 * so any slashes come only from the literals. With base B it reads B + "/czzghoa-ws" + V1 +
	 * "/appLogin/getUserDetail".
	 */
	public static final String URL_GETUSERDETAIL = SERVER + V1
			+ "/appLogin/getUserDetail";
	public static final String URL_EDITUSERINFO = SERVER + V1
			+ "/appLogin/editUserInfo";
	public static final String URL_UPDATEPWD = SERVER + V1
			+ "/appLogin/updatePWD";
	public static final String URL_UPDATETOKEN = SERVER + V1
			+ "/appLogin/updateToken";

	/**
	 * These two app-level calls sit under the app module, as do getAppConfig and the combined
	 * lookup endpoint further down.
	 */
	public static final String URL_GETALLWELCOMEIMG = SERVER + V1
			+ "/app/getAllWelcomeImgList";
	public static final String URL_GETAPPLATESTVERSION = SERVER + V1
			+ "/app/getAppLatestVersion";

	public static final String URL_GETDEPTMEMLIST = SERVER + V1
			+ "/appContact/getDeptMemList";
	public static final String URL_GETDEPTMEMLISTTREE = SERVER + V1
			+ "/appContact/getDeptMemListTree";

	/**
	 * Adding a meeting and fetching its detail go to the appMeetingNew module. Edit, cancel, list
	 * and receipt go to appMeeting, so one meeting's lifecycle spans two server modules.
	 */
	public static final String URL_ADDMEETING = SERVER + V1
			+ "/appMeetingNew/addMeetingNew";
	public static final String URL_EDITMEETING = SERVER + V1
			+ "/appMeeting/editMeeting";
	public static final String URL_CANCELMEETING = SERVER + V1
			+ "/appMeeting/cancelMeeting";
	public static final String URL_GETMEETINGDETAIL = SERVER + V1
			+ "/appMeetingNew/getMeetingNewDetail";
	public static final String URL_GETMEETINGLIST = SERVER + V1
			+ "/appMeeting/getMeetingList";
	public static final String URL_MEETINGRECEIPT = SERVER + V1
			+ "/appMeeting/meetingReceipt";

	/**
	 * Attendance lists and counts belong to the older appMeeting module, not appMeetingNew.
	 */
	public static final String URL_GETATTENDUSERLIST = SERVER + V1
			+ "/appMeeting/getAttendUserList";
	public static final String URL_GETATTENDUSERNUMTJINFO = SERVER + V1
			+ "/appMeeting/getAttendUserNumTJInfo";

	/**
	 * These four reply-related addresses also use appMeetingNew, alongside URL_ADDMEETING and
	 * URL_GETMEETINGDETAIL above.
	 */
	public static final String URL_appMeetingNew_getList = SERVER + V1
			+ "/appMeetingNew/getList";
	public static final String URL_appMeetingNew_addMeetingNewReply = SERVER + V1
			+ "/appMeetingNew/addMeetingNewReply";
	public static final String URL_appMeetingNew_getMeetingNewReplyDetail = SERVER + V1
			+ "/appMeetingNew/getMeetingNewReplyDetail";
	public static final String URL_appMeetingNew_delMeetingNewReply = SERVER + V1
			+ "/appMeetingNew/delMeetingNewReply";

	public static final String URL_GETNEWSLIST = SERVER + V1
			+ "/appNews/getNewsList";
	public static final String URL_GETNEWSDETAIL = SERVER + V1
			+ "/appNews/getNewsDetail";

	/**
	 * The detail path here is repeated later as URL_getBulletinDetail; both fields hold the same
	 * string.
	 */
	public static final String URL_GETBULLETINLIST = SERVER + V1
			+ "/appBulletin/getBulletinList";
	public static final String URL_GETBULLETINDETAIL = SERVER + V1
			+ "/appBulletin/getBulletinDetail";
	public static final String URL_GETBULLETINRANGELIST = SERVER + V1
			+ "/appBulletin/getBulletinRangeList";

	/**
	 * Work-circle posts, likes, comments, tips and message lists all share the appWorkcircle
	 * module prefix.
	 */
	public static final String URL_GETWORKCIRCLE = SERVER + V1
			+ "/appWorkcircle/getWorkCircle";
	public static final String URL_ADDWORKCIRCLE = SERVER + V1
			+ "/appWorkcircle/addWorkCircle";
	public static final String URL_CANCELWORKCIRCLELIKEORCOMMENT = SERVER + V1
			+ "/appWorkcircle/cancelWorkCircleLikeOrComment";

	public static final String URL_CLEARWORKCIRCLTIP = SERVER + V1
			+ "/appWorkcircle/clearWorkCirclTip";
	public static final String URL_DELWORKCIRCLE = SERVER + V1
			+ "/appWorkcircle/delWorkCircle";
	public static final String URL_GETWORKCIRCLEDETAIL = SERVER + V1
			+ "/appWorkcircle/getWorkCircleDetail";
	public static final String URL_GETWORKCIRCLEMSGLIST = SERVER + V1
			+ "/appWorkcircle/getWorkCircleMsgList";
	public static final String URL_GETWORKCIRCLETIP = SERVER + V1
			+ "/appWorkcircle/getWorkCircleTip";
	public static final String URL_WORKCIRCLECOMMENT = SERVER + V1
			+ "/appWorkcircle/workCircleComment";
	public static final String URL_WORKCIRCLELIKE = SERVER + V1
			+ "/appWorkcircle/workCircleLike";

	/**
	 * Several to-do addresses in this group reappear in the later to-do block with the same path.
	 */
	public static final String URL_GETTODOBYGROUPANDUSERID = SERVER + V1
			+ "/appTodo/getTodoByGroupAndUserId";
	public static final String URL_GETTODODETAILBYINT_ID = SERVER + V1
			+ "/appTodo/getTodoDetailByInt_id";// 待办事宜管理详情
	public static final String URL_GETTODOLISTBYTODO_TYPE = SERVER + V1
			+ "/appTodo/getTodoListByTodo_type";// 待办事宜管理列表
	public static final String URL_GETTODOLISTBYPAGE = SERVER + V1
			+ "/appTodo/getTodoListByPage";// 待办事宜管理列表(分页)
	public static final String URL_NOREADTODONUM = SERVER + V1
			+ "/appTodo/noReadTodoNum";// 待办事宜管理列表(未读数统计接口)
	/**
	 * URL_DELTODO and URL_delTodo hold the identical string, and so does URL_DELTODOPOST further
	 * down. Each is a separate constant, so editing one path leaves the others unchanged.
	 */
	public static final String URL_DELTODO = SERVER + V1
			+ "/appTodo/delTodo";// 待办事宜管理列表(删除)
	public static final String URL_delTodo = SERVER + V1
			+ "/appTodo/delTodo";// 删除待办事宜事情
	/**
	 * URL_READALLBYTYPE on the next line equals URL_READALLBYTYPEPOSE in the later block.
	 */
	public static final String URL_DELETEALLBYTYPE = SERVER + V1
			+ "/appTodo/deleteAllByType";// 清除待办事宜
	public static final String URL_READALLBYTYPE = SERVER + V1
			+ "/appTodo/readAllByType";// 清除未读
	public static final String URL_readTodoByIds = SERVER + V1 + "/appTodo/readTodoByIds";// 已阅读


	/*******************************************************************************/
	/***************** 表单提交接口V1 ********************************/
	// /appFormpost/add
	public static final String URL_APPFORMPOST_ADD = SERVER + V1
			+ "/appFormpost/add";// 添加
	// /appFormpost/getFormpostList
	public static final String URL_GETFORMPOSTLIST = SERVER + V1
			+ "/appFormpost/getFormpostList";// 获取表单申请列表
	// /appFormpost/getFormpostDetailAndFlow
	public static final String URL_GETFORMPOSTDETAILANDFLOW = SERVER + V1
			+ "/appFormpost/getFormpostDetailAndFlow";// 获取单个表单详情和流程
	// /appFormpost/verifyFormpost
	public static final String URL_VERIFYFORMPOST = SERVER + V1
			+ "/appFormpost/verifyFormpost";// 同意，不同意 （审核表单提交）
	//cancelFormPost
	public static final String URL_CANCELFORMPOST = SERVER + V1
			+ "/appFormpost/cancelFormPost";// 撤回（审核表单提交）

	/**********************************************************/

	/***************** 表单提交接口V2 ********************************/
	// /appFormpost1/add
	public static final String URL_APPFORMPOST_ADD1 = SERVER + V1
			+ "/appFormpost1/add";// 添加
	// /appFormpost1/getFormpostList
	public static final String URL_GETFORMPOSTLIST1 = SERVER + V1
			+ "/appFormpost1/getFormpostList";// 获取表单申请列表
	// /appFormpost1/getFormpostDetailAndFlow
	public static final String URL_GETFORMPOSTDETAILANDFLOW1 = SERVER + V1
			+ "/appFormpost1/getFormpostDetailAndFlow";// 获取单个表单详情和流程
	// /appFormpost1/verifyFormpost
	public static final String URL_VERIFYFORMPOST1 = SERVER + V1
			+ "/appFormpost1/verifyFormpost";// 同意，不同意 （审核表单提交）
	/**
	 * The second form group differs from the first only in the module name appFormpost1. Both
	 * groups still insert the V1 version segment, so the V2 in the group heading refers to the
	 * module, not to the version string.
	 */
	public static final String URL_CANCELFORMPOST1 = SERVER + V1
			+ "/appFormpost1/cancelFormPost";// 撤回

	/**********************************************************/

	public static final String URL_GETRESTLEAVEDAYS = SERVER + V1
			+ "/appFindDays/getRestLeaveDays";

	/**
	 * Shift-swap calls live under appExchange, while the duty endpoint that changes exchange type
	 * is under appDuty.
	 */
	public static final String URL_GETEXCHANGELIST = SERVER + V1
			+ "/appExchange/getExchangeList";// 换休申请列表
	public static final String URL_GETCANSUMEXCHANGEDAYS = SERVER + V1
			+ "/appExchange/getCanSumExchangedays";
	public static final String URL_EXCHANGE = SERVER + V1
			+ "/appExchange/exchange";
	public static final String URL_GETAVAILABLEDAYEXCHANGE = SERVER + V1
			+ "/appExchange/getAvailableDayExchange";// 获取换休day是否后换休day是否可用

	/**
	 * Duty and appointment (appBespeak) addresses follow the same SERVER + V1 + path pattern.
	 */
	public static final String URL_GETDUTYLIST = SERVER + V1
			+ "/appDuty/getDutyList";
	public static final String URL_ADDBESPEAK = SERVER + V1
			+ "/appBespeak/addBespeak";
	public static final String URL_GETBESPEAKDETAIL = SERVER + V1
			+ "/appBespeak/getBespeakDetail";
	public static final String URL_GETBESPEAKLIST = SERVER + V1
			+ "/appBespeak/getBespeakList";
	public static final String URL_RESPONSETOBESPEAK = SERVER + V1
			+ "/appBespeak/responseToBespeak";
	public static final String URL_EDITBESPEAK = SERVER + V1
			+ "/appBespeak/editBespeak";
	/**
	 * Combined search goes through one appSolr endpoint rather than each module's own list call.
	 */
	public static final String URL_GETSOLRLIST = SERVER + V1
			+ "/appSolr/getSolrList";// 综合搜索查询

	/************************************************** 待办事项 的接口地址 ******************************************************/

	public static final String URL_ADDTODO = SERVER + V1
			+ "/appTodo/addTodo";
	/**
	 * This duplicates URL_DELTODO and URL_delTodo above, so the three send to one path.
	 */
	public static final String URL_DELTODOPOST = SERVER + V1
			+ "/appTodo/delTodo";
	public static final String URL_EDITTODOPOST = SERVER + V1
			+ "/appTodo/editTodo";

	/**
	 * This has the same string as URL_GETTODOLISTBYTODO_TYPE above.
	 */
	public static final String URL_GETTODOLISTBYTODOTYPE = SERVER + V1
			+ "/appTodo/getTodoListByTodo_type";
	public static final String URL_GETTODOLISTBYDAY = SERVER + V1
			+ "/appTodo/getTodoListByDay";
	public static final String URL_GETGETMYTODO = SERVER + V1
			+ "/appTodo/getMyTodo";
	public static final String URL_GETGETMYTODOBYDAY = SERVER + V1
			+ "/appTodo/getMyTodoByDay";
	/**
	 * This equals URL_readTodoByIds, and URL_READALLBYTYPEPOSE two fields down equals
	 * URL_READALLBYTYPE.
	 */
	public static final String URL_READTODOBYIDSPOST = SERVER + V1
			+ "/appTodo/readTodoByIds";
	public static final String URL_READTODOALLPOST = SERVER + V1
			+ "/appTodo/readTodoAll";
	public static final String URL_READALLBYTYPEPOSE = SERVER + V1
			+ "/appTodo/readAllByType";
	public static final String URL_CHANGEMYTODOPOSE = SERVER + V1
			+ "/appTodo/changeMyTodo";

	/************************************************** 待办事项 的接口地址 ******************************************************/

	public static final String URL_ADDMYTASK = SERVER + V1
			+ "/appMyTask/addMyTask";
	public static final String URL_MYTASKLIST = SERVER + V1
			+ "/appMyTask/myTaskList";
	public static final String URL_GETAPPCONFIG = SERVER + V1
			+ "/app/getAppConfig";
	/**
	 * A single endpoint under the app module whose path names several lookup lists fetched in one
	 * request.
	 */
	public static final String URL_GETSTATICVALUEFROMWEB = SERVER + V1
			+ "/app/getMaterialTypeListAndShebeiTypeListAndDriverListAndMaterialManagerList";
	public static final String URL_changeExchangeTypeForDuty = SERVER + V1
			+ "/appDuty/changeExchangeTypeForDuty";
	/**
	 * Publishing goes to addBulletin in the same appBulletin module used for the list, detail and
	 * range calls above.
	 */
	public static final String URL_ADDBULLETIN = SERVER + V1
			+ "/appBulletin/addBulletin";// 发布信息
	/**
	 * This is identical to URL_GETBULLETINDETAIL. Its comment labels it for the outbox, but the
	 * request goes to the same path.
	 */
	public static final String URL_getBulletinDetail = SERVER + V1
			+ "/appBulletin/getBulletinDetail";// 发信箱详情
	
	/**
	 * The workPlan module is the only one here whose path has no "app" prefix, so it reads SERVER
	 * + V1 + "/workPlan/...".
	 */
	public static final String URL_editWeekPlanItem = SERVER + V1 + "/workPlan/editWeekPlanItem";// 编辑每日计划
	public static final String URL_addWeekPlan = SERVER + V1 + "/workPlan/addWeekPlan";// 编辑每周计划
	public static final String URL_getWeekPlanList = SERVER + V1 + "/workPlan/getWeekPlanList";// 本周周计划列表
	public static final String URL_getCollectWeekPlanDetail = SERVER + V1 + "/workPlan/getCollectWeekPlanDetail";// 汇总审核记录
	public static final String URL_getCollectWeekPlanDetail2 = SERVER + V1 + "/workPlan/getCollectWeekPlanDetail2";// 工作汇总详情
	public static final String URL_getWorkPlanList = SERVER + V1 + "/workPlan/getWorkPlanList";// 工作汇总列表
	public static final String URL_leaderCheck = SERVER + V1 + "/workPlan/leaderCheck";// 审核计划
	public static final String URL_getCollectWeekPlanList = SERVER + V1 + "/workPlan/getCollectWeekPlanList";// 部门成员计划列表
	public static final String URL_getWeekPlanDetail = SERVER + V1 + "/workPlan/getWeekPlanDetail";// 计划详情
	
	/**
	 * The authority list is fetched from appLogin, next to the login and user-detail calls.
	 */
	public static final String URL_getAuthList = SERVER + V1 + "/appLogin/getAuthList";
	/**
	 * Vehicle requests use the appUseCar module for adding, listing and detail.
	 */
	public static final String URL_addUserCar = SERVER + V1 + "/appUseCar/addUserCar";// 添加车辆申请
	public static final String URL_getUseCarList = SERVER + V1 + "/appUseCar/getUseCarList";
	public static final String URL_getUseCarDetail = SERVER + V1 + "/appUseCar/getUseCarDetail";
	
	/**
	 * Meal requests follow the same add, list and detail trio under appEat.
	 */
	public static final String URL_addEat = SERVER + V1 + "/appEat/addEat";// 添加
	public static final String URL_getEatList = SERVER + V1 + "/appEat/getEatList";// 列表
	public static final String URL_getEatDetail = SERVER + V1 + "/appEat/getEatDetail";// 详情
	
	/**
	 * Despite lacking the URL_ prefix, this field is built the same way as the others.
	 */
	public static final String addMeetingRoom = SERVER + V1 + "/appMeetingRoom/addMeetingRoom";// 添加会议室借用申请
	public static final String URL_getMeetingRoomList = SERVER + V1 + "/appMeetingRoom/getMeetingRoomList";// 列表
	public static final String URL_getMeetingRoomDetail = SERVER + V1 + "/appMeetingRoom/getMeetingRoomDetail";// 详情
	/**
	 * Although the path ends in /upload, this goes through SERVER + V1, unlike UPDATE_URL, which
	 * sits on the web root.
	 */
	public static final String URL_APPLOCATIONUPLOAD = SERVER + V1 + "/appLocation/upload";
	/**
	 * Attendance status, check-in and the per-user detail share the appSign module.
	 */
	public static final String URL_GETTODAYSIGNSTATUS = SERVER + V1 + "/appSign/getTodaySignStatus";
	public static final String URL_SIGN = SERVER + V1 + "/appSign/sign";
	public static final String URL_USER_SIGN_DETAIL = SERVER + V1 + "/appSign/user_sign_detail";//考勤
	/**
	 * These reuse the getBulletinList/getBulletinDetail action names of appBulletin, but under
	 * appFile, so they are distinct addresses.
	 */
	public static final String URL_appFile_getBulletinList = SERVER + V1 + "/appFile/getBulletinList";//档案库-收件箱列表
	public static final String URL_appFile_getBulletinDetail = SERVER + V1 + "/appFile/getBulletinDetail";//档案库-收件箱详情
	
	/**
	 * The applicant's own documents and the reviewer's list and verify calls all use appDocument.
	 */
	public static final String URL_getDocumentList = SERVER + V1 + "/appDocument/getDocumentList";//档案库-发文申请人自己的
	public static final String URL_getDocumentDetail = SERVER + V1 + "/appDocument/getDocumentDetail";//档案库-发文申请详情-人自己的
	public static final String URL_appDoc_getVerifyList = SERVER + V1 + "/appDocument/getVerifyList";//档案库-发文审核查列表
	public static final String URL_appDoc_verify = SERVER + V1 + "/appDocument/verify";//档案库-发文审核提交
	
	/**
	 * This shares the appMeetingRoom module with the room-borrowing request addresses above.
	 */
	public static final String URL_getRoomList = SERVER + V1 + "/appMeetingRoom/getRoomList";//会议室列表
	
}
