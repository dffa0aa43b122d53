/*
 * Binds work-plan approval beans to rows of approve_plan_item. Each row shows the plan title, the
 * week range rebuilt from the monday and sunday strings, the creation time in shorter form, and a
 * colored status label chosen from codes "1" to "5". getView builds a fresh row and ViewHolder on
 * each call, and bindView then fills it from the list given to the constructor. The adapter keeps
 * a reference to that list, so the caller must call notifyDataSetChanged after changing it.
 */
package com.caldanor.czzgh.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.bean.workplan.ApproveWorkPlanInfoBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ApproveWorkPlanAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<ApproveWorkPlanInfoBean> list = null;
	/**
	 * Parses create_time, which must match "yyyy-MM-dd HH:mm", before it is reformatted by sdf1.
	 */
	SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm");//时间转换

	/**
	 * Parses the monday and sunday fields, which must be plain "yyyy-MM-dd" strings.
	 */
	SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Display formats: sdf1 shows the creation time without its year, and sdf shows each end of
	 * the week range as month and day.
	 */
	SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd HH:mm");
	SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");

	public ApproveWorkPlanAdapter(Context context,
			List<ApproveWorkPlanInfoBean> items2) {
		this.mContext = context;
		list = items2;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The row id is the position itself, so ids are not stable when the list changes.
	 */
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		// every row is inflated anew
		if (viewHolder == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.approve_plan_item, null);

			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		bindView(position, convertView, viewHolder);
		return convertView;
	}

	@SuppressLint("NewApi")
	private void bindView(int position, View view, ViewHolder holder) {
		ApproveWorkPlanInfoBean item = list.get(position);
		Date d = null;
		Date d1 = null;
		Date d2 = null;
		String d11 = "";
		String d21 = "";
		String d3 = "";
		// The three parses run in order inside one try. A failure leaves that string and every
		// later one empty. For example, a bad sunday value shows "MM-dd~" with no creation time.
		try {
			d = sdf2.parse(item.getMonday());
			d11 = sdf.format(d);
			d1 = sdf2.parse(item.getSunday());
			d21 = sdf.format(d1);
			d2 = sdf3.parse(item.getCreate_time());
			d3 = sdf1.format(d2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Status must be non-null. A code outside "1" to "5" leaves the label text and color as
		// the freshly inflated layout defines them.
		String planState = item.getStatus();
		holder.plan_title.setText(item.getTitle());
		holder.plan_date.setText(d11 + "~" + d21);
		holder.create_time.setText(d3);

		if (planState.equals("1")) {
			holder.plan_statue.setText("[已提交至办公室]");
			holder.plan_statue.setTextColor(mContext.getResources().getColor(R.color.red));
		} else if (planState.equals("2")) {
			holder.plan_statue.setText("[审批中]");
			holder.plan_statue.setTextColor(mContext.getResources()
					.getColor(R.color.plan_status_deepblue));
		} else if (planState.equals("3")) {
			holder.plan_statue.setText("[已同意]");
			holder.plan_statue.setTextColor(mContext.getResources().getColor(R.color.green));
		} else if (planState.equals("4")) {
			holder.plan_statue.setText("[已驳回]");
			holder.plan_statue.setTextColor(mContext.getResources().getColor(R.color.red));
		}else if (planState.equals("5")) {
			holder.plan_statue.setText("[已发布]");
			holder.plan_statue.setTextColor(mContext.getResources().getColor(R.color.green));
		}

	}

	/**
	 * Holds the four TextViews, found once per inflated row and stored in the row's tag.
	 */
	static final class ViewHolder {
		public TextView plan_statue;
		public TextView plan_title;
		public TextView plan_date;
		public TextView create_time;

		public ViewHolder(View view) {
			this.plan_statue = (TextView) view.findViewById(R.id.plan_statue);
			this.plan_title = (TextView) view.findViewById(R.id.plan_title);
			this.plan_date = (TextView) view.findViewById(R.id.plan_date);
			this.create_time = (TextView) view.findViewById(R.id.create_time);
		}
	}
}
