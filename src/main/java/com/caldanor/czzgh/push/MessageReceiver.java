/*
 * Receives the XG push SDK callbacks and turns them into app actions. A showed notification is
 * saved through NotificationService and then announced by a broadcast. A successful registration
 * forwards the device token to DingDingService, and a pass-through text message is handed to
 * PushManager.handleMessage. The tag, unregister and click callbacks only build a status text and
 * log it. The static helpers delegate cancelling to PushManager and turn schedule-type payloads
 * into a local notification.
 */
package com.caldanor.czzgh.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.fragment.shouye.ScheduleDetial;
import com.caldanor.czzgh.service.DingDingService;
import com.caldanor.czzgh.utils.LogX;
import com.tencent.android.tpush.XGNotifaction;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {
	public static final String LogTag = "TPushReceiver";
	/**
	 * Shared by every broadcast from onNotifactionShowedResult; it carries no extras, so a
	 * receiver for this action learns only that a record was added.
	 */
	private Intent intent = new Intent("com.qq.xgdemo.activity.UPDATE_LISTVIEW");

	/**
	 * Has an empty body, so the status texts the callbacks pass here are never displayed.
	 */
	private void show(Context context, String text) {
	}

	// 通知展示
	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
		if (context == null || notifiShowedRlt == null) {
			return;
		}
		// The record copies the SDK result and stamps it with the local time of display; it is
		// saved before the broadcast goes out.
		XGNotification notific = new XGNotification();
		notific.setMsg_id(notifiShowedRlt.getMsgId());
		notific.setTitle(notifiShowedRlt.getTitle());
		notific.setContent(notifiShowedRlt.getContent());
		notific.setNotificationActionType(notifiShowedRlt.getNotificationActionType());
		notific.setActivity(notifiShowedRlt.getActivity());
		notific.setUpdate_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()));
		NotificationService.getInstance(context).save(notific);
		context.sendBroadcast(intent);
		show(context, "您有1条新消息, " + "通知被展示 ， " + notifiShowedRlt.toString());

	}

	// 反注册
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String text = "";
		// An errorCode of 0 is success; any other code is appended to the failure text.
		if (errorCode == 0) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
		LogX.getInstance().e(LogTag, text);
		show(context, text);
	}

	// 设置tag
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
		LogX.getInstance().e(LogTag, text);
		show(context, text);

	}

	// 删除tag
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
		LogX.getInstance().e(LogTag, text);
		show(context, text);
	}

	// 通知点击回调 actionType=2为该消息被清除，actionType=0为该消息被打开
	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		// An actionType other than 0 or 2 leaves text empty, so the log call at the end writes an
		// empty message.
		if (message.getActionType() == 0) {
			// 通知在通知栏被点击啦。。。。。
			// APP自己处理点击的相关动作
			text = "通知被打开 :" + message;

		} else if (message.getActionType() == 2) {
			// 通知被清除啦。。。。
			// APP自己处理通知被清除后的相关动作
			text = "通知被清除 :" + message;
		}
		// The Toast appears on every click or clear, whatever the actionType.
		Toast.makeText(context, "广播接收到通知被点击:" + message.toString(), Toast.LENGTH_SHORT).show();

		String customContent = message.getCustomContent();
		// Only the "key" field of the custom JSON is read, and only to log it; malformed JSON is
		// printed and otherwise ignored.
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				if (!obj.isNull("key")) {
					String value = obj.getString("key");
					Log.d(LogTag, "get custom value:" + value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		LogX.getInstance().e("push", text);
		show(context, text);
	}

	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		// Only on success is the token read and reported to the service; a failure is just logged
		// with its code.
		if (errorCode == 0) {
			text = message + "注册成功";
			// 在这里拿token
			String token = message.getToken();
			LogX.getInstance().e("test", token);
			DingDingService.sendActionUpdatePushInfo(token);

		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
		LogX.getInstance().e("push", "信鸽" + text);
		show(context, text);
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		String text = "收到消息:" + message.toString();
		LogX.getInstance().e("push", "信鸽" + text);
		// The message body, not its custom content, is passed on as the JSON text that
		// handleMessage parses.
		String customContent = message.getContent();
		
		PushManager.handleMessage(context, customContent);
	}

	public static void cancelNotificaton() {
		PushManager.cancelNotificaton();
	}

	public static void cancelNotificaton(String notifyId) {
		PushManager.cancelNotificaton(notifyId);
	}

	@SuppressLint("SimpleDateFormat")
	public static boolean sendOrderNotificaton(XGNotifaction xGNotifaction) {
		boolean isFixed = false;
		String title = xGNotifaction.getTitle();
		String content = xGNotifaction.getContent();
		String customContent = xGNotifaction.getCustomContent();
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				String from_type = obj.optString("from_type");
				if (ScheduleDetial.FROM_PUSH.equals(from_type)) {
					isFixed = true;
					// optInt yields 0 when "id" is missing or not numeric, so all such payloads
					// share notification id 0 and replace one another.
					int id = obj.optInt("id");
					Intent intent = new Intent(DingDingApplication.applicationContext, ScheduleDetial.class);
					intent.putExtra("data", id + "");
					intent.putExtra("from", ScheduleDetial.FROM_PUSH);
					PushManager.showNotification(DingDingApplication.applicationContext, id, intent, title, content,
							new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime()));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return isFixed;
	}
}
