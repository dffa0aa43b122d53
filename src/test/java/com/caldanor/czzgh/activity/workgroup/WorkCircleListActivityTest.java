/*
 * Tests the work-circle feed: posting with an emoji and pictures or text only, liking and
 * unliking, commenting, replying, deleting a comment or a post, the messages list, and refusals.
 * openCircle logs in and opens the feed. answered plays a step and keeps waiting while the 加载中
 * dialog shows. newest reads the last workcircle row in the store, which the tests treat as the
 * post just made.
 */
package com.caldanor.czzgh.activity.workgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.caldanor.czzgh.TestServer;
import com.caldanor.czzgh.device.Phone;
import com.caldanor.czzgh.stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class WorkCircleListActivityTest {

	private static Phone openCircle(String account) {
		Phone phone = TestServer.loggedIn(account);
		phone.play("tap \"全部\"");
		answered(phone, "tap \"工作圈\"");
		return phone;
	}

	/** Plays the step, then waits while the waiting dialog shows; all the screens after it. */
	private static String answered(Phone phone, String step) {
		String all = phone.play(step);
		// At most 40 waits of 500 ms; if the dialog never goes away, the gathered screens are
		// still returned and the caller's assertions fail.
		for (int i = 0; i < 40; i++) {
			String screen = phone.play("wait 500");
			// Every screen is appended, so a toast seen in any of them still matches contains.
			all += screen;
			if (!screen.contains("dialog: 加载中")) {
				break;
			}
		}
		return all;
	}

	private static Map<String, Object> newest() {
		List<Map<String, Object>> all = TestServer.start().store.list("workcircle");
		// Relies on the store listing rows in insert order; an empty table makes get(-1) throw
		// IndexOutOfBoundsException.
		return all.get(all.size() - 1);
	}

	@Test
	public void postWithEmojiAndTwoPicturesThenTextOnlyShowsBothInFeed() {
		Phone phone = openCircle("zhangsan");
		phone.play("tap right_image");
		phone.play("type content_et 季度总结已完成");
		phone.play("tap content_et");
		phone.play("wait 300");
		// With content_et focused, the emoji panel opens and its first cell appends [ee_1] to the
		// text.
		phone.play("tap iv_emoticons_normal");
		phone.play("item gridview 0");
		phone.play("tap addpic");
		phone.play("wait 3000");
		phone.play("item gridview 0");
		phone.play("item gridview 1");
		// The three right_image taps each act on a different screen: the first opens the editor,
		// this one confirms the two album picks, and the next one publishes.
		phone.play("tap right_image");
		phone.play("wait 3000");
		String screen = answered(phone, "tap right_image");
		assertTrue(screen, screen.contains("toast: 发表成功"));
		Map<String, Object> post = newest();
		assertEquals("季度总结已完成[ee_1]", post.get("content"));
		assertEquals(2, ((List<?>) post.get("fileList")).size());
		assertEquals("小张", post.get("member_name"));

		phone.play("tap right_image");
		phone.play("type content_et 周五下午开例会");
		screen = answered(phone, "tap right_image");
		assertTrue(screen, screen.contains("周五下午开例会") && screen.contains("季度总结已完成[ee_1]"));
		// A text-only post stores imgs_num as the string "0".
		assertEquals("0", newest().get("imgs_num"));
	}

	@Test
	public void likeUnlikeCommentReplyAndDeleteTheComment() {
		Phone phone = openCircle("wangwu");
		// The first comment_v in the feed is expected to belong to this newest post, whose id the
		// like row must carry.
		String id = (String) newest().get("int_id");
		Store db = TestServer.start().store;
		phone.play("tap comment_v");
		answered(phone, "tap like_v");
		assertEquals(id, db.find("workcircle_like", "member_id", "4").get("workcircle_int_id"));
		phone.play("tap comment_v");
		// Liking again toggles the like off, so wangwu's like row must be gone.
		answered(phone, "tap like_v");
		assertNull(db.find("workcircle_like", "member_id", "4"));

		phone.play("tap comment_v");
		phone.play("tap to_comment_v");
		phone.play("type comment_et 我来看看");
		answered(phone, "tap send_btn");
		// Tapping an existing comment starts a reply to its author; the reply shares the comment
		// table and is told apart by its type.
		phone.play("tap \"王五:我来看看\"");
		phone.play("type comment_et 补充一句");
		String screen = answered(phone, "tap send_btn");
		assertTrue(screen, screen.contains("王五 回复 王五:补充一句"));
		Map<String, Object> reply = db.find("workcircle_comment", "content", "补充一句");
		assertEquals("2", reply.get("type"));

		// Deleting the first comment must remove it from both the feed and the store.
		phone.play("longtap \"王五:我来看看\"");
		screen = answered(phone, "tap delete_tv");
		assertTrue(screen, screen.contains("删除评论成功"));
		// The plain screen step reads the current screen without acting on it.
		assertFalse(phone.play("screen").contains("王五:我来看看"));
		assertNull(db.find("workcircle_comment", "content", "我来看看"));
	}

	@Test
	public void messagesListOthersLikeAndCommentAndOpenTheDetail() {
		Phone phone = openCircle("zhangsan");
		String screen = answered(phone, "tap msg_btn");
		// zhangsan's messages list the like and the comment that other members left on zhangsan's
		// posts.
		assertTrue(screen, screen.contains("王五 | 辛苦了！") && screen.contains("李四"));
		screen = answered(phone, "item xListView 1");
		assertTrue(screen, screen.startsWith("screen: WorkCircleDetailActivity") && screen.contains("组织部本周完成了季度走访"));
	}

	@Test
	public void ownPostIsDeletedFromTheFeed() {
		Phone phone = openCircle("lisi");
		phone.play("tap right_image");
		phone.play("type content_et 这条要删掉");
		answered(phone, "tap right_image");
		// The id is read right after posting, before the delete can remove the row.
		String id = (String) newest().get("int_id");
		// delete_tv is expected to act on lisi's own post that was just made.
		String screen = answered(phone, "tap delete_tv");
		assertTrue(screen, screen.contains("删除成功"));
		assertFalse(phone.play("screen").contains("这条要删掉"));
		assertNull(TestServer.start().store.find("workcircle", "int_id", id));
	}

	@Test
	public void emptyPostAndNicknameWithoutOneAreRefused() {
		Phone phone = openCircle("lisi");
		phone.play("tap right_image");
		// Publishing with no content is refused with a toast.
		assertTrue(phone.play("tap right_image").contains("toast: 请输入你要发表的内容"));
		// lisi has no nickname, so the nickname option is refused.
		assertTrue(phone.play("tap is_nick_name_checked_tv").contains("toast: 请先到个人页面设置昵称"));
	}
}
