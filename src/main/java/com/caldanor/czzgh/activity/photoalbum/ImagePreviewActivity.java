/*
 * Shows the photos passed in the intent as a swipeable full-screen pager with a "position/total"
 * counter in the title bar. initData builds an ImageFetcher sized to the screen's longer side,
 * copies the "data" list into mDatas, clamps the start "index" and installs ImagePagerAdapter. The
 * page-change listener and initData both call updateIndex, so the counter follows the visible
 * page. Each page loads from the Photo's Uri when it has one, and otherwise from
 * toLoadPath(imagePath). A tap on any image or on the back arrow closes the screen, and the bottom
 * bar of the shared layout is hidden because nothing can be selected here.
 */
package com.caldanor.czzgh.activity.photoalbum;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.widget.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;

/**
 * 查看大图：extras "index"（从第几张开始）和 "data"（ArrayList&lt;Photo&gt;）。
 * Photo.imagePath 可以是完整地址、本地路径，或服务器返回的相对路径（此时补上 IMAG_URL）。
 * 单击图片或返回键关闭。
 */
public class ImagePreviewActivity extends BaseActivity {

	/**
	 * Pager subclass that swallows IllegalArgumentException from touch handling, so pinch-zooming
	 * a PhotoView page does not crash the screen.
	 */
	private PhotoAlbumViewPager mViewPager;
	private TextView index_tv;
	/**
	 * One entry per page, filled only in initData and read by the adapter and updateIndex.
	 */
	private ArrayList<Photo> mDatas = new ArrayList<Photo>();

	@Override
	public void initViews(Context context, View root) {
		findViewById(R.id.bottom_layout).setVisibility(View.GONE);
		findViewById(R.id.top_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.right_image).setVisibility(View.GONE);
		index_tv = (TextView) findViewById(R.id.middle_name);
		mViewPager = (PhotoAlbumViewPager) findViewById(R.id.photo_album_viewpager);
		mViewPager.setPageMargin(10);
		// A limit of 1 keeps one page on each side alive. At page 3, pages 2 and 4 stay
		// instantiated, so at most three full-size bitmaps are attached at once.
		mViewPager.setOffscreenPageLimit(1);
	}

	@Override
	public void bindListener() {
		findViewById(R.id.left_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndex(position);
			}
		});
	}

	@Override
	public void initData() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Targets the longer side so the same decode size works in both orientations; 1080x1920
		// gives 1920.
		int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
		mImageFetcher = new ImageFetcher(this, longSide);
		mImageFetcher.addImageCache(this);
		mImageFetcher.setImageFadeIn(false);

		Intent intent = getIntent();
		ArrayList<Photo> data = intent.getParcelableArrayListExtra("data");
		if (data != null) {
			mDatas.addAll(data);
		}
		int index = intent.getIntExtra("index", 0);
		// An out-of-range start falls back to the first page: index 5 with 3 photos becomes 0. An
		// empty list also gives 0.
		if (index < 0 || index >= mDatas.size()) {
			index = 0;
		}
		mViewPager.setAdapter(new ImagePagerAdapter());
		mViewPager.setCurrentItem(index);
		// Called directly because the pager may not raise onPageSelected when the start page is
		// already its current item, which leaves the counter blank.
		updateIndex(index);
	}

	@Override
	public int getLayoutId() {
		return R.layout.local_photo_album_activity;
	}

	private void updateIndex(int index) {
		if (mDatas.isEmpty()) {
			index_tv.setText("没有图片");
		} else {
			// Converts the 0-based position to a 1-based label: position 0 of 4 shows "1/4".
			index_tv.setText((index + 1) + "/" + mDatas.size());
		}
	}

	/** 服务器相对路径补成完整地址；完整地址、本地文件原样返回 */
	static String toLoadPath(String path) {
		// A null path becomes an empty string rather than a bare server address.
		if (path == null) {
			return "";
		}
		String p = path.trim();
		// Paths that already carry one of these schemes are loaded unchanged.
		if (p.startsWith("http://") || p.startsWith("https://") || p.startsWith("file://")
				|| p.startsWith("content://") || p.startsWith("drawable://")) {
			return p;
		}
		// An absolute path counts as local only if the file exists. Otherwise it falls through and
		// is treated as server-relative, so "/upload/a.jpg" becomes IMAG_URL + "/upload/a.jpg".
		if (p.startsWith("/") && new File(p).exists()) {
			return p;
		}
		// An empty or all-blank path stays empty instead of turning into IMAG_URL + "/".
		if (p.length() == 0) {
			return p;
		}
		// A slash is inserted only when the path lacks one, so "upload/a.jpg" and "/upload/a.jpg"
		// both become IMAG_URL + "/upload/a.jpg".
		return ServerUrl.IMAG_URL + (p.startsWith("/") ? "" : "/") + p;
	}

	/**
	 * Each page is an inflated layout that serves as its own key object. instantiateItem returns
	 * the view, destroyItem removes that same view, and isViewFromObject compares them by
	 * identity.
	 */
	class ImagePagerAdapter extends PagerAdapter {
		private LayoutInflater mInflater = getLayoutInflater();

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View layout = mInflater.inflate(R.layout.local_photo_album, container, false);
			PhotoView imageView = (PhotoView) layout.findViewById(R.id.photo);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			Photo photo = mDatas.get(position);
			// A content Uri wins over imagePath. Network photos, whose Uri is null, go through
			// toLoadPath.
			String path = photo.imageUri != null ? photo.imageUri.toString() : toLoadPath(photo.imagePath);
			mImageFetcher.loadImage(path, imageView, R.drawable.default_pic);
			// The page has to be added to the container before it is returned, or the pager has
			// nothing to show for that position.
			container.addView(layout, 0);
			return layout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
