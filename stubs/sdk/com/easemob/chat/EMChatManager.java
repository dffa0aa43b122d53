// Stand-in for the Easemob IM SDK: no IM server here; login succeeds locally and this device's
// conversations are kept in memory (a message sent to a colleague also lands in theirs).
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

import com.easemob.EMCallBack;

public class EMChatManager {
	private static final EMChatManager INSTANCE = new EMChatManager();

	private String currentUser;
	// by owner + "/" + peer, or "group/" + group id
	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	// Succeeds on a background thread, like the real SDK.
	public void login(final String user, String password, final EMCallBack callback) {
		new Thread(new Runnable() {
			public void run() {
				synchronized (EMChatManager.this) {
					currentUser = user;
				}
				if (callback != null) {
					callback.onSuccess();
				}
			}
		}, "EMChatManager-login").start();
	}

	public void loadAllConversations() {
		// kept in memory
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	/** The conversation with a colleague (account) or a group (group id). */
	public synchronized EMConversation getConversation(String username) {
		if (EMGroupManager.getInstance().getGroup(username) != null) {
			return conversation("group/" + username);
		}
		return conversation(currentUser + "/" + username);
	}

	/** Stores the message in the sender's conversation and in the receiver's (or the group's). */
	public synchronized void sendMessage(EMMessage message) {
		message.from = currentUser;
		if (message.getChatType() == EMMessage.ChatType.GroupChat) {
			conversation("group/" + message.getTo()).messages.add(message);
		} else {
			conversation(currentUser + "/" + message.getTo()).messages.add(message);
			if (!message.getTo().equals(currentUser)) {
				conversation(message.getTo() + "/" + currentUser).messages.add(message);
			}
		}
	}

	private EMConversation conversation(String key) {
		EMConversation c = conversations.get(key);
		if (c == null) {
			c = new EMConversation();
			conversations.put(key, c);
		}
		return c;
	}

	// the nick is not shown anywhere here
	public boolean updateCurrentUserNick(String nick) {
		return true;
	}

	// Succeeds on a background thread.
	public void logout(boolean unbindToken, final EMCallBack callback) {
		new Thread(new Runnable() {
			public void run() {
				logout();
				if (callback != null) {
					callback.onSuccess();
				}
			}
		}, "EMChatManager-logout").start();
	}

	public synchronized void logout() {
		currentUser = null;
	}
}
