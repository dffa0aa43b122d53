/*
 * Feeds a ViewFlow carousel with ImageViews for a list of AdItems, loading each picture through
 * the ImageFetcher over a default banner bitmap. A single placeholder item is installed at
 * construction. setData swaps in the real ads and sets scrolling and auto-play on the ViewFlow.
 * getView folds any position back into the list by modulo.
 */
package com.caldanor.czzgh.widget.viewflow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.bitmapfun.ImageFetcher;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.bean.AdItem;

import java.util.ArrayList;

public class ViewFlowAdapter extends BaseAdapter{

	/**
	 * Static, so one ad count is shared by every adapter instance, and each setData call
	 * overwrites it.
	 */
	public static int DEFAULT_AMOUNT = 1;
	public final static int MAX_VIEW = ViewFlowAdapter.DEFAULT_AMOUNT * 1000;
	//广告自动播放的毫秒数间隔
	public final static int AUTO_PALY_FLOW = 5000;
	
	ImageFetcher mImageFetcher;
	
	ViewFlow viewFlow;
	ArrayList<AdItem> mList;
	
	Context context;
	Bitmap defaultBitmap = null;
	
	public ViewFlowAdapter(Context context, ViewFlow viewFlow) {
		this.context = context;
		this.viewFlow = viewFlow;
		// Needs viewFlow already assigned, since setData calls into it.
		initdefault();
		defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.default_bananer);
	}
	
	public void initdefault() {
		mList = new ArrayList<AdItem>();
		AdItem item = new AdItem();
		item.setAdType(AdItem.adType_0);
		mList.add(item);
		setData(mList);
	}
	
	public void setImageFetcher(ImageFetcher fetcher) {
		this.mImageFetcher = fetcher;
	}
	
	public void setData(ArrayList<AdItem> adlist) {
		// Null or empty input is ignored and the current list stays. With 3 ads, the selection
		// becomes 3000, and 3000 % 3 = 0, so the first ad shows with room to page both ways.
		if ((null != adlist) && (adlist.size() > 0)) {
			this.mList = adlist;
			DEFAULT_AMOUNT = mList.size();
			viewFlow.setDateCount(adlist.size());
			viewFlow.setSelection(DEFAULT_AMOUNT * 1000);

			// Stopping first means a one-item list ends with no timer running.
			viewFlow.stopAutoFlowTimer();
			if (DEFAULT_AMOUNT > 1) {
				viewFlow.setCanScroll(true);
				viewFlow.setTimeSpan(AUTO_PALY_FLOW);
				viewFlow.startAutoFlowTimer();
			} else { // 不让滑动
				viewFlow.setCanScroll(false);
			}
		}
	}
	
	public int getDateCount() {
		return (null == mList) ? 0 : mList.size();
	}
	
	@Override
	public int getCount() {
		// With several items, an effectively endless count lets paging wrap around. The caller may
		// empty mList in place (WorkFragment clears its list, which is this one), so 0 stays 0.
		return (mList.size() <= 1) ? mList.size() : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the AdItem; the ad is reachable through the view's tag.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView item = null;
		if (convertView == null) {
			item = new ImageView(context);
			item.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			lp.gravity = Gravity.CENTER;
			item.setLayoutParams(lp);
		} else {
			item = (ImageView) convertView;
		}

		position = position % mList.size();
		
		AdItem ad = mList.get(position);
		// mImageFetcher must be set through setImageFetcher before views are requested.
		mImageFetcher.loadImage(ad.getAdPicUrl(), item, defaultBitmap);
		item.setTag(ad);
		return item;
	}
}
