/*
 * Shows meeting participants with name, receipt-state label and avatar, and binds each row through
 * a cached ViewHolder. The image fetcher comes from the BaseActivity passed in, which is why the
 * constructor takes that type and not a plain Context.
 */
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
import com.caldanor.czzgh.bean.MeetingJoinUserBean;

import java.util.List;

public class MeetingJoinerAdapter extends BaseAdapter {
	private List<MeetingJoinUserBean> items = null;
	private Activity mContext;
	private LayoutInflater mInflater;
	Bitmap defaultBitmap = null;
	ImageFetcher imageFetcher;

	public MeetingJoinerAdapter(BaseActivity context,
			List<MeetingJoinUserBean> items) {
		this.mContext = context;
		this.items = items;
		// The inflater is taken from the activity's system service; it has the same role as
		// LayoutInflater.from.
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.default_avatar);
		imageFetcher=context.getImageFetcher();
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
	private void bindView(int position, View view, ViewHolder holder) {
		MeetingJoinUserBean item = items.get(position);
		holder.name_tv.setText(item.getUsername());
		// recepit_state is a string code from "0" to "3", and each code maps to a fixed label. Any
		// other value, null included, shows the error label, because the comparisons call equals
		// on the literal.
		String recepit_state = item.getRecepit_state();
		String statuStr = "";
		if ("0".equals(recepit_state)) {
			statuStr = "未阅";
		} else if ("1".equals(recepit_state)) {
			statuStr = "已阅";
		} else if ("2".equals(recepit_state)) {
			statuStr = "参加";
		} else if ("3".equals(recepit_state)) {
			statuStr = "不参加";
		} else {
			statuStr = "状态错误";
		}
		holder.statu_tv.setText(statuStr);
		// Unlike MeetingAdapter, the head URL is passed as it is, with no server prefix added.
		imageFetcher.loadImage(item.getHead_url(), holder.head_img, defaultBitmap);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	private class ViewHolder {
		public ImageView head_img;
		public TextView name_tv, statu_tv;

		public ViewHolder(View view) {
			head_img = (ImageView) view.findViewById(R.id.head_img);
			name_tv = (TextView) view.findViewById(R.id.name_tv);
			statu_tv = (TextView) view.findViewById(R.id.join_statu_tv);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means a new row is inflated and its ViewHolder is stored as the tag;
		// otherwise the cached holder is reused.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.meeting_join_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindView(position, convertView, holder);
		return convertView;
	}
}
