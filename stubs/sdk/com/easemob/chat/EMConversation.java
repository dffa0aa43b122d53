// Stand-in for the Easemob IM SDK conversation: the messages with one colleague or in one group.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	final List<EMMessage> messages = new ArrayList<EMMessage>();

	public List<EMMessage> getAllMessages() {
		synchronized (EMChatManager.getInstance()) {
			return new ArrayList<EMMessage>(messages);
		}
	}
}
