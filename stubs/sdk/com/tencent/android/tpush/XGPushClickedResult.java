// Stand-in for the Tencent XG push notification click result (actionType 0 opened, 2 cleared). This stand-in makes
// no XG notifications of its own, so no result is ever handed out: the type serves the receiver's callback.
package com.tencent.android.tpush;

public class XGPushClickedResult extends XGPushBaseMessage {
	private long actionType;

	public long getActionType() {
		return actionType;
	}
}
