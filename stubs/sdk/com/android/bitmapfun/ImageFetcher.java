// Stand-in for the bitmapfun image loader, written from the app's callers: the fetcher the screens create.
package com.android.bitmapfun;

import android.content.Context;

public class ImageFetcher extends ImageWorker {

	public ImageFetcher(Context context) {
		super(context);
	}

	/** imageSize: images are decoded to about this many pixels on each side. */
	public ImageFetcher(Context context, int imageSize) {
		super(context);
		mImageSize = imageSize;
	}
}
