package com.caldanor.czzgh.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.bean.DeptOrMemberBean;
import com.caldanor.czzgh.utils.LogX;

import java.util.List;

/**
 * Selected members. Row 0 is drawn dark and the rest grey. Tapping a name asks the callback to
 * delete that member.
 */
public class PeitongSelectedMemberAdapter extends BaseAdapter {
	private List<DeptOrMemberBean> items = null;
	private Activity mContext;
	private LayoutInflater mInflater;
	Bitmap defaultBitmap = null;
	ImageFetcher imageFetcher;
	Callback mCallBack = null;

	public PeitongSelectedMemberAdapter(BaseActivity context, List<DeptOrMemberBean> items, Callback callback) {
		mContext = context;
		this.items = items;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_avatar);
		imageFetcher = context.getImageFetcher();
		mCallBack = callback;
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

		final DeptOrMemberBean item = items.get(position);
		holder.name_tv.setText(item.getName());

		// getName is called on the lookup result, so a null result throws here before dept and job
		// are filled.
		LogX.getInstance().e("test", DingDingApplication.searchUserByAccount(item.getDept_id()).getName());


		holder.dept_tv.setText(item.getDept_name());

		holder.job_tv.setText(item.getJob());

		holder.job_tv.setVisibility(View.GONE);

		// Both branches set all three colours, because recycled views would otherwise keep the
		// colours of the row they last showed.
		if (position == 0) {
			holder.name_tv.setTextColor(Color.parseColor("#333333"));
			holder.dept_tv.setTextColor(Color.parseColor("#333333"));
			holder.job_tv.setTextColor(Color.parseColor("#333333"));
		} else {
			holder.name_tv.setTextColor(Color.parseColor("#8E8D8D"));
			holder.dept_tv.setTextColor(Color.parseColor("#8E8D8D"));
			holder.job_tv.setTextColor(Color.parseColor("#8E8D8D"));
		}
		// The listener is set on every bind so it refers to this row's item. deleteOne receives
		// only the name, so members with equal names cannot be told apart.
		holder.name_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCallBack!=null){
					mCallBack.deleteOne(item.getName());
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
		public TextView name_tv;
		public TextView dept_tv;
		public TextView job_tv;

		public ViewHolder(View view) {
			name_tv = (TextView) view.findViewById(R.id.name_tv);
			dept_tv = (TextView) view.findViewById(R.id.dept_tv);
			job_tv = (TextView) view.findViewById(R.id.job_tv);
		}
	}

	/**
	 * Told which member the user tapped to remove, identified by name.
	 */
	public interface Callback {
		public void deleteOne(String name);
	}

}
