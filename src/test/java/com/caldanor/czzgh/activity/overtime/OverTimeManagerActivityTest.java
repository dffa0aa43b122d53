/*
 * Files overtime requests on a simulated phone logged in as a seeded account, then checks both the
 * screen and the stub server's store. The first test files a rest-day request and reads its ext
 * field back through the leave test's form lookup. The second adds a member row to the store,
 * picks that member as an approver by search, and deletes the row in a finally block so the extra
 * member is removed even when an assertion fails.
 */
package com.caldanor.czzgh.activity.overtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.AdapterView;

import com.caldanor.czzgh.TestServer;
import com.caldanor.czzgh.device.Phone;
import com.caldanor.czzgh.stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class OverTimeManagerActivityTest {

	@Test
	public void restDayOvertimeForTimeOffIsListed() {
		Phone phone = TestServer.loggedIn("lisi");
		phone.play("tap \"全部\"");
		phone.play("tap \"加班\"");
		phone.play("tap right_image");
		phone.play("tap type_tv2");
		phone.play("tap length_tv1");
		phone.play("tap duihuan_tv2");
		phone.play("type vacate_reason 年终盘点账目");
		// Picks the first approver cell; the pause lets the next screen appear before 办公室 and then
		// 管理员 are tapped.
		phone.play("item vacater_gridView 0");
		phone.play("wait 1000");
		phone.play("tap \"办公室\"");
		phone.play("tap \"管理员\"");
		phone.play("tap commit_audit");
		String screen = phone.play("wait 500");
		assertTrue(screen, screen.startsWith("screen: OverTimeManagerActivity"));
		assertTrue(screen, screen.contains("加班申请") && screen.contains("休息日加班") && screen.contains("0.5天"));
		// form looks the stored request up by its reason text; the assertion expects the taps on
		// length_tv1 and duihuan_tv2 to be stored in ext as "overtime_length":"0.5" and
		// "duihuanfangshi":"2", matching the 0.5天 shown on screen.
		String ext = String.valueOf(com.caldanor.czzgh.activity.leave.LeaveManagerActivityTest.form("年终盘点账目").get("ext"));
		assertTrue(ext, ext.contains("\"duihuanfangshi\":\"2\"") && ext.contains("\"overtime_length\":\"0.5\""));
	}

	@Test
	public void memberOutsideEveryDepartmentIsChosenThroughSearch() {
		Store db = TestServer.start().store;
		Map<String, Object> member = new HashMap<String, Object>();
		member.put("username", "赵六");
		member.put("dept_id", "1");
		member.put("mobile", "13800000009");
		member.put("tel", "");
		db.add("user", member);
		try {
			Phone phone = TestServer.loggedIn("lisi");
			phone.play("tap \"全部\"");
			phone.play("tap \"加班\"");
			phone.play("tap right_image");
			// the last cell adds an approver to those last used
			int cells = ((AdapterView<?>) phone.find("vacater_gridView")).getCount();
			// The count is read before picking so the check after the search can expect exactly
			// one more cell: with 2 cells, index 1 is tapped and 3 are expected afterwards.
			phone.play("item vacater_gridView " + (cells - 1));
			phone.play("wait 1000");
			phone.play("type query 赵六");
			// Tapping the found member's mobile number selects them and returns to the request
			// form.
			String screen = phone.play("tap \"13800000009\"");
			assertTrue(screen, screen.startsWith("screen: NewOverTimeActivity"));
			assertEquals(cells + 1, ((AdapterView<?>) phone.find("vacater_gridView")).getCount());
		} finally {
			db.remove("user", member.get("int_id"));
		}
	}
}
