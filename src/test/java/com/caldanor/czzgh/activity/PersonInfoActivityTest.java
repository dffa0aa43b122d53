/*
 * Robolectric tests that log in as a seeded account, open the contacts tab, pick a colleague and
 * check the profile screen, its call confirmation text and the intents that leave the app. The
 * play helper captures what a step prints to standard output and puts it before the screen text,
 * which is how intent URIs and toasts are asserted.
 */
package com.caldanor.czzgh.activity;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.caldanor.czzgh.TestServer;
import com.caldanor.czzgh.device.Phone;

@RunWith(RobolectricTestRunner.class)
public class PersonInfoActivityTest {

	/** Plays a step and returns what it printed (the intents that leave the app) with the screen. */
	public static String play(Phone phone, String step) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush makes each printed line reach the buffer before the buffer is read.
		System.setOut(new PrintStream(printed, true));
		try {
			String screen = phone.play(step);
			return printed.toString() + screen;
		} finally {
			// Restored in finally so a failing step does not leave output redirected for later
			// tests.
			System.setOut(out);
		}
	}

	@Test
	public void callAndSmsCarryTheColleaguesNumbers() {
		Phone phone = TestServer.loggedIn("zhangsan");
		phone.play("tap bottom_layout3");
		phone.play("wait 800");
		String screen = phone.play("tap \"李四\"");
		screen = phone.play("wait 800");
		assertTrue(screen, screen.contains("李四 | 部门 | 财务部"));
		screen = phone.play("tap mine_tel_layout");
		assertTrue(screen, screen.contains("确定拨打李四的电话13800000003吗？"));
		String out = play(phone, "tap btn_ok");
		assertTrue(out, out.contains("tel:13800000003#Intent;action=android.intent.action.CALL"));
		out = play(phone, "tap message_view");
		assertTrue(out, out.contains("smsto:13800000003#Intent;action=android.intent.action.SENDTO"));
		phone.play("tap mine_mobile_layout");
		out = play(phone, "tap btn_ok");
		assertTrue(out, out.contains("tel:0519-80000003#Intent;action=android.intent.action.CALL"));
	}

	@Test
	public void fixedLineMissingIsRefused() {
		Phone phone = TestServer.loggedIn("zhangsan");
		phone.play("tap bottom_layout3");
		phone.play("wait 800");
		phone.play("tap \"王五\"");
		String screen = phone.play("wait 800");
		// The seeded colleague has no fixed line, so tapping it must only show a toast and stay on
		// the profile.
		assertTrue(screen, screen.contains("固话 | 暂未设置"));
		String out = play(phone, "tap mine_mobile_layout");
		assertTrue(out, out.contains("toast: 号码格式不正确"));
		assertTrue(out, out.contains("screen: PersonInfoActivity") && !out.contains("opens outside"));
	}
}
