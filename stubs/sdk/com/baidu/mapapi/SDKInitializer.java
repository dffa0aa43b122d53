// Stand-in for the Baidu map SDK's com.baidu.mapapi.SDKInitializer: there is no map engine to start here.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	/** Broadcast actions the real SDK sends on key and network failures (never sent here). */
	public static final String SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR = "permission check error";
	public static final String SDK_BROADCAST_ACTION_STRING_NETWORK_ERROR = "network error";

	public static void initialize(Context context) {
	}
}
