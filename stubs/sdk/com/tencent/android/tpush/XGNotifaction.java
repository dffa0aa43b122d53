// Stand-in for the Tencent XG push notification wrapper: doNotify posts it via NotificationManager.
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public class XGNotifaction extends XGPushBaseMessage {
	private final Context context;
	private final int id;
	private final Notification notification;

	public XGNotifaction(Context context, int id, Notification notification, String title, String content,
			String customContent) {
		this.context = context;
		this.id = id;
		this.notification = notification;
		this.title = title;
		this.content = content;
		this.customContent = customContent;
	}

	public Notification getNotifaction() {
		return notification;
	}

	public void doNotify() {
		if (context == null || notification == null) {
			return;
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm != null) {
			nm.notify(id, notification);
		}
	}
}
