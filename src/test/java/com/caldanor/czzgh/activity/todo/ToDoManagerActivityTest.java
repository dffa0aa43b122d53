/*
 * Checks the home tab's 待办 badge: it counts two unread items, and opening one from the to-do list
 * lowers it to one.
 */
package com.caldanor.czzgh.activity.todo;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.caldanor.czzgh.TestServer;
import com.caldanor.czzgh.device.Phone;

@RunWith(RobolectricTestRunner.class)
public class ToDoManagerActivityTest {

	@Test
	public void todoTabShowsUnreadItemsAndOpensOne() {
		Phone phone = TestServer.loggedIn("zhangsan");
		assertTrue(phone.screen(), phone.screen().contains("待办 | 2 |"));
		phone.play("tap bottom_layout2");
		String screen = phone.play("wait 1000");
		assertTrue(screen, screen.startsWith("screen: ToDoManagerActivity"));
		assertTrue(screen, screen.contains("值班提醒") && screen.contains("部门例会"));
		// Position 2 of the list is expected to open the 部门例会 schedule.
		phone.play("item xListView 2");
		screen = phone.play("wait 1000");
		assertTrue(screen, screen.startsWith("screen: ScheduleDetial"));
		assertTrue(screen, screen.contains("部门例会"));
		screen = phone.play("back");
		// Two backs go from the detail to the to-do list and then to the home screen, where the
		// badge must now read 1.
		screen = phone.play("back");
		assertTrue(screen, screen.contains("待办 | 1 |"));
	}
}
