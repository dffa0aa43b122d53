// Stand-in for the bitmapfun image loader, written from the app's callers: hands image work on to Universal Image Loader.
package com.android.bitmapfun;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;

public abstract class ImageWorker {
	private static final int FADE_IN_TIME = 200;

	protected Context mContext;
	protected Resources mResources;
	/** Target decode size in pixels, 0 to size by the view. */
	protected int mImageSize;
	private boolean mFadeInBitmap = true;
	private boolean mExitTasksEarly = false;

	protected ImageWorker(Context context) {
		Context app = context.getApplicationContext();
		mContext = app != null ? app : context;
		mResources = context.getResources();
		ensureLoader(mContext);
	}

	/** Initialises the shared ImageLoader once, with memory and disk caches. */
	static synchronized ImageLoader ensureLoader(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context));
		}
		return loader;
	}

	/** The cache is UIL's own; this only makes sure the loader is ready. */
	public void addImageCache(Activity activity) {
		ensureLoader(mContext);
	}

	public void setImageFadeIn(boolean fadeIn) {
		mFadeInBitmap = fadeIn;
	}

	/** While set, loads are skipped and only the placeholder is shown. */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		// Only the flag is set here, whereas bitmapfun's ImageWorker also calls
		// setPauseWork(false) in this setter, so work paused earlier stays paused until
		// setPauseWork(false) is called.
		mExitTasksEarly = exitTasksEarly;
	}

	public void setPauseWork(boolean pauseWork) {
		if (pauseWork) {
			ImageLoader.getInstance().pause();
		} else {
			ImageLoader.getInstance().resume();
		}
	}

	/** UIL writes its disk cache at once, so there is nothing to flush. */
	public void flushCache() {
	}

	public void loadImage(Object data, ImageView imageView, int defaultResId) {
		DisplayImageOptions.Builder b = baseOptions(null);
		b.showImageOnLoading(defaultResId).showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId);
		display(data, imageView, b, null, null);
	}

	public void loadImage(Object data, ImageView imageView, Bitmap loadingBitmap) {
		loadImage(data, imageView, loadingBitmap, null);
	}

	public void loadImage(Object data, ImageView imageView, Bitmap loadingBitmap,
			ImageLoadListener listener) {
		Drawable d = loadingBitmap == null ? null : new BitmapDrawable(mResources, loadingBitmap);
		RecordingDisplayer displayer = new RecordingDisplayer();
		DisplayImageOptions.Builder b = baseOptions(displayer);
		if (d != null) {
			b.showImageOnLoading(d).showImageForEmptyUri(d).showImageOnFail(d);
		} else {
			b.resetViewBeforeLoading(true);
		}
		if (listener != null && d != null) {
			listener.onSetImageDrawable(d, imageView, false);
		}
		display(data, imageView, b, listener, displayer);
	}

	private DisplayImageOptions.Builder baseOptions(RecordingDisplayer displayer) {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(displayer != null ? displayer : new RecordingDisplayer());
	}

	private void display(Object data, ImageView imageView, DisplayImageOptions.Builder b,
			final ImageLoadListener listener, final RecordingDisplayer displayer) {
		if (imageView == null) {
			return;
		}
		DisplayImageOptions options = b.build();
		ImageLoader loader = ensureLoader(mContext);
		String uri = toUri(data);
		if (mExitTasksEarly) {
			loader.cancelDisplayTask(imageView);
			imageView.setImageDrawable(options.getImageOnLoading(mResources));
			return;
		}
		ImageSize size = mImageSize > 0 ? new ImageSize(mImageSize, mImageSize) : null;
		ImageLoadingListener l = null;
		ImageLoadingProgressListener pl = null;
		if (listener != null) {
			l = new ImageLoadingListener() {
				public void onLoadingStarted(String u, View v) {
					listener.onLoadStarted(u, (ImageView) v);
				}

				public void onLoadingFailed(String u, View v, FailReason reason) {
					listener.onLoadFailed(u, (ImageView) v);
				}

				public void onLoadingComplete(String u, View v, Bitmap bmp) {
					if (bmp == null) {
						listener.onLoadFailed(u, (ImageView) v);
					} else {
						String from = displayer == null || displayer.loadedFrom == null ? "NETWORK"
								: displayer.loadedFrom.name();
						listener.onLoadSuccess(u, (ImageView) v, from, bmp);
					}
				}

				public void onLoadingCancelled(String u, View v) {
				}
			};
			pl = new ImageLoadingProgressListener() {
				public void onProgressUpdate(String u, View v, int current, int total) {
					listener.onLoadProgress(u, (ImageView) v, current, total);
				}
			};
		}
		loader.displayImage(uri, new ImageViewAware(imageView), options, size, l, pl);
	}

	/** Turns the caller's data (URL, local path, ContentUriParam, Uri, File) into a UIL URI. */
	static String toUri(Object data) {
		if (data == null) {
			return null;
		}
		if (data instanceof ContentUriParam) {
			return toUri(((ContentUriParam) data).path);
		}
		if (data instanceof File) {
			return "file://" + ((File) data).getAbsolutePath();
		}
		if (data instanceof Integer) {
			return "drawable://" + data;
		}
		String s = data.toString().trim();
		if (s.startsWith("/")) {
			return "file://" + s;
		}
		return s;
	}

	/** Shows the bitmap, fading in when it did not come from memory; notes where it came from. */
	private class RecordingDisplayer implements BitmapDisplayer {
		volatile LoadedFrom loadedFrom;

		public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom from) {
			loadedFrom = from;
			imageAware.setImageBitmap(bitmap);
			View v = imageAware.getWrappedView();
			if (mFadeInBitmap && v != null && from != LoadedFrom.MEMORY_CACHE) {
				FadeInBitmapDisplayer.animate(v, FADE_IN_TIME);
			}
		}
	}

	/** A local image by its file path (the app passes no Uri, and the type is not needed here). */
	public static class ContentUriParam {
		public final String path;

		public ContentUriParam(Uri uri, String path, int type) {
			this.path = path;
		}
	}
}
