/*
 * Shows a post's pictures inside a FrameLayout, reusing the RecyclingImageView children already
 * there and hiding extra ones. Each image is loaded through the shared ImageFetcher. When a bitmap
 * or drawable arrives, the load callback sizes and places the view using the index stored in its
 * tag. One picture is sized by its orientation; several are placed on a three-column grid by
 * margins. Tapping a picture opens ImagePreviewActivity with all of the post's web addresses,
 * starting at the tapped one.
 */
package com.caldanor.czzgh.activity.workgroup;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.bitmapfun.ImageFetcher;
import com.android.bitmapfun.ImageLoadListener;
import com.android.bitmapfun.RecyclingImageView;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.photoalbum.ImagePreviewActivity;
import com.caldanor.czzgh.activity.photoalbum.Photo;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态中图片显示管理
 * 
 */
public class WorkCircleAdapterPic {
	/**
	 * Pixel sizes in these four fields are read once from dimension resources in the constructor.
	 */
	private int picMiddleSize;// 单张图片
	private int picSmallSize;// 多张图片
	private int picLargeSize;
	private int picSpan;// 图片之间空隙
	private Context mContext;
	private ImageFetcher mImageFetcher;

	public WorkCircleAdapterPic(Context mContext, ImageFetcher mImageFetcher) {
		this.mContext = mContext;
		this.mImageFetcher = mImageFetcher;
		Resources res = mContext.getResources();
		picLargeSize = res
				.getDimensionPixelSize(R.dimen.friends_circle_pic_size_large);
		picMiddleSize = res
				.getDimensionPixelSize(R.dimen.friends_circle_pic_size_middle);
		picSmallSize = res
				.getDimensionPixelSize(R.dimen.friends_circle_pic_size_small);
		picSpan = res.getDimensionPixelSize(R.dimen.friends_circle_pic_span);
	}

	public void setPics(FrameLayout picContainer, List<String> picWebUrls,
			List<String> picThumbnailUrls) {
		if (picWebUrls == null || picWebUrls.isEmpty()) {
			picContainer.setVisibility(View.GONE);
			return;
		}
		picContainer.setVisibility(View.VISIBLE);
		int childCount = picContainer.getChildCount();
		int picCount = picWebUrls.size();
		// At most 90 pictures are laid out; tapping still previews the full list.
		if (picCount > 90) {// 容错
			picCount = 90;
		}
		// With more pictures than children, existing children are reused first and new ones
		// appended; otherwise children past picCount are set GONE and kept for later posts.
		if (picCount > childCount) {
			for (int i = 0; i < picCount; i++) {
				RecyclingImageView recyclingImageView;
				if (i >= childCount) {
					recyclingImageView = new RecyclingImageView(mContext);
					recyclingImageView.setClickable(true);
					recyclingImageView.setFocusable(false);
					recyclingImageView
							.setScaleType(ImageView.ScaleType.CENTER_CROP);
					recyclingImageView
							.setOnClickListener(new PicClickListener(i,
									picWebUrls));
					picContainer.addView(recyclingImageView);
				} else {
					recyclingImageView = (RecyclingImageView) picContainer
							.getChildAt(i);
					recyclingImageView.setVisibility(View.VISIBLE);
					recyclingImageView
							.setOnClickListener(new PicClickListener(i,
									picWebUrls));
				}
				// The load callbacks read this tag as the grid position, so it has to hold the
				// index before loading starts.
				recyclingImageView.setTag(i);// 此处的tag必须放在setPic上面
				String picWebUrl = getImageUrl(picWebUrls, picThumbnailUrls, i);
				setPic(recyclingImageView, picWebUrl, picCount);
			}

		} else {
			for (int i = 0; i < childCount; i++) {
				if (i >= picCount) {
					RecyclingImageView recyclingImageView = (RecyclingImageView) picContainer
							.getChildAt(i);
					recyclingImageView.setVisibility(View.GONE);
				} else {
					RecyclingImageView recyclingImageView = (RecyclingImageView) picContainer
							.getChildAt(i);
					recyclingImageView.setVisibility(View.VISIBLE);
					recyclingImageView
							.setOnClickListener(new PicClickListener(i,
									picWebUrls));
					recyclingImageView.setTag(i);// 此处的tag必须放在setPic上面
					String picWebUrl = getImageUrl(picWebUrls,
							picThumbnailUrls, i);
					setPic(recyclingImageView, picWebUrl, picCount);
				}

			}
		}
	}

	/**
	 * Uses the thumbnail address at pos when the thumbnail list has one there, else the full web
	 * address; picThumbnailUrls must be non-null.
	 */
	private String getImageUrl(List<String> picWebUrls,
			List<String> picThumbnailUrls, int pos) {
		String url;
		if (pos < picThumbnailUrls.size() && picThumbnailUrls.size() != 0) {
			url = picThumbnailUrls.get(pos);
		} else {
			url = picWebUrls.get(pos);
		}
		return url;
	}

