/*
 * As zhangsan, files a travel request with the route 常州-无锡, two companions and 管理员 as approver.
 * The test then checks the list row, the stored companions and the detail's companion table. The
 * companions 李四 of 财务部 and 管理员 of 办公室 must be stored in awaymember_json as member ids 3 and 1.
 */
package com.caldanor.czzgh.activity.chucha;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.caldanor.czzgh.TestServer;
import com.caldanor.czzgh.activity.leave.LeaveManagerActivityTest;
import com.caldanor.czzgh.device.Phone;

@RunWith(RobolectricTestRunner.class)
public class ChuchaManagerActivityTest {

	@Test
	public void travelWithTwoCompanionsIsListedAndShowsThem() {
		Phone phone = TestServer.loggedIn("zhangsan");
		phone.play("tap \"全部\"");
		phone.play("tap \"出差申请\"");
		phone.play("tap right_image");
		phone.play("type chucha_luxian_et 常州-无锡");
		// Each pass adds one companion by department, then by name.
		for (String[] who : new String[][] { { "财务部", "李四" }, { "办公室", "管理员" } }) {
			phone.play("tap add_tv");
			phone.play("wait 1000");
			phone.play("tap \"" + who[0] + "\"");
			phone.play("tap \"" + who[1] + "\"");
		}
		// Item 0 of vacater_gridView opens the approver picker, where 管理员 is chosen.
		phone.play("item vacater_gridView 0");
		phone.play("wait 1000");
		phone.play("tap \"办公室\"");
		phone.play("tap \"管理员\"");
		phone.play("tap commit_audit");
		String screen = phone.play("wait 1000");
		assertTrue(screen, screen.startsWith("screen: ChuchaManagerActivity"));
		assertTrue(screen, screen.contains("出差路线:常州-无锡"));
		String away = String.valueOf(LeaveManagerActivityTest.form("常州-无锡").get("awaymember_json"));
		assertTrue(away, away.contains("\"away_member_id\":\"3\"") && away.contains("\"away_member_id\":\"1\""));

		// Item 1 of xListView has to open the new request, whose detail lists both companions with
		// their departments.
		phone.play("item xListView 1");
		screen = phone.play("wait 1000");
		assertTrue(screen, screen.contains("同行人员 | 姓名 | 科室 | 李四 | 财务部 | 管理员 | 办公室"));
	}
}
