/*
 * Registers and unregisters the device with the push channel that push_way selects. It also turns
 * pass-through payloads into stored records and system notifications, and tracks the ids it posts
 * so they can be cancelled together. handleMessage is the main path: JSON text becomes a
 * PushMessageBean, a record is saved via sendNotifaction, a type-specific Intent is chosen, and
 * showNotification posts it. showNotification wraps the Intent in a PendingIntent and adds the id
 * to the static notifyIds list, which cancelNotificaton() later walks. unRegisterPush removes the
 * channel binding, reports an empty token and cancels the tracked notifications.
 */
package com.caldanor.czzgh.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.VerifyRegisterActivity;
import com.caldanor.czzgh.activity.approval.VacateDetailActivity;
import com.caldanor.czzgh.activity.duty.DutyActivity;
import com.caldanor.czzgh.activity.file.FileDetailActivity;
import com.caldanor.czzgh.activity.gongwen.GongwenDetailActivity;
import com.caldanor.czzgh.activity.meeting.MeetingDetailActivity;
import com.caldanor.czzgh.activity.notice.NoticeDetailActivity;
import com.caldanor.czzgh.activity.order.OrderDetailActivity;
import com.caldanor.czzgh.activity.workplan.ApprovePlanActivity;
import com.caldanor.czzgh.activity.workplan.MyWeekPlanActivity;
import com.caldanor.czzgh.activity.yongcan.YongcanDetailActivity;
import com.caldanor.czzgh.bean.PushMessageBean;
import com.caldanor.czzgh.bean.meeting.MeetingBean;
import com.caldanor.czzgh.fragment.shouye.ScheduleDetial;
import com.caldanor.czzgh.receiver.IMReceiver;
import com.caldanor.czzgh.service.DingDingService;
import com.caldanor.czzgh.utils.JsonUtil;
import com.caldanor.czzgh.utils.LogX;
import com.caldanor.czzgh.utils.SecurityListManager;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.Utils;
import com.tencent.android.tpush.XGPushManager;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManager {
	/**
	 * Filled only by showNotification, and no shown code removes entries. An id notified twice
	 * appears twice, which does no harm because cancelling an absent notification does nothing.
	 */
	private static ArrayList<Integer> notifyIds = new ArrayList<Integer>();
	/**
	 * 10 * 60 * 1000 = 600000 ms, i.e. ten minutes.
	 */
	public static final int GETWAYDELAYTIME=10*60*1000;
	public static final int push_way_xinge=2;
	public static final int push_way_huawei=3;
	/**
	 * Read on every register and unregister call. If it changes between them, unregistering acts
	 * on a different channel than the one registered.
	 */
	public static int push_way=push_way_huawei;
	/**
	 * Does nothing when the user's push setting is off or when push_way matches neither channel.
	 * XG registers with the member id as its account, while the Huawei path requests a token and
	 * binds the member id under the tag key "name".
	 */
	public static void registerPush() {
		LogX.getInstance().e("push", "推送方式 为："+push_way+"--执行注册操作");
		Context context = DingDingApplication.getInstance();
		SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(context);
		boolean isPush = sharedPreferencesManager.readIsPush();
		if (isPush) {
			if(push_way==push_way_xinge){
				XGPushManager.registerPush(context, sharedPreferencesManager.readMemberId());
			}else if(push_way==push_way_huawei){
				com.huawei.android.pushagent.api.PushManager.requestToken(context);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("name", sharedPreferencesManager.readMemberId());
				com.huawei.android.pushagent.api.PushManager.setTags(context, map);
			}
		}
	}
	
	/**
	 * Unlike registerPush, this ignores the push setting. It always undoes the channel binding,
	 * reports an empty token, and then cancels the tracked notifications.
	 */
	public static void unRegisterPush() {	
		LogX.getInstance().e("push", "推送方式 为："+push_way+"--执行注销操作");
		Context context = DingDingApplication.getInstance();
		SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(context);
		if(push_way==push_way_xinge){
			Utils.unRegisterPush();
		}else if(push_way==push_way_huawei){
			ArrayList<String> deleteTagKeys = new ArrayList<String>();
			deleteTagKeys.add("name");
			com.huawei.android.pushagent.api.PushManager.deleteTags(context, deleteTagKeys);
		}

		// Sends an empty token through the same call that registration uses to report a real one.
		DingDingService.sendActionUpdatePushInfo("");
		// 注销成功后将通知栏的通知清楚
		cancelNotificaton();
	}
	
	@SuppressLint("SimpleDateFormat")
	public static void handleMessage(Context context, String text) {
		String content = text;
		PushMessageBean pushMessageBean=null;
		// For null or empty text nothing is parsed, the bean stays null, and no notification is
		// shown.
		if(content != null && content.length() != 0) {
			try {
				JSONObject customContent = new JSONObject(content);
				pushMessageBean = JsonUtil.parseJsonToBean(customContent, PushMessageBean.class);
				// 1表示生产环境
				int is_pro = 1;
				if (customContent.has("is_pro")) {
					is_pro = customContent.optInt("is_pro");
				}
				int is_pro_mine = 1;
				LogX.getInstance().e("test", "系统当前为--" + is_pro_mine + "  --推送为--" + is_pro);
				if (is_pro != is_pro_mine) {
					return;
				}
				
			} catch (JSONException e) {
				// A parse failure leaves pushMessageBean null, so the message is silently dropped.
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		if (pushMessageBean!=null) {
			String title = pushMessageBean.getTitle();
			String message = pushMessageBean.getContent();
			// The record is saved with the current millis as its id and with the payload's own
			// title, before any branch below replaces the title for the notification.
			PushManager.sendNotifaction(context, System.currentTimeMillis(), title, message, 1, "");
			// Types with no branch (and 2001) keep this empty Intent, so tapping their
			// notification has no component to open.
			Intent intent=new Intent();
			// Only the 1033 and 1006 branches also call Utils.notifyLocalPush.
			if (pushMessageBean.getType() == 1033) {
				title = "会议通知";
				intent = new Intent(context, MeetingDetailActivity.class);
				MeetingBean bean = new MeetingBean();
				bean.setInt_id(pushMessageBean.getMsgid());
				intent.putExtra("data", bean);
				Utils.notifyLocalPush(context);
			} else if(pushMessageBean.getType() == 1006){	
				title = "工作预约";
				intent = OrderDetailActivity.getIntent(context, pushMessageBean.getMsgid());
				Utils.notifyLocalPush(context);
			}else if(pushMessageBean.getType() == 1002){
				intent = NoticeDetailActivity.getIntent(context, pushMessageBean.getMsgid());
			}else if(pushMessageBean.getType() == 1000){
				title = "日程";
				intent = new Intent(context, ScheduleDetial.class);
				intent.putExtra("from", ScheduleDetial.FROM_PUSH);
				intent.putExtra("data", pushMessageBean.getMsgid());
			}else if(pushMessageBean.getType() == 1008){
				intent = VacateDetailActivity.getIntent(context, pushMessageBean.getMsgid());
			}else if(pushMessageBean.getType() == 1004){
				intent = VacateDetailActivity.getIntent(context, pushMessageBean.getMsgid());
			} else if (pushMessageBean.getType() == 1028) {
				// 专项推送：注册审核
				intent = VerifyRegisterActivity.getIntent(context, pushMessageBean.getMsgid());
			} else if (pushMessageBean.getType() == 1031) {
				intent = YongcanDetailActivity.getIntent(context, pushMessageBean.getMsgid());
			}else if(pushMessageBean.getType() == 1010){
				intent = VacateDetailActivity.getIntent(context, pushMessageBean.getMsgid());
			}else if(pushMessageBean.getType() == 1012){
				intent = VacateDetailActivity.getIntent(context, pushMessageBean.getMsgid());
			}else if(pushMessageBean.getType() == 1016){
				intent = VacateDetailActivity.getIntent(context, pushMessageBean.getMsgid());
			}else if(pushMessageBean.getType() == 1030){
				intent = VacateDetailActivity.getIntent(context, pushMessageBean.getMsgid());
			}else if(pushMessageBean.getType() == 1020){
				intent=new Intent(context,DutyActivity.class);
				intent.putExtra("id", pushMessageBean.getMsgid());
			}else if (pushMessageBean.getType() == 2001) {
				// 网络请求-安保 静态+动态信息
				SecurityListManager.getStaticValueFromWeb(context);
			}else if(pushMessageBean.getType() == 1024){
				intent = MyWeekPlanActivity.getIntent(context, pushMessageBean.getMsgid());
			}else if(pushMessageBean.getType() == 1032){
				intent = ApprovePlanActivity.getIntent(context, pushMessageBean.getMsgid());
			}else if(pushMessageBean.getType() == 1034){
				intent = ApprovePlanActivity.getIntent(context, pushMessageBean.getMsgid());
			}else if(pushMessageBean.getType() == 1092){ // 公文
				intent = GongwenDetailActivity.getIntent(context, pushMessageBean.getMsgid());
			}else if(pushMessageBean.getType() == 1090){ // 发文管理
				intent = FileDetailActivity.getIntent(context, pushMessageBean.getMsgid());
			}

			// 2000及以上的类型不显示通知
			if (pushMessageBean.getType() < 2000) {
				// Each displayed type also refreshes the unread count and signals IMReceiver
				// before the notification is posted.
				DingDingService.getUnReadNum();
				IMReceiver.sendChanged(context, 10, -1);
				// The message id parsed to int becomes both the notification id and the
				// PendingIntent request code. A later push with the same msgid replaces the
				// earlier notification.
				showNotification(context, Utils.parseStringToInt(pushMessageBean.getMsgid()), intent, title, message, new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime()));
			}
		}

		// The raw text is passed here on every path that does not return early, but show has an
		// empty body.
		PushManager.show(context, content);
	}

	private static void show(Context context, String text) {

	}
	
	public static void cancelNotificaton() {
		// Cancels every id this process has posted through showNotification; a notification posted
		// by other code stays.
		NotificationManager notificationManager = (NotificationManager) DingDingApplication.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int i = 0; i < notifyIds.size(); i++) {
			notificationManager.cancel(notifyIds.get(i));
		}
	}

	public static void cancelNotificaton(String notifyId) {
		NotificationManager notificationManager = (NotificationManager) DingDingApplication.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels a single notification but leaves its id in notifyIds.
		notificationManager.cancel(Utils.parseStringToInt(notifyId));
	}
	
	@SuppressLint("NewApi")
	public static void showNotification(Context context,int notifyId,Intent notificationIntent,String title,String contentStr,String time) {
		PendingIntent contentIntent = PendingIntent.getActivity(context, notifyId,
                notificationIntent,
                PendingIntent.FLAG_ONE_SHOT);
         NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);  
         mBuilder.setContentTitle(title)
         .setContentText(TextUtils.isEmpty(contentStr)?"叮叮":contentStr)  
         .setContentIntent(contentIntent)  
         .setSmallIcon(R.drawable.ic_launcher)  
         .setLargeIcon(getLargBitmap(context))  
         .setTicker("总工会发来一个通知");
         Notification  notification = mBuilder.build();
        // With the sound setting on, the bundled raw sound plays. Otherwise the defaults are only
        // lights, so there is no sound and no vibration.
        if (new SharedPreferencesManager(context).readIsPushSound()) {
			// 使用自定义提示音（放到了raw文件夹下）
			notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.push);
		} else {
			notification.defaults = Notification.DEFAULT_LIGHTS;
		}
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(notifyId, notification);
		// The id is recorded only after notify succeeds, so cancelNotificaton() can find it later.
		notifyIds.add(notifyId);
	}  
	
	/**
	 * Decodes the launcher drawable from its raw stream. Errors on close are ignored, and the
	 * result is null if the stream cannot be decoded.
	 */
	private static Bitmap getLargBitmap(Context context) {
		InputStream is = context.getResources().openRawResource(R.drawable.ic_launcher);  
		Bitmap DefaultHeadBitmap = BitmapFactory.decodeStream(is);  
		if (is != null) {  
		  try {  
			  is.close();  
		   } catch (IOException e) {  
		   }  
		}  
	    return DefaultHeadBitmap;
	}
	
	/**
	 * 保存推送的通知记录
	 * @param context
	 * @param msg_id
	 * @param title
	 * @param content
	 * @param actionType
	 * @param action
	 */
	@SuppressLint("SimpleDateFormat")
	public static void sendNotifaction(Context context, long msg_id, String title, String content, int actionType,
			String action) {
		// Builds the same record shape as MessageReceiver's showed callback, but from the caller's
		// values and without sending its broadcast.
		XGNotification notific = new XGNotification();
		notific.setMsg_id(msg_id);
		notific.setTitle(title);
		notific.setContent(content);
		notific.setNotificationActionType(actionType);
		notific.setActivity(action);
		notific.setUpdate_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()));
		NotificationService.getInstance(context).save(notific);
	} 
}
