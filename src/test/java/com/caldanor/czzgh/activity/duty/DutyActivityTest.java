/*
 * Opens the duty roster as zhangsan and checks that today's 机关值班 names him. It then taps the first
 * swap type and checks that duty row 1 in the store now has exchange_type 2.
 */
package com.caldanor.czzgh.activity.duty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.caldanor.czzgh.TestServer;
import com.caldanor.czzgh.device.Phone;

@RunWith(RobolectricTestRunner.class)
public class DutyActivityTest {

	@Test
	public void rosterShowsTodayAndSwapIsSent() {
		Phone phone = TestServer.loggedIn("zhangsan");
		phone.play("tap \"值班\"");
		String screen = phone.play("wait 1000");
		assertTrue(screen, screen.startsWith("screen: DutyActivity"));
		assertTrue(screen, screen.contains("机关值班 | 张三"));
		phone.play("tap tiaoxiu_type_tv1");
		phone.play("wait 1000");
		assertEquals("2", TestServer.start().store.find("duty", "int_id", "1").get("exchange_type"));
	}
}
