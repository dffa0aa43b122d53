package com.caldanor.czzgh.activity.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.AdapterView;

import com.caldanor.czzgh.TestServer;
import com.caldanor.czzgh.activity.PersonInfoActivityTest;
import com.caldanor.czzgh.bean.NoticeBean;
import com.caldanor.czzgh.device.Phone;

@RunWith(RobolectricTestRunner.class)
public class NoticeManagerActivityTest {

	/** Opens the new notice screen from the notice list. */
	private static void newNotice(Phone phone) {
		// The list must be on screen, as after back or after a publish, and the wait lets it load
		// before the add button is tapped.
		phone.play("wait 1000");
		phone.play("tap right_txt");
	}

	/** Publishes the new notice to 李四 alone. */
	private static String publishToLisi(Phone phone, String title) {
		phone.play("type notice_title " + title);
		phone.play("type notice_content " + title + "的内容");
		phone.play("tap is_whole");
		phone.play("tap accept_member_ids");
		phone.play("wait 1000");
		phone.play("tap \"财务部\"");
		phone.play("tap \"李四\"");
		phone.play("tap submit");
		// The submit action and the wait are joined so the publish toast and the list after it
		// come back in one string.
		return phone.play("tap submit_action") + phone.play("wait 1500");
	}

	private static Map<String, Object> notice(String title) {
		return TestServer.start().store.find("formpost", "bulletin_title", title);
	}

	@Test
	public void approverApprovesOneRejectsOneAndSenderWithdrawsOne() {
		Phone sender = TestServer.loggedIn("zhangsan");
		sender.play("tap \"公告\"");
		sender.play("wait 1000");
		sender.play("tap right_txt");
		String screen = sender.play("tap submit_action");
		// An empty form is refused with a toast asking for a subject, and back returns to the list
		// so newNotice can start again.
		assertTrue(screen, screen.contains("toast: 请输入主题"));
		sender.play("back");
		newNotice(sender);
		assertTrue(publishToLisi(sender, "审批甲").contains("toast: 发布成功，等待审批"));
		newNotice(sender);
		publishToLisi(sender, "审批乙");
		newNotice(sender);
		publishToLisi(sender, "审批丙");
		// 2 is the sender's member id and 3 the single chosen recipient.
		assertEquals("2", notice("审批甲").get("member_int_id"));
		assertEquals("3", notice("审批甲").get("rec_user_ids"));
		sender.play("tap title_bt_2");
		sender.play("wait 1000");
		sender.play("tap \"审批丙\"");
		screen = sender.play("wait 1000");
		// The sender's own pending notice offers withdrawal in its detail view.
		assertTrue(screen, screen.startsWith("screen: NoticeDetailActivity") && screen.contains("撤回"));
		screen = sender.play("tap delete_tv") + sender.play("wait 1000");
		assertTrue(screen, screen.contains("toast: 撤销成功") && screen.contains("审批丙 | 已撤销"));
		// A withdrawn notice is stored with status 3.
		assertEquals("3", notice("审批丙").get("status"));

		Phone approver = TestServer.loggedIn("admin");
		approver.play("tap \"公告\"");
		approver.play("wait 1000");
		approver.play("tap title_bt_1");
		screen = approver.play("wait 1000");
		// The approver's pending tab leaves out the withdrawn notice.
		assertTrue(screen, screen.contains("审批甲") && screen.contains("审批乙") && !screen.contains("审批丙"));
		approver.play("tap \"审批甲\"");
		approver.play("wait 1000");
		screen = approver.play("tap join_view") + approver.play("wait 1000");
		assertTrue(screen, screen.contains("toast: 审批成功"));
		approver.play("tap \"审批乙\"");
		approver.play("wait 1000");
		approver.play("tap not_join_view");
		// An empty rejection reason is refused, so not_join_view is tapped again before the reason
		// is typed.
		assertTrue(approver.play("tap btn_confirm").contains("toast: 拒绝原因不能为空"));
		approver.play("tap not_join_view");
		approver.play("type \"请输入拒绝理由\" 内容不完整");
		approver.play("tap btn_confirm");
		screen = approver.play("wait 1000");
		// Approval stores status 1 and rejection status 2, and both notices leave the pending
		// list.
		assertEquals("1", notice("审批甲").get("status"));
		assertEquals("2", notice("审批乙").get("status"));
		assertFalse(screen, screen.contains("审批甲") || screen.contains("审批乙"));
		approver.play("tap approved");
		screen = approver.play("wait 1000");
		assertTrue(screen, screen.contains("审批甲 | 审批通过") && !screen.contains("审批乙"));

		// the sender's list by status: approved, rejected, withdrawn
		sender = TestServer.loggedIn("zhangsan");
		sender.play("tap \"公告\"");
		sender.play("wait 1000");
		sender.play("tap title_bt_2");
		sender.play("tap shaixuan_tv");
		sender.play("tap statu_3");
		// This result is overwritten, so only the screen after the wait is checked.
		screen = sender.play("tap ok_btn");
		screen = sender.play("wait 1000");
		assertTrue(screen, screen.contains("审批甲") && !screen.contains("审批乙") && !screen.contains("审批丙"));
		sender.play("tap shaixuan_tv");
		sender.play("tap statu_4");
		sender.play("tap ok_btn");
		screen = sender.play("wait 1000");
		assertTrue(screen, screen.contains("审批乙") && !screen.contains("审批甲"));
		sender.play("tap shaixuan_tv");
		sender.play("tap statu_5");
		sender.play("tap ok_btn");
		screen = sender.play("wait 1000");
		assertTrue(screen, screen.contains("审批丙") && !screen.contains("审批乙"));
	}

