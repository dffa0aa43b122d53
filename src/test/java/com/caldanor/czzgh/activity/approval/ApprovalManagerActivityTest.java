/*
 * The admin approves zhangsan's waiting forms. A leave is agreed, an overtime is rejected with a
 * reason, and a travel request gets a comment. The approved tab, the type filter and an empty
 * search are then checked against these results. Stored outcomes are read through
 * LeaveManagerActivityTest.form, which finds a form by text in its ext. In the store, status 1 is
 * an agreed form and 2 a rejected one.
 */
package com.caldanor.czzgh.activity.approval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.caldanor.czzgh.TestServer;
import com.caldanor.czzgh.activity.leave.LeaveManagerActivityTest;
import com.caldanor.czzgh.device.Phone;

/** The approver's side, on the forms zhangsan has waiting in seed.json. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalManagerActivityTest {

	/** Opens the row holding text in the current tab; returns the detail screen. */
	private static String open(Phone phone, String text) {
		// Taps the row by its quoted text and returns the screen after an 800 ms wait.
		phone.play("tap \"" + text + "\"");
		return phone.play("wait 800");
	}

	@SuppressWarnings("unchecked")
	@Test
	public void approverAgreesDisagreesAndCommentsAndTabsFollow() {
		Phone phone = TestServer.loggedIn("admin");
		String screen = phone.play("tap \"请假\"");
		phone.play("wait 800");
		assertTrue(screen, screen.startsWith("screen: ApprovalManagerActivity"));
		// Opened from 请假 on the home screen, the list has to show the leave form but not the
		// overtime one.
		assertTrue(phone.screen(), phone.screen().contains("张三的请假申请") && !phone.screen().contains("张三的加班申请"));

		screen = open(phone, "张三的请假申请");
		assertTrue(screen, screen.contains("病假") && screen.contains("感冒就医") && screen.contains("等待审批"));
		screen = phone.play("tap agree_tv");
		phone.play("wait 800");
		// After agree_tv, the form whose ext holds 感冒就医 must have status 1.
		assertEquals("1", LeaveManagerActivityTest.form("感冒就医").get("status"));

		// The type_1 filter together with the query 张三的 has to leave only the travel request: no
		// leave form and none of 李四's.
		phone.play("tap shaixuan_tv");
		phone.play("tap type_1");
		phone.play("tap ok_btn");
		phone.play("wait 800");
		phone.play("tap search_tv");
		phone.play("type query 张三的");
		phone.play("enter query");
		screen = phone.play("wait 800");
		assertTrue(screen, screen.contains("张三的出差申请") && !screen.contains("张三的请假申请") && !screen.contains("李四的"));
		phone.play("type query 的加班");
		phone.play("enter query");
		phone.play("wait 800");
		screen = open(phone, "张三的加班申请");
		assertTrue(screen, screen.contains("兑换方式: | 调休"));
		phone.play("tap disagree_tv");
		phone.play("type \"请输入拒绝理由\" 本月加班已满");
		phone.play("tap \"确定\"");
		phone.play("wait 800");
		// The overtime form is found by its ext text 周末值守信访接待 and must have status 2 after the
		// rejection.
		Map<String, Object> overtime = LeaveManagerActivityTest.form("周末值守信访接待");
		assertEquals("2", overtime.get("status"));

		phone.play("type query 的出差");
		phone.play("enter query");
		phone.play("wait 800");
		open(phone, "张三的出差申请");
		phone.play("type content_et 请附培训通知");
		phone.play("tap send_tv");
		phone.play("wait 800");
		// Stays false unless a travel form (formtype 1030) has the comment as its first flow
		// step's remark. That step must have status 4, while the form and its second flow step
		// both still have status 0, so commenting does not decide the form.
		boolean commented = false;
		for (Map<String, Object> travel : TestServer.start().store.findAll("formpost", "formtype", "1030")) {
			List<Map<String, Object>> flow = (List<Map<String, Object>>) travel.get("verifyflowList");
			if (!flow.isEmpty() && "请附培训通知".equals(flow.get(0).get("remark"))) {
				commented = "4".equals(flow.get(0).get("status")) && "0".equals(travel.get("status"))
						&& "0".equals(flow.get(1).get("status"));
			}
		}
		assertTrue(commented);

		// The approved tab must list the agreed leave with 审批通过 and no overtime.
		screen = phone.play("tap approved");
		screen = phone.play("wait 800");
		assertTrue(screen, screen.contains("张三的请假申请 | ") && screen.contains("审批通过") && !screen.contains("加班"));
		// The type_3 filter must show the rejected overtime as 审批未通过 and hide the leave.
		phone.play("tap shaixuan_tv");
		phone.play("tap type_3");
		phone.play("tap ok_btn");
		screen = phone.play("wait 800");
		assertTrue(screen, screen.contains("张三的加班申请 | ") && screen.contains("审批未通过") && !screen.contains("张三的请假申请"));
		screen = open(phone, "张三的加班申请");
		// The rejected form's detail shows the refusal and its reason, and no longer offers 同意 |
		// 不同意.
		assertTrue(screen, screen.contains("驳回申请") && screen.contains("本月加班已满") && !screen.contains("同意 | 不同意"));

		// a search that matches nothing empties the list and shows the empty view
		phone.play("back");
		phone.play("tap search_tv");
		phone.play("type query 无此申请");
		phone.play("enter query");
		screen = phone.play("wait 800");
		assertTrue(screen, screen.contains("暂无数据") && !screen.contains("张三的加班申请"));
	}
}
