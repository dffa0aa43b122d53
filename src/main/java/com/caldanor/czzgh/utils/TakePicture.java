package com.caldanor.czzgh.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图片裁剪
 */
public class TakePicture {

	private static TakePicture instance = new TakePicture();
	private Activity activity;
	private Uri imageUri;

	public static TakePicture getInstance() {
		return instance;
	}

	/**
	 * 启动系统裁剪，结果位图在返回 Intent 的 "data" 中
	 */
	public void cropImage(Activity activity, Uri uri, int outputX, int outputY, int requestCode) {
		this.activity = activity;
		this.imageUri = uri;
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, requestCode);
	}

	public Uri getImageUri() {
		return imageUri;
	}

	/**
	 * Uri 对应的文件路径
	 */
	public String getImagePath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = activity == null ? null : activity.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return uri.getPath();
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
