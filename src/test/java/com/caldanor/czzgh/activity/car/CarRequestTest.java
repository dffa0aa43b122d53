/*
 * Follows car requests from the applicant to the approver and back. request fills and submits the
 * form, and both tests use it. The first test files two requests, has the admin agree to one and
 * reject the other, and checks that the applicant sees both outcomes. The second test checks the
 * empty-form toast. It then checks that overlapping a pending booking brings a confirm dialog,
 * where a forced submit stores is_compel 1. Overlapping an approved booking is refused with no
 * form stored. Car forms are formtype 1008 rows and are looked up by their ext text through form.
 */
package com.caldanor.czzgh.activity.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.caldanor.czzgh.activity.leave.LeaveManagerActivityTest.form;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.AdapterView;

import com.caldanor.czzgh.TestServer;
import com.caldanor.czzgh.device.Phone;

@RunWith(RobolectricTestRunner.class)
public class CarRequestTest {

	/** Fills the car form (department 财务部, collector 李四, approver 管理员) and submits it. */
	static String request(Phone phone, String reason, String start, String end) {
		// right_txt opens a new form. The department and the collector are then each picked
		// through a query: 财务部 by name and 李四 by the row showing his number.
		phone.play("tap right_txt");
		phone.play("tap yongchebumen_et");
		phone.play("wait 500");
		phone.play("type query 财务");
		phone.play("tap \"财务部\"");
		phone.play("tap lingcheren_et");
		phone.play("wait 500");
		phone.play("type query 李四");
		phone.play("tap \"13800000003\"");
		phone.play("type vacate_reason " + reason);
		phone.play("type start_time " + start);
		phone.play("type end_time " + end);
		// When the approver grid holds exactly one item, that item is tapped and 管理员 is picked by
		// number. With any other count the grid is left as it is.
		if (((AdapterView<?>) phone.find("vacater_gridView")).getCount() == 1) {
			phone.play("item vacater_gridView 0");
			phone.play("wait 500");
			phone.play("type query 管理员");
			phone.play("tap \"13800000001\"");
		}
		phone.play("tap commit_audit");
		// Returns the screen 1000 ms after commit_audit, which may be the list or a dialog.
		return phone.play("wait 1000");
	}

	@Test
	public void twoRequestsReachTheApproverWhoAgreesToOneAndRejectsTheOther() {
		Phone phone = TestServer.loggedIn("zhangsan");
		phone.play("tap \"用车申请\"");
		phone.play("wait 1000");
		request(phone, "车测一送档案", "2031-03-01 09:00", "2031-03-01 10:00");
		String screen = request(phone, "车测一接人", "2031-03-02 09:00", "2031-03-02 10:00");
		assertTrue(screen, screen.startsWith("screen: CarManagerActivity"));
		assertTrue(screen, screen.contains("用车事由:车测一接人 | 审批中") && screen.contains("用车事由:车测一送档案 | 审批中"));
		// next_verify_member_int_id is compared as a string through String.valueOf. It has to be
		// 1, the member picked as approver.
		assertEquals("1", String.valueOf(form("车测一接人").get("next_verify_member_int_id")));

		phone = TestServer.loggedIn("admin");
		phone.play("tap \"用车申请\"");
		phone.play("wait 1000");
		// title_bt_1 switches the admin to the approver's CarFragmentActivity, where both pending
		// requests have to appear.
		phone.play("tap title_bt_1");
		screen = phone.play("wait 1000");
		assertTrue(screen, screen.startsWith("screen: CarFragmentActivity"));
		assertTrue(screen, screen.contains("车测一接人") && screen.contains("车测一送档案"));
		// A row is tapped by its full two-line text, including the newline between time and
		// reason.
		phone.play("tap \"用车时间:2031-03-02 09:00~2031-03-02 10:00\n用车事由:车测一接人\"");
		phone.play("wait 1000");
		phone.play("tap agree_tv");
		phone.play("wait 1000");
		phone.play("tap \"用车时间:2031-03-01 09:00~2031-03-01 10:00\n用车事由:车测一送档案\"");
		phone.play("wait 1000");
		phone.play("tap disagree_tv");
		phone.play("type \"请输入拒绝理由\" 车辆检修");
		phone.play("tap \"确定\"");
		screen = phone.play("wait 1000");
		// Once both requests are decided, neither remains in the approver's pending list.
		assertTrue(screen, !screen.contains("车测一"));
		assertEquals("1", form("车测一接人").get("status"));
		assertEquals("2", form("车测一送档案").get("status"));

		// the applicant sees both outcomes, the refusal with its reason
		phone = TestServer.loggedIn("zhangsan");
		phone.play("tap \"用车申请\"");
		screen = phone.play("wait 1000");
		assertTrue(screen, screen.contains("车测一接人 | 审批通过") && screen.contains("车测一送档案 | 审批未通过"));
		phone.play("tap \"用车时间:2031-03-01 09:00~2031-03-01 10:00\n用车事由:车测一送档案\"");
		screen = phone.play("wait 1000");
		assertTrue(screen, screen.contains("审核未通过") && screen.contains("驳回申请") && screen.contains("车辆检修"));
	}

