package com.caldanor.czzgh.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.bean.NoticeYueBean;

import java.util.List;

/**
 * Rows show a member name and read state. The avatar view is hidden.
 */
public class NoticeJoinerAdapter extends BaseAdapter {

	private List<NoticeYueBean> items = null;
	private Activity mContext;
	private LayoutInflater mInflater ;
	Bitmap defaultBitmap = null;
	ImageFetcher imageFetcher;
 
	public NoticeJoinerAdapter(BaseActivity context, List<NoticeYueBean> items) {
		mContext = context;
		this.items = items;
		mInflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_avatar);
		imageFetcher = context.getImageFetcher();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("NewApi")
	private void bindView(int position, View view, ViewHolder holder) {

		NoticeYueBean item = items.get(position);

		holder.name_tv.setText(item.getUsername());

		String statuStr = "";
		String recepit_state = item.getIs_read();
		// "0" shows unread and "1" shows read. Any other value, including null, shows empty text,
		// because equals is called on the constant.
		if ("0".equals(recepit_state)) {
			statuStr = "未阅";
		} else if ("1".equals(recepit_state)) {
			statuStr = "已阅";
		}

		holder.statu_tv.setText(statuStr);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows reuse the holder stored in the tag, and only new rows are inflated.
		if (view == null) {
			view = mInflater.inflate(R.layout.meeting_join_item, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		bindView(position, view, holder);

		return view;
	}

	private class ViewHolder {
		public ImageView head_img;
		public TextView name_tv;
		public TextView statu_tv;

		public ViewHolder(View view) {

			head_img = (ImageView) view.findViewById(R.id.head_img);
			// The avatar is hidden only when the row is created. Recycled rows keep GONE because
			// nothing else sets it.
			head_img.setVisibility(View.GONE);
			name_tv = (TextView) view.findViewById(R.id.name_tv);
			statu_tv = (TextView) view.findViewById(R.id.join_statu_tv);
		}
	}
}
