/*
 * Keeps a process-wide cache of the resource ids the current user may use, and answers permission
 * checks against that cache. getStaticValueFromWeb sends a GET with the stored user id through the
 * application's Volley queue. On success it rebuilds both the ordered list and the id-keyed map
 * from the returned JSON array, persists the list through SecurityListShareedpreference, and
 * broadcasts a change through SecurityChangedReceiver. isHaveSecurity refills the map from the
 * persisted copy whenever the map is empty, so checks still work before any reply arrives. The
 * string constants are ids matched against the server's resources_id values.
 */
package com.caldanor.czzgh.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.net.http.QBaoJsonRequest;
import com.caldanor.czzgh.receiver.SecurityChangedReceiver;
import com.caldanor.czzgh.utils.sharedpreference.SecurityListShareedpreference;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecurityListManager {

	public static final String resources_id_7 = "7";//沟通-审批
	public static final String resources_id_9 = "9";//沟通-视频会议
	public static final String resources_id_10 = "10";//沟通-日程
	public static final String resources_id_11 = "11";//沟通-员工信息
	public static final String resources_id_17 = "17";//钉盘-文件管理
	public static final String resources_id_18 = "18";//钉盘-相册
	public static final String resources_id_19 = "19";//钉盘-笔记
	public static final String resources_id_20 = "20";//钉盘-收藏
	public static final String resources_id_21 = "21";//钉盘-云库
	public static final String resources_id_22 = "22";//钉盘-空间管理
	public static final String resources_id_23 = "23";//钉盘-对外分享
	public static final String resources_id_24 = "24";//钉盘-垃圾桶
	public static final String resources_id_25 = "25";//钉盘-我被分享
	public static final String resources_id_26 = "26";//钉盘-我分享的
	public static final String resources_id_28 = "28";//钉盘-文件上传
	public static final String resources_id_29 = "29";//钉盘-文件下载
	public static final String resources_id_30 = "30";//钉盘-文件在线浏览
	public static final String resources_id_31 = "31";//工作-政策法规
	public static final String resources_id_32 = "32";//工作-标准规范
	public static final String resources_id_33 = "33";//工作-会议指定
	public static final String resources_id_34 = "34";//工作-技术指导
	public static final String resources_id_59 = "59";//审批-项目计划
	public static final String resources_id_60 = "60";//审批-会议计划
	public static final String resources_id_61 = "61";//审批-会议会场调用
	public static final String resources_id_67 = "67";//工作-质量监督
	public static final String resources_id_68 = "68";//工作-资质审查
	public static final String resources_id_69 = "69";//工作-档案管理
	public static final String resources_id_72 = "72";//钉盘-新增文件夹
	public static final String resources_id_80 = "80";//合作伙伴管理
	public static final String resources_id_81 = "81";//信息采集
	public static final String resources_id_82 = "82";//信息查询
	public static final String resources_id_86 = "86";//项目类型审批
	public static final String resources_id_87 = "87";//项目事件审批
	public static final String resources_id_93 = "93";//项目解决方案
	public static final String resources_id_94 = "94";//项目承包方案
	public static final String resources_id_95 = "95";//项目月计划管理
	public static final String resources_id_102 = "102";//会议纪要
	public static final String resources_id_103 = "103";//会议邀请
	public static final String resources_id_104 = "104";//新建考勤组
	public static final String resources_id_108 = "108";//新增、绑定考勤点
	
	/**
	 * Holds the items in server order; it is cleared and refilled together with maps on every
	 * successful response.
	 */
	private static ArrayList<ValueItem> materialTypeList = new ArrayList<ValueItem>();
	/**
	 * Keyed by int_id so permission checks are a single lookup; if the server sends a resources_id
	 * twice, the later item replaces the earlier one here, while both stay in the list.
	 */
	private static HashMap<String, ValueItem> maps = new HashMap<String, ValueItem>();
	
	/**
	 * Linear scan of the given list (not the static field of the same name) with no early exit, so
	 * the value of the last matching item wins; an empty id or no match returns "".
	 */
	public static String getValueName(String int_id, ArrayList<ValueItem> materialTypeList){
		String value = "";
		if(TextUtils.isEmpty(int_id)){
			return value;
		}
		for (ValueItem vi : materialTypeList) {
			if (int_id.equals(vi.int_id)) {
				value = vi.value;
			}
		}
		return value;
	}
	
	/**
	 * An empty or null id counts as permitted and returns true. If neither memory nor the
	 * persisted store holds anything, the reload runs again on every call and every non-empty id
	 * returns false.
	 */
	public static boolean isHaveSecurity(String int_id){
		if(maps.isEmpty()){
			maps.putAll(SecurityListShareedpreference.getValueItemsMap(DingDingApplication.getInstance()));
		}
		if(TextUtils.isEmpty(int_id)){
			return true;
		}
		return maps.containsKey(int_id);
	}
	
    /**
     * Asynchronous: it returns at once, and the caches change only when the response callback
     * runs.
     */
    public static void getStaticValueFromWeb(final Context mContext) {
    	String url = ServerUrl.URL_getAuthList;
    	HashMap<String, String> paramMap = new HashMap<String, String>();
    	String sessid = new SharedPreferencesManager(mContext).readUserId();
    	paramMap.put("user_int_id", sessid);
		getDataFromServer(Request.Method.GET, url, paramMap, QBStringDataModel.class,
				new Response.Listener<QBStringDataModel>() {

					@Override
					public void onResponse(Request<?> request, QBStringDataModel response) {
						JSONArray jsonArray = null;
						try {
							// Both caches are emptied before parsing, so a malformed reply leaves
							// them empty until isHaveSecurity reloads the persisted copy.
							materialTypeList.clear();
							maps.clear();
							String jsonString = response.getData();
							jsonArray = new JSONArray(jsonString);
							ValueItem vi = null;
							for (int i = 0; i < jsonArray.length(); i++) {
								vi = new ValueItem();
								JSONObject jsonobject = jsonArray.getJSONObject(i);
								vi = JsonUtil.parseJsonToBean(jsonobject, ValueItem.class);
								// int_id and value are set explicitly from resources_id and
								// description, overriding whatever the generic parse produced; a
								// missing key gives "" through optString.
								vi.int_id = jsonobject.optString("resources_id");
								vi.value = jsonobject.optString("description");
								materialTypeList.add(vi);
								maps.put(vi.int_id, vi);
							}
							// The list is persisted before the broadcast, so receivers that read
							// the stored data see the new list.
							SecurityListShareedpreference.saveValueItems(mContext, materialTypeList);
							//发送静态数据更新广播
							SecurityChangedReceiver.sendChanged(mContext);
						} catch (JSONException e) {
							e.printStackTrace();
						}catch (Exception e) {
							e.printStackTrace();
						}

					}}, new  Response.ErrorListener() {

						@Override
						public void onErrorResponse(Request<?> request,VolleyError error) {
							// A failure is only logged; the caches and the stored copy keep their
							// previous contents.
							LogX.getInstance().e("test", "获取静态值失败");
						}
					});
    }

	/**
	 * Builds the request, attaches params only when they are non-null, and enqueues it on the
	 * application-wide queue; Volley then invokes exactly one of the two listeners.
	 */
	private static <T> void getDataFromServer(int method, String url, HashMap<String, String> params,
			final Class<T> clazz, final Response.Listener<T> listener, final Response.ErrorListener errorlistener) {
	    	QBaoJsonRequest<T> qBaoJsonRequest = new QBaoJsonRequest<T>(method, url, clazz, listener, errorlistener);
	    	if (params != null) {
	    		qBaoJsonRequest.addParams(params);
	    	}
		DingDingApplication.getInstance().getRequestQueue().add(qBaoJsonRequest);
	}

	/**
	 * Both fields default to "", so an item that was never filled never yields null in comparisons
	 * or lookups.
	 */
	public static class ValueItem {
		public String int_id = "";
		public String value = "";
	}

}
