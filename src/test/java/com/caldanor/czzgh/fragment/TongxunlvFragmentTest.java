/*
 * Checks the contacts tab: members listed by department in a fixed order, filtering by query,
 * clearing the filter, and the screen for starting a group chat.
 */
package com.caldanor.czzgh.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.caldanor.czzgh.TestServer;
import com.caldanor.czzgh.device.Phone;

@RunWith(RobolectricTestRunner.class)
public class TongxunlvFragmentTest {

	@Test
	public void contactsByDepartmentAndSearch() {
		Phone phone = TestServer.loggedIn("zhangsan");
		phone.play("tap bottom_layout3");
		String screen = phone.play("wait 800");
		// The whole order is checked: each member appears as name, department and mobile, one
		// after another.
		assertTrue(screen, screen.contains("管理员 | 办公室 | 13800000001 | 王五 | 组织科 | 13800000004 | 张三 | 组织部 | 13800000002 | 李四 | 财务部"));
		// The query lisi is an account, yet 李四 is matched, so the search covers accounts and not
		// only names.
		screen = phone.play("type query lisi");
		assertTrue(screen, screen.contains("李四 | 财务部") && !screen.contains("王五"));
		// Typing an empty query restores the full list.
		screen = phone.play("type query");
		assertTrue(screen, screen.contains("王五 | 组织科"));
		// qunzhu_layout leads to 发起群聊, where the contact rows are no longer shown.
		screen = phone.play("tap qunzhu_layout");
		assertFalse(screen, screen.contains("王五"));
		assertTrue(screen, screen.contains("发起群聊"));
	}
}
