// Stand-in for the Easemob IM SDK message: a text from one account to a colleague or a group.
package com.easemob.chat;

public class EMMessage {
	public enum Type {
		TXT
	}

	public enum ChatType {
		Chat, GroupChat
	}

	String from;
	private String to;
	private ChatType chatType = ChatType.Chat;
	private TextMessageBody body;
	private final long msgTime = System.currentTimeMillis();

	private EMMessage() {
	}

	/**
	 * The type argument is ignored here, unlike the Easemob SDK, which builds a message of that
	 * type.
	 */
	public static EMMessage createSendMessage(Type type) {
		EMMessage m = new EMMessage();
		m.from = EMChatManager.getInstance().getCurrentUser();
		return m;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public void addBody(TextMessageBody body) {
		this.body = body;
	}

	public TextMessageBody getBody() {
		return body;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public long getMsgTime() {
		return msgTime;
	}
}
