/*
 * Checks 移动考勤, opened from the 全部 grid by openSignin. One test fixes the location through system
 * properties, signs in and then out, and follows a record to its point on the map. The other signs
 * before any location is set and expects a relocate prompt and no stored row.
 */
package com.caldanor.czzgh.activity.signin;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.caldanor.czzgh.TestServer;
import com.caldanor.czzgh.device.Phone;

/** 移动考勤: signing at the phone's location, the records, a record's point on the map. */
@RunWith(RobolectricTestRunner.class)
public class SigninMapActivityTest {

	private static Phone openSignin(String account) {
		Phone phone = TestServer.loggedIn(account);
		phone.play("tap \"全部\"");
		phone.play("wait 500");
		phone.play("tap \"移动考勤\"");
		phone.play("wait 1000");
		return phone;
	}

	@Test
	public void signInAndOutShowInRecordsAndOnTheMap() {
		// The test relies on these czzgh.* properties as the phone's location; the finally block
		// clears them so the other test, which needs no location, is unaffected whatever order the
		// tests run in.
		System.setProperty("czzgh.lat", "31.7785");
		System.setProperty("czzgh.lng", "119.9468");
		System.setProperty("czzgh.address", "测试签到大厦");
		try {
			Phone phone = openSignin("lisi");
			// The tap's screen and the wait's screen are joined so the toast is found in either
			// one.
			String screen = phone.play("tap signin_tv") + phone.play("wait 1000");
			assertTrue(screen, screen.contains("toast: 签到成功") && screen.contains("| 签退"));
			// A second tap on the same button signs out: its label goes from 签退 to 已签退.
			screen = phone.play("tap signin_tv") + phone.play("wait 1000");
			assertTrue(screen, screen.contains("toast: 签退成功") && screen.contains("| 已签退"));
			phone.play("tap right_image");
			screen = phone.play("wait 1000");
			assertTrue(screen, screen.contains("签退 | 今天") && screen.contains("签到 | 今天"));
			assertTrue(screen, screen.contains("测试签到大厦"));
			phone.play("tap \"签到\"");
			screen = phone.play("wait 500");
			// The map shows the coordinates to six decimals, so 31.7785 reads 31.778500 and
			// 119.9468 reads 119.946800.
			assertTrue(screen, screen.startsWith("screen: BaiduMapActivity") && screen.contains("测试签到大厦 | 纬度 31.778500，经度 119.946800"));
		} finally {
			System.clearProperty("czzgh.lat");
			System.clearProperty("czzgh.lng");
			System.clearProperty("czzgh.address");
		}
	}

	@Test
	public void signingBeforeALocationAsksToRelocate() {
		Phone phone = openSignin("wangwu");
		String screen = phone.play("tap signin_tv");
		assertTrue(screen, screen.contains("toast: 请重新定位"));
		// wangwu's rows carry user_id "4"; an empty result shows that no sign record was stored.
		assertTrue(TestServer.start().store.findAll("sign", "user_id", "4").isEmpty());
	}
}
