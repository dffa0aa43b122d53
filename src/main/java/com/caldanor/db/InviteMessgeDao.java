/*
 * Holds only the Context passed to its constructor.
 */
package com.caldanor.db;

import android.content.Context;

/**
 * 环信好友邀请消息（本应用不处理邀请，仅保留上下文）
 */
public class InviteMessgeDao {

	private Context context;

	public InviteMessgeDao(Context context) {
		this.context = context;
	}
}
