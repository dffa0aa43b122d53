// Stand-in for the Tencent XG push text (pass-through) message.
package com.tencent.android.tpush;

public class XGPushTextMessage extends XGPushBaseMessage {

	public XGPushTextMessage(String title, String content, String customContent) {
		this.title = title;
		this.content = content;
		this.customContent = customContent;
	}
}
