// Stand-in for the Easemob IM SDK: no IM server here; calls succeed locally.
package com.easemob.chat;

import com.easemob.EMCallBack;

public class EMChatManager {
	private static final EMChatManager INSTANCE = new EMChatManager();

	private String currentUser;
	private String currentNick;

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
		// nothing stored locally
	}

	public synchronized boolean updateCurrentUserNick(String nick) {
		currentNick = nick;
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
		currentNick = null;
	}
}
