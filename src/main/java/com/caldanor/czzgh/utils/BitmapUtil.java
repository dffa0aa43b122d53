package com.caldanor.czzgh.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.R;

/**
 * 图片工具：默认图、缩略图、缩放
 */
public class BitmapUtil {

	private static Bitmap defaultBitmap = null;

	/**
	 * 图片加载前显示的默认图（只解码一次）
	 */
	public static Bitmap getDefaultBitmap() {
		if (defaultBitmap == null || defaultBitmap.isRecycled()) {
			defaultBitmap = BitmapFactory.decodeResource(DingDingApplication.getInstance().getResources(),
					R.drawable.default_image);
		}
		return defaultBitmap;
	}

	/**
	 * 本地图片的缩略图，按比例先缩小解码再裁成 width x height
	 */
	public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		int h = options.outHeight;
		int w = options.outWidth;
		int beWidth = w / Math.max(width, 1);
		int beHeight = h / Math.max(height, 1);
		int be = Math.min(beWidth, beHeight);
		if (be <= 0) {
			be = 1;
		}
		options.inSampleSize = be;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
		if (bitmap == null) {
			return null;
		}
		return ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/**
	 * 视频的缩略图，kind 为 MediaStore.Video.Thumbnails.MINI_KIND 或 MICRO_KIND
	 */
	public static Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		if (bitmap == null) {
			return null;
		}
		return ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/**
	 * 缩放到指定大小
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null) {
			return null;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
