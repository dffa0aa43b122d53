/*
 * Walks documents through approval. zhangsan agrees to one and rejects one; an empty reason is
 * refused first. He forwards a third document, where choosing its applicant 王五 is refused and 管理员
 * is accepted. The admin then sees it pending with zhangsan's forwarding remark, and the admin's
 * to-do for it is stored as read. The second test checks the admin's publish and approval tabs and
 * publishes a document with number 9. documents opens the list for an account, and doc reads a
 * document row by int_id.
 */
package com.caldanor.czzgh.activity.gongwen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.caldanor.czzgh.TestServer;
import com.caldanor.czzgh.device.Phone;

@RunWith(RobolectricTestRunner.class)
public class GongwenDetailActivityTest {

	private static Phone documents(String account) {
		Phone phone = TestServer.loggedIn(account);
		phone.play("tap \"全部\"");
		phone.play("tap \"公文管理\"");
		phone.play("wait 800");
		return phone;
	}

	private static Map<String, Object> doc(String id) {
		return TestServer.start().store.find("document", "int_id", id);
	}

	@Test
	public void approveRejectAndForwardToColleagueWhoSeesIt() {
		Phone phone = documents("zhangsan");
		// rows newest first, below the pull header: 5 the contest notice, 4 the budget request, 3 the gala
		phone.play("item xListView 5");
		String screen = phone.play("wait 800");
		assertTrue(screen, screen.contains("关于开展职工技能竞赛的通知 | 各基层工会") && screen.contains("同意 | 转发 | 驳回"));
		screen = phone.play("tap join_view");
		phone.play("wait 800");
		// Agreeing sets is_pass 1 on document 1.
		assertEquals("1", doc("1").get("is_pass"));

		phone.play("item xListView 4");
		phone.play("wait 800");
		phone.play("tap not_join_view");
		// Confirming a rejection without a reason raises 拒绝原因不能为空; the rejection is then redone
		// with a reason.
		screen = phone.play("tap btn_confirm");
		assertTrue(screen, screen.contains("toast: 拒绝原因不能为空"));
		phone.play("tap not_join_view");
		phone.play("type \"请输入拒绝理由\" 预算依据不足");
		phone.play("tap btn_confirm");
		screen = phone.play("wait 800");
		assertTrue(screen, screen.contains("关于调整工会经费预算的请示 | 被驳回"));

		phone.play("item xListView 3");
		phone.play("wait 800");
		phone.play("tap join_view");
		phone.play("wait 800");
		phone.play("tap \"组织部\"");
		phone.play("tap \"组织科\"");
		screen = phone.play("tap \"王五\"");
		// Picking the document's applicant as forwardee is refused, so the forward is started
		// again and 管理员 is chosen.
		assertTrue(screen, screen.contains("toast: 申请人不能作为转发人，请重新选择"));
		phone.play("tap join_view");
		phone.play("wait 800");
		phone.play("tap \"办公室\"");
		screen = phone.play("tap \"管理员\"");
		assertTrue(screen, screen.contains("将公文转发给管理员审批？"));
		phone.play("tap btn_confirm");
		phone.play("wait 800");

		phone = documents("admin");
		phone.play("tap title_bt_1");
		screen = phone.play("wait 800");
		assertTrue(screen, screen.contains("关于举办迎新春职工文艺汇演的通知 | 审批中"));
		phone.play("tap \"关于举办迎新春职工文艺汇演的通知\"");
		screen = phone.play("wait 800");
		assertTrue(screen, screen.contains("张三 | ") && screen.contains("同意，转发给管理员 | 同意 | 转发 | 驳回"));
		// the forwarded document was the colleague's to-do, read once opened
		String todos = "";
		// Collects member:is_read for every 1092 to-do on document 3. 1:1 means exactly one such
		// to-do, owned by member 1 and marked read after the admin opened it; a second to-do would
		// make the string longer.
		for (Map<String, Object> todo : TestServer.start().store.findAll("todo", "todo_type", "1092")) {
			if ("3".equals(todo.get("foreign_id"))) {
				todos += todo.get("member_int_id") + ":" + todo.get("is_read");
			}
		}
		assertEquals("1:1", todos);
	}

	@Test
	public void listsInEachTabAndPublish() {
		Phone phone = documents("admin");
		String screen = phone.play("screen");
		assertTrue(screen, screen.contains("审批管理 | 发布管理 | 关于做好元旦期间值班工作的通知 | 已发布"));
		phone.play("tap title_bt_1");
		screen = phone.play("wait 800");
		assertTrue(screen, screen.contains("待处理 | 已处理") && screen.contains("关于表彰优秀工会积极分子的决定 | 已通过"));
		phone.play("tap approved");
		screen = phone.play("wait 800");
		assertTrue(screen, screen.contains("关于做好元旦期间值班工作的通知 | 已发布"));
		phone.play("back");
		phone.play("wait 500");
		phone.play("tap title_bt_2");
		phone.play("wait 800");
		phone.play("tap \"关于表彰优秀工会积极分子的决定\"");
		phone.play("wait 800");
		phone.play("tap join_view");
		// The number typed here appears in the list as 第 9 号 after the sender's name.
		phone.play("type hao_et 9");
		phone.play("tap btn_confirm");
		screen = phone.play("wait 800");
		assertTrue(screen, screen.startsWith("screen: GongwenListActivity") && screen.contains("关于表彰优秀工会积极分子的决定 | 已发布 | 李四  (总工宣) 第 9 号"));
	}
}
