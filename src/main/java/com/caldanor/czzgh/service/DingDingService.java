/*
 * Background sync hub. Most work is done by static methods that send Volley requests through the
 * application's shared queue and handle replies in callbacks, so they run whether or not the
 * service itself is alive. Each reply arrives as a QBStringDataModel whose getData() text is
 * parsed as a JSON array or object; a parse failure or a network error is only logged. Contacts
 * and the all-schedule table are replaced wholesale, unfinished schedules become local reminders,
 * and the unread count and static lists are pushed into their managers. Starting the service with
 * one of two numeric action strings loads static values.
 */
package com.caldanor.czzgh.service;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.bean.accountUserInfo.AccountUserInfoBean;
import com.caldanor.czzgh.bean.memo.MemoBean;
import com.caldanor.czzgh.bean.memo.ScheduleInfoBean;
import com.caldanor.czzgh.config.Constants;
import com.caldanor.czzgh.db.AllScheduleDBManager;
import com.caldanor.czzgh.db.ContactsDBManager;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.net.http.QBaoJsonRequest;
import com.caldanor.czzgh.utils.DataSharedPreferencesManager;
import com.caldanor.czzgh.utils.GZCStaticDataManager;
import com.caldanor.czzgh.utils.JsonUtil;
import com.caldanor.czzgh.utils.LogX;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.StaticDataManager;
import com.caldanor.czzgh.utils.UnReadCountManager;
import com.caldanor.czzgh.utils.Utils;

/**
 * 后台服务：通讯录同步、未读数、日程、推送 token 和静态参数
 */
public class DingDingService extends Service {

	private static final String TAG = "DingDingService";
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null while the service is
	 * not running.
	 */
	private static DingDingService instance = null;

