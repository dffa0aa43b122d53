// Stand-in for the Easemob IM SDK group: a named group.
package com.easemob.chat;

public class EMGroup {
	private String groupName;

	public EMGroup(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupName() {
		return groupName;
	}

	@Override
	public String toString() {
		return groupName;
	}
}
