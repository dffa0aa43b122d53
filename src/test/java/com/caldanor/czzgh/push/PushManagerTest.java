/*
 * Checks how the app handles push messages. Each "push" step broadcasts a PUSH_MESSAGE intent
 * carrying the JSON text as its "content" extra, and a "notification" step opens the newest
 * notification's content intent. Screens and posted notifications are then checked against records
 * in the shared server store. The JSON "type" picks which detail screen opens, and "msgid" names
 * the record it shows.
 */
package com.caldanor.czzgh.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.caldanor.czzgh.TestServer;
import com.caldanor.czzgh.device.Phone;
import com.caldanor.czzgh.stubserver.Store;

/** Push messages through the XG stand-in: notifications by type, the permission reload, the switches. */
@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

	/**
	 * Server records the tests read for expected values; one test also edits a user record and
	 * restores it afterwards.
	 */
	private final Store store = TestServer.start().store;

	@Test
	public void meetingNoticeAndApprovalMessagesOpenTheirRecords() {
		Phone phone = TestServer.loggedIn("admin");
		// Type 1033 with msgid 101 must lead to the meeting whose title is checked after the wait.
		phone.play("push {\"title\":\"会议\",\"content\":\"请参加\",\"type\":1033,\"msgid\":\"101\"}");
		phone.play("notification");
		String screen = phone.play("wait 1000");
		assertTrue(screen, screen.startsWith("screen: MeetingDetailActivity") && screen.contains("职工代表大会筹备会"));
		phone.play("back");
		phone.play("push {\"title\":\"公告\",\"content\":\"元旦放假安排\",\"type\":1002,\"msgid\":\"120\"}");
		phone.play("notification");
		screen = phone.play("wait 1000");
		assertTrue(screen, screen.startsWith("screen: NoticeDetailActivity") && screen.contains("元旦放假一天"));
		phone.play("back");
		// The leave form's own int_id is used as msgid, so the opened detail can be matched to its
		// member_name.
		Map<String, Object> leave = store.findAll("formpost", "formtype", "1012").get(0);
		phone.play("push {\"title\":\"审批\",\"content\":\"请假申请待审批\",\"type\":1012,\"msgid\":\"" + leave.get("int_id") + "\"}");
		phone.play("notification");
		screen = phone.play("wait 1000");
		assertTrue(screen, screen.startsWith("screen: VacateDetailActivity") && screen.contains("发起人：" + leave.get("member_name")));
	}

	@Test
	public void soundAndPushSwitchesAndLogout() {
		Phone phone = TestServer.loggedIn("lisi");
		Map<String, Object> user = store.find("user", "account", "lisi");
		// Records the token before logout so the empty value checked later shows the logout
		// cleared it.
		assertEquals("token-" + user.get("member_id"), user.get("token"));
		phone.play("tap bottom_layout4");
		phone.play("wait 1000");
		phone.play("tap mine_setting_layout");
		phone.play("tap sound_switch");
		phone.play("push {\"title\":\"会议\",\"content\":\"请参加\",\"type\":1033,\"msgid\":\"101\"}");
		// With sound turned off, the notification has no sound and its defaults are lights only.
		assertNull(notifications().get(0).sound);
		assertEquals(Notification.DEFAULT_LIGHTS, notifications().get(0).defaults);
		phone.play("tap push_switch");
		phone.play("push {\"title\":\"会议\",\"content\":\"请参加\",\"type\":1033,\"msgid\":\"102\"}");
		// Zero means that, with push turned off, no notification is posted and the earlier one is
		// no longer listed.
		assertEquals(0, notifications().size());
		phone.play("tap push_switch");
		phone.play("wait 1000");
		phone.play("tap btn_logout");
		assertTrue(phone.play("wait 1000").startsWith("screen: IMLoginActivity"));
		// The same map fetched before logout is read again, so the clearing must happen on the
		// stored record itself.
		assertEquals("", user.get("token"));
		phone.play("push {\"title\":\"会议\",\"content\":\"请参加\",\"type\":1033,\"msgid\":\"103\"}");
		assertEquals(0, notifications().size());
	}

	@Test
	public void permissionMessageReloadsPermissionsWithoutNotification() {
		Phone phone = TestServer.loggedIn("wangwu");
		// Before the change, the same tap opens the plain leave screen, which the later tap is
		// compared against.
		assertTrue(phone.play("tap \"请假\"").startsWith("screen: LeaveManagerActivity"));
		phone.play("wait 1000");
		phone.play("back");
		Map<String, Object> user = store.find("user", "account", "wangwu");
		String auth = String.valueOf(user.get("auth"));
		// Appending 82 changes what the permission reload returns; the finally block puts the old
		// value back even if an assertion fails.
		user.put("auth", auth + ",82");
		try {
			phone.play("push {\"title\":\"权限\",\"content\":\"权限已变更\",\"type\":2001,\"msgid\":\"901\"}");
			phone.play("wait 1000");
			// Type 2001 posts nothing; only the changed destination of the next tap shows that the
			// reload happened.
			assertEquals(0, notifications().size());
			assertTrue(phone.play("tap \"请假\"").startsWith("screen: ApprovalManagerActivity"));
		} finally {
			user.put("auth", auth);
		}
	}

	@Test
	public void messageThatIsNotJsonIsDroppedAndTheAppGoesOn() {
		Phone phone = TestServer.loggedIn("zhangsan");
		// Text that is not JSON must be dropped without a notification or crash, and the next
		// valid message must still work.
		phone.play("push 这不是JSON");
		assertEquals(0, notifications().size());
		phone.play("push {\"title\":\"日程\",\"content\":\"部门例会\",\"type\":1000,\"msgid\":\"1\"}");
		phone.play("notification");
		String screen = phone.play("wait 1000");
		assertTrue(screen, screen.startsWith("screen: ScheduleDetial") && screen.contains("部门例会"));
	}

	private static List<Notification> notifications() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Lists the notifications currently posted, read through Robolectric's shadow of the
		// notification service.
		return shadowOf(nm).getAllNotifications();
	}
}
