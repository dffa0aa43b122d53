/*
 * Pages through the "data" photos at full-screen size and lets the user tick or untick each one,
 * keeping the ticked set in mCheckList capped at maxCount. current tracks the visible page. The
 * page listener and the check toggle both end in updateViews, which redraws the counter, the
 * toggle state and the done label. Done calls setCheckResult, which returns the ticked photos in
 * the order they appear in data, then any ticked ones absent from data, plus their Uris. The back
 * arrow finishes without setting a result.
 */
package com.caldanor.czzgh.activity.photoalbum;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.widget.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;

/**
 * 已选图片的预览：逐张查看，可取消或重新勾选。
 * extras: max_count（最多可选几张）、index（从第几张开始）、data（要浏览的 Photo）、select（已勾选的 Photo）。
 * "完成" 返回 RESULT_OK，带 photo_data（勾选的 Photo）和 Intent.EXTRA_STREAM（勾选图片的 Uri）；
 * 返回键不改动选择（RESULT_CANCELED）。
 */
public class PhotoPreviewActivity extends BaseActivity implements View.OnClickListener {

	private PhotoAlbumViewPager mViewPager;
	private TextView index_tv, done_tv, check_tv;

	private ArrayList<Photo> mDatas = new ArrayList<Photo>();
	/**
	 * Ticked photos. contains and remove go by imagePath through Photo.equals, so a "select" entry
	 * matches a "data" entry with the same path.
	 */
	private ArrayList<Photo> mCheckList = new ArrayList<Photo>();
	private int maxCount = 9;
	/**
	 * Index into mDatas of the visible page; it stays 0 when mDatas is empty, which is why readers
	 * check isEmpty first.
	 */
	private int current = 0;

	@Override
	public void initViews(Context context, View root) {
		findViewById(R.id.top_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
		index_tv = (TextView) findViewById(R.id.middle_name);
		done_tv = (TextView) findViewById(R.id.right_image);
		check_tv = (TextView) findViewById(R.id.check_tv);
		mViewPager = (PhotoAlbumViewPager) findViewById(R.id.photo_album_viewpager);
		mViewPager.setPageMargin(10);
		mViewPager.setOffscreenPageLimit(1);
	}

	@Override
	public void bindListener() {
		findViewById(R.id.left_image).setOnClickListener(this);
		done_tv.setOnClickListener(this);
		check_tv.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				current = position;
				updateViews();
			}
		});
	}

	@Override
	public void initData() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
		mImageFetcher = new ImageFetcher(this, longSide);
		mImageFetcher.addImageCache(this);
		mImageFetcher.setImageFadeIn(false);

		Intent intent = getIntent();
		ArrayList<Photo> data = intent.getParcelableArrayListExtra("data");
		if (data != null) {
			mDatas.addAll(data);
		}
		ArrayList<Photo> select = intent.getParcelableArrayListExtra("select");
		if (select != null) {
			mCheckList.addAll(select);
		}
		maxCount = intent.getIntExtra("max_count", 9);
		// 已选的张数不算超限
		if (maxCount < mCheckList.size()) {
			maxCount = mCheckList.size();
		}
		current = intent.getIntExtra("index", 0);
		// An out-of-range or negative start index falls back to the first page.
		if (current < 0 || current >= mDatas.size()) {
			current = 0;
		}
		mViewPager.setAdapter(new ImagePagerAdapter());
		mViewPager.setCurrentItem(current);
		// Called directly because starting on page 0 may not raise onPageSelected.
		updateViews();
	}

	@Override
	public int getLayoutId() {
		return R.layout.local_photo_album_activity;
	}

	private void updateViews() {
		if (mDatas.isEmpty()) {
			index_tv.setText("没有图片");
			// INVISIBLE rather than GONE keeps the bottom bar's layout unchanged.
			check_tv.setVisibility(View.INVISIBLE);
		} else {
			index_tv.setText((current + 1) + "/" + mDatas.size());
			check_tv.setVisibility(View.VISIBLE);
			boolean checked = mCheckList.contains(mDatas.get(current));
			check_tv.setSelected(checked);
			// The selected state and the text both reflect whether the visible photo is ticked.
			check_tv.setText(checked ? "✔ 已选择" : "选择");
		}
		// The done label is refreshed even with no photos, so the count always matches mCheckList.
		done_tv.setText("完成(" + mCheckList.size() + "/" + maxCount + ")");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_image:
			finish();
			break;
		case R.id.right_image:
			setCheckResult();
			finish();
			break;
		case R.id.check_tv:
			// Without pages there is no current photo to toggle.
			if (mDatas.isEmpty()) {
				return;
			}
			Photo photo = mDatas.get(current);
			// Untick always succeeds; a tick at the limit only shows the toast.
			if (mCheckList.contains(photo)) {
				mCheckList.remove(photo);
			} else if (mCheckList.size() >= maxCount) {
				ShowUtils.showToast("最多只能选择" + maxCount + "张图片");
			} else {
				mCheckList.add(photo);
			}
			updateViews();
			break;
		default:
			break;
		}
	}

	private void setCheckResult() {
		// 按浏览顺序返回勾选的图片
		ArrayList<Photo> checked = new ArrayList<Photo>();
		// The first pass orders the result by browsing order, not by tick order.
		for (Photo p : mDatas) {
			if (mCheckList.contains(p)) {
				checked.add(p);
			}
		}
		// The second pass keeps ticked photos that are not in data. With data [A,B,C] and ticks
		// [C,X,A] the result is [A,C,X].
		for (Photo p : mCheckList) {
			if (!checked.contains(p)) {
				checked.add(p);
			}
		}
		ArrayList<Uri> uris = new ArrayList<Uri>();
		for (Photo p : checked) {
			// A Uri is preferred over a file path, and photos with neither are skipped, so uris
			// can hold fewer entries than checked.
			if (p.imageUri != null) {
				uris.add(p.imageUri);
			} else if (p.imagePath != null && p.imagePath.length() > 0) {
				uris.add(Uri.fromFile(new File(p.imagePath)));
			}
		}
		Intent data = new Intent();
		data.putParcelableArrayListExtra("photo_data", checked);
		data.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		setResult(RESULT_OK, data);
	}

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
			Photo photo = mDatas.get(position);
			// Here a non-empty imagePath wins over the Uri and is passed as-is, without
			// server-path expansion. A photo with neither loads from "".
			Object source = photo.imagePath != null && photo.imagePath.length() > 0 ? photo.imagePath
					: (photo.imageUri != null ? photo.imageUri.toString() : "");
			mImageFetcher.loadImage(source, imageView, R.drawable.default_pic);
			// The page must be in the container before it is returned, or the pager shows nothing
			// at this position.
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
