// Stand-in for the Huawei push agent: no push service here; calls do nothing.
package com.huawei.android.pushagent.api;

import android.content.Context;

import java.util.List;
import java.util.Map;

public class PushManager {
	public static void requestToken(Context context) {
	}

	public static void setTags(Context context, Map<String, String> tags) {
	}

	public static void deleteTags(Context context, List<String> tagKeys) {
	}
}
