package com.caldanor.czzgh.activity.welfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.caldanor.czzgh.TestServer;
import com.caldanor.czzgh.device.Phone;

/** The me tab's points row: grab the red envelope once, the points rise, the grab is listed. */
@RunWith(RobolectricTestRunner.class)
public class WelfareJifenActivityTest {

	@Test
	public void grabOnceRaisesPointsAndIsListed() {
		final Phone phone = TestServer.loggedIn("lisi");
		phone.play("tap bottom_layout4");
		TestServer.await(new TestServer.Condition() {
			public boolean holds() {
				return phone.screen().contains("帐号:lisi") && !phone.screen().contains("dialog:");
			}
		});
		phone.play("tap mine_jifen_layout");
		phone.play("wait 1000");
		String screen = phone.play("tap qiang_img") + phone.play("wait 1000");
		assertTrue(screen, screen.contains("dialog: 恭喜你抢到积分 | 10 | 积分"));
		phone.play("tap welfare_detail_btn");
		screen = phone.play("wait 1000");
		assertTrue(screen, screen.startsWith("screen: WelfareJifenDetailActivity") && screen.contains("李四 | "));
		phone.play("back");
		screen = phone.play("wait 1000");
		assertTrue(screen, screen.contains("帐号:lisi | 60 | 积分"));
		// a second time the envelope is already grabbed: straight to the list, no points added
		phone.play("tap mine_jifen_layout");
		screen = phone.play("wait 1000");
		assertTrue(screen, screen.startsWith("screen: WelfareJifenDetailActivity"));
		assertEquals("60", TestServer.start().store.find("user", "account", "lisi").get("jifen"));
	}
}
