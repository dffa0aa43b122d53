/*
 * Checks the time-off exchange form for an account with one day left. Asking for two days is
 * refused with a toast, and submitting then stays on the form with nothing stored. One day with a
 * reason and an added approver is stored and listed. Finally it checks that the exchange list
 * reloads on a pull after a failed one.
 */
package com.caldanor.czzgh.activity.overtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.AdapterView;

import com.caldanor.czzgh.TestServer;
import com.caldanor.czzgh.device.Phone;

@RunWith(RobolectricTestRunner.class)
public class ExchangeManagerActivityTest {

	@Test
	public void exchangeIsRefusedPastTheDaysLeftAndListedWithin() {
		Phone phone = TestServer.loggedIn("lisi");
		phone.play("tap \"全部\"");
		phone.play("tap \"调休申请\"");
		phone.play("wait 500");
		phone.play("tap right_image");
		phone.play("wait 500");
		// screen reads the current screen text without acting on the phone.
		assertTrue(phone.screen(), phone.screen().contains("可调休天数 | 1天"));
		String screen = phone.play("type day_tv 2");
		assertTrue(screen, screen.contains("toast: 天数不可大于可调休天数"));
		phone.play("tap commit_audit");
		screen = phone.play("wait 500");
		assertTrue(screen, screen.startsWith("screen: NewExchangeActivity"));
		// 3 is the lisi account, and no exchange row proves the refused form stored nothing.
		assertTrue(TestServer.start().store.findAll("exchange", "apply_user_id", "3").isEmpty());

		phone.play("type day_tv 1");
		phone.play("type vacate_reason 照顾家人");
		// the last cell adds an approver to those last used
		phone.play("item vacater_gridView " + (((AdapterView<?>) phone.find("vacater_gridView")).getCount() - 1));
		phone.play("wait 1000");
		phone.play("tap \"办公室\"");
		phone.play("tap \"管理员\"");
		phone.play("tap commit_audit");
		screen = phone.play("wait 500");
		assertTrue(screen, screen.startsWith("screen: ExchangeManagerActivity"));
		assertTrue(screen, screen.contains("李四"));
		List<Map<String, Object>> exchanges = TestServer.start().store.findAll("exchange", "apply_user_id", "3");
		assertEquals(1, exchanges.size());
		// the approver and the reason go with the application
		assertTrue(Arrays.asList(String.valueOf(exchanges.get(0).get("selected_member_ids")).split(",")).contains("1"));
		assertEquals("照顾家人", exchanges.get(0).get("remark"));
		// a pull after a failed one still reloads
		assertEquals(2, TestServer.pullAfterFailure(phone, "xListView", "/appExchange/getExchangeList"));
	}
}
