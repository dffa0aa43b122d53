/*
 * Tests meeting notices, stored as formpost rows of formtype 1033. meeting inserts a meeting
 * straight into the store with one verify step; zhangsan is member 2, as the create test asserts.
 * Depending on the row, he then acts as sender, attendee or approver. The tests cover creating
 * with an attendee and two attachments, the detail view and a reply filled in, viewed and deleted.
 * They also cover a not-attending receipt, agreeing and rejecting, attendee counts, search with a
 * reload after a failed pull, and editing and cancelling. byTitle fails unless exactly one form
 * has the title.
 */
package com.caldanor.czzgh.activity.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.caldanor.czzgh.TestServer;
import com.caldanor.czzgh.device.Phone;
import com.caldanor.czzgh.stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MeetingTest {

	private static Store store() {
		return TestServer.start().store;
	}

	/** A meeting (form post 1033) from sender to attendees; status 0 waits for approver. */
	private static Map<String, Object> meeting(String title, String sender, String attendees, String status, String approver) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("formtype", "1033");
		m.put("member_int_id", sender);
		m.put("user_id", sender);
		m.put("title", title);
		m.put("begin_date", "2030-01-02 09:00");
		m.put("create_time", "2030-01-01 08:00:00");
		m.put("content", title + "内容");
		m.put("address", "二楼会议室");
		m.put("user_ids", attendees);
		m.put("user_names", "");
		m.put("ext", "{}");
		m.put("status", status);
		// Only a pending meeting (status 0) gets a next verifier. For example, meeting("测试同意",
		// "3", "1", "0", "2") waits on member 2, zhangsan.
		m.put("next_verify_member_int_id", "0".equals(status) ? approver : "");
		List<Map<String, Object>> flow = new ArrayList<Map<String, Object>>();
		Map<String, Object> f = new LinkedHashMap<String, Object>();
		f.put("member_int_id", approver);
		// The single flow step is 0 while pending and 2 otherwise.
		f.put("status", "0".equals(status) ? "0" : "2");
		flow.add(f);
		m.put("verifyflowList", flow);
		// The returned row carries its int_id. Later puts on it, such as file_ids, read_ids or
		// user_names, reach what the app loads.
		return store().add("formpost", m);
	}

	private static Map<String, Object> byTitle(String title) {
		List<Map<String, Object>> all = store().findAll("formpost", "title", title);
		assertEquals(1, all.size());
		return all.get(0);
	}

	@Test
	public void createWithAttendeeAndTwoAttachmentsSendsOneMeeting() {
		Phone phone = TestServer.loggedIn("zhangsan");
		phone.play("tap \"会议通知\"");
		phone.play("wait 1000");
		phone.play("tap right_txt");
		// The first right_txt opens the form; the second, with no name typed, raises 会议名称不能为空.
		assertTrue(phone.play("tap right_txt").contains("toast: 会议名称不能为空"));
		phone.play("type meeting_name_et 测试建会");
		phone.play("tap select_time_layout");
		phone.play("tap \"确定\"");
		phone.play("type meeting_address_et 三楼");
		phone.play("type content_et 议程");
		phone.play("tap join_meeting_layout");
		phone.play("wait 1500");
		phone.play("type query 李");
		phone.play("tap \"李四\"");
		// An empty query clears the search before submit.
		phone.play("type query");
		phone.play("tap submit");
		phone.play("tap fujian_add_tv");
		phone.play("pick README.md");
		phone.play("tap fujian_add_tv");
		phone.play("pick pom.xml");
		phone.play("tap right_txt");
		String screen = phone.play("wait 2500");
		assertTrue(screen, screen.startsWith("screen: MeetingManagerActivity") && screen.contains("测试建会"));
		Map<String, Object> m = byTitle("测试建会");
		// The new meeting has attendee 3 (李四), sender 2 and two comma-joined file ids, one for
		// each picked file.
		assertEquals("3", m.get("user_ids"));
		assertEquals("2", m.get("member_int_id"));
		assertEquals(2, String.valueOf(m.get("file_ids")).split(",").length);
	}

	@Test
	public void detailShowsPicturesAndAttachments() {
		Map<String, Object> pic = new LinkedHashMap<String, Object>();
		pic.put("file_name", "photo.png");
		pic.put("file_web_path", "/upload/photo.png");
		Map<String, Object> doc = new LinkedHashMap<String, Object>();
		doc.put("file_name", "议程.txt");
		doc.put("file_web_path", "/upload/agenda.txt");
		Map<String, Object> m = meeting("测试详情", "2", "3", "1", "1");
		// Two file rows are added and their int_ids are joined by a comma. The png has to show
		// under 图片 and the txt under 附件.
		m.put("file_ids", store().add("file", pic).get("int_id") + "," + store().add("file", doc).get("int_id"));
		Phone phone = TestServer.loggedIn("zhangsan");
		phone.play("tap \"会议通知\"");
		phone.play("wait 1000");
		phone.play("tap \"测试详情\"");
		String screen = phone.play("wait 1500");
		assertTrue(screen, screen.contains("测试详情 | 会议时间： | 2030-01-02 09:00 | 会议地点： | 二楼会议室 | 发起人："));
		assertTrue(screen, screen.contains("图片 | 附件 | 议程.txt"));
	}

	@Test
	public void attendeeFillsInViewsAndDeletesTheReply() {
		// The sender is 3 and the attendee 2, so zhangsan opens it as an attendee; status 1 means
		// it has passed.
		String id = String.valueOf(meeting("测试回执", "3", "2", "1", "1").get("int_id"));
		Phone phone = TestServer.loggedIn("zhangsan");
		phone.play("tap \"会议通知\"");
		phone.play("wait 1000");
		phone.play("tap \"测试回执\"");
		phone.play("wait 1500");
		phone.play("tap \"填写回执\"");
		phone.play("tap add_tv1");
		phone.play("type \"请输入姓名\" 张三");
		phone.play("type \"请输入联系电话\" 13800000002");
		phone.play("type \"请输入部门\" 组织部");
		phone.play("tap commit_audit");
		phone.play("tap right_txt");
		assertTrue(phone.play("wait 1500").contains("查看回执"));
		Map<String, Object> reply = store().find("meeting_reply", "meeting_id", id);
		assertTrue(String.valueOf(reply.get("actual_person")).contains("\"user_name\":\"张三\""));
		phone.play("tap \"查看回执\"");
		String screen = phone.play("wait 1500");
		assertTrue(screen, screen.contains("回执详情 | 删除回执 | 实际参会人员 | 张三 | 男 | 13800000002 | 组织部"));
		// On the reply detail, right_txt deletes the reply. The meeting then offers 填写回执 again,
		// and no reply row is left.
		phone.play("tap right_txt");
		assertTrue(phone.play("wait 1500").contains("填写回执"));
		assertNull(store().find("meeting_reply", "meeting_id", id));
	}

	@Test
	public void attendeeAnswersNotAttending() {
		String id = String.valueOf(meeting("测试不参加", "3", "2", "1", "1").get("int_id"));
		Phone phone = TestServer.loggedIn("zhangsan");
		phone.play("tap \"会议通知\"");
		phone.play("wait 1000");
		phone.play("longtap \"测试不参加\"");
		phone.play("tap \"参会回执\"");
		phone.play("tap not_join_layout");
		phone.play("wait 1000");
		// Answering not attending stores a receipt with is_attend 2.
		assertEquals("2", store().find("meeting_receipt", "meeting_id", id).get("is_attend"));
	}

	@Test
	public void approverAgreesToOneAndRejectsTheOther() {
		// Both meetings are pending with approver 2, so they appear in zhangsan's title_bt_1 tab.
		meeting("测试同意", "3", "1", "0", "2");
		meeting("测试拒绝", "3", "1", "0", "2");
		Phone phone = TestServer.loggedIn("zhangsan");
		phone.play("tap \"会议通知\"");
		phone.play("wait 1000");
		phone.play("tap title_bt_1");
		phone.play("wait 1500");
		phone.play("longtap \"测试同意\"");
		phone.play("tap \"同意\"");
		phone.play("wait 1000");
		phone.play("longtap \"测试拒绝\"");
		phone.play("tap \"拒绝\"");
		phone.play("type \"请输入拒绝理由\" 时间冲突");
		phone.play("tap \"确定\"");
		phone.play("wait 1000");
		assertEquals("1", byTitle("测试同意").get("status"));
		assertEquals("2", byTitle("测试拒绝").get("status"));
		phone.play("tap approved");
		String screen = phone.play("wait 1000");
		assertTrue(screen, screen.contains("测试同意") && !screen.contains("测试拒绝"));
	}

	@Test
	public void senderSeesAttendeesAndCounts() {
		// Attendees 3, 1 and 4 with read_ids 1 and a reply from 3 give 李四 参加, 管理员 已阅 and 王五 未阅.
		// The counts are then total 3, attending 1, undetermined 2 (read or not) and not attending
		// 0.
		Map<String, Object> m = meeting("测试统计", "2", "3,1,4", "1", "1");
		m.put("read_ids", "1");
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("meeting_id", m.get("int_id"));
		reply.put("user_id", "3");
		reply.put("actual_person", "[{\"user_name\":\"李四\"}]");
		reply.put("leave_person", "[]");
		store().add("meeting_reply", reply);
		Phone phone = TestServer.loggedIn("zhangsan");
		phone.play("tap \"会议通知\"");
		phone.play("wait 1000");
		phone.play("tap title_bt_2");
		phone.play("wait 1500");
		phone.play("longtap \"测试统计\"");
		phone.play("tap \"参会人员\"");
		String screen = phone.play("wait 1500");
		assertTrue(screen, screen.contains("李四 | 参加 | 管理员 | 已阅 | 王五 | 未阅"));
		phone.play("tap right_txt");
		screen = phone.play("wait 1500");
		assertTrue(screen, screen.contains("总人数 | 3 | 参加人数 | 1 | 未确定人数 | 2 | 不参加人数 | 0"));
	}

	@Test
	public void senderSearchesTheirMeetingsAndPullsAgainAfterAFailure() {
		meeting("测试检索", "2", "3", "1", "1");
		meeting("测试其他", "2", "3", "1", "1");
		Phone phone = TestServer.loggedIn("zhangsan");
		phone.play("tap \"会议通知\"");
		phone.play("wait 1000");
		phone.play("tap title_bt_2");
		phone.play("wait 1500");
		phone.play("tap search_tv");
		phone.play("type query 检索");
		phone.play("enter query");
		String screen = phone.play("wait 1000");
		assertTrue(screen, screen.contains("测试检索") && !screen.contains("测试其他"));
		// The pull helper is expected to return 2 for this list after a failure.
		assertEquals(2, TestServer.pullAfterFailure(phone, "xListView", "/appMeeting/getMeetingList"));
		// a search that matches nothing empties the list
		phone.play("type query 无此会议");
		phone.play("enter query");
		screen = phone.play("wait 1000");
		assertTrue(screen, !screen.contains("测试检索") && screen.contains("暂无数据"));
	}

	@Test
	public void senderEditsOneMeetingAndCancelsAnother() {
		Map<String, Object> edited = meeting("测试修改", "2", "3", "1", "1");
		// user_names is set so the edit screen shows 李四 as the attendee.
		edited.put("user_names", "李四");
		meeting("测试取消", "2", "3", "1", "1");
		Phone phone = TestServer.loggedIn("zhangsan");
		phone.play("tap \"会议通知\"");
		phone.play("wait 1000");
		phone.play("tap title_bt_2");
		phone.play("wait 1500");
		phone.play("longtap \"测试修改\"");
		String screen = phone.play("tap \"修改会议\"");
		assertTrue(screen, screen.contains("测试修改 | 会议时间 | 2030-01-02 09:00 | 会议地点 | 二楼会议室 | 参会人员 | 李四"));
		phone.play("type meeting_address_et 五楼");
		phone.play("tap right_txt");
		phone.play("wait 1000");
		// Saving the edit updates the same row: the address becomes 五楼 and the attendee ids stay
		// 3.
		assertEquals("五楼", edited.get("address"));
		assertEquals("3", edited.get("user_ids"));
		phone.play("longtap \"测试取消\"");
		phone.play("tap \"取消会议\"");
		phone.play("wait 1000");
		// Cancelling a meeting leaves it with status 3.
		assertEquals("3", byTitle("测试取消").get("status"));
	}
}
