/*
 * Searches 例会 as zhangsan, checks that only the matching schedule is listed, and opens it at its
 * detail.
 */
package com.caldanor.czzgh.activity.search;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.caldanor.czzgh.TestServer;
import com.caldanor.czzgh.device.Phone;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@Test
	public void searchFindsSeededScheduleAndOpensIt() {
		Phone phone = TestServer.loggedIn("zhangsan");
		phone.play("tap \"搜索\"");
		phone.play("type query 例会");
		// The query is submitted with the enter key after it is typed.
		phone.play("enter query");
		String screen = phone.play("wait 1000");
		assertTrue(screen, screen.contains("部门例会"));
		// A text that does not match 例会 must be absent, so the list is filtered rather than
		// showing everything.
		assertTrue(screen, !screen.contains("走访困难职工"));
		phone.play("item xListView 1");
		screen = phone.play("wait 1000");
		assertTrue(screen, screen.startsWith("screen: ScheduleDetial"));
		assertTrue(screen, screen.contains("讨论本周工作安排"));
	}
}
