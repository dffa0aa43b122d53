/*
 * Exercises the me tab with scripted phones. One test edits the nickname, e-mail and avatar, then
 * checks them on the reloaded screen and in the stored user row; the other sends feedback and
 * checks the stored feedback row.
 */
package com.caldanor.czzgh.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.caldanor.czzgh.TestServer;
import com.caldanor.czzgh.device.Phone;

/** The me tab: the signed-in user, profile editing with the avatar, and feedback. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

	@Test
	public void editNicknameEmailAndAvatarShowAfterReload() {
		Phone phone = TestServer.loggedIn("lisi");
		phone.play("tap bottom_layout4");
		String screen = phone.play("wait 1000");
		assertTrue(screen, screen.contains("李四 | 帐号:lisi"));
		phone.play("tap right_title");
		phone.play("type nick_name_et 小李");
		phone.play("tap is_check_nick_layout");
		phone.play("type mine_mail_tv li.new@example.com");
		phone.play("tap my_head_iv");
		phone.play("wait 500");
		phone.play("item gridview 0");
		// The avatar upload ends within this wait and toasts on its own, before the profile is
		// saved.
		assertTrue(phone.play("wait 1500").contains("toast: 头像上传成功！"));
		phone.play("tap right_title");
		phone.play("wait 1000");
		// Going into settings and back makes the tab reload, so the check sees the server's data
		// rather than the edit form.
		phone.play("tap mine_setting_layout");
		phone.play("back");
		screen = phone.play("wait 1000");
		assertTrue(screen, screen.contains("李四(小李)") && screen.contains("li.new@example.com"));
		Map<String, Object> u = TestServer.start().store.find("user", "account", "lisi");
		// The stored avatar path must point into the server's upload folder.
		assertTrue(String.valueOf(u.get("head_url")).startsWith("/upload/"));
	}

	@Test
	public void feedbackIsStoredOnTheServer() {
		Phone phone = TestServer.loggedIn("wangwu");
		phone.play("tap bottom_layout4");
		phone.play("wait 1000");
		phone.play("tap mine_setting_layout");
		phone.play("tap feedback_layout");
		phone.play("type feedback_input_et 希望增加夜间模式");
		phone.play("tap right_title");
		String screen = phone.play("wait 1000");
		// After sending, the phone is back on the settings screen.
		assertTrue(screen, screen.startsWith("screen: SettingActivity"));
		Map<String, Object> f = TestServer.start().store.find("feedback", "content", "希望增加夜间模式");
		// 4 is the wangwu account that sent the feedback.
		assertEquals("4", f.get("memberId"));
	}
}
