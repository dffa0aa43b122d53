package com.caldanor.czzgh.widget.swipemenulistview;

/**
 * 左滑菜单的一项
 */
public class SwipeMenuItem {
}
