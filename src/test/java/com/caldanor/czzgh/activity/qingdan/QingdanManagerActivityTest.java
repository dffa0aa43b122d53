/*
 * Adds two tasks to wangwu's list through the comment box, marks one done, deletes the other, and
 * finally checks that a pull-to-refresh after a failed load reloads both remaining rows.
 */
package com.caldanor.czzgh.activity.qingdan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.caldanor.czzgh.TestServer;
import com.caldanor.czzgh.device.Phone;

@RunWith(RobolectricTestRunner.class)
public class QingdanManagerActivityTest {

	@Test
	public void tasksAreAddedMarkedAndDeleted() {
		Phone phone = TestServer.loggedIn("wangwu");
		phone.play("tap \"全部\"");
		String screen = phone.play("tap \"我的清单\"");
		assertTrue(screen, screen.startsWith("screen: QingdanManagerActivity"));
		phone.play("type comment_et 走访困难职工家庭");
		phone.play("tap send_btn");
		phone.play("wait 500");
		phone.play("type comment_et 更新会员台账");
		phone.play("tap send_btn");
		screen = phone.play("wait 500");
		assertTrue(screen, screen.contains("走访困难职工家庭") && screen.contains("更新会员台账"));
		// The store keys wangwu's tasks by user_id "4", so both new tasks must be there.
		assertEquals(2, TestServer.start().store.findAll("my_task", "user_id", "4").size());

		// The first is_read_img belongs to 走访困难职工家庭: afterwards 已完成 must come before that text
		// while 更新会员台账 stays unmarked.
		screen = phone.play("tap is_read_img");
		assertTrue(screen, screen.contains("更新会员台账 | ") && screen.indexOf("已完成") < screen.indexOf("走访困难职工家庭"));
		// A long press, then select and del_tv, deletes 更新会员台账; the marked task must survive with
		// its 已完成 label.
		phone.play("longtap \"更新会员台账\"");
		phone.play("tap select");
		screen = phone.play("tap del_tv");
		assertFalse(screen, screen.contains("更新会员台账"));
		assertTrue(screen, screen.contains("已完成 | 走访困难职工家庭"));
		// a pull after a failed one still reloads
		assertEquals(2, TestServer.pullAfterFailure(phone, "xListView", "/appMyTask/myTaskList"));
	}
}
