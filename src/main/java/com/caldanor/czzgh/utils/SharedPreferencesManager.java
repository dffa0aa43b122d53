/*
 * Typed wrapper around one private SharedPreferences file named "prop", which holds login state,
 * user identity, push settings and attendance-reminder settings. Each write opens an Editor, puts
 * one or more keys and commits synchronously. Each read supplies a default for when the key is
 * absent. Every instance opens the same file, so a value written through one instance is visible
 * through any other. Two keys are composite: the first-run flag is suffixed with the app version,
 * and the work status is suffixed with the stored user id, so the user id must be written before
 * the work status is meaningful per user.
 */
package com.caldanor.czzgh.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.bean.user.UserBean;

public class SharedPreferencesManager {

	/**
	 * Assigned once in the constructor; every read and write goes through it.
	 */
	private SharedPreferences sharedPreferences;
	private static final String IS_LOGINED = "isLogined";// 是否已经登录
	private static final String IS_FIRST_OPEN = "isFirstOpen";// 是否首次打开程序
	private static final String NICK_NAME = "nick_name";// 昵称
	private static final String NICK_NAME_FLAG = "nick_name_flag";//昵称标记
	private static final String USER_NAME = "userName";// 用户名
	private static final String USER_PASSWORD = "userPassword";// 用户密码
	private static final String USER_ID = "userId";// 用户id
	private static final String DEPT_ID = "dept_id";// 用户部门id
	private static final String PARENT_DEPT_ID = "parent_dept_id";// 用户上级部门id
	private static final String EMPLOYEE_NAME = "employeeName";// 用户昵称
	private static final String IS_REMENBER = "isRemenber";// 是否记住密码
	private static final String IS_AU_LOGIN = "isAu_login";// 是否自动登录
	private static final String IS_RECEIVE_PUSH = "is_receive_push";// 是否接收推送
	private static final String IS_LEADER = "is_leader";// 是否领导
	private static final String IS_PUSH_SOUND = "is_push_sound";// 是否声音提醒
	private static final String IS_LOCATIONED = "isLocationed";// 首页是否定位成功
	private static final String HISTORY_P = "historyP";
	private static final String PROJECT_POSITION = "project_position";
	private static final String MEMBER_NAME = "member_name";
	private static final String MEMBER_ID = "member_id";
	/**
	 * Name of the preferences file itself, not a stored key.
	 */
	private static final String PROP = "prop";
	private static final String LOGIN_USER_NAME = "login_user_name";//登录用户名 登录后无变化
	private static final String WORKSTATUS = "workstatus";// 工作状态
	private static final String IS_FIRST_LOGIN = "isLogin";//是否首次登录应用
	
	/**
	 * Used only as a prefix; saveFirstRunApp and isFirstRunApp append the app version to it.
	 */
	private static final String IS_FIRST_RUN_APP = "is_first_run_app";//是否首次运行app 每个版本第一次

	/**
	 * Reminder minutes and hours are stored as strings; reads return "10" minutes and "0" hours
	 * when nothing has been written.
	 */
	private static final String MIN = "min";//考勤--旷工提前提醒分钟数
	private static final String HOUR = "hour";//考勤--旷工提前提醒小时数
	private static final String IS_NOTICE = "is_notice";//考勤--是否开启旷工提前提醒

	/**
	 * Overwritten on every readUserBean call; each call returns a newly built object.
	 */
	private UserBean userBean = null;
	
	public void writeProject_Position(String position) {
		Editor editor = sharedPreferences.edit();
		editor.putString(PROJECT_POSITION, position);
		editor.commit();
	}
	public String readProject_Position() {
		return sharedPreferences.getString(PROJECT_POSITION, "");
	}
	public void writeHour(String hour){
		Editor editor = sharedPreferences.edit();
		editor.putString(HOUR, hour);
		editor.commit();
	}
	public String readHour(){
		return sharedPreferences.getString(HOUR,"0");
	}
	public void writeMin(String min){
		Editor editor = sharedPreferences.edit();
		editor.putString(MIN, min);
		editor.commit();
	}
	public String readMin(){
		return sharedPreferences.getString(MIN,"10");
	}
	
	/**
	 * Reads return false until this is called with true, so the reminder is off by default.
	 */
	public void writeIsNotice(boolean is_notice){
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(IS_NOTICE, is_notice);
		editor.commit();
	}
	public boolean readIsNotice(){
		return sharedPreferences.getBoolean(IS_NOTICE,false);
	}
	
