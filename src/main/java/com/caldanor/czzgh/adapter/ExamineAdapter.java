/*
 * Renders approval steps in rows of examine_item. Each row has a name, a status text, a time, the
 * round default avatar and a fixed status image. The status text is grey while it reads "审批中" and
 * green otherwise. Only the list constructor sets items, which getCount, getItem and bindView
 * read. The OrderBean constructor stores orderBean alone. getView reuses recycled rows through a
 * ViewHolder kept in the view tag.
 */
package com.caldanor.czzgh.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.bean.ExamineBean;
import com.caldanor.czzgh.bean.order.OrderBean;
import com.caldanor.czzgh.utils.Utils;

import java.util.List;

public class ExamineAdapter extends BaseAdapter {
	private Activity mContext;
	private OrderBean orderBean;
	private LayoutInflater mInflater;
	private List<ExamineBean> items = null;

	public ExamineAdapter(Activity context, OrderBean orderBean) {
		mContext = context;
		this.orderBean = orderBean;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public ExamineAdapter(Activity context, List<ExamineBean> items) {
		mContext = context;
		this.items = items;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * NewApi is suppressed because View.setBackground needs API level 16.
	 */
	@SuppressLint("NewApi")
	private void bindView(int position, View view, ViewHolder holder) {
		ExamineBean item = items.get(position);
		holder.name_tv.setText(item.getName());
		holder.statu_tv.setText(item.getStatu());
		holder.time_tv.setText(item.getTime());

		// Both branches set a color, because a recycled row keeps the color of the item it showed
		// before.
		if ("审批中".equals(item.getStatu())) {
			holder.statu_tv.setTextColor(Color.parseColor("#868F9A"));
		} else {
			holder.statu_tv.setTextColor(Color.parseColor("#7ACB1D"));
		}
		// The default avatar is decoded and passed through Utils.toRoundBitmap on every bind.
		// Every row therefore gets the same avatar whatever the item holds.
		Bitmap headDef = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.default_avatar);
		holder.head_img.setBackground(new BitmapDrawable(Utils
				.toRoundBitmap(headDef)));
		// Every row gets the same avatar_nobody background, whatever its status.
		holder.statu_img.setBackgroundResource(R.drawable.avatar_nobody);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;

		if (view == null) {
			view = mInflater.inflate(R.layout.examine_item, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		bindView(position, view, holder);
		return view;
	}

	private class ViewHolder {
		public ImageView statu_img;
		public ImageView head_img;
		public TextView name_tv;
		public TextView statu_tv;
		public TextView time_tv;

		public ViewHolder(View view) {
			this.statu_img = (ImageView) view.findViewById(R.id.statu_img);
			this.head_img = (ImageView) view.findViewById(R.id.head_img);
			this.name_tv = (TextView) view.findViewById(R.id.name_tv);
			this.statu_tv = (TextView) view.findViewById(R.id.statu_tv);
			this.time_tv = (TextView) view.findViewById(R.id.time_tv);
		}
	}

}
