// Stand-in for the bitmapfun image loader, written from the app's callers: callbacks for one image load.
package com.android.bitmapfun;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface ImageLoadListener {
	void onLoadStarted(String url, ImageView imageView);

	void onLoadProgress(String url, ImageView imageView, long current, long total);

	/** resultType: where the image came from (MEMORY_CACHE, DISC_CACHE or NETWORK). */
	void onLoadSuccess(String url, ImageView imageView, String resultType, Bitmap bitmap);

	void onLoadFailed(String url, ImageView imageView);

	/** Called with the placeholder drawable before loading starts. */
	void onSetImageDrawable(Drawable drawable, ImageView imageView, boolean isImageFetcherDrawable);
}
