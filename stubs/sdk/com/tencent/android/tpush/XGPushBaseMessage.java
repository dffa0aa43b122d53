// Not a class of the Tencent XG push SDK: what the stand-ins for its text message, notification and notification
// results share, a title, a content and the custom key-values.
package com.tencent.android.tpush;

public abstract class XGPushBaseMessage {
	String title;
	String content;
	String customContent;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	// JSON text of the custom key-values.
	public String getCustomContent() {
		return customContent;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [title=" + title + ", content=" + content + ", customContent="
				+ customContent + "]";
	}
}
