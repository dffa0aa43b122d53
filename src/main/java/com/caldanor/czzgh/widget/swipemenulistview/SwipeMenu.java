/*
 * Collects menu items in a list that starts empty, keeping them in the order added, duplicates
 * included.
 */
package com.caldanor.czzgh.widget.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表项左滑时露出的菜单：若干个菜单项，由 SwipeMenuCreator 填充
 */
public class SwipeMenu {

	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}
}
