/*
 * Files a material request as zhangsan, for 劳保用品 with quantity 3 and one album picture, and checks
 * the list line and that the stored request keeps an uploaded picture path.
 */
package com.caldanor.czzgh.activity.wuzhi;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.caldanor.czzgh.TestServer;
import com.caldanor.czzgh.activity.leave.LeaveManagerActivityTest;
import com.caldanor.czzgh.device.Phone;

@RunWith(RobolectricTestRunner.class)
public class WuzhiManagerActivityTest {

	@Test
	public void materialsWithAPictureAreListedAndKeepThePicture() {
		Phone phone = TestServer.loggedIn("zhangsan");
		phone.play("tap \"全部\"");
		phone.play("tap \"物资\"");
		phone.play("tap right_image");
		phone.play("tap vacate_style");
		phone.play("tap \"劳保用品\"");
		phone.play("tap \"确定\"");
		phone.play("type num_et 3");
		phone.play("type vacate_reason 防汛雨衣");
		phone.play("tap addpic");
		// The anonymous Condition reads the phone through this final local.
		final Phone album = phone;
		TestServer.await(new TestServer.Condition() {
			public boolean holds() {
				android.widget.AdapterView<?> grid = (android.widget.AdapterView<?>) album.find("gridview");
				// The adapter is null until the album has loaded, so cell 0 is picked only once
				// the grid holds at least one item.
				return grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
			}
		});
		phone.play("item gridview 0");
		// Confirms the picked picture and returns to the request form.
		phone.play("tap right_image");
		phone.play("wait 500");
		phone.play("item vacater_gridView 0");
		phone.play("wait 1000");
		phone.play("tap \"办公室\"");
		phone.play("tap \"管理员\"");
		phone.play("tap commit_audit");
		String screen = phone.play("wait 1500");
		assertTrue(screen, screen.startsWith("screen: WuzhiManagerActivity"));
		assertTrue(screen, screen.contains("类型:劳保用品  数量:3"));
		String ext = String.valueOf(LeaveManagerActivityTest.form("防汛雨衣").get("ext"));
		// The ext JSON must hold a pics path under /upload/, so the picture was uploaded and its
		// server path was stored with the request.
		assertTrue(ext, ext.contains("\"pics\":\"/upload/"));
	}
}
