/*
 * As zhangsan, opens the file list, checks that a pull still reloads after a failed one, and opens
 * a file. Its picture must open a preview. Its attachment must be saved byte for byte equal to the
 * file the stub server serves, and opening it must raise no toast.
 */
package com.caldanor.czzgh.activity.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.caldanor.czzgh.TestServer;
import com.caldanor.czzgh.config.Constants;
import com.caldanor.czzgh.device.Phone;

@RunWith(RobolectricTestRunner.class)
public class FileDetailActivityTest {

	@Test
	public void fileOpenedWithPictureAndAttachmentDownloaded() throws Exception {
		Phone phone = TestServer.loggedIn("zhangsan");
		phone.play("tap \"全部\"");
		phone.play("tap \"文件传输\"");
		String screen = phone.play("wait 800");
		// The list shows each file with its sender.
		assertTrue(screen, screen.contains("职工之家建设表格 | 李四") && screen.contains("年度工作总结材料 | 管理员"));
		// a pull after a failed one still reloads
		assertEquals(2, TestServer.pullAfterFailure(phone, "xListView", "/appFile/getBulletinList"));
		phone.play("tap \"年度工作总结材料\"");
		screen = phone.play("wait 1500");
		assertTrue(screen, screen.contains("请查收年度工作总结材料") && screen.contains("工作总结.txt"));
		screen = phone.play("tap goods_pic");
		assertTrue(screen, screen.startsWith("screen: ImagePreviewActivity"));
		phone.play("back");
		// By now, opening the detail has to have saved the attachment under
		// Constants.ICON_THUMB_DIR/fujian. Its bytes must match the one in the stub server's
		// upload folder.
		byte[] served = Files.readAllBytes(new File("stubs/server/web/upload/file_zongjie.txt").toPath());
		byte[] saved = Files.readAllBytes(new File(Constants.ICON_THUMB_DIR + "/fujian/file_zongjie.txt").toPath());
		assertArrayEquals(served, saved);
		screen = phone.play("tap open_btn");
		// the phone's file viewer opens it: no toast of a missing viewer or a failed download
		assertTrue(screen, screen.startsWith("screen: FileDetailActivity") && !screen.contains("toast:"));
	}
}
