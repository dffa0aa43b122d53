/*
 * Checks that the two news tabs list different categories and that the list still reloads when
 * pulled after a failed pull. It also checks that tapping an item opens its detail with the
 * publisher and the body.
 */
package com.caldanor.czzgh.activity.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.caldanor.czzgh.TestServer;
import com.caldanor.czzgh.device.Phone;

@RunWith(RobolectricTestRunner.class)
public class NewsListActivityTest {

	@Test
	public void eachTabListsItsCategoryAndOpensAnItem() {
		Phone phone = TestServer.loggedIn("zhangsan");
		phone.play("tap \"全部\"");
		phone.play("tap \"新闻\"");
		String screen = phone.play("wait 1000");
		assertTrue(screen, screen.contains("新能源产业链职工技能竞赛启动 | 党建网") && !screen.contains("总工会召开季度工作会议"));
		// a pull after a failed one still reloads
		assertEquals(2, TestServer.pullAfterFailure(phone, "xListView", "/appNews/getNewsList"));
		phone.play("tap title2_tv");
		screen = phone.play("wait 1000");
		// The second tab shows the other item and hides the first, so each tab is filtered by its
		// own category.
		assertTrue(screen, screen.contains("总工会召开季度工作会议") && !screen.contains("新能源产业链职工技能竞赛启动"));
		phone.play("tap \"总工会召开季度工作会议\"");
		screen = phone.play("wait 1000");
		assertTrue(screen, screen.startsWith("screen: NewsDetailActivity")
				&& screen.contains("快报 | 分享 | 总工会召开季度工作会议 | 发布人：管理员") && screen.contains("部署下一阶段重点工作"));
	}
}
