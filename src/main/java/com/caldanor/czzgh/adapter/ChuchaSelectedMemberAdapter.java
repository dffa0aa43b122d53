/*
 * Shows the members picked on the new-chucha screen. Each row has name and department, and the job
 * field is filled but hidden. The first row is drawn in dark text and every later row in grey.
 * Tapping a name forwards that name to the NewChuchaActivity set through setNewChuchaActivity.
 * Until that setter is called, taps do nothing. getView reuses recycled rows through a ViewHolder
 * stored in the view tag, and bindView repaints every field each time.
 */
package com.caldanor.czzgh.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.activity.chucha.NewChuchaActivity;
import com.caldanor.czzgh.bean.DeptOrMemberBean;
import com.caldanor.czzgh.utils.LogX;

import java.util.List;

public class ChuchaSelectedMemberAdapter extends BaseAdapter {
	private Activity mContext;
	private LayoutInflater mInflater;
	private List<DeptOrMemberBean> items = null;
	/**
	 * Decoded once in the constructor from default_avatar, so binding never decodes it again.
	 */
	Bitmap defaultBitmap = null;
	NewChuchaActivity newChuchaActivity = null;
	ImageFetcher imageFetcher;

	public ChuchaSelectedMemberAdapter(BaseActivity context, List<DeptOrMemberBean> items) {
		mContext = context;
		this.items = items;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.default_avatar);
		// The constructor takes BaseActivity rather than plain Activity because it needs
		// getImageFetcher.
		imageFetcher = context.getImageFetcher();
	}

	/**
	 * Must be called for name taps to have any effect; the click handler checks this reference for
	 * null.
	 */
	public void setNewChuchaActivity(NewChuchaActivity newChuchaActivity) {
		this.newChuchaActivity = newChuchaActivity;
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
	private void bindView(final int position, View view, ViewHolder holder) {
		final DeptOrMemberBean item = items.get(position);
		holder.name_tv.setText(item.getName());
		LogX.getInstance().e("test",DingDingApplication.searchUserByAccount(item.getDept_id()).getName());
		holder.dept_tv.setText(item.getDept_name());
		holder.job_tv.setText(item.getJob());
		holder.job_tv.setVisibility(View.GONE);
		
		// Both branches set all three colors because a recycled row keeps the color of the
		// position it last showed.
		if(position == 0){
			holder.name_tv.setTextColor(Color.parseColor("#333333"));
			holder.dept_tv.setTextColor(Color.parseColor("#333333"));
			holder.job_tv.setTextColor(Color.parseColor("#333333"));
		}else{
			holder.name_tv.setTextColor(Color.parseColor("#8E8D8D"));
			holder.dept_tv.setTextColor(Color.parseColor("#8E8D8D"));
			holder.job_tv.setTextColor(Color.parseColor("#8E8D8D"));
		}
		
		// A new listener is set on each bind, so a recycled row removes the member it now shows,
		// matched by name, not the one it showed before.
		holder.name_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(newChuchaActivity!=null){
					newChuchaActivity.deleteOnMember(item.getName());
				}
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

		// Only a null view is inflated. Otherwise the holder is taken from the tag that was set
		// when the row was first made.
		if (view == null) {
			view = mInflater.inflate(R.layout.chucha_select_member_item, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		bindView(position, view, holder);
		return view;
	}

	private class ViewHolder {
		public TextView dept_tv;
		public TextView job_tv;
		public TextView name_tv;

		public ViewHolder(View view) {
			this.name_tv = (TextView) view.findViewById(R.id.name_tv);
			this.dept_tv = (TextView) view.findViewById(R.id.dept_tv);
			this.job_tv = (TextView) view.findViewById(R.id.job_tv);
		}
	}

}