	/**
	 * Opens the file in MODE_PRIVATE; the context must be non-null. Construction is light, so
	 * callers create instances where needed.
	 */
	public SharedPreferencesManager(Context context) {
		super();
		sharedPreferences = context.getSharedPreferences(PROP, Context.MODE_PRIVATE);
	}
	
	public String readParentDeptId() {
		return sharedPreferences.getString(PARENT_DEPT_ID, "");

	}
	public void writeParentDeptId(String parentDeptId) {
		Editor editor = sharedPreferences.edit();
		editor.putString(PARENT_DEPT_ID, parentDeptId);
		editor.commit();
	}

	public String readDeptId() {
		return sharedPreferences.getString(DEPT_ID, "");
	}
	public void writeDeptId(String deptId) {
		Editor editor = sharedPreferences.edit();
		editor.putString(DEPT_ID, deptId);
		editor.commit();
	}
	
	//是否是领导
	public void writeIsLeader(String isLeader) {
		Editor editor = sharedPreferences.edit();
		editor.putString(IS_LEADER, isLeader);
		editor.commit();
	}

	public String readIsLeader() {
		return sharedPreferences.getString(IS_LEADER, "");
	}
	
	//登录名
	public void writeLoginUserName(String userName) {
		Editor editor = sharedPreferences.edit();
		editor.putString(LOGIN_USER_NAME, userName);
		editor.commit();
	}

	public String readLoginUserName() {
		return sharedPreferences.getString(LOGIN_USER_NAME, "");
	}
	
	//是否首次打开程序
	public void writeIsFirstOpen() {
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(IS_FIRST_OPEN, false);
		editor.commit();
	}

	public boolean readIsFirstOpen() {
		return sharedPreferences.getBoolean(IS_FIRST_OPEN, true);
	}
	
	//是否首次登录应用
		public void writeIsLogin() {
			Editor editor = sharedPreferences.edit();
			editor.putBoolean(IS_FIRST_LOGIN, true);
			editor.commit();
		}

		public boolean readIsLogin() {
			return sharedPreferences.getBoolean(IS_FIRST_LOGIN, false);
		}

	
	
	
	/**
	 * 是否已经登录
	 * 
	 * @param isLogined
	 */
	public void writeIsLogined(boolean isLogined) {
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(IS_LOGINED, isLogined);
		editor.commit();
	}

	public boolean readIsLogined() {
		return sharedPreferences.getBoolean(IS_LOGINED, false);
	}

	/**
	 * 用户名
	 */
	public void writeUserNameAndUserId(String userName
			, String userId,String memberId) {
		Editor editor = sharedPreferences.edit();
		editor.putString(USER_ID, userId);
		editor.putString(USER_NAME, userName);
		editor.putString(MEMBER_ID, memberId);
		editor.commit();
	}

	public String readUserName() {
		return sharedPreferences.getString(USER_NAME, "");
	}
	
	public String readMemberId(){
		return sharedPreferences.getString(MEMBER_ID, "");
	}

	// 获取用户密码
	public String readUserPassword() {
		return sharedPreferences.getString(USER_PASSWORD, "");
	}

	/**
	 * Uses the USER_PASSWORD key, which is separate from the "password" key used by writePassWord
	 * and readPassWord; the two hold independent values.
	 */
	public void writeUserPassword(String userPassword) {
		Editor editor = sharedPreferences.edit();
		editor.putString(USER_PASSWORD, userPassword);
		editor.commit();
	}

	/**
	 * 用户id
	 * */
	public void writeUserId(String userid) {
		Editor editor = sharedPreferences.edit();
		editor.putString(USER_ID, userid);
		editor.commit();
	}

	public String readUserId() {
		String userid = sharedPreferences.getString(USER_ID, "");
		return userid;
	}
	
	/**
	 * 用户昵称（用户真实姓名）
	 * */
	public void writeEmployeeName(String employeeName) {
		Editor editor = sharedPreferences.edit();
		editor.putString(EMPLOYEE_NAME, employeeName);
		editor.commit();
	}

	public String readEmployeeName() {
		return sharedPreferences.getString(EMPLOYEE_NAME, "");
	}

	/**
	 * 是否记住密码
	 * 
	 * @param isRemenber
	 */
	public void writeIsRemenber(boolean isRemenber) {
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(IS_REMENBER, isRemenber);
		editor.commit();
	}

