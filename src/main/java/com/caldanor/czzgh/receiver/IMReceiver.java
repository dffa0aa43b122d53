/*
 * Only sends: it posts an in-process broadcast with the message type and count, received only by
 * receivers registered with LocalBroadcastManager for ACTION.
 */
package com.caldanor.czzgh.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 消息数变化的应用内广播
 */
public class IMReceiver {

	public static final String ACTION = "com.caldanor.czzgh.IM_CHANGED";

	/**
	 * @param type  消息类型
	 * @param count 变化数量（-1 表示需重新统计）
	 */
	public static void sendChanged(Context context, int type, int count) {
		Intent intent = new Intent(ACTION);
		intent.putExtra("type", type);
		intent.putExtra("count", count);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}
