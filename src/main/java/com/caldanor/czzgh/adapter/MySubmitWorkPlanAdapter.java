package com.caldanor.czzgh.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.bean.workplan.WorkPlanInfoBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Rows for work plans. The list passed in is kept by reference, not copied, so changes the caller
 * makes to it show after the next notify.
 */
public class MySubmitWorkPlanAdapter extends BaseAdapter {
	private List<WorkPlanInfoBean> list = null;
	private Context mContext;
	private LayoutInflater mInflater ;
	/**
	 * Week dates arrive as "yyyy-MM-dd" and are shown as "MM-dd". The creation time arrives as
	 * "yyyy-MM-dd HH:mm" and is shown as "MM-dd HH:mm".
	 */
	SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	SimpleDateFormat sdf3 = new SimpleDateFormat("MM-dd HH:mm");
	SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");

	public MySubmitWorkPlanAdapter(Context context ,List<WorkPlanInfoBean> items) {
		mContext = context ;
		list = items;
		mInflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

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
	public View getView(final int position,  View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// a new row view is inflated every time; recycled views are not reused
		if (true) {
			convertView =  LayoutInflater.from(mContext).inflate(R.layout.my_plan_item, null);;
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

		WorkPlanInfoBean item = list.get(position);

		String planDateStr = "" ;
		String startDateStr = "";
		String endDateStr = "";
		// The three parses share one try. When one fails, the strings after it stay empty and the
		// ones before it keep their values.
		try {
			Date startDate = sdf2.parse(item.getMonday());
			startDateStr = sdf.format(startDate);
			Date endDate =sdf2.parse(item.getSunday());
			endDateStr = sdf.format(endDate);
			Date planDate = sdf1.parse(item.getCreate_time());
			planDateStr = sdf3.format(planDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// plan_status must not be null, because equals is called on it. Codes other than 4, 5, 7,
		// 8 and 9 leave plan_state as inflated.
		String planState = item.getPlan_status() ;
		holder.title_tv.setText(item.getPlan_name());
		holder.date_interval.setText(startDateStr+" ~ "+endDateStr);
		holder.members.setText(item.getMember_name());
		holder.plan_time.setText(planDateStr);
		if(planState.equals("4")){//已提交至办公室
			holder.plan_state.setText("[已提交至办公室]");
			holder.plan_state.setTextColor(mContext.getResources()
					.getColor(R.color.red));
		}else if(planState.equals("5")){//审批中
			holder.plan_state.setText("[审批中]");
			holder.plan_state.setTextColor(mContext.getResources()
					.getColor(R.color.plan_status_deepblue));
		}else if(planState.equals("7")){//已同意
			holder.plan_state.setText("[已同意]");
			holder.plan_state.setTextColor(mContext.getResources()
					.getColor(R.color.green));
		}else if(planState.equals("8")){//已驳回
			holder.plan_state.setText("[已驳回]");
			holder.plan_state.setTextColor(mContext.getResources()
					.getColor(R.color.red));
		}else if(planState.equals("9")){//已发布
			holder.plan_state.setText("[已发布]");
			holder.plan_state.setTextColor(mContext.getResources()
					.getColor(R.color.green));
		}
	
	}

	 /**
	  * Holds the row's views, found once and stored as the view's tag.
	  */
	 static final class ViewHolder {
		public TextView title_tv;  
		public TextView date_interval;
		public TextView plan_state;
		public TextView members;
		public TextView plan_time;
		public ViewHolder(View view) {
			title_tv = (TextView)view.findViewById(R.id.title_tv);
			date_interval = (TextView)view.findViewById(R.id.date_interval); 
			plan_state = (TextView)view.findViewById(R.id.plan_state);
			members = (TextView)view.findViewById(R.id.members);
			plan_time = (TextView)view.findViewById(R.id.plan_time);
		}
	}
}
