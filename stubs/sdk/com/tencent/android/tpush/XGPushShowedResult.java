// Stand-in for the Tencent XG push notification shown result. This stand-in makes no XG notifications of its own,
// so no result is ever handed out: the type serves the receiver's callback.
package com.tencent.android.tpush;

public class XGPushShowedResult extends XGPushBaseMessage {
	private long msgId;
	private int notificationActionType;
	private String activity;

	public long getMsgId() {
		return msgId;
	}

	public int getNotificationActionType() {
		return notificationActionType;
	}

	public String getActivity() {
		return activity;
	}
}
