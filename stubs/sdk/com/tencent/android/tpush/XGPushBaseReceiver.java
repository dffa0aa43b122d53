// Stand-in for the Tencent XG push receiver base: decodes XGPushManager broadcasts into callbacks
// (pushed messages only while the app is registered).
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || intent.getAction() == null) {
			return;
		}
		String action = intent.getAction();
		if (XGPushManager.ACTION_PUSH_MESSAGE.equals(action)) {
			if (!XGPushManager.isRegistered()) {
				return; // the push server delivers only to a registered app
			}
			XGPushTextMessage msg = new XGPushTextMessage(
					intent.getStringExtra(XGPushManager.EXTRA_TITLE),
					intent.getStringExtra(XGPushManager.EXTRA_CONTENT),
					intent.getStringExtra(XGPushManager.EXTRA_CUSTOM_CONTENT));
			onTextMessage(context, msg);
		} else if (XGPushManager.ACTION_FEEDBACK.equals(action)) {
			int errorCode = intent.getIntExtra(XGPushManager.EXTRA_ERROR_CODE, 0);
			int type = intent.getIntExtra(XGPushManager.EXTRA_FEEDBACK_TYPE, XGPushManager.FEEDBACK_REGISTER);
			if (type == XGPushManager.FEEDBACK_UNREGISTER) {
				onUnregisterResult(context, errorCode);
			} else {
				XGPushRegisterResult result = new XGPushRegisterResult(
						intent.getStringExtra(XGPushManager.EXTRA_TOKEN));
				onRegisterResult(context, errorCode, result);
			}
		}
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

	public abstract void onUnregisterResult(Context context, int errorCode);

	/**
	 * This stub's onReceive never calls this or onDeleteTagResult, while the XG SDK reports tag
	 * operations through them.
	 */
	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

	/**
	 * This stub's onReceive never calls this or the click callback, while the XG SDK reports shown
	 * and clicked notifications.
	 */
	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