	@Test
	public void bookedSlotGetsTheBusyAnswerAndCanBeForced() {
		Phone phone = TestServer.loggedIn("zhangsan");
		phone.play("tap \"用车申请\"");
		phone.play("wait 1000");
		phone.play("tap right_txt");
		// The first commit is made on an empty form; only the second one is checked.
		phone.play("tap commit_audit");
		phone.play("tap yongchebumen_et");
		phone.play("wait 500");
		phone.play("type query 财务");
		phone.play("tap \"财务部\"");
		phone.play("tap lingcheren_et");
		phone.play("wait 500");
		phone.play("type query 李四");
		String screen = phone.play("tap \"13800000003\"");
		// With the department and collector set but no reason, the commit must raise 请输入用车描述.
		screen = phone.play("tap commit_audit");
		assertTrue(screen, screen.contains("toast: 请输入用车描述"));
		phone.play("back");
		phone.play("wait 1000");

		// wangwu's seeded request holds 2030-01-10 09:00~12:00
		screen = request(phone, "车测二撞车", "2030-01-10 11:00", "2030-01-10 13:00");
		assertTrue(screen, screen.contains("dialog: 确认操作 | 您所选的时间段已存在其他人的用车申请，是否继续提交？"));
		// While the busy dialog is open, no car form may contain the new reason yet.
		List<Map<String, Object>> cars = TestServer.start().store.findAll("formpost", "formtype", "1008");
		for (Map<String, Object> r : cars) {
			assertTrue(!String.valueOf(r.get("ext")).contains("车测二撞车"));
		}
		phone.play("tap \"确定\"");
		screen = phone.play("wait 1000");
		assertTrue(screen, screen.startsWith("screen: CarManagerActivity") && screen.contains("车测二撞车 | 审批中"));
		// Confirming the dialog stores the request with is_compel 1 and lists it as 审批中.
		assertEquals("1", form("车测二撞车").get("is_compel"));

		// once a slot's request has passed, the car is taken: no forced resubmit
		phone = TestServer.loggedIn("admin");
		phone.play("tap \"用车申请\"");
		phone.play("wait 1000");
		phone.play("tap title_bt_1");
		phone.play("wait 1000");
		phone.play("tap \"用车时间:2030-01-10 11:00~2030-01-10 13:00\n用车事由:车测二撞车\"");
		phone.play("wait 1000");
		phone.play("tap agree_tv");
		phone.play("wait 1000");
		phone = TestServer.loggedIn("lisi");
		phone.play("tap \"用车申请\"");
		phone.play("wait 1000");
		screen = request(phone, "车测二又撞车", "2030-01-10 12:30", "2030-01-10 14:00");
		assertTrue(screen, screen.contains("dialog: 确认操作 | 所选时间段车辆已被使用，请更改时间"));
		// Tapping 确定 on the refusal only closes it, and the loop below checks that nothing was
		// stored.
		phone.play("tap \"确定\"");
		phone.play("wait 1000");
		for (Map<String, Object> r : TestServer.start().store.findAll("formpost", "formtype", "1008")) {
			assertTrue(!String.valueOf(r.get("ext")).contains("车测二又撞车"));
		}
	}
}
