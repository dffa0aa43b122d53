/*
 * Covers weekly work plans from three accounts. lisi builds and submits a plan with two items.
 * wangwu opens a plan and edits an item. zhangsan approves one plan and rejects another, then
 * finds the approved items in the published list, the web view and the list form, and sees them
 * vanish for a date picked last year. openPlans opens the module, and addItem fills one item whose
 * department is found by search.
 */
package com.caldanor.czzgh.activity.workplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.caldanor.czzgh.TestServer;
import com.caldanor.czzgh.device.Phone;
import com.caldanor.czzgh.stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class WorkPlanTest {

	private static Phone openPlans(String account) {
		Phone phone = TestServer.loggedIn(account);
		phone.play("tap \"全部\"");
		phone.play("tap \"工作计划\"");
		phone.play("wait 2000");
		return phone;
	}

	/**
	 * Adds one item to the plan being edited; each call appends a row, with 财务部 picked through the
	 * department search.
	 */
	private static void addItem(Phone phone, String time, String content) {
		phone.play("tap add_txt");
		phone.play("type plan_time " + time);
		phone.play("type plan_content " + content);
		phone.play("tap plan_dept");
		phone.play("wait 2000");
		phone.play("type query 财务");
		phone.play("tap \"财务部\"");
		phone.play("tap plan_keep");
	}

	@Test
	public void weeklyPlanWithTwoItemsIsSubmittedAndListed() {
		Phone phone = openPlans("lisi");
		phone.play("tap add_plan");
		phone.play("type plan_title 财务部第三季度计划");
		// Submitting before any item is added is refused with a toast.
		assertTrue(phone.play("tap right_txt").contains("toast: 请添加工作计划内容后提交!"));
		phone.play("tap workplan_time");
		// Opens the week picker and accepts its default.
		phone.play("tap \"确定\"");
		addItem(phone, "09:00", "编制季度报表");
		addItem(phone, "14:30", "审核差旅报销");
		// The screens are joined so the success message and the refreshed list are found together.
		String screen = phone.play("tap right_txt") + phone.play("wait 2000");
		assertTrue(screen, screen.contains("提交工作计划成功！") && screen.contains("财务部第三季度计划 | [审批中]"));
		Store db = TestServer.start().store;
		Map<String, Object> plan = db.find("weekplan", "plan_name", "财务部第三季度计划");
		List<Map<String, Object>> items = db.findAll("weekplan_item", "plan_id", plan.get("int_id"));
		assertEquals(2, items.size());
		// Index 1 is the second item added, 14:30, so this relies on the store returning items in
		// insert order.
		assertEquals("审核差旅报销", items.get(1).get("plan_content"));
		assertEquals("财务部", items.get(1).get("deptname"));
	}

	@Test
	public void planItemsOpenAndOneIsEdited() {
		Phone phone = openPlans("wangwu");
		// a pull after a failed one still reloads
		assertEquals(2, TestServer.pullAfterFailure(phone, "xListView", "/workPlan/getWeekPlanList"));
		phone.play("tap \"组织科本周工作计划\"");
		String screen = phone.play("wait 2000");
		assertTrue(screen, screen.startsWith("screen: MyWeekPlanActivity") && screen.contains("整理会员档案"));
		// Opens the first item for editing; the store check below expects it to be the
		// weekplan_item with int_id "1".
		phone.play("item weekListView 0");
		phone.play("type plan_content 整理会员档案并归档");
		screen = phone.play("tap plan_keep") + phone.play("wait 2000");
		assertTrue(screen, screen.contains("修改工作计划成功！") && screen.contains("整理会员档案并归档"));
		assertEquals("整理会员档案并归档", TestServer.start().store.find("weekplan_item", "int_id", "1").get("plan_content"));
	}

	@Test
	public void leaderApprovesOneRejectsAnotherAndTheApprovedIsPublished() {
		Phone phone = openPlans("zhangsan");
		phone.play("tap started_my");
		phone.play("wait 2000");
		phone.play("tap \"组织科 组织科本周工作计划\"");
		String screen = phone.play("wait 2000");
		assertTrue(screen, screen.startsWith("screen: ApprovePlanActivity") && screen.contains("整理会员档案"));
		// Approves the 组织科 plan, then opens the 财务部 plan, which is rejected with the reason typed
		// first.
		phone.play("tap approve_plan");
		phone.play("wait 2000");
		phone.play("tap \"财务部 财务部本周工作计划\"");
		phone.play("wait 2000");
		phone.play("type navigation_reason 请补充时间安排");
		phone.play("tap reject_plan");
		screen = phone.play("wait 2000");
		assertTrue(screen, screen.contains("组织科 组织科本周工作计划 | [已发布]") && screen.contains("财务部 财务部本周工作计划 | [已驳回]"));
		Store db = TestServer.start().store;
		// int_id 1, the approved 组织科 plan, reads "9" beside [已发布]; int_id 2, the rejected 财务部
		// plan, reads "8" beside [已驳回].
		assertEquals("9", db.find("weekplan", "int_id", "1").get("plan_status"));
		assertEquals("8", db.find("weekplan", "int_id", "2").get("plan_status"));
		// a pull after a failed one still reloads
		assertEquals(2, TestServer.pullAfterFailure(phone, "xListView", "/workPlan/getCollectWeekPlanList"));

		phone.play("tap approved_my");
		screen = phone.play("wait 2000");
		// Only published items are listed by department, so 核对报销单据 from the rejected plan must be
		// absent.
		assertTrue(screen, screen.contains("组织科办公室 | 整理会员档案") && !screen.contains("核对报销单据"));
		// start launches the web-view activity directly, which must show the same published item.
		phone.play("start com.caldanor.czzgh.activity.workplan.WorkPlanActivityWV");
		screen = phone.play("wait 2000");
		assertTrue(screen, screen.startsWith("screen: WorkPlanActivityWV") && screen.contains("组织科办公室 | 整理会员档案"));
		// the list form shows the same items; a date picked from its title shows that date's week
		phone.play("start com.caldanor.czzgh.activity.workplan.WorkPlanActivity");
		screen = phone.play("wait 2000");
		assertTrue(screen, screen.contains("整理会员档案"));
		// Only the year wheel is changed, so the picked date falls in last year and its week holds
		// none of this year's items.
		String lastYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1);
		phone.play("tap middle_name");
		phone.play("wheel year " + lastYear);
		phone.play("tap \"确定\"");
		screen = phone.play("wait 2000");
		assertTrue(screen, screen.contains(lastYear + "-") && !screen.contains("整理会员档案"));
	}
}
