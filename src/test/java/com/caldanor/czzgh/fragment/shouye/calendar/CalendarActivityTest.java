/*
 * Tests schedules on the calendar as zhangsan: day marks and the day list, adding with lead times,
 * editing, deleting, and reminders that come due or stop after a delete. Rows are seeded straight
 * into the store through schedule(), while add fills the add screen. now, otherDay and otherDate
 * are fixed when the test object is built and are used for dates typed in and days tapped.
 * Reminder tests advance the phone's clock with waitFor.
 */
package com.caldanor.czzgh.fragment.shouye.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ViewFlipper;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.TestServer;
import com.caldanor.czzgh.device.Phone;
import com.caldanor.czzgh.stubserver.Store;

/** Schedules: the calendar, add, edit, delete and the reminder that falls due. */
@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {

	private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");
	private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private final Store store = TestServer.start().store;
	/**
	 * JUnit builds a new instance for each test, so now is taken when that test starts.
	 */
	private final Calendar now = Calendar.getInstance();
	// another day of this month, one the grid shows once
	private final int otherDay = now.get(Calendar.DAY_OF_MONTH) <= 15 ? 20 : 12;
	/**
	 * The first eight characters of a yyyy-MM-dd date are "yyyy-MM-"; otherDay is always 12 or 20,
	 * two digits, so the result is a full yyyy-MM-dd date.
	 */
	private final String otherDate = DAY.format(now.getTime()).substring(0, 8) + otherDay;

	@Test
	public void calendarMarksDaysAndListsTheDay() {
		schedule("测试标记", otherDate + " 10:00:00", "");
		Phone phone = TestServer.loggedIn("zhangsan");
		phone.play("tap new_qingdan_tv");
		String screen = phone.play("wait 1000");
		assertTrue(screen, screen.contains("[任务]  部门例会"));
		// Today is marked by the seeded 部门例会, and otherDate by the row added just above.
		assertTrue(dotShown(phone, DAY.format(now.getTime())));
		assertTrue(dotShown(phone, otherDate));
		// The day number is tapped by its text, which otherDay makes unambiguous.
		screen = phone.play("tap \"" + otherDay + "\"");
		assertTrue(screen, screen.contains("[任务]  测试标记") && !screen.contains("部门例会"));
	}

	@Test
	public void addTwoOnDifferentDaysWithLeadTimes() {
		Phone phone = TestServer.loggedIn("zhangsan");
		phone.play("tap new_qingdan_tv");
		phone.play("tap right_txt");
		// Saving without a title is refused with a toast.
		assertTrue(phone.play("tap right_title").contains("toast: 请输入日程名称 !"));
		add(phone, "测试日程甲", "提前30分钟");
		// Picking another day before adding sets the new schedule's start date to that day, as the
		// start_time check below shows.
		phone.play("tap \"" + otherDay + "\"");
		phone.play("tap right_txt");
		add(phone, "测试日程乙", "提前1天");
		assertEquals("30", store.find("schedule", "todo_title", "测试日程甲").get("warning_num"));
		Map<String, Object> b = store.find("schedule", "todo_title", "测试日程乙");
		// 提前1天 is stored in minutes: 24 × 60 = 1440, just as 提前30分钟 is stored as 30.
		assertEquals("1440", b.get("warning_num"));
		assertTrue(String.valueOf(b.get("start_time")).startsWith(otherDate));
		String screen = phone.screen();
		assertTrue(screen, screen.contains("[任务]  测试日程乙") && !screen.contains("测试日程甲"));
		screen = phone.play("tap \"" + now.get(Calendar.DAY_OF_MONTH) + "\"");
		assertTrue(screen, screen.contains("[任务]  测试日程甲") && !screen.contains("测试日程乙"));
		phone.play("back");
		// Back on the home screen, the swipe down reloads it so the item added for today is
		// expected there.
		phone.play("swipe headZoomScrollView down");
		screen = phone.play("wait 1000");
		assertTrue(screen, screen.startsWith("screen: MainActivity") && screen.contains("[任务]  测试日程甲"));
	}

	@Test
	public void editKeepsLeadTimeAndDeleteRemovesTheOther() {
		String today = DAY.format(now.getTime());
		// The lead "5" is expected to reappear in the edit screen as 提前5分钟.
		Map<String, Object> edited = schedule("测试编辑", today + " 23:00:00", "5");
		Map<String, Object> deleted = schedule("测试删除", otherDate + " 09:00:00", "");
		Phone phone = TestServer.loggedIn("zhangsan");
		phone.play("tap new_qingdan_tv");
		phone.play("wait 1000");
		phone.play("tap \"[任务]  测试编辑\"");
		phone.play("wait 1000");
		assertTrue(phone.play("tap edit_image").contains("提前5分钟"));
		phone.play("type schedule_title 测试编辑后");
		phone.play("tap start_time_lay");
		phone.play("wheel hour 22");
		phone.play("tap \"确定\"");
		phone.play("tap right_title");
		String screen = phone.play("wait 1000");
		assertTrue(screen, screen.startsWith("screen: ScheduleDetial") && screen.contains("测试编辑后"));
		// edited is the map store.add returned; reading it after the edit means the test expects
		// the store to update that same map.
		assertEquals(today + " 22:00:00", edited.get("start_time"));
		assertEquals("5", edited.get("warning_num"));
		phone.play("back");
		phone.play("tap \"" + otherDay + "\"");
		phone.play("wait 1000");
		phone.play("tap \"[任务]  测试删除\"");
		phone.play("wait 1000");
		phone.play("tap right_title");
		// 确定 confirms the delete that right_title asks for.
		phone.play("tap \"确定\"");
		screen = phone.play("wait 1000");
		assertTrue(screen, screen.startsWith("screen: CalendarActivity") && !screen.contains("测试删除"));
		assertNull(store.find("schedule", "int_id", deleted.get("int_id")));
	}

	@Test
	public void reminderFallsDueAsNotification() {
		Phone phone = TestServer.loggedIn("zhangsan");
		phone.play("tap new_qingdan_tv");
		phone.play("tap right_txt");
		Calendar start = Calendar.getInstance();
		// Start is 10 minutes ahead with a 5-minute lead, so the reminder comes due 5 minutes from
		// now.
		start.add(Calendar.MINUTE, 10);
		phone.play("tap sche_start_lay");
		phone.play("wheel year " + start.get(Calendar.YEAR));
		// Calendar.MONTH counts from 0, so 1 is added and the value padded to two digits, for
		// example index 0 gives "01".
		phone.play("wheel month " + String.format("%02d", start.get(Calendar.MONTH) + 1));
		phone.play("wheel day " + String.format("%02d", start.get(Calendar.DAY_OF_MONTH)));
		phone.play("wheel hour " + String.format("%02d", start.get(Calendar.HOUR_OF_DAY)));
		phone.play("wheel min " + String.format("%02d", start.get(Calendar.MINUTE)));
		phone.play("tap \"确定\"");
		add(phone, "测试提醒", "提前5分钟");
		phone.play("back");
		// After 4 minutes the reminder, due at 5, must not have opened the detail yet.
		phone.waitFor(4 * 60000);
		assertFalse(phone.play("screen").contains("ScheduleDetial"));
		// Two more minutes make 6 in total, past the due time, so the notification must open the
		// new schedule's detail.
		phone.waitFor(2 * 60000);
		phone.play("notification");
		String screen = phone.play("wait 1000");
		assertTrue(screen, screen.startsWith("screen: ScheduleDetial") && screen.contains("测试提醒"));
	}

	@Test
	public void deletedScheduleNoLongerReminds() {
		Calendar start = Calendar.getInstance();
		start.add(Calendar.MINUTE, 3);
		// Start is 3 minutes ahead with lead "0", so without the delete a reminder would be due
		// within the 5-minute wait.
		schedule("测试删后提醒", TIME.format(start.getTime()), "0");
		Phone phone = TestServer.loggedIn("zhangsan");
		phone.play("tap new_qingdan_tv");
		phone.play("wait 1000");
		phone.play("tap \"[任务]  测试删后提醒\"");
		phone.play("wait 1000");
		phone.play("tap right_title");
		phone.play("tap \"确定\"");
		phone.waitFor(5 * 60000);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			// EXTRA_TITLE can be missing; String.valueOf then gives "null", which does not match.
			assertFalse(String.valueOf(n.extras.get(Notification.EXTRA_TITLE)).contains("测试删后提醒"));
		}
	}

	/** Fills the add screen (title and content, a lead time when given) and taps 完成. */
	private static void add(Phone phone, String title, String lead) {
		phone.play("type schedule_title " + title);
		phone.play("type schedule_content " + title + "的内容");
		// A null lead leaves the reminder off and skips the picker.
		if (lead != null) {
			phone.play("tap reminder_on_off");
			// The alert wheel is set by the visible label, such as 提前30分钟.
			phone.play("wheel alert " + lead);
			phone.play("tap \"确定\"");
		}
		phone.play("tap right_title");
		phone.play("wait 1000");
	}

	/**
	 * Seeds a schedule row for member "2", whose calendar these tests expect zhangsan to see,
	 * starting and ending at the given time; lead goes into warning_num, and "" means no lead. The
	 * row as stored is returned for later checks.
	 */
	private Map<String, Object> schedule(String title, String start, String lead) {
		Map<String, Object> t = new LinkedHashMap<String, Object>();
		t.put("member_int_id", "2");
		t.put("todo_title", title);
		t.put("todo_content", title);
		t.put("start_time", start);
		t.put("end_time", start);
		t.put("todo_type", "1000");
		t.put("warning_num", lead);
		t.put("is_finished", "0");
		return store.add("schedule", t);
	}

	/** Whether the month grid marks the date (yyyy-MM-dd) as holding schedules. */
	private static boolean dotShown(Phone phone, String date) {
		// The flipper's first child is taken as the month grid that is shown.
		GridView grid = (GridView) ((ViewFlipper) phone.find("flipper")).getChildAt(0);
		for (int i = 0; i < grid.getChildCount(); i++) {
			// Each grid item's string form ends in "." plus its date, so the date is matched by
			// suffix.
			if (String.valueOf(grid.getAdapter().getItem(i)).endsWith("." + date)) {
				return grid.getChildAt(i).findViewById(R.id.event_dot).getVisibility() == View.VISIBLE;
			}
		}
		// A date not found among the grid's children counts as unmarked.
		return false;
	}
}
