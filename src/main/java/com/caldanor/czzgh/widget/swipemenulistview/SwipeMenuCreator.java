package com.caldanor.czzgh.widget.swipemenulistview;

/**
 * SwipeMenuCreator interface indicates that the implemented class can create a
 * "Menu" with the given {@link SwipeMenu} object.
 */
public interface SwipeMenuCreator {

	/**
	 * Build the "Menu" for the given {@link SwipeMenu}.
	 *
	 * @param menu
	 *            A created default SwipeMenu. You can add {@link SwipeMenuItem}
	 *            to the "Menu" by using
	 *            {@link SwipeMenu#addMenuItem(SwipeMenuItem)} method.
	 */
	public void create(SwipeMenu menu);

}
