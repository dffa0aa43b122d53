/*
 * Holds the chat account name and password for the app, caching each in a field and persisting it
 * to the private "hx_sdk" shared preferences once onInit has supplied a context. The constructor
 * publishes the newest instance through getInstance, so the instance created at startup, a
 * subclass included, is the one callers reach. logout delegates to the chat manager and, only on
 * success, clears both stored values before forwarding to the caller's callback. Notifier uses the
 * outer context to cancel the app's message notification.
 */
package com.caldanor.applib.controller;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * 环信 SDK 的封装：保存当前环信账号和密码，负责登出和通知
 */
public class HXSDKHelper {

	private static final String PREF_NAME = "hx_sdk";
	private static final String KEY_USER = "hx_username";
	private static final String KEY_PWD = "hx_password";

	/**
	 * Set by each constructor call; getInstance returns null until one instance has been created.
	 */
	private static HXSDKHelper me = null;

	protected Context appContext = null;
	private Notifier notifier = new Notifier();
	private String hxId = null;
	private String password = null;

	public HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	/**
	 * Must run before the getters and setters can touch storage; before it, values live only in
	 * the fields.
	 */
	public synchronized boolean onInit(Context context) {
		appContext = context;
		return true;
	}

	public Notifier getNotifier() {
		return notifier;
	}

	public String getHXId() {
		// Lazy read: a null field falls back to the stored value, so after setHXId(null) the
		// getter rereads prefs, which were just written as null too.
		if (hxId == null && appContext != null) {
			hxId = prefs().getString(KEY_USER, null);
		}
		return hxId;
	}

	public void setHXId(String hxId) {
		this.hxId = hxId;
		if (appContext != null) {
			// commit writes synchronously, so the calling thread waits for the write to finish.
			prefs().edit().putString(KEY_USER, hxId).commit();
		}
	}

	public String getPassword() {
		if (password == null && appContext != null) {
			password = prefs().getString(KEY_PWD, null);
		}
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
		if (appContext != null) {
			prefs().edit().putString(KEY_PWD, password).commit();
		}
	}

	/**
	 * 登出环信，成功后清除保存的账号密码
	 */
	public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
		EMChatManager.getInstance().logout(unbindDeviceToken, new EMCallBack() {

			@Override
			public void onSuccess() {
				// Clearing goes through the setters so both the fields and the stored copies
				// become null.
				setHXId(null);
				setPassword(null);
				if (callback != null) {
					callback.onSuccess();
				}
			}

			@Override
			public void onError(int code, String message) {
				if (callback != null) {
					callback.onError(code, message);
				}
			}

			@Override
			public void onProgress(int progress, String status) {
				if (callback != null) {
					callback.onProgress(progress, status);
				}
			}
		});
	}

	private SharedPreferences prefs() {
		// Each call asks the context for the same named preferences file; appContext must be
		// non-null, which every caller checks first.
		return appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 新消息通知：界面回到前台时清除
	 */
	public class Notifier {
		public static final int NOTIFY_ID = 341;

		public void reset() {
			// Without a context there is nothing to cancel, so reset does nothing.
			if (appContext != null) {
				NotificationManager manager = (NotificationManager) appContext
						.getSystemService(Context.NOTIFICATION_SERVICE);
				manager.cancel(NOTIFY_ID);
			}
		}
	}
}