	private void setPic(RecyclingImageView imageView, String picWebUrl,
			final int picCount) {
		// Both success callbacks end in setPicLayoutParams with the same picCount, so placement
		// does not depend on whether a bitmap or a drawable arrives.
		mImageFetcher.loadImage(ServerUrl.IMAG_URL + picWebUrl, imageView,
				BitmapUtil.getDefaultBitmap(), new ImageLoadListener() {

					@Override
					public void onLoadSuccess(String url, ImageView imageView,
							String resultType, Bitmap bitmap) {
						final ImageView imageViewi = imageView;
						final Bitmap bmp = bitmap;
						imageViewi.setImageBitmap(bmp);
						setPicLayoutParams(imageViewi, bmp,
								(Integer) imageViewi.getTag(), picCount);
					}

					@Override
					public void onLoadStarted(String url, ImageView imageView) {
					}

					@Override
					public void onLoadProgress(String url, ImageView imageView,
							long current, long total) {
					}

					@Override
					public void onLoadFailed(String url, ImageView imageView) {
					}

					@Override
					public void onSetImageDrawable(Drawable d,
							ImageView imageView, boolean isImageFetcherDrawable) {
						final Drawable drawable = d;
						final ImageView imageViewi = imageView;
						imageViewi.setImageDrawable(drawable);
						// The drawable is read as a BitmapDrawable to get the bitmap whose shape
						// decides the single-picture size.
						setPicLayoutParams(imageViewi,
								((BitmapDrawable) drawable).getBitmap(),
								(Integer) imageViewi.getTag(), picCount);
					}
				});
	}

	class PicClickListener implements View.OnClickListener {
		private int index = 0;
		private List<String> urls = null;

		 public PicClickListener(int index, List<String> picWebUrls) {
			this.index = index;
			urls = picWebUrls;
		}

		@Override
		public void onClick(View v) {
			// The preview list is built from picWebUrls, never the thumbnails, so the viewer gets
			// the full addresses.
			ArrayList<Photo> mDatas = new ArrayList<Photo>();
			for (String str : urls) {
				Photo item = new Photo("", "", str, null);
				mDatas.add(item);
			}
			Intent i = new Intent(mContext, ImagePreviewActivity.class);
			i.putExtra("index", index);
			i.putExtra("data", mDatas);
			mContext.startActivity(i);
		}
	}

	/**
	 * Layout params are set only here, after an image arrives; until then the view keeps the
	 * params it was added with.
	 */
	private void setPicLayoutParams(ImageView imageView, Bitmap bitmap,
			int position, int picCount) {
		FrameLayout.LayoutParams layoutParams;
		if (picCount == 1) {
			// Without a bitmap the orientation is unknown, so the view is left unchanged.
			if (bitmap == null) {// 图片尚未获取
				return;
			}
			layoutParams = new FrameLayout.LayoutParams(picMiddleSize,
					picMiddleSize);
			// Landscape gets large width and middle height, portrait the reverse, and square gets
			// middle on both sides.
			if (bitmap.getWidth() > bitmap.getHeight()) {
				layoutParams.width = picLargeSize;
				layoutParams.height = picMiddleSize;
			} else if (bitmap.getWidth() < bitmap.getHeight()) {
				layoutParams.width = picMiddleSize;
				layoutParams.height = picLargeSize;
			} else {
				layoutParams.width = picMiddleSize;
				layoutParams.height = picMiddleSize;
			}
		} else {
			layoutParams = new FrameLayout.LayoutParams(picSmallSize,
					picSmallSize);
			int left = 0, top = 0;
			// Every branch gives column position % 3 and row position / 3; for position 4, left
			// and top are both picSmallSize + picSpan, the middle cell of row two.
			if (position < 3) {// 第一行
				left = position * (picSmallSize + picSpan);
				top = 0;
			} else if (position < 6) {// 第二行
				left = (position - 3) * (picSmallSize + picSpan);
				top = picSmallSize + picSpan;
			} else if (position < 9) {// 第三行
				left = (position - 6) * (picSmallSize + picSpan);
				top = (picSmallSize + picSpan) * 2;
			} else if (position < 12) {
				left = (position - 9) * (picSmallSize + picSpan);
				top = (picSmallSize + picSpan) * 3;
			} else if (position < 15) {
				left = (position - 12) * (picSmallSize + picSpan);
				top = (picSmallSize + picSpan) * 4;
			} else if (position < 18) {
				left = (position - 15) * (picSmallSize + picSpan);
				top = (picSmallSize + picSpan) * 5;
			} else {
				left = (position % 3) * (picSmallSize + picSpan);
				top = (position / 3) * (picSmallSize + picSpan);
			}
			layoutParams.leftMargin = left;
			layoutParams.topMargin = top;
		}
		// Margins count from the FrameLayout's top-left corner, so this gravity makes them act as
		// grid coordinates.
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		imageView.setLayoutParams(layoutParams);
	}

}
