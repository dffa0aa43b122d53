// Stand-in for the Easemob IM SDK group manager: no server; this device's groups live in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EMGroupManager {
	private static final EMGroupManager INSTANCE = new EMGroupManager();

	private final List<EMGroup> groups = new ArrayList<EMGroup>();
	private long lastId = System.currentTimeMillis();

	public static EMGroupManager getInstance() {
		return INSTANCE;
	}

	public void loadAllGroups() {
		// kept in memory
	}

	/** A new group owned by the current user with the given member accounts. */
	public EMGroup createPrivateGroup(String groupName, String desc, String[] members, boolean allowInvite) {
		String owner = EMChatManager.getInstance().getCurrentUser();
		synchronized (this) {
			EMGroup g = new EMGroup(String.valueOf(++lastId), groupName);
			g.members.add(owner);
			g.members.addAll(Arrays.asList(members));
			groups.add(g);
			return g;
		}
	}

	/** The groups the current user belongs to. */
	public List<EMGroup> getAllGroups() {
		String me = EMChatManager.getInstance().getCurrentUser();
		List<EMGroup> mine = new ArrayList<EMGroup>();
		synchronized (this) {
			for (EMGroup g : groups) {
				if (g.members.contains(me)) {
					mine.add(g);
				}
			}
		}
		return mine;
	}

	public synchronized EMGroup getGroup(String groupId) {
		for (EMGroup g : groups) {
			if (g.getGroupId().equals(groupId)) {
				return g;
			}
		}
		return null;
	}
}
