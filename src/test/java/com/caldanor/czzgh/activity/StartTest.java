/*
 * Covers the app's start on a fresh phone: the splash, the intro pages on a first run, login and
 * the main screen. It also checks a server-side error (wrong password), a client-side one (empty
 * password) and a second start that skips the intro. setUp starts the test server and a new Phone
 * before every test. throughIntro has to run first in each test, because a fresh start is expected
 * to show IntroPageActivity.
 */
package com.caldanor.czzgh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.caldanor.czzgh.TestServer;
import com.caldanor.czzgh.device.Phone;

/** The start: splash, intro on a version's first run, login, main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * A new phone for each test, created in setUp.
	 */
	private Phone phone;

	@Before
	public void setUp() {
		TestServer.start();
		phone = new Phone().start();
	}

	/** From the splash through the intro pages to the login screen. */
	private void throughIntro() {
		assertTrue(phone.screen().startsWith("screen: IntroPageActivity"));
		phone.play("swipe view_pager left");
		phone.play("swipe view_pager left");
		phone.play("tap btn_go");
		// After btn_go, the 2500 ms wait has to end on the login screen.
		assertTrue(phone.play("wait 2500").startsWith("screen: IMLoginActivity"));
	}

	/**
	 * The username and password are typed, login is tapped and the screen after a 1500 ms wait is
	 * returned. The tap's output is appended without its first line, so the result starts with the
	 * post-wait screen but still carries later lines such as a toast. If the tap printed no
	 * newline, indexOf gives -1 and the whole tap output is kept.
	 */
	private String login(String account, String password) {
		phone.play("type username " + account);
		phone.play("type password " + password);
		String tapped = phone.play("tap login_button");
		String screen = phone.play("wait 1500");
		return screen + tapped.substring(tapped.indexOf("\n") + 1);
	}

	@Test
	public void seededAccountReachesMainScreen() {
		throughIntro();
		String screen = login("zhangsan", "123456");
		assertTrue(screen, screen.startsWith("screen: MainActivity"));
		assertTrue(screen, screen.contains("通讯录 | 我的"));
		// the home to-do list ends with 查看全部, which opens the calendar
		screen = phone.play("tap \"查看全部\"");
		assertTrue(screen, screen.startsWith("screen: CalendarActivity"));
	}

	@Test
	public void wrongPasswordShowsServerMessage() {
		throughIntro();
		String screen = login("zhangsan", "654321");
		assertTrue(screen.startsWith("screen: IMLoginActivity"));
		assertTrue(screen, screen.contains("toast: 用户名或密码错误"));
	}

	@Test
	public void emptyPasswordShowsOwnToast() {
		throughIntro();
		phone.play("type username zhangsan");
		String screen = phone.play("tap login_button");
		assertTrue(screen, screen.contains("toast: 密码不能为空"));
	}

	@Test
	public void secondStartSkipsIntroAndLogsInAgain() {
		throughIntro();
		login("zhangsan", "123456");
		// A second phone started after a successful login must open on WelcomeActivity. After 4000
		// ms it must be on MainActivity without passing through the intro.
		Phone again = new Phone().start();
		assertEquals("WelcomeActivity", again.current().getClass().getSimpleName());
		String screen = again.play("wait 4000");
		assertFalse(screen.contains("IntroPageActivity"));
		assertTrue(screen, screen.startsWith("screen: MainActivity"));
	}
}
