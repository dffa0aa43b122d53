package com.caldanor.czzgh.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 未读待办数。DingDingService.getUnReadNum 从服务器取来后设置；列表里读了一条就减一。
 * 数字变化时通知监听者（如主界面的角标），回调在主线程。
 */
public class UnReadCountManager {

	public interface OnUnReadCountChangedListener {
		void onUnReadCountChanged(int count);
	}

	private static UnReadCountManager instance = null;

	private int unReadCount = 0;
	private final List<OnUnReadCountChangedListener> listeners = new ArrayList<OnUnReadCountChangedListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	private UnReadCountManager() {
	}

	public static synchronized UnReadCountManager getUnReadCountManager() {
		if (instance == null) {
			instance = new UnReadCountManager();
		}
		return instance;
	}

	public synchronized int getUnReadCount() {
		return unReadCount;
	}

	public void setUnReadCount(int count) {
		synchronized (this) {
			unReadCount = count < 0 ? 0 : count;
		}
		notifyChanged();
	}

	/** 读了一条待办，未读数减一（不小于0） */
	public void readOneToDo() {
		synchronized (this) {
			if (unReadCount > 0) {
				unReadCount--;
			}
		}
		notifyChanged();
	}

	public void addListener(OnUnReadCountChangedListener listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public void removeListener(OnUnReadCountChangedListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	private void notifyChanged() {
		final int count = getUnReadCount();
		final List<OnUnReadCountChangedListener> copy;
		synchronized (listeners) {
			copy = new ArrayList<OnUnReadCountChangedListener>(listeners);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (OnUnReadCountChangedListener l : copy) {
					l.onUnReadCountChanged(count);
				}
			}
		});
	}
}
