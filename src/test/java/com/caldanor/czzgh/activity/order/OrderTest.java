/*
 * Tests work bookings between colleagues with scripted phones. open logs in, syncs contacts and
 * opens the list, book creates one booking and returns the list screen, and booking reads the
 * stored bespeak row by its matter. One test has two colleagues booked, with one agreeing through
 * the thirty-minute option and the other deferring. The other test cancels one booking, edits
 * another and narrows the list with the query box.
 */
package com.caldanor.czzgh.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.caldanor.czzgh.TestServer;
import com.caldanor.czzgh.common.Constant;
import com.caldanor.czzgh.device.Phone;
import com.caldanor.czzgh.service.DingDingService;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	/** Books a colleague (found by name, picked by phone number) for a matter at the time the picker offers. */
	static String book(Phone phone, String matter, String name, String mobile) {
		phone.play("tap right_txt");
		phone.play("type order_content " + matter);
		phone.play("tap select_people");
		phone.play("wait 500");
		phone.play("type query " + name);
		// The name query narrows the contact list, then tapping the phone number text picks the
		// colleague.
		phone.play("tap \"" + mobile + "\"");
		phone.play("tap select_time");
		// The time picker is confirmed at whatever it offers, so the test never sets a time
		// itself.
		phone.play("tap confirm_tv");
		// The same right_txt that opened the form now submits it.
		phone.play("tap right_txt");
		return phone.play("wait 1000");
	}

	static Map<String, Object> booking(String matter) {
		return TestServer.start().store.find("bespeak", "bespeak_matter", matter);
	}

	/** Logged in, the colleagues' names synced (the app syncs them 40 s after a later start), the list open. */
	static Phone open(String account) {
		// the list's search text is kept in a static; the screens of earlier logins are gone
		Constant.QUERY_STRING = "";
		Phone phone = TestServer.loggedIn(account);
		DingDingService.getContactsBackground();
		phone.play("wait 1000");
		phone.play("tap \"工作预约\"");
		phone.play("wait 1000");
		return phone;
	}

	@Test
	public void twoColleaguesBookedOneAgreesLaterTheOtherDefers() {
		Phone phone = open("zhangsan");
		phone.play("tap right_txt");
		String screen = phone.play("tap right_txt");
		// The first right_txt opens the form, and the second submits it empty and must be refused.
		assertTrue(screen, screen.contains("toast: 请输入预约工作！"));
		phone.play("tap select_people");
		phone.play("wait 500");
		phone.play("type query 张三");
		// This number belongs to the logged-in account, so picking it must be refused.
		screen = phone.play("tap \"13800000002\"");
		assertTrue(screen, screen.contains("toast: 不能选择自己，请重新选择"));
		phone.play("back");
		phone.play("wait 1000");
		book(phone, "约测一甲", "李四", "13800000003");
		screen = book(phone, "约测一乙", "王五", "13800000004");
		assertTrue(screen, screen.contains("我 | [待确认] | ") && screen.contains("预约：李四") && screen.contains("预约：王五"));
		// The asked time is saved to compare with the time stored after the colleague agrees.
		String asked = String.valueOf(booking("约测一甲").get("bespeak_time"));

		phone = open("lisi");
		// Each colleague's booking is first in their list and is opened by position.
		phone.play("item my_order 0");
		screen = phone.play("wait 1000");
		assertTrue(screen, screen.contains("约测一甲") && screen.contains("同意 | 暂缓"));
		phone.play("tap agree_tv");
		phone.play("tap thirty_minutes_layout");
		screen = phone.play("wait 1000");
		assertTrue(screen, screen.contains("| 李四 | 已同意\n"));
		// Agreeing stores status 1.
		assertEquals("1", booking("约测一甲").get("status"));
		// A string comparison above zero is taken to mean the stored time is now later than the
		// one asked.
		assertTrue(String.valueOf(booking("约测一甲").get("bespeak_time")).compareTo(asked) > 0);

		phone = open("wangwu");
		phone.play("item my_order 0");
		phone.play("wait 1000");
		phone.play("tap disagree_tv");
		screen = phone.play("wait 1000");
		assertTrue(screen, screen.contains("约测一乙") && screen.contains("| 王五 | 暂缓预约\n"));
		// Deferring stores status 2.
		assertEquals("2", booking("约测一乙").get("status"));
	}

	@Test
	public void bookerEditsOneCancelsAnotherAndTheFilterNarrowsTheList() {
		Phone phone = open("zhangsan");
		book(phone, "约测二甲", "李四", "13800000003");
		book(phone, "约测二乙", "王五", "13800000004");
		// Position 0 is the newest booking, the one with the second matter, as its status of 3
		// after cancelling confirms.
		phone.play("item my_order 0");
		phone.play("wait 1000");
		phone.play("tap delete_tv");
		String screen = phone.play("wait 1000");
		assertTrue(screen, screen.contains("我 | [已取消] | "));
		assertEquals("3", booking("约测二乙").get("status"));

		phone.play("wait 1000");
		// After the cancel, position 1 is the first booking made.
		phone.play("item my_order 1");
		phone.play("wait 1000");
		phone.play("tap edit_tv");
		phone.play("type order_content 约测二甲改");
		phone.play("tap right_txt");
		screen = phone.play("wait 1000");
		assertTrue(screen, screen.startsWith("screen: OrderDetailActivity") && screen.contains("约测二甲改"));
		Map<String, Object> edited = booking("约测二甲改");
		// Editing keeps the booked colleague with id 3 and returns the booking to status 0.
		assertEquals("3", edited.get("bespeaked_userId"));
		assertEquals("0", edited.get("status"));

		phone.play("back");
		screen = phone.play("wait 1000");
		assertTrue(screen, screen.contains("[待确认]"));
		// The query box filters by status text as well as by name.
		screen = phone.play("type query 已取消");
		assertTrue(screen, screen.contains("[已取消]") && !screen.contains("[待确认]"));
		screen = phone.play("type query 王五");
		assertTrue(screen, screen.contains("预约：王五") && !screen.contains("预约：李四"));
	}
}
