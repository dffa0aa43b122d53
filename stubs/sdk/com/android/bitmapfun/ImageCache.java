// Stand-in for the bitmapfun image loader, written from the app's callers: a view onto Universal Image Loader's caches.
package com.android.bitmapfun;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.List;

public class ImageCache {
	private static ImageCache sInstance;

	/** Cache settings; UIL's defaults are used, so this holds nothing. */
	public static class ImageCacheParams {
	}

	private ImageCache() {
	}

	public static synchronized ImageCache getInstance(Context context, ImageCacheParams params) {
		ImageWorker.ensureLoader(context.getApplicationContext() != null
				? context.getApplicationContext() : context);
		if (sInstance == null) {
			sInstance = new ImageCache();
		}
		return sInstance;
	}

	/** The image for url from the memory cache, else decoded from the disk cache, else null. */
	public Bitmap getBitmapFromCache(Resources res, String url) {
		String uri = ImageWorker.toUri(url);
		ImageLoader loader = ImageLoader.getInstance();
		if (uri == null || uri.length() == 0 || !loader.isInited()) {
			return null;
		}
		List<Bitmap> hits = MemoryCacheUtils.findCachedBitmapsForImageUri(uri,
				loader.getMemoryCache());
		for (Bitmap b : hits) {
			if (b != null && !b.isRecycled()) {
				return b;
			}
		}
		File f = DiskCacheUtils.findInCache(uri, loader.getDiskCache());
		if (f != null && f.exists()) {
			return BitmapFactory.decodeFile(f.getAbsolutePath());
		}
		return null;
	}

	/** Frees the memory cache; the disk cache stays usable. */
	public void close() {
		ImageLoader loader = ImageLoader.getInstance();
		if (loader.isInited()) {
			loader.clearMemoryCache();
		}
	}
}
