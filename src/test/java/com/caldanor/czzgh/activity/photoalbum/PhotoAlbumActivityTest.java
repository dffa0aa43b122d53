package com.caldanor.czzgh.activity.photoalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.android.bitmapfun.UriFileUtils;
import com.caldanor.czzgh.TestServer;
import com.caldanor.czzgh.device.Phone;
import com.caldanor.czzgh.utils.QBIntents;

@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumActivityTest {

	@Test
	public void singlePickReturnsOnePictureAndMultiplePickTheChecked() {
		Phone phone = TestServer.loggedIn("lisi");
		phone.play("start com.caldanor.czzgh.activity.photoalbum.PhotoAlbumActivity");
		Activity album = phone.current();
		album.getIntent().setAction(QBIntents.Share.ACTION_MULTIPLE_PICK);
		phone.play("wait 500");
		phone.play("item gridview 0");
		phone.play("item gridview 2");
		assertTrue(phone.screen().contains("完成(2/9)"));
		phone.play("tap right_image");
		Intent result = shadowOf(album).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
		ArrayList<Uri> uris = result.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(2, uris.size());
		assertEquals(2, result.getParcelableArrayListExtra("photo_data").size());
		assertTrue(new File(UriFileUtils.getPath(album, uris.get(1))).isFile());

		phone.play("start com.caldanor.czzgh.activity.photoalbum.PhotoAlbumActivity");
		Activity single = phone.current();
		single.getIntent().setAction(QBIntents.Share.ACTION_PICK);
		phone.play("wait 500");
		phone.play("item gridview 1");
		Uri uri = shadowOf(single).getResultIntent().getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(single.isFinishing());
		assertTrue(UriFileUtils.isMediaUri(uri));
		assertTrue(new File(UriFileUtils.getPath(single, uri)).isFile());
	}
}
