/*
 * Shows a swipeable full-screen preview of photos passed in by Intent extras: "data" holds the
 * photos, "index" the start page and "select" the current selection. The pager adapter inflates a
 * PhotoView per page and loads each image by path through an ImageFetcher sized to the screen's
 * longer side. Leaving through the "完成" action item returns RESULT_OK with the selected photos'
 * URIs under EXTRA_STREAM. Leaving through back or the home button returns RESULT_CANCELED with
 * the selection list under "select". The bottom layout of the shared album layout is hidden here.
 */
package com.caldanor.czzgh.activity.photoalbum;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.android.bitmapfun.ImageFetcher;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.widget.photoview.PhotoView;

import java.util.ArrayList;

public class CameraPhotoPreviewActivity extends BaseActivity {
	private PhotoAlbumViewPager mViewPager;

	/**
	 * Photos to page through, copied from the data extra; cleared in onDestroy.
	 */
	private ArrayList<Photo> mDatas = new ArrayList<Photo>();
	/**
	 * Copied from the select extra. No code in this class adds or removes entries, so both exits
	 * return what was passed in, either as Photo objects or as their URIs.
	 */
	private ArrayList<Photo> mCheckList = new ArrayList<Photo>();

	private MenuItem mMenuItem = null;

	@Override
	public void initViews(Context context, View view) {
		findViewById(R.id.bottom_layout).setVisibility(View.GONE);
		mViewPager = (PhotoAlbumViewPager) findViewById(R.id.photo_album_viewpager);
		// A 10 px gap between pages, with one page on each side of the current one kept built.
		mViewPager.setPageMargin(10);
		mViewPager.setOffscreenPageLimit(1);
	}

	@Override
	public void bindListener() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				updateIndex(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initData() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.heightPixels;
		int height = metrics.widthPixels;
		// Takes the longer screen dimension so images are sized to fill the screen in either
		// orientation; on a 1080x1920 display it is 1920.
		int longSide = width > height ? width : height;

		mImageFetcher = new ImageFetcher(this, longSide);
		mImageFetcher.addImageCache(this);
		mImageFetcher.setImageFadeIn(false);

		Intent intent = getIntent();
		// Page to open first; 0 when the extra is absent.
		int index = intent.getIntExtra("index", 0);
		ArrayList<Photo> tData = intent.getParcelableArrayListExtra("data");
		if (tData != null)
			mDatas.addAll(tData);
		ArrayList<Photo> tCheckedList = intent
				.getParcelableArrayListExtra("select");
		if (tCheckedList != null)
			mCheckList.addAll(tCheckedList);

		updateIndex(index);

		// The adapter is set only after mDatas is filled, and setCurrentItem follows it so the
		// pager has pages to jump to.
		mViewPager.setAdapter(new ImagePagerAdapter());
		mViewPager.setCurrentItem(index);
	}

	@Override
	public int getLayoutId() {
		return R.layout.local_photo_album_activity;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Item id 1 is the case handled in onOptionsItemSelected; SHOW_AS_ACTION_ALWAYS keeps it
		// in the action bar.
		MenuItem item = menu.add(Menu.NONE, 1, 1, null);
		item.setTitle("完成");

		MenuItemCompat.setShowAsAction(
				item,
				MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		// Kept so updateSendBtnState can relabel the item later.
		mMenuItem = item;
		updateSendBtnState();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		// The action-bar home button leaves the same way as the back key, returning the selection
		// with a cancel result.
		case android.R.id.home:
			handleSelectItems();
			finish();
			break;
		case 1:
			// The done button returns the selected photos' URIs with RESULT_OK.
			setCheckResult();
			finish();
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		int keyCode = event.getKeyCode();
		int action = event.getAction();
		// Back is acted on at key-down and reported as handled, so the default back handling does
		// not also run for it.
		if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN) {
			handleSelectItems();
			finish();
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDatas != null) {
			mDatas.clear();
		}
	}

	private void updateIndex(int index) {
		if (mDatas != null && !mDatas.isEmpty()) {
			if ((index + 1) > mDatas.size()) {
				mDatas.size();
			}
		}
	}

	private void updateSendBtnState() {
		if (mMenuItem != null) {
			mMenuItem.setTitle("完成");
		}
	}

	private void setCheckResult() {
		ArrayList<Uri> list = getCheckUriList();
		Intent data = new Intent();
		// URIs go under the standard EXTRA_STREAM key; with nothing selected, the list is empty
		// but still present.
		data.putParcelableArrayListExtra(Intent.EXTRA_STREAM, list);
		setResult(RESULT_OK, data);
	}

	private void handleSelectItems() {
		Intent data = new Intent();
		data.putParcelableArrayListExtra("select", mCheckList);
		// The cancel result still carries the selection under select, so the caller can restore
		// it.
		setResult(RESULT_CANCELED, data);
	}

	private ArrayList<Uri> getCheckUriList() {
		ArrayList<Uri> list = new ArrayList<Uri>();
		// Keeps the selection order when building the URI list.
		for (Photo pc : mCheckList) {
			list.add(pc.imageUri);
		}
		return list;
	}

	class ImagePagerAdapter extends PagerAdapter {
		private LayoutInflater mInflater;

		ImagePagerAdapter() {
			mInflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public View instantiateItem(ViewGroup view, int position) {
			View imageLayout = mInflater.inflate(R.layout.local_photo_album,
					view, false);
			PhotoView imageView = (PhotoView) imageLayout
					.findViewById(R.id.photo);
			imageView.setVisibility(View.VISIBLE);

			String photo = mDatas.get(position).imagePath;
			// Loads the image by file path through the shared ImageFetcher and its cache.
			mImageFetcher.loadImage(photo, imageView, null);

			// The page is inserted at child index 0. The inflated layout itself is returned as the
			// page key, which isViewFromObject matches by equals and destroyItem removes.
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
			view.removeView((View) object);
		}

		@Override
		public void finishUpdate(View view) {
		}

		@Override
		public boolean isViewFromObject(View it, Object obj) {
			return it.equals(obj);
		}

		@Override
		public void restoreState(Parcelable p, ClassLoader cl) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so restoreState has nothing to read.
			return null;
		}

		@Override
		public void startUpdate(View view) {
		}
	}
}
