/*
 * Covers filing a leave request and cancelling it, and provides form, which the other activity
 * tests use to find a stored form by text. The test checks that a commit without an approver is
 * refused. It then picks 管理员, checks the stored next verifier and the 年假 1天 row, and cancels the
 * request from its detail.
 */
package com.caldanor.czzgh.activity.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.caldanor.czzgh.TestServer;
import com.caldanor.czzgh.device.Phone;

@RunWith(RobolectricTestRunner.class)
public class LeaveManagerActivityTest {

	/** The form in the server's store whose ext holds this text. */
	public static Map<String, Object> form(String text) {
		// Returns the first formpost row in store order whose ext contains the text, so the text
		// should be unique to one form. String.valueOf turns a missing ext into "null" instead of
		// throwing, and no match fails the test with the text.
		for (Map<String, Object> r : TestServer.start().store.list("formpost")) {
			if (String.valueOf(r.get("ext")).contains(text)) {
				return r;
			}
		}
		throw new AssertionError("no form with " + text);
	}

	@Test
	public void leaveNeedsAnApproverAppearsInTheListAndIsCancelled() {
		Phone phone = TestServer.loggedIn("zhangsan");
		phone.play("tap \"请假\"");
		phone.play("tap right_image");
		phone.play("wait 500");
		assertTrue(phone.screen(), phone.screen().contains("剩余年假"));
		phone.play("type vacate_day 1");
		phone.play("type vacate_reason 回乡办理户籍");
		// When 管理员 is already shown in the grid, item 0 is tapped first. The commit below then
		// expects the 请选择审批人 toast.
		if (phone.screen().contains("管理员")) {
			phone.play("item vacater_gridView 0");
		}
		assertTrue(phone.play("tap commit_audit").contains("toast: 请选择审批人"));
		phone.play("item vacater_gridView 0");
		phone.play("wait 1000");
		phone.play("tap \"办公室\"");
		phone.play("tap \"管理员\"");
		phone.play("tap commit_audit");
		String screen = phone.play("wait 500");
		assertTrue(screen, screen.startsWith("screen: LeaveManagerActivity"));
		assertTrue(screen, screen.contains("请假类型:年假  1天"));
		// The later status check reads this same map without a new lookup. Cancelling has to leave
		// status 3 in it.
		Map<String, Object> form = form("回乡办理户籍");
		assertEquals("1", form.get("next_verify_member_int_id"));

		phone.play("item xListView 1");
		phone.play("wait 500");
		screen = phone.play("tap delete_tv");
		screen = phone.play("wait 500");
		assertTrue(screen, screen.contains("已撤销"));
		assertEquals("3", form.get("status"));
	}
}
