/*
 * Opens the work-circle post editor as zhangsan, picks two album photos, and checks that the
 * preview pager holds both, pages between them and hands them back to the post screen.
 */
package com.caldanor.czzgh.activity.photoalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.caldanor.czzgh.TestServer;
import com.caldanor.czzgh.device.Phone;

/** The album's 预览: page through the two picked photos, then 完成 hands them to the post. */
@RunWith(RobolectricTestRunner.class)
public class CameraPhotoPreviewActivityTest {

	@Test
	public void pagesTwoPickedPhotosAndReturnsThem() {
		Phone phone = TestServer.loggedIn("zhangsan");
		phone.play("tap \"全部\"");
		phone.play("tap \"工作圈\"");
		phone.play("wait 1000");
		phone.play("tap right_image");
		phone.play("tap addpic");
		phone.play("wait 500");
		phone.play("item gridview 0");
		// Cells 0 and 2 are picked, so the preview must hold exactly two pages.
		phone.play("item gridview 2");
		assertTrue(phone.play("tap preview_tv").startsWith("screen: CameraPhotoPreviewActivity"));
		// The view is cast to PhotoAlbumViewPager to reach its adapter and its current page.
		PhotoAlbumViewPager pager = (PhotoAlbumViewPager) phone.find("photo_album_viewpager");
		assertEquals(2, pager.getAdapter().getCount());
		// A left swipe moves from page 0 to page 1.
		phone.play("swipe photo_album_viewpager left");
		assertEquals(1, pager.getCurrentItem());
		String screen = phone.play("tap \"完成\"");
		assertTrue(screen, screen.startsWith("screen: NewWorkCircleActivity"));
	}
}
