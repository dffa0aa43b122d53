/*
 * Adds an in-memory contact map, keyed by string, to the chat helper; the setter stores the given
 * reference as is.
 */
package com.caldanor.czzgh;

import java.util.Map;

import com.caldanor.applib.controller.HXSDKHelper;
import com.caldanor.czzgh.bean.User;

/**
 * 本应用的环信帮助类：保存内存中的联系人列表
 */
public class DemoHXSDKHelper extends HXSDKHelper {

	private Map<String, User> contactList;

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}
}