	@Test
	public void recipientReadsNoticeAndOpensAttachmentSenderSeesWhoReadIt() throws Exception {
		// A small UTF-8 text file in the temp folder is the attachment, and its name must show
		// later on the detail screen.
		File file = File.createTempFile("plan", ".txt");
		Files.write(file.toPath(), "值班表".getBytes("UTF-8"));
		Phone sender = TestServer.loggedIn("zhangsan");
		sender.play("tap \"公告\"");
		newNotice(sender);
		sender.play("tap addpic");
		sender.play("wait 1000");
		// The first image in the picker grid is chosen, and right_image confirms it.
		sender.play("item gridview 0");
		sender.play("tap right_image");
		sender.play("wait 1000");
		sender.play("tap fujian_add_tv");
		// pick answers the file chooser opened by the attachment button with the temp file.
		sender.play("pick " + file.getPath());
		publishToLisi(sender, "阅读甲");
		newNotice(sender);
		publishToLisi(sender, "阅读乙");
		Map<String, Object> n = notice("阅读甲");
		// Both id fields must be non-empty, showing that the image and the file were sent with the
		// notice.
		assertTrue(n.toString(), !String.valueOf(n.get("image_ids")).isEmpty() && !String.valueOf(n.get("file_ids")).isEmpty());

		Phone approver = TestServer.loggedIn("admin");
		approver.play("tap \"公告\"");
		approver.play("wait 1000");
		approver.play("tap title_bt_1");
		approver.play("wait 1000");
		approver.play("tap \"阅读甲\"");
		approver.play("wait 1000");
		// Only the first notice is approved, so the second stays pending and the recipient's list
		// can be shown to leave it out.
		approver.play("tap join_view");
		approver.play("wait 1000");

		Phone reader = TestServer.loggedIn("lisi");
		reader.play("tap \"公告\"");
		String screen = reader.play("wait 1000");
		// a recipient sees approved notices only
		assertTrue(screen, screen.contains("阅读甲 | 审批通过") && !screen.contains("阅读乙"));
		// Before opening, both the list item and the recipient's to-do are unread.
		assertEquals("0", isread(reader, "阅读甲"));
		assertEquals("0", todo("阅读甲", "3").get("is_read"));
		reader.play("tap \"阅读甲\"");
		screen = reader.play("wait 1500");
		assertTrue(screen, screen.contains("阅读甲的内容 | 图片 | 附件 | " + file.getName()));
		String opened = PersonInfoActivityTest.play(reader, "tap open_btn");
		// The open button must launch an intent for the .txt file with the text/plain type.
		assertTrue(opened, opened.contains(".txt#Intent;type=text/plain"));
		reader.play("back");
		reader.play("wait 1000");
		// Opening the detail marks as read the list item, the recipient's to-do and the to-do of
		// the admin account, id 1.
		assertEquals("1", isread(reader, "阅读甲"));
		assertEquals("1", todo("阅读甲", "3").get("is_read"));
		assertEquals("1", todo("阅读甲", "1").get("is_read"));

		sender = TestServer.loggedIn("zhangsan");
		sender.play("tap \"公告\"");
		sender.play("wait 1000");
		sender.play("tap \"阅读甲\"");
		sender.play("wait 1000");
		sender.play("tap share_btn");
		screen = sender.play("wait 1000");
		// The share button leads to the join detail, which lists the recipient as having read the
		// notice.
		assertTrue(screen, screen.startsWith("screen: NoticeJoinDeatilActivity") && screen.contains("李四 | 已阅"));
		sender.play("tap right_txt");
		screen = sender.play("wait 1000");
		// right_txt moves on to the feedback screen, which shows the recipient with a department
		// and a read state.
		assertTrue(screen, screen.startsWith("screen: NoticeFeedbackActivity") && screen.contains("阅读甲") && screen.contains("李四 | 财务部 | 已读"));
	}

	/** The user's to-do about the notice. */
	private static Map<String, Object> todo(String title, String user) {
		for (Map<String, Object> t : TestServer.start().store.findAll("todo", "foreign_id", notice(title).get("int_id"))) {
			if ("1002".equals(t.get("todo_type")) && user.equals(t.get("member_int_id"))) {
				return t;
			}
		}
		return null;
	}

	/** The read mark of a notice in the list on the screen. */
	private static String isread(Phone phone, String title) {
		// The read mark comes from the NoticeBean behind each row; the first item with the title
		// is used, and null means it is not listed.
		AdapterView<?> list = (AdapterView<?>) phone.find("xListView");
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof NoticeBean && title.equals(((NoticeBean) item).getBulletin_title())) {
				return ((NoticeBean) item).getIsread();
			}
		}
		return null;
	}
}