	public boolean readIsRemenber() {
		return sharedPreferences.getBoolean(IS_REMENBER, false);
	}

	/**
	 * 是否自动登录
	 * 
	 * @param isAu_login
	 */
	public void writeIsAu_login(boolean isAu_login) {
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(IS_AU_LOGIN, isAu_login);
		editor.commit();
	}

	public boolean readIsAu_login() {
		return sharedPreferences.getBoolean(IS_AU_LOGIN, false);
	}
	
	/**
	 * 存放登录用户信息
	 * @param userBean
	 */
	public void writeUserBean(UserBean userBean){
		// Overwrites USER_ID and MEMBER_ID, the same keys writeUserNameAndUserId writes, so the
		// last of the two calls wins. getUsername is stored under MEMBER_NAME.
		Editor editor = sharedPreferences.edit();
		editor.putString(USER_ID, userBean.getInt_id());
		editor.putString(MEMBER_NAME, userBean.getUsername());
		editor.putString(MEMBER_ID, userBean.getMember_id());
		editor.putString(NICK_NAME, userBean.getNick_name());
		editor.putString(NICK_NAME_FLAG, userBean.getNick_name_flag());
		editor.commit();
	}
	
	/**
	 * 取登录用户信息
	 * @return userBean
	 */
	public UserBean readUserBean(){
		userBean= new UserBean();
		userBean.setInt_id(sharedPreferences.getString(USER_ID, ""));
		userBean.setMember_id(sharedPreferences.getString(MEMBER_ID, ""));
		userBean.setUsername(sharedPreferences.getString(MEMBER_NAME, ""));
		userBean.setNick_name(sharedPreferences.getString(NICK_NAME, ""));
		// Defaults the nick-name flag to "1", matching readNickNameFlag, so both paths agree when
		// the key is absent.
		userBean.setNick_name_flag(sharedPreferences.getString(NICK_NAME_FLAG, "1"));
		return userBean;
	}
	
	public String readMemberName(){
		return sharedPreferences.getString(MEMBER_NAME, "");
	}
	
	public String readNickName(){
		return sharedPreferences.getString(NICK_NAME, "");
	}
	
	public String readNickNameFlag(){
		return sharedPreferences.getString(NICK_NAME_FLAG, "1");
	}
	/**
	 * 是否接收推送
	 * */
	public boolean readIsPush() {
		// Push and push sound both default to true, so notifications are on until explicitly
		// disabled.
		return sharedPreferences.getBoolean(IS_RECEIVE_PUSH, true);
	}

	public void writeIsPush(boolean isPush) {
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(IS_RECEIVE_PUSH, isPush).commit();
	}

	/**
	 * 声音提醒
	 * */
	public boolean readIsPushSound() {
		return sharedPreferences.getBoolean(IS_PUSH_SOUND, true);
	}

	public void writeIsPushSound(boolean is_push_sound) {
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(IS_PUSH_SOUND, is_push_sound);
		editor.commit();
	}

	public void writePassWord(String password) {
		Editor editor = sharedPreferences.edit();
		editor.putString("password", password);
		editor.commit();
	}

	public String readPassWord() {
		return sharedPreferences.getString("password", "");
	}

	public void saveFirstRunApp(boolean isFirstRun) {
		Editor editor = sharedPreferences.edit();
		// For example, if the version string is "1.2", the key becomes "is_first_run_app1.2".
		// After an upgrade the new key is absent, so isFirstRunApp returns true again until
		// saveFirstRunApp(false) is called for that version.
		editor.putBoolean(IS_FIRST_RUN_APP+Utils.getVersion(DingDingApplication.applicationContext),
				isFirstRun);
		editor.commit();
	}

	public boolean isFirstRunApp() {
		boolean isFirstRun = sharedPreferences.getBoolean(IS_FIRST_RUN_APP+Utils.getVersion(DingDingApplication.applicationContext),
				true);
		return isFirstRun;
	}
	
	public void writeWorkStatus(String workstatus) {
		Editor editor = sharedPreferences.edit();
		// The key is per user: with user id "42" it is "workstatus42". Before a user id is stored
		// it is plain "workstatus". Reads default to "1".
		editor.putString(WORKSTATUS+readUserId(), workstatus);
		editor.commit();
	}

	public String readWorkStatus() {
		String workstatus = sharedPreferences.getString(WORKSTATUS+readUserId(), "1");
		return workstatus;
	}
}
