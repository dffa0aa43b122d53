/*
 * As zhangsan, chats one-to-one with 李四 and builds a group with 李四 and 王五. Contact sync is run
 * directly so that the contacts tab names the colleague. The screen texts are asserted as " |
 * "-joined strings, with the sender and an HH:mm time on each bubble.
 */
package com.caldanor.czzgh.activity.chat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.caldanor.czzgh.TestServer;
import com.caldanor.czzgh.device.Phone;
import com.caldanor.czzgh.service.DingDingService;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	@Test
	public void chatWithColleagueShowsSentMessages() {
		Phone phone = TestServer.loggedIn("zhangsan");
		// the contact sync that names the colleague (the app runs it 40 s after start)
		DingDingService.getContactsBackground();
		phone.play("tap bottom_layout3");
		phone.play("wait 800");
		phone.play("tap \"李四\"");
		phone.play("wait 800");
		// chat_view has to open ChatActivity with 李四 as its first text.
		String screen = phone.play("tap chat_view");
		assertTrue(screen, screen.startsWith("screen: ChatActivity\ntexts: 李四 |"));
		phone.play("type et_sendmessage 对账单已发");
		phone.play("tap btn_send");
		phone.play("type et_sendmessage 请查收");
		screen = phone.play("tap btn_send");
		// (?s) lets . cross newlines. Both messages must appear in order, each headed by 张三 and a
		// two-digit time, followed by the input hint.
		assertTrue(screen, screen.matches("(?s).*张三  \\d\\d:\\d\\d \\| 对账单已发 \\| 张三  \\d\\d:\\d\\d \\| 请查收 \\| \\[输入消息\\].*"));
		// blank text is not sent
		phone.play("type et_sendmessage    ");
		screen = phone.play("tap btn_send");
		// A message of spaces only must add no third bubble after 请查收.
		assertFalse(screen, screen.contains("请查收 | 张三"));
	}

	@Test
	public void newGroupWithTwoMembersListedAndChatted() {
		Phone phone = TestServer.loggedIn("zhangsan");
		phone.play("tap bottom_layout3");
		phone.play("wait 800");
		phone.play("tap qunzhu_layout");
		phone.play("tap add_group_chat_tv");
		// Saving without a name raises the name toast; saving with a name but no members raises
		// the member toast.
		String screen = phone.play("tap right_title");
		assertTrue(screen, screen.contains("toast: 群组名称不能为空"));
		phone.play("type edit_group_name 财务小组");
		screen = phone.play("tap right_title");
		assertTrue(screen, screen.contains("toast: 请选择群成员"));
		phone.play("tap members_tv");
		phone.play("tap \"财务部\"");
		phone.play("tap \"李四\"");
		phone.play("tap \"组织部\"");
		phone.play("tap \"组织科\"");
		phone.play("tap \"王五\"");
		screen = phone.play("tap submit");
		// The chosen members are listed as 王五、李四 under the group name.
		assertTrue(screen, screen.contains("财务小组 | 王五、李四"));
		screen = phone.play("tap right_title");
		assertTrue(screen, screen.startsWith("screen: MainActivity") && screen.contains("发起群聊 | 财务小组"));
		// The query filters the group list: an unmatched text hides the group, and 财务 shows it.
		screen = phone.play("type query 无此群");
		assertFalse(screen, screen.contains("财务小组 |"));
		screen = phone.play("type query 财务");
		assertTrue(screen, screen.contains("财务小组"));
		screen = phone.play("tap \"财务小组\"");
		assertTrue(screen, screen.startsWith("screen: ChatActivity\ntexts: 财务小组 |"));
		phone.play("type et_sendmessage 周五对账");
		screen = phone.play("tap btn_send");
		assertTrue(screen, screen.contains("| 周五对账 |"));
	}
}
