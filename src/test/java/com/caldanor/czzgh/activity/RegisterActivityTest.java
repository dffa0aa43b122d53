/*
 * Drives a full sign-up on a Robolectric phone against the test server and checks it end to end.
 * The admin logs out, a new number requests a code, a wrong code is refused and the code the
 * server stored is typed instead. The name, employment type and department are then filled and
 * submitted. The admin logs back in and gets a 1028 push carrying the new register row's int_id,
 * which opens the approval screen, and the admin agrees. Finally the new account logs in with its
 * own password and its profile tab shows it. The push can only be built after commit_audit has
 * stored the register row.
 */
package com.caldanor.czzgh.activity;

import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.caldanor.czzgh.TestServer;
import com.caldanor.czzgh.device.Phone;

/** Registration with the code, approval by admin through the push, login with the new account. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	@Test
	public void registerApproveAndLogIn() {
		Phone phone = TestServer.loggedIn("admin");
		phone.play("tap bottom_layout4");
		phone.play("wait 1000");
		phone.play("tap mine_setting_layout");
		phone.play("tap btn_logout");
		phone.play("wait 1000");
		phone.play("tap new_register");
		phone.play("type phone_number 13700001111");
		phone.play("tap get_code");
		phone.play("wait 1000");
		// The codes are read from the server's sms_code rows for this number after get_code. The
		// last row's code is the one typed back in further down.
		List<Map<String, Object>> codes = TestServer.start().store.findAll("sms_code", "mobile", "13700001111");
		// A fixed code is typed first so that the refusal toast can be checked before the real
		// code is used.
		phone.play("type identify_code 000000");
		phone.play("type set_password reg12345");
		// The tap and the wait outputs are joined so the toast is found whichever of the two calls
		// prints it.
		String screen = phone.play("tap next_step") + phone.play("wait 1000");
		assertTrue(screen, screen.contains("toast: 验证码不正确"));
		phone.play("type identify_code " + codes.get(codes.size() - 1).get("code"));
		phone.play("tap next_step");
		phone.play("wait 1000");
		phone.play("type name 钱七");
		phone.play("tap employment_type");
		phone.play("tap \"行政\"");
		phone.play("tap \"确定\"");
		phone.play("tap dept");
		phone.play("wait 1000");
		// Department 0 is opened and then row 3 below it is picked; the approval screen later has
		// to show 宣传部 for this choice.
		phone.play("item dept_list 0");
		phone.play("wait 1000");
		phone.play("item dept_list 3");
		phone.play("wait 1000");
		phone.play("tap commit_audit");
		phone.play("wait 1000");
		// The row is looked up only after commit_audit, because its int_id becomes the push's
		// msgid.
		Map<String, Object> reg = TestServer.start().store.find("register", "mobile", "13700001111");
		phone.play("type username admin");
		phone.play("type password 123456");
		phone.play("tap login_button");
		phone.play("wait 1500");
		// A type 1028 push is played with the register row's id, the 注册审核 title and the
		// applicant's name. Opening its notification has to land on VerifyRegisterActivity.
		phone.play("push {\"type\":1028,\"msgid\":\"" + reg.get("int_id") + "\",\"title\":\"注册审核\",\"content\":\"钱七\"}");
		phone.play("notification");
		screen = phone.play("wait 1000");
		assertTrue(screen, screen.startsWith("screen: VerifyRegisterActivity") && screen.contains("钱七 | 部门 | 宣传部"));
		phone.play("tap agree_view");
		phone.play("wait 1000");
		phone.play("tap bottom_layout4");
		phone.play("wait 1000");
		phone.play("tap mine_setting_layout");
		phone.play("tap btn_logout");
		phone.play("wait 1000");
		phone.play("type username 13700001111");
		phone.play("type password reg12345");
		phone.play("tap login_button");
		phone.play("wait 1500");
		phone.play("tap bottom_layout4");
		// The anonymous Condition reads the phone through this final local.
		final Phone shown = phone;
		TestServer.await(new TestServer.Condition() {
			public boolean holds() {
				return shown.screen().contains("钱七 | 帐号:13700001111");
			}
		});
	}
}
