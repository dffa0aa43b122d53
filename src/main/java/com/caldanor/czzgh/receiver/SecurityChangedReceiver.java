/*
 * Wraps LocalBroadcastManager to register, unregister and send one in-process broadcast that
 * signals a permission-list change.
 */
package com.caldanor.czzgh.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 权限列表变化的应用内广播
 */
public class SecurityChangedReceiver {

	public static final String ACTION = "com.caldanor.czzgh.SECURITY_CHANGED";

	public static void registerReceive(Context context, BroadcastReceiver receiver) {
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ACTION));
	}

	public static void removeReceive(Context context, BroadcastReceiver receiver) {
		// A null receiver is ignored, so teardown code can call this even when registration never
		// happened.
		if (receiver != null) {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
		}
	}

	public static void sendChanged(Context context) {
		// The broadcast carries no extras, so receivers learn only that a change occurred.
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION));
	}
}
