// Stand-in for the bitmapfun image loader, written from the app's callers: the ImageView its screens and layouts use.
package com.android.bitmapfun;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context) {
		super(context);
	}

	// inflated from layouts
	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
