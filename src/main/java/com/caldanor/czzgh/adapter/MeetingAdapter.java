/*
 * Lists MeetingBean entries with avatar, title, begin time, creation time and a colored status
 * tag, and filters them by a substring of the title. items is the displayed list and copyItems is
 * a snapshot of the full data. The filter searches the snapshot and writes its matches back into
 * items. The overridden notifyDataSetChanged refreshes the snapshot from items unless the filter
 * made the call, which notiyfyByFilter tracks. Callers that edit items must therefore call
 * notifyDataSetChanged before filtering, or the filter keeps searching the old data.
 */
package com.caldanor.czzgh.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.bean.meeting.MeetingBean;
import com.caldanor.czzgh.bean.memo.DateUtil;
import com.caldanor.czzgh.net.ServerUrl;

import java.util.ArrayList;
import java.util.List;

public class MeetingAdapter extends BaseAdapter implements Filterable {
	/**
	 * The caller's own list, cleared and refilled in place by publishResults.
	 */
	protected List<MeetingBean> items = null;
	private Context mContext;
	private LayoutInflater mInflater;
	private Bitmap defaultBitmap = null;
	private ImageFetcher imageFetcher;
	
	/**
	 * Starts as a copy of the constructor's list; getFilter hands this same object to MyFilter, so
	 * it is the list that gets searched.
	 */
	private List<MeetingBean> copyItems = new ArrayList<MeetingBean>();
	private MyFilter myFilter;
	/**
	 * True only while publishResults calls notifyDataSetChanged, so filtered results never
	 * overwrite the full snapshot.
	 */
	private boolean notiyfyByFilter;

	public MeetingAdapter(Context ctx, ImageFetcher imageFetcher,
			List<MeetingBean> items) {
		this.mContext = ctx;
		this.items = items;
		copyItems.addAll(items);
		this.imageFetcher = imageFetcher;
		this.mInflater = LayoutInflater.from(ctx);
		defaultBitmap = BitmapFactory.decodeResource(ctx.getResources(),
				R.drawable.default_avatar);
	}

	@Override
	public Object getItem(int postion) {
		return items.get(postion);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	protected void bindView(int position, View view, ViewHolder holder) {
		MeetingBean item = items.get(position);
		String head_url = item.getMember_headurl();
		// The request URL is ServerUrl.IMAG_URL followed by the member's head path, with
		// defaultBitmap passed as the fallback image.
		imageFetcher.loadImage(ServerUrl.IMAG_URL+head_url, holder.avatar_img, defaultBitmap);
		
		holder.name_tv.setText(item.getTitle());
		String beginTime = item.getBegin_date();
		holder.content_tv.setText("会议时间：" + DateUtil.formatData(beginTime));

		String createTime = item.getCreate_time();
		holder.time_tv.setText(DateUtil.formatData(createTime));

		// Hidden on every bind because rows are recycled.
		holder.dian_img.setVisibility(View.GONE);
		
		// Reset to visible first because status 2 hides it and a recycled row may still be hidden;
		// any status other than 0, 1 or 2 keeps the previous text and color.
		holder.statu_tv.setVisibility(View.VISIBLE);
		
		int status = item.getStatus();
		if (status == 0) {
			holder.statu_tv.setText("[待填写]");
			holder.statu_tv.setTextColor(Color.parseColor("#FF0000"));
		} else if (1 == status) {
			holder.statu_tv.setText("[已填写]");
			holder.statu_tv.setTextColor(Color.parseColor("#32CD32"));
		} else if (2 == status) {
			holder.statu_tv.setVisibility(View.GONE);
		}
		
	}
 
	@Override
	public int getCount() {
		return items.size();
	}

	public class ViewHolder {
		public ImageView avatar_img, dian_img;
		public TextView name_tv, content_tv, time_tv, statu_tv;
		public ViewHolder(View view) {
			avatar_img = (ImageView) view.findViewById(R.id.avatar_img);
			dian_img = (ImageView) view.findViewById(R.id.dian_img);
			name_tv = (TextView) view.findViewById(R.id.name_tv);
			statu_tv = (TextView) view.findViewById(R.id.statu_tv);
			content_tv = (TextView) view.findViewById(R.id.content_tv);
			time_tv = (TextView) view.findViewById(R.id.time_tv);
		}
	}  

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder holder = null;
		if (view == null) {
			view = mInflater.inflate(R.layout.meeting_item, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		bindView(position, view, holder);
		return view;
	}
	
	@Override
	public Filter getFilter() {
		// Created once and reused. It holds copyItems by reference, so later refreshes of
		// copyItems are seen by later filtering.
		if (myFilter == null) {
			myFilter = new MyFilter(copyItems);
		}
		return myFilter;
	}
	private class MyFilter extends Filter {

		List<MeetingBean> mOriginalList = null;

		public MyFilter(List<MeetingBean> myList) {
			mOriginalList = myList;
		}

		@Override
		protected synchronized FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			if (mOriginalList == null) {
				mOriginalList = new ArrayList<MeetingBean>();
			}

			// A null or empty constraint restores the whole snapshot.
			if (prefix == null || prefix.length() == 0) {
				results.values = MeetingAdapter.this.copyItems;
				results.count = MeetingAdapter.this.copyItems.size();
			} else {

				String prefixString = prefix.toString();
				final int count = mOriginalList.size();
				final ArrayList<MeetingBean> newValues = new ArrayList<MeetingBean>();

				for (int i = 0; i < count; i++) {
					final MeetingBean user = mOriginalList.get(i);
					final String username = user.getTitle();

					// A case-sensitive match anywhere in the title, not only at its start: "week"
					// matches "weekly plan" but "Week" does not.
					if (username.indexOf(prefixString) >= 0) {
						newValues.add(user);
					}

				}
				results.values = newValues;
				results.count = newValues.size();
			}
			return results;
		}

		@Override
		protected synchronized void publishResults(CharSequence constraint,FilterResults results) {
			// results.values is copyItems or a new list, never items itself, so clearing items
			// does not empty the source before addAll copies it.
			MeetingAdapter.this.items.clear();
			MeetingAdapter.this.items.addAll((List<MeetingBean>) results.values);

			if (results.count > 0) {
				MeetingAdapter.this.notiyfyByFilter = true;
				MeetingAdapter.this.notifyDataSetChanged();
				MeetingAdapter.this.notiyfyByFilter = false;
			} else {
				MeetingAdapter.this.notifyDataSetInvalidated();
			}
		}
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		super.notifyDataSetChanged();

		// Only calls from outside the filter refresh the snapshot from the displayed list.
		if (notiyfyByFilter == false) {
			copyItems.clear();
			copyItems.addAll(items);
		}
	}

}
