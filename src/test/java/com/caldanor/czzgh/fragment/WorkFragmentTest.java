/*
 * Checks the home tab as zhangsan: the banner and today's items, a grid tile opening its module,
 * ticking an item as finished in the store, and changing the shortcut grid through the 全部 editor.
 */
package com.caldanor.czzgh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.caldanor.czzgh.TestServer;
import com.caldanor.czzgh.device.Phone;
import com.caldanor.czzgh.stubserver.StubServer;
import com.caldanor.czzgh.widget.viewflow.ViewFlow;
import com.caldanor.czzgh.widget.viewflow.ViewFlowAdapter;

/** The home tab: banner, today's list, the shortcut grid and its manager. */
@RunWith(RobolectricTestRunner.class)
public class WorkFragmentTest {

	@Test
	public void homeShowsBannerAndTodayItemsAndTileOpensModule() {
		Phone phone = TestServer.loggedIn("zhangsan");
		String screen = phone.screen();
		assertTrue(screen, screen.contains("[任务]  部门例会"));
		ViewFlow banner = (ViewFlow) phone.find("viewflow");
		// The banner adapter must report two entries.
		assertEquals(2, ((ViewFlowAdapter) banner.getAdapter()).getDateCount());
		screen = phone.play("tap \"日程\"");
		assertTrue(screen, screen.startsWith("screen: CalendarActivity"));
	}

	@Test
	public void tickingTodayItemMarksItFinished() {
		Phone phone = TestServer.loggedIn("zhangsan");
		// Ticking today's item must set is_finished to "1" on schedule 1; the wait gives the
		// request time to reach the store.
		phone.play("tap state_flag");
		phone.play("wait 1000");
		StubServer server = TestServer.start();
		assertEquals("1", server.store.find("schedule", "int_id", "1").get("is_finished"));
	}

	@Test
	public void shortcutAddedAndRemovedChangesGrid() {
		Phone phone = TestServer.loggedIn("zhangsan");
		// 新闻 is not on the home grid at first.
		assertFalse(phone.screen().contains("新闻"));
		phone.play("tap \"全部\"");
		phone.play("tap \"编辑\"");
		phone.play("tap \"新闻\"");
		// In edit mode each tap toggles a tile: 新闻 is added and 会议通知 is removed, which the home
		// screen must reflect after 确定.
		phone.play("tap \"会议通知\"");
		phone.play("wait 600");
		String screen = phone.play("tap \"确定\"");
		assertTrue(screen, screen.startsWith("screen: MainActivity"));
		assertTrue(screen, screen.contains("新闻"));
		assertFalse(screen, screen.contains("会议通知"));
	}
}
