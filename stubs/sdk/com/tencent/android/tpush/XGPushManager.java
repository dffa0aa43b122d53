// Stand-in for the Tencent XG push SDK: no push server; results are broadcast in-process to the app's receiver.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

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

	private static XGPushNotifactionCallback notifactionCallback;
	private static final List<XGLocalMessage> localMessages = new ArrayList<XGLocalMessage>();

	// Sends a register result with token "token-" + account; "*" sends nothing.
	public static void registerPush(Context context, String account) {
		if (context == null || UNBIND_ACCOUNT.equals(account)) {
			return;
		}
		Intent intent = new Intent(ACTION_FEEDBACK);
		intent.putExtra(EXTRA_FEEDBACK_TYPE, FEEDBACK_REGISTER);
		intent.putExtra(EXTRA_ERROR_CODE, 0);
		intent.putExtra(EXTRA_TOKEN, "token-" + account);
		send(context, intent);
	}

	// Sends an unregister result with errorCode 0.
	public static void unregisterPush(Context context) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(ACTION_FEEDBACK);
		intent.putExtra(EXTRA_FEEDBACK_TYPE, FEEDBACK_UNREGISTER);
		intent.putExtra(EXTRA_ERROR_CODE, 0);
		send(context, intent);
	}

	private static void send(Context context, Intent intent) {
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	public static synchronized void setNotifactionCallback(XGPushNotifactionCallback callback) {
		notifactionCallback = callback;
	}

	// Kept in memory only; nothing is scheduled.
	public static synchronized long addLocalNotification(Context context, XGLocalMessage msg) {
		if (msg == null) {
			return -1;
		}
		localMessages.add(msg);
		return localMessages.size();
	}

	public static synchronized void clearLocalNotifications(Context context) {
		localMessages.clear();
	}
}
