/*
 * Shows sign-in and sign-out records, one row per SigninDetailBean, and opens a map screen for a
 * tapped record. getView reuses recycled signin__item rows through a ViewHolder kept in the view
 * tag. bindView then writes the address, time and record type, and attaches a click listener. Each
 * record's create_time string becomes a Date through DateUtils.StringToDate and then display text
 * through DateUtils.getTimestampString.
 */
package com.caldanor.czzgh.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.activity.chat.BaiduMapActivity;
import com.caldanor.czzgh.bean.signIn.SigninDetailBean;
import com.caldanor.czzgh.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SigninAdapter extends BaseAdapter {
	private Activity mContext;
	private LayoutInflater mInflater;
	private ImageFetcher imageFetcher;
	private Bitmap defaultBitmap = null;
	SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

	private List<SigninDetailBean> items = null;
	/**
	 * Filled once in the constructor with the same elements as items; later changes to items are
	 * not reflected here.
	 */
	private List<SigninDetailBean> copyItems = new ArrayList<SigninDetailBean>();

	public SigninAdapter(BaseActivity context, List<SigninDetailBean> items) {
		this.mContext = context;
		this.items = items;
		this.copyItems.addAll(items);
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageFetcher = context.getImageFetcher();
		this.defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.default_avatar);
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
		final SigninDetailBean item = items.get(position);

		holder.addres_tv.setText(item.getAddress());
		// create_time is read with the pattern "yyyy-MM-dd HH:mm:ss", so the bean's string has to
		// follow it.
		Date date = DateUtils.StringToDate(item.getCreate_time(),
				"yyyy-MM-dd HH:mm:ss");
		holder.time_tv.setText(DateUtils.getTimestampString(date));
		int type = item.getSign_type();
		String typeStr = "";
		// A sign_type of 1 shows 签到 and 2 shows 签退. Any other value writes an empty string, which
		// still replaces the old text of a recycled row.
		switch (type) {
		case 1:
			 typeStr = "签到";
			break;
		case 2:
			 typeStr = "签退";
			break;

		default:
			break;
		}
		holder.content_tv.setText(typeStr);
		
		// A new listener is set on every bind, so a recycled row opens the record it currently
		// shows. item is final so that the anonymous listener can capture it.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,BaiduMapActivity.class);
				// Latitude and longitude are parsed only on tap, so a non-numeric coordinate
				// string throws NumberFormatException at click time, not while the list is drawn.
				intent.putExtra("latitude", Double.parseDouble(item.getLat()));
				intent.putExtra("longitude",Double.parseDouble(item.getLng()));
				intent.putExtra("address", item.getAddress());
				mContext.startActivity(intent);
			}
		});
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A null view means no recycled row is available. Otherwise the holder stored in the tag
		// is reused, and bindView overwrites all three text fields.
		if (view == null) {
			view = mInflater.inflate(R.layout.signin__item, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		bindView(position, view, holder);
		return view;
	}

	private class ViewHolder {
		public TextView addres_tv;
		public TextView content_tv;
		public TextView time_tv;

		public ViewHolder(View view) {
			addres_tv = (TextView) view.findViewById(R.id.addres_tv);
			content_tv = (TextView) view.findViewById(R.id.content_tv);
			time_tv = (TextView) view.findViewById(R.id.time_tv);
		}
	}
}
