// Stand-in for the Tencent XG push SDK: no push server; results are broadcast in-process to the app's receiver,
// local notifications are shown when they fall due.
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class XGPushManager {
	// Delivers a pushed text message (extras: content, title, custom_content).
	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	// Delivers an operation result (extras: feedback_type, errorCode, token).
	public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

	public static final String EXTRA_CONTENT = "content";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
	public static final String EXTRA_TOKEN = "token";
	public static final String EXTRA_ERROR_CODE = "errorCode";
	public static final String EXTRA_FEEDBACK_TYPE = "feedback_type";

	public static final int FEEDBACK_REGISTER = 1;
	public static final int FEEDBACK_UNREGISTER = 2;

	// Account "*" only unbinds the account.
	public static final String UNBIND_ACCOUNT = "*";

	// The account registered for push (null: not registered, pushed messages are not delivered).
	private static String registered;
	private static XGPushNotifactionCallback notifactionCallback;
	private static final List<XGLocalMessage> localMessages = new ArrayList<XGLocalMessage>();

	// Sends a register result with token "token-" + account; "*" sends nothing.
	public static void registerPush(Context context, String account) {
		if (context == null || UNBIND_ACCOUNT.equals(account)) {
			return;
		}
		synchronized (XGPushManager.class) {
			registered = account;
		}
		Intent intent = feedback(FEEDBACK_REGISTER);
		intent.putExtra(EXTRA_TOKEN, "token-" + account);
		send(context, intent);
	}

	// Sends an unregister result with errorCode 0.
	public static void unregisterPush(Context context) {
		if (context == null) {
			return;
		}
		synchronized (XGPushManager.class) {
			registered = null;
		}
		send(context, feedback(FEEDBACK_UNREGISTER));
	}

	static synchronized boolean isRegistered() {
		return registered != null;
	}

	// A successful (errorCode 0) result of the given feedback type.
	private static Intent feedback(int type) {
		Intent intent = new Intent(ACTION_FEEDBACK);
		intent.putExtra(EXTRA_FEEDBACK_TYPE, type);
		intent.putExtra(EXTRA_ERROR_CODE, 0);
		return intent;
	}

	private static void send(Context context, Intent intent) {
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	public static synchronized void setNotifactionCallback(XGPushNotifactionCallback callback) {
		notifactionCallback = callback;
	}

	// Shown at its date, hour and minute (timed on the main looper, whose clock the phone's waits move):
	// handed to the notification callback when one is set, as XG does, else posted as it is.
	public static synchronized long addLocalNotification(Context context, final XGLocalMessage msg) {
		if (msg == null) {
			return -1;
		}
		localMessages.add(msg);
		final Context app = context.getApplicationContext();
		long due;
		try {
			due = new SimpleDateFormat("yyyyMMdd H:m").parse(msg.getDate() + " " + msg.getHour() + ":" + msg.getMin()).getTime();
		} catch (ParseException e) {
			due = System.currentTimeMillis();
		}
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				synchronized (XGPushManager.class) {
					if (!localMessages.remove(msg)) {
						return; // cleared meanwhile
					}
				}
				showLocal(app, msg);
			}
		}, Math.max(0, due - System.currentTimeMillis()));
		return localMessages.size();
	}

	private static void showLocal(Context app, XGLocalMessage msg) {
		int id = (int) (System.currentTimeMillis() & 0xffffff);
		String custom = msg.getCustomContent() == null ? "" : new JSONObject(msg.getCustomContent()).toString();
		Intent open = new Intent();
		open.setClassName(app, msg.getActivity());
		open.putExtra(EXTRA_CUSTOM_CONTENT, custom);
		Notification n = new Notification.Builder(app).setContentTitle(msg.getTitle()).setContentText(msg.getContent())
				.setSmallIcon(app.getApplicationInfo().icon).setWhen(System.currentTimeMillis())
				.setContentIntent(PendingIntent.getActivity(app, id, open, PendingIntent.FLAG_IMMUTABLE)).build();
		XGNotifaction notifaction = new XGNotifaction(app, id, n, msg.getTitle(), msg.getContent(), custom);
		XGPushNotifactionCallback callback;
		synchronized (XGPushManager.class) {
			callback = notifactionCallback;
		}
		if (callback != null) {
			callback.handleNotify(notifaction);
		} else {
			notifaction.doNotify();
		}
	}

	public static synchronized void clearLocalNotifications(Context context) {
		localMessages.clear();
	}
}
