/*
 * Drives the meeting room application screens with a scripted phone against the test server. It
 * checks both the screen text each step returns and the rows stored under formpost. The helper as
 * logs in and opens the list, apply fills in and submits one application, and application reads
 * that row back by its title. The first test depends on its own steps in order: the agreed 09 to
 * 11 booking of the first room is what makes the later 10 to 12 request clash.
 */
package com.caldanor.czzgh.activity.meetingroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.AdapterView;

import com.caldanor.czzgh.TestServer;
import com.caldanor.czzgh.device.Phone;

@RunWith(RobolectricTestRunner.class)
public class MeetingRoomManagerActivityTest {

	/** Logged in as a seeded user, the meeting room applications open. */
	private static Phone as(String account) {
		// The applications entry sits under the all-functions menu, which is why two taps come
		// before the wait that lets the list load.
		Phone phone = TestServer.loggedIn(account);
		phone.play("tap \"全部\"");
		phone.play("tap \"会议室申请\"");
		phone.play("wait 1000");
		return phone;
	}

	/** Fills in an application for today from start to end hour; the approver is 管理员 unless one is kept. */
	private static String apply(Phone phone, String room, String start, String end, String title) {
		phone.play("tap right_txt");
		phone.play("wait 800");
		phone.play("tap meetingroom_iv");
		phone.play("tap \"" + room + "\"");
		phone.play("tap \"确定\"");
		phone.play("tap start_time_iv");
		phone.play("wheel hour " + start);
		phone.play("wheel min 00");
		phone.play("tap \"确定\"");
		phone.play("tap end_time_iv");
		phone.play("wheel hour " + end);
		phone.play("wheel min 00");
		phone.play("tap \"确定\"");
		phone.play("tap dept_iv");
		phone.play("wait 800");
		phone.play("type query 组织");
		phone.play("tap \"组织部\"");
		phone.play("tap lianxiren_iv");
		phone.play("wait 800");
		phone.play("tap \"财务部\"");
		phone.play("tap \"李四\"");
		phone.play("type \"请输入会议内容\" " + title);
		phone.play("type \"请输入会议人数\" 12");
		// the last approvers are kept for the next application
		if (((AdapterView<?>) phone.find("vacater_gridView")).getCount() == 1) {
			phone.play("item vacater_gridView 0");
			phone.play("wait 800");
			phone.play("tap \"办公室\"");
			phone.play("tap \"管理员\"");
		}
		// The commit and the wait are joined so one string holds both a toast shown on commit and
		// the list reloaded after it.
		return phone.play("tap commit_audit") + phone.play("wait 1000");
	}

	private static Map<String, Object> application(String title) {
		// The clash tests expect null here when no row has the title, which proves nothing was
		// stored.
		return TestServer.start().store.find("formpost", "title", title);
	}

	@Test
	public void approverAgreesOneRejectsOneApplicantRevokesOneAndAClashIsAnswered() {
		Phone applicant = as("zhangsan");
		applicant.play("tap right_txt");
		applicant.play("wait 800");
		applicant.play("item vacater_gridView 0");
		applicant.play("wait 800");
		applicant.play("tap \"组织部\"");
		String screen = applicant.play("tap \"张三\"");
		// Choosing the applicant as their own approver must be refused before any application is
		// filled in.
		assertTrue(screen, screen.contains("toast: 不能选择申请人作为审批人，请重新选择"));
		applicant.play("back");
		applicant.play("wait 1000");
		screen = apply(applicant, "第一会议室", "09", "11", "房间甲");
		assertTrue(screen, screen.contains("toast: 提交成功") && screen.contains("第一会议室  房间甲 | 审批中"));
		screen = apply(applicant, "第二会议室", "14", "16", "房间乙");
		assertTrue(screen, screen.contains("第二会议室  房间乙 | 审批中"));
		// The approver kept from the first submission is reused, so apply skips the picker for
		// this third application.
		screen = apply(applicant, "多功能厅", "08", "09", "房间丙");
		// 1 is the admin account picked as approver in the first application.
		assertEquals("1", application("房间甲").get("next_verify_member_int_id"));
		applicant.play("tap \"多功能厅  房间丙\"");
		applicant.play("wait 1000");
		applicant.play("tap \"撤销\"");
		screen = applicant.play("wait 1000");
		// A revoked application is expected to be stored with status 3.
		assertEquals("3", application("房间丙").get("status"));
		assertTrue(screen, screen.contains("多功能厅  房间丙 | 已撤销"));

		Phone approver = as("admin");
		approver.play("tap title_bt_1");
		screen = approver.play("wait 1000");
		// The admin's pending tab lists both open applications but not the revoked one.
		assertTrue(screen, screen.contains("房间甲") && screen.contains("房间乙") && !screen.contains("房间丙"));
		approver.play("tap \"第一会议室  房间甲\"");
		approver.play("wait 1000");
		approver.play("tap \"同意\"");
		approver.play("wait 1000");
		approver.play("tap \"第二会议室  房间乙\"");
		approver.play("wait 1000");
		approver.play("tap \"不同意\"");
		approver.play("type \"请输入拒绝理由\" 时间冲突");
		approver.play("tap btn_confirm");
		screen = approver.play("wait 1000");
		// Agreeing stores status 1 and rejecting with a reason stores status 2.
		assertEquals("1", application("房间甲").get("status"));
		assertEquals("2", application("房间乙").get("status"));
		approver.play("tap approved");
		screen = approver.play("wait 1000");
		assertTrue(screen, screen.contains("房间甲 | 审批通过") && !screen.contains("房间乙"));

		// the room is taken while the agreed booking lasts: nothing is stored
		applicant = as("zhangsan");
		// 10 to 12 overlaps the agreed 09 to 11 booking of the same room by one hour.
		screen = apply(applicant, "第一会议室", "10", "12", "房间丁");
		assertTrue(screen, screen.contains("dialog: 确认操作 | 所选时间段该会议室已被使用，请更改时间或选择其它会议室"));
		assertNull(application("房间丁"));
	}

	@Test
	public void anOverlapWithAnotherPendingApplicationIsSentOnlyWhenConfirmed() {
		apply(as("lisi"), "多功能厅", "13", "15", "房间戊");
		Phone applicant = as("zhangsan");
		// lisi's pending 13 to 15 and this 14 to 16 request share the hour from 14 to 15 in the
		// same hall. A pending overlap only asks for confirmation, while an agreed one refuses
		// outright.
		String screen = apply(applicant, "多功能厅", "14", "16", "房间己");
		assertTrue(screen, screen.contains("dialog: 确认操作 | 您所选的时间段已存在其他人的会议室申请，是否继续提交？"));
		assertNull(application("房间己"));
		applicant.play("tap btn_confirm");
		screen = applicant.play("wait 1000");
		// is_compel 1 records that the applicant confirmed submitting over the overlap.
		assertEquals("1", application("房间己").get("is_compel"));
		assertTrue(screen, screen.contains("多功能厅  房间己 | 审批中"));
	}

	@Test
	public void ownListShowsEveryApplicationOnItsFirstPage() {
		String screen = TestServer.ownList("1004", "com.caldanor.czzgh.activity.meetingroom.MeetingRoomListActivity");
		// The returned list screen must show entries of both units without any paging.
		assertTrue(screen, screen.contains("甲单位") && screen.contains("乙单位"));
	}
}
