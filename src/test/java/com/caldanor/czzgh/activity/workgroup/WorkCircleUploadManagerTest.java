package com.caldanor.czzgh.activity.workgroup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.caldanor.czzgh.TestServer;
import com.caldanor.czzgh.net.ServerUrl;

@RunWith(RobolectricTestRunner.class)
public class WorkCircleUploadManagerTest {

	private volatile boolean done;
	private volatile boolean uploaded;

	@Test
	public void uploadStoresFileAndGivesItsPath() throws Exception {
		TestServer.start();
		byte[] bytes = "一张图片".getBytes("UTF-8");
		File file = File.createTempFile("pic", ".png");
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();
		final SharePicEntry entry = new SharePicEntry(file.getPath(), "", "");
		WorkCircleUploadManager manager = new WorkCircleUploadManager();
		manager.setOnFileUploadResponseListeger(new WorkCircleUploadManager.OnFileUploadResponseListeger() {
			public void onFileUploadListeger(SharePicEntry e, String id, boolean bUploaded) {
				uploaded = bUploaded;
				done = true;
			}

			public void onFileUploadProgress(SharePicEntry e, Boolean bCancel) {
			}
		});
		manager.asyncUploadFile(entry);
		TestServer.await(new TestServer.Condition() {
			public boolean holds() {
				return done;
			}
		});
		assertTrue(uploaded);
		InputStream in = new URL(ServerUrl.IMAG_URL + entry.picWebUrl).openStream();
		ByteArrayOutputStream back = new ByteArrayOutputStream();
		byte[] buf = new byte[256];
		for (int n; (n = in.read(buf)) > 0;) {
			back.write(buf, 0, n);
		}
		in.close();
		assertArrayEquals(bytes, back.toByteArray());
	}
}