	public static DingDingService getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	@Override
	public void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent == null ? null : intent.getAction();
		// Actions are the constants' decimal text; a null intent or any other action does nothing.
		if (String.valueOf(Constants.GET_WORK_NATURE).equals(action)) {
			getStaticValue(true);
		} else if (String.valueOf(Constants.GET_STATIC_VALUE).equals(action)) {
			getStaticValue(false);
		}
		// START_NOT_STICKY means the system does not recreate the service for this command if the
		// process is killed.
		return START_NOT_STICKY;
	}

	private static Context context() {
		return DingDingApplication.getInstance();
	}

	/** 只带当前用户 user_int_id 的参数 */
	private static HashMap<String, String> userParams() {
		// A new map is built on each call, so callers may add keys, as sendActionUpdatePushInfo
		// does with token.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_int_id", new SharedPreferencesManager(context()).readUserId());
		return params;
	}

	/**
	 * 发送请求，成功时把 getData() 交给 listener；失败只记日志（后台任务不提示用户）
	 */
	private static void request(int method, String url, HashMap<String, String> params,
			Response.Listener<QBStringDataModel> listener) {
		QBaoJsonRequest<QBStringDataModel> request = new QBaoJsonRequest<QBStringDataModel>(method, url,
				QBStringDataModel.class, listener, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(Request<?> request, VolleyError error) {
						// String.valueOf turns a null message into "null", so logging cannot
						// throw.
						LogX.getInstance().e(TAG, String.valueOf(error.getMessage()));
					}
				});
		request.addParams(params);
		DingDingApplication.getInstance().getRequestQueue().add(request);
	}

	/**
	 * 后台同步通讯录：部门人员树缓存给选人界面，人员写入本地联系人表
	 */
	public static void getContactsBackground() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("deptId", "1");
		request(Request.Method.GET, ServerUrl.URL_GETDEPTMEMLISTTREE, params,
				new Response.Listener<QBStringDataModel>() {
					@Override
					public void onResponse(Request<?> request, QBStringDataModel response) {
						try {
							JSONArray tree = new JSONArray(response.getData());
							// The raw tree text is cached first, then flattened into members.
							new DataSharedPreferencesManager(context()).writeREQUEST_NAME(tree.toString());
							ArrayList<AccountUserInfoBean> members = new ArrayList<AccountUserInfoBean>();
							collectMembers(tree, members);
							ContactsDBManager dbManager = new ContactsDBManager(context());
							// The table is cleared and then filled, so people removed on the
							// server disappear locally; if the reply fails to parse, neither step
							// runs and the old contacts remain.
							dbManager.clearContacts();
							dbManager.insertContacts(members);
						} catch (JSONException e) {
							LogX.getInstance().e(TAG, e.toString());
						}
					}
				});
	}

	/**
	 * Depth-first walk: every node whose type is not "dept" becomes a member, and the children of
	 * every node are visited. Example: a dept with children [A, a dept holding C] yields [A, C].
	 * Entries that are not objects are skipped.
	 */
	private static void collectMembers(JSONArray nodes, ArrayList<AccountUserInfoBean> members) {
		for (int i = 0; i < nodes.length(); i++) {
			JSONObject node = nodes.optJSONObject(i);
			if (node == null) {
				continue;
			}
			if (!"dept".equals(node.optString("type"))) {
				AccountUserInfoBean bean = new AccountUserInfoBean();
				bean.setInt_id(node.optString("int_id"));
				bean.setAccount(node.optString("account"));
				bean.setName(node.optString("name"));
				bean.setMobile(node.optString("mobile"));
				bean.setHead_url(node.optString("head_url"));
				bean.setHeader(Utils.converterToSpell(node.optString("name")).substring(0, 1));
				members.add(bean);
			}
			JSONArray children = node.optJSONArray("children");
			if (children != null) {
				collectMembers(children, members);
			}
		}
	}

	/**
	 * 未读待办数
	 */
	public static void getUnReadNum() {
		request(Request.Method.GET, ServerUrl.URL_NOREADTODONUM, userParams(),
				new Response.Listener<QBStringDataModel>() {
					@Override
					public void onResponse(Request<?> request, QBStringDataModel response) {
						try {
							// optInt gives 0 when noReadNum is missing or not a number.
							int count = new JSONObject(response.getData()).optInt("noReadNum");
							UnReadCountManager.getUnReadCountManager().setUnReadCount(count);
						} catch (JSONException e) {
							LogX.getInstance().e(TAG, e.toString());
						}
					}
				});
	}

	/**
	 * 为未完成的日程重建本地提醒：提醒时间 = 开始时间 - warning_num 分钟（"" 为不提醒）
	 */
	public static void getToDoSchedule() {
		request(Request.Method.GET, ServerUrl.URL_GETGETMYTODO, userParams(),
				new Response.Listener<QBStringDataModel>() {
					@Override
					public void onResponse(Request<?> request, QBStringDataModel response) {
						try {
							for (ScheduleInfoBean schedule : schedules(response)) {
								String early = schedule.getWarning_num();
								// No lead (empty or the text "null") or a finished item means no
								// reminder is scheduled.
								if (TextUtils.isEmpty(early) || "null".equals(early) || "1".equals(schedule.getIs_finished())) {
									continue;
								}
								// Example: a start of 10:30 with warning_num "15" gives a reminder
								// at 10:15; 60000L keeps the product in long arithmetic, so large
								// minute counts do not overflow int.
								long remind = Utils.getDate(schedule.getStart_time()).getTime()
										- Utils.parseStringToInt(early) * 60000L;
								// Reminders that fall in the past are dropped rather than fired at
								// once.
								if (remind > System.currentTimeMillis()) {
									MemoBean bean = new MemoBean();
									// The reminder reuses the schedule's int_id.
									bean.setInt_id(schedule.getInt_id());
									bean.setMemo_title(schedule.getTodo_title());
									bean.setMemo_content(schedule.getTodo_content());
									bean.setRemindertime(Utils.getDateString(new Date(remind), Utils.sdf_ss));
									Utils.createOneLocalPush(context(), bean);
								}
							}
						} catch (JSONException e) {
							LogX.getInstance().e(TAG, e.toString());
						}
					}
				});
	}

	/**
	 * 刷新本地全部日程表 table_all_schedule
	 */
	public static void getAllSchedule() {
		// Uses the same endpoint as getToDoSchedule, but stores the whole list here instead of
		// filtering it.
		request(Request.Method.GET, ServerUrl.URL_GETGETMYTODO, userParams(),
				new Response.Listener<QBStringDataModel>() {
					@Override
					public void onResponse(Request<?> request, QBStringDataModel response) {
						try {
							// Parsing happens before clearSchedules, so a bad reply leaves the
							// existing table untouched.
							ArrayList<ScheduleInfoBean> list = schedules(response);
							AllScheduleDBManager dbManager = new AllScheduleDBManager(context());
							dbManager.clearSchedules();
							dbManager.insertSchedules(list);
						} catch (JSONException e) {
							LogX.getInstance().e(TAG, e.toString());
						}
					}
				});
	}

	/** 我的日程列表（URL_GETGETMYTODO 的回复） */
	private static ArrayList<ScheduleInfoBean> schedules(QBStringDataModel response) throws JSONException {
		// Throws JSONException if data is not an array or any element is not an object, so one bad
		// entry aborts the whole list.
		JSONArray array = new JSONArray(response.getData());
		ArrayList<ScheduleInfoBean> list = new ArrayList<ScheduleInfoBean>();
		for (int i = 0; i < array.length(); i++) {
			list.add(JsonUtil.parseJsonToBean(array.getJSONObject(i), ScheduleInfoBean.class));
		}
		return list;
	}

	/**
	 * 上传推送 token（空串表示清除）
	 */
	public static void sendActionUpdatePushInfo(String token) {
		HashMap<String, String> params = userParams();
		// The token is added to the user_int_id params; the request is sent as POST and the reply
		// is ignored.
		params.put("token", token);
		request(Request.Method.POST, ServerUrl.URL_UPDATETOKEN, params,
				new Response.Listener<QBStringDataModel>() {
					@Override
					public void onResponse(Request<?> request, QBStringDataModel response) {
					}
				});
	}

	/**
	 * 静态参数：工作性质（65553），或物资类型、物资管理员、司机、设备类型（65559）
	 */
	private static void getStaticValue(final boolean natureOnly) {
		// Sent with no parameters; natureOnly selects which part of the reply is read.
		request(Request.Method.GET, ServerUrl.URL_GETSTATICVALUEFROMWEB, new HashMap<String, String>(),
				new Response.Listener<QBStringDataModel>() {
					@Override
					public void onResponse(Request<?> request, QBStringDataModel response) {
						try {
							JSONObject data = new JSONObject(response.getData());
							// A missing array yields an empty list, which still replaces what the
							// manager held.
							if (natureOnly) {
								ArrayList<StaticDataManager.NatureItem> natures = new ArrayList<StaticDataManager.NatureItem>();
								JSONArray array = data.optJSONArray("nature");
								for (int i = 0; array != null && i < array.length(); i++) {
									natures.add(JsonUtil.parseJsonToBean(array.getJSONObject(i),
											StaticDataManager.NatureItem.class));
								}
								StaticDataManager.setNatureItem(natures);
							} else {
								GZCStaticDataManager.setMaterialTypeList(valueItems(data, "materialType"));
								GZCStaticDataManager.setMaterialManagerList(valueItems(data, "materialManager"));
								GZCStaticDataManager.setDriverList(valueItems(data, "driver"));
								GZCStaticDataManager.setShebeiTypeList(valueItems(data, "shebeiType"));
							}
						} catch (JSONException e) {
							LogX.getInstance().e(TAG, e.toString());
						}
					}
				});
	}

	private static ArrayList<GZCStaticDataManager.ValueItem> valueItems(JSONObject data, String key)
			throws JSONException {
		ArrayList<GZCStaticDataManager.ValueItem> items = new ArrayList<GZCStaticDataManager.ValueItem>();
		// optJSONArray returns null for a missing or non-array key, giving an empty list; for
		// example, no "driver" key sets the driver list to empty.
		JSONArray array = data.optJSONArray(key);
		for (int i = 0; array != null && i < array.length(); i++) {
			items.add(JsonUtil.parseJsonToBean(array.getJSONObject(i), GZCStaticDataManager.ValueItem.class));
		}
		return items;
	}
}
