/*
 * Holds static SOAP settings for the phone web services in the nested BaseConstants: endpoint
 * URLs, namespaces and operation names. The server root is read from the czzgh.server system
 * property when BaseConstants is initialized, falling back to a built-in address. Each URL is that
 * root plus "/appoa" plus a service path. WebServiceClient.invokeWebService pairs one of these
 * URLs and operation names with a namespace, defaulting to LOGIN_NAME_SPACE.
 */
package com.caldanor.czzgh.httpservice;

/**
 * 接口数据常量
 */
public final class WebServiceConstantsUtil {
	/**
	 * Private and empty, so the outer class has no instances; callers reach the constants through
	 * BaseConstants.
	 */
	private WebServiceConstantsUtil() {
	}

	/**
	 * server_ip and server_ip_without_name are non-final and can be reassigned. Each final URL
	 * below was concatenated from server_ip once, during class initialization, and does not follow
	 * a later change. For a property value S, server_ip is S + "/appoa" and WEBSERVICE_URL is S +
	 * "/appoa/PhoneService?wsdl".
	 */
	public static class BaseConstants {

		/**
		 * SERVER_IP
		 */
		public static String server_ip = System.getProperty("czzgh.server", "http://203.0.113.10:8081") + "/appoa";
		/**
		 * WEBSERVICE接口的请求地址
		 */
		public static String server_ip_without_name = System.getProperty("czzgh.server", "http://203.0.113.10:8081");
		/**
		 * WEBSERVICE接口的请求地址
		 */
		public static final String WEBSERVICE_URL = server_ip + "/PhoneService?wsdl";
		/**
		 * Meeting and order calls share the PhoneServiceImpl endpoint, while register, login,
		 * memo, sign-in, password and work-status calls all share PhoneService2Impl. Every
		 * namespace constant here holds the same string, so picking a different one does not
		 * change the request.
		 */
		public static final String MEETING_WEBSERVICE_URL = server_ip
				+ "/PhoneServiceImpl?wsdl";
		// 注册相关WebService
		public static final String REGISTER_WEBSERVICE_URL = server_ip
				+ "/PhoneService2Impl?wsdl";
		// 登录相关WebService
		public static final String LOGIN_WEBSERVICE_URL = server_ip
				+ "/PhoneService2Impl?wsdl";
		// 备忘录WebService
		public static final String MEMO_WEBSERVICE_URL = server_ip
				+ "/PhoneService2Impl?wsdl";
		// 功能预留WebService
		public static final String ORDER_WEBSERVICE_URL = server_ip
				+ "/PhoneServiceImpl?wsdl";
		// 签到WebService
		public static final String SIGNIN_WEBSERVICE_URL = server_ip
				+ "/PhoneService2Impl?wsdl";
		// 修改密码WebService
		public static final String UPDATEPWD_WEBSERVICE_URL = server_ip
				+ "/PhoneService2Impl?wsdl";
		// 个人状态WebService
		public static final String WORKSTATUS_WEBSERVICE_URL = server_ip
				+ "/PhoneService2Impl?wsdl";
		// 更新图片WebService
		public static final String UPDATE_IMG_RUL = server_ip + "/uploadservlet";
		/**
		 * 命名空间
		 */
		public static final String NAME_SPACE = "http://ws.service.example/";
		// 发送意见反馈
		public static final String SEND_FEEDBACK = "addFeedback";
		/**
		 * 获得一级类别列表
		 */
		public static final String GET_ONE_TYPE_LIST = "getOneTypeList";
		/**
		 * 获得一级以下部门
		 */
		public static final String GET_DEPT_BYPARENT = "getDeptByParent";
		/**
		 * 获得响应
		 */
		public static final String GET_RESPONSE = "getResponse";

		/**
		 * 通知
		 */
		public static final String notice = "notice";

		/**
		 * 发布新公告
		 */
		public static final String NEW_BULLETIN = "newBulletin";
		// //////////////////////////////////会议OA//////////////////////////////////////////////////////////////////////
		/**
		 * 会议OA命名空间
		 */
		public static final String MEETING_NAME_SPACE = "http://ws.service.example/";
		/**
		 * 获取会议预定列表
		 */
		public static final String GETMEETINGROOMBESPEAKLIST = "getMeetingRoomBespeakList";
		/**
		 * 增加会议预定列表
		 */
		public static final String ADDMEETINGROOMBESPEAKLIST = "addMeetingRoomBespeakList";
		/**
		 * 获取会议预定详情
		 */
		public static final String GETMEETINGROOMBESPEAKDETAIL = "getMeetingRoomBespeakDetail";
		/**
		 * 删除会议预定
		 */
		public static final String DELMEETINGROOMBESPEAK = "delMeetingRoomBespeak";
		/**
		 * 会议预订
		 */
		public static final String DOMEETINGROOMBESPEAK = "doMeetingRoomBespeak";
		// //////////////////////////////////////////////////////////////////////////////////////////////////////

		// 注册功能
		public static final String REGISTER_NAME_SPACE = "http://ws.service.example/";// 注册命名空间
		/**
		 * These are SOAP operation names: WebServiceClient.invokeWebService builds its SoapObject
		 * from one of them as methodName together with a namespace such as REGISTER_NAME_SPACE.
		 */
		public static final String REGISTER = "register";// 注册
		public static final String REGISTERVERIFY = "registerVerify";// 核对手机号是否存在
		public static final String REGISTERDETAIL = "registerDetail";// 注册详细信息
		public static final String CHECKCODE = "checkCode";// 验证码校验

		// 登录功能
		public static final String LOGIN_NAME_SPACE = "http://ws.service.example/";
		// 更改登录密码功能
		public static final String UPDATEPWD_NAME_SPACE = "http://ws.service.example/";

		// 备忘录
		// 备忘录OA命名空间
		public static final String MEMO_NAME_SPACE = "http://ws.service.example/";
		// 功能预留
		// 功能预留OA命名空间
		public static final String ORDER_NAME_SPACE = "http://ws.service.example/";
		// 签到
		// 签到OA命名空间
		public static final String SIGNIN_NAME_SPACE = "http://ws.service.example/";
		// 个人状态
		// 个人状态OA命名空间
		public static final String WORKSTATUS_NAME_SPACE = "http://ws.service.example/";
		// 修改成员资料
		public static final String MODIFY_MEMBERDETAIL = "memberSetting";
		// 获取验证码
		public static final String SENDCODE = "sendCode";
		// 修改密码
		public static final String EDITPASSWORD = "editPassword";

		// 设置工作状态
		public static final String SETWORKSTATUS = "setWorkStatus";

		/**
		 * 获得红包列表
		 */
		public static final String GETREDENVELOPELIST = "getRedEnvelopeList";
		/**
		 * 获得红包详细信息
		 */
		public static final String GETREDENVELOPEINFO = "getRedEnvelopeInfo";
		/**
		 * 拆红包
		 */
		public static final String EXTRACTREDENVELOPE = "extractRedEnvelope";

		/**
		 * WEBSERVICE接口的请求地址0
		 */
		public static final String WEBSERVICE_URL0 = server_ip
				+ "/webservice/UserWSService?wsdl";
	}
	
	
}
