/*
 * Stands in for the phone's media store (images only): the camera roll the app's picture picker
 * lists and whose content Uris the app turns into file paths. Three photos are in DCIM/Camera.
 */
package com.caldanor.czzgh.device;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

public class CameraRoll extends ContentProvider {

	private static final String[] NAMES = { "IMG_0001.png", "IMG_0002.png", "IMG_0003.png" };
	private static final Color[] COLORS = { new Color(0x3a8ee6), new Color(0xe6803a), new Color(0x4caf50) };

	/** Registers the media store on the phone, with its photos on external storage. */
	static void install() {
		Robolectric.setupContentProvider(CameraRoll.class, MediaStore.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		dir.mkdirs();
		for (int i = 0; i < NAMES.length; i++) {
			File f = new File(dir, NAMES[i]);
			if (!f.isFile()) {
				BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
				java.awt.Graphics g = img.getGraphics();
				g.setColor(COLORS[i]);
				g.fillRect(0, 0, 120, 90);
				g.dispose();
				try {
					ImageIO.write(img, "png", f);
				} catch (Exception e) {
					throw new IllegalStateException("cannot write " + f, e);
				}
			}
		}
		return true;
	}

	/** Images newest first: _id, _data, date_added; a Uri ending in an id gives that one. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String[] cols = projection != null ? projection
				: new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
		MatrixCursor c = new MatrixCursor(cols);
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		long only = -1;
		try {
			only = ContentUris.parseId(uri);
		} catch (Exception e) {
			// the whole collection
		}
		for (int i = NAMES.length - 1; i >= 0; i--) {
			long id = i + 1;
			if (only >= 0 && only != id) {
				continue;
			}
			List<Object> row = new ArrayList<Object>();
			for (String col : cols) {
				row.add(MediaStore.Images.Media._ID.equals(col) ? (Object) id
						: MediaStore.Images.Media.DATA.equals(col) ? new File(dir, NAMES[i]).getPath()
								: MediaStore.Images.Media.DATE_ADDED.equals(col) ? (Object) (1700000000L + id) : null);
			}
			c.addRow(row);
		}
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return "image/png";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
