/*
 * Logs in as wangwu and changes the password from the settings. A wrong old password is refused,
 * then a mismatched confirmation is refused, and then the change goes through and returns to
 * login. There the old password fails and the new one reaches the main screen. The stored password
 * is read first and written back in finally, so later tests can still log in as wangwu with the
 * seed password even if an assertion fails.
 */
package com.caldanor.czzgh.activity;

import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.caldanor.czzgh.TestServer;
import com.caldanor.czzgh.device.Phone;

/** Changing the password: the local checks, then logging in with the new one. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePasswordActivityTest {

	@Test
	public void mismatchAndWrongOldAreRefusedThenNewPasswordLogsIn() {
		// The finally block writes the saved password back into this same store row.
		Map<String, Object> user = TestServer.start().store.find("user", "account", "wangwu");
		Object saved = user.get("password");
		try {
			Phone phone = TestServer.loggedIn("wangwu");
			phone.play("tap bottom_layout4");
			phone.play("wait 1000");
			phone.play("tap mine_setting_layout");
			phone.play("tap update_pwd_layout");
			phone.play("type old_pwd 654321");
			phone.play("type new_pwd pass1234");
			phone.play("type confirm_pwd pass1234");
			assertTrue(phone.play("tap confirm_btn").contains("toast: 密码不正确，请确认原密码"));
			// Only the old and confirm fields are retyped; new_pwd still holds pass1234 from the
			// first attempt.
			phone.play("type old_pwd 123456");
			phone.play("type confirm_pwd pass4321");
			assertTrue(phone.play("tap confirm_btn").contains("toast: 新密码与确认密码不一致，请重新输入"));
			phone.play("type confirm_pwd pass1234");
			phone.play("tap confirm_btn");
			assertTrue(phone.play("wait 1500").startsWith("screen: IMLoginActivity"));
			// Only the password is typed; the account field is left as the login screen shows it
			// after the change.
			phone.play("type password 123456");
			String refused = phone.play("tap login_button") + phone.play("wait 1000");
			assertTrue(refused, refused.contains("toast: 用户名或密码错误"));
			phone.play("type password pass1234");
			phone.play("tap login_button");
			String screen = phone.play("wait 1500");
			assertTrue(screen, screen.startsWith("screen: MainActivity"));
		} finally {
			user.put("password", saved);
		}
	}
}
