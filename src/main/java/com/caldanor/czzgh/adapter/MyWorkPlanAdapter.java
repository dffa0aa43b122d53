package com.caldanor.czzgh.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.bean.workplan.WorkPlanInfoBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class MyWorkPlanAdapter extends BaseAdapter implements Filterable{
	private List<WorkPlanInfoBean> list;
	private Context context;


	private List<WorkPlanInfoBean> copyItems = new ArrayList<>();
	private boolean notiyfyByFilter;
	private String ORDER_STATUE_COMMIT = "0";
	private String ORDER_STATUE_AGREE = "1";
	private String ORDER_STATUE_DISAGREE = "2";
	private String ORDER_STATUE_CANCLE = "3";

	SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd HH:mm");
	SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");

	/**
	 * This constructor leaves list null. getCount, getItem and the filter all dereference list.
	 */
	public MyWorkPlanAdapter(Activity context) {
		this.context = context;
	}

	/**
	 * list is held by reference and the filter clears and refills it, so it must be mutable and is
	 * changed in place for the caller.
	 */
	public MyWorkPlanAdapter(BaseActivity context, List<WorkPlanInfoBean> list) {
		super();
	
		this.list = list;
		this.context = context;
	}
	@Override
	public int getCount() {
		return list.size();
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
	public View getView(final int position,  View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// a new row view is inflated every time; recycled views are not reused
		if (true) {
			convertView =  LayoutInflater.from(context).inflate(R.layout.my_plan_item, null);;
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
		// All three fields are parsed with "MM-dd HH:mm", so each must start with that shape. The
		// parsed Date has no year from the input, so it falls back to 1970. toString then prints
		// the full Date form, not the pattern.
		try {
			Date startDate = sdf1.parse(item.getMonday());
			startDateStr = startDate.toString();
			Date endDate =sdf1.parse(item.getSunday());
			endDateStr = endDate.toString();
			startDateStr = startDate.toString();
			Date planDate = sdf1.parse(item.getCreate_time());
			planDateStr = planDate.toString();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// plan_status must not be null, because equals is called on it.
		String planState = item.getPlan_status() ;
		holder.title_tv.setText(item.getPlan_name());
		holder.date_interval.setText(startDateStr+" - "+endDateStr);
		holder.members.setText(item.getMember_name());
		holder.plan_time.setText(planDateStr);
		if(planState.equals("4")){//已提交至办公室
			holder.plan_state.setText("[已提交至办公室]");
			holder.plan_state.setTextColor(context.getResources()
					.getColor(R.color.red));
		}else if(planState.equals("5")){//审核中
			holder.plan_state.setText("[审核中]");
			holder.plan_state.setTextColor(context.getResources()
					.getColor(R.color.plan_status_deepblue));
		}else if(planState.equals("7")){//已同意
			holder.plan_state.setText("[已同意]");
			holder.plan_state.setTextColor(context.getResources()
					.getColor(R.color.red));
		}else if(planState.equals("8")){//已驳回
			holder.plan_state.setText("[已驳回]");
			holder.plan_state.setTextColor(context.getResources()
					.getColor(R.color.red));
		}else if(planState.equals("9")){//已发布
			holder.plan_state.setText("[已发布]");
			holder.plan_state.setTextColor(context.getResources()
					.getColor(R.color.plan_status_blue));
		}
	
	}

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
	
	/**
	 * Keeps a row when the typed text occurs anywhere in member name, Monday, Sunday or status.
	 * The match is case-sensitive and is not limited to a prefix. None of those four fields may be
	 * null.
	 */
	private class MyFilter extends Filter {
        /**
         * 原始队列
         */
        List<WorkPlanInfoBean> mOriginalList = null;
 
        public MyFilter(List<WorkPlanInfoBean> myList) {
            this.mOriginalList = myList;
        }
 
        /**
         * @param prefix
         *            用户输入的过滤字符
         */
        @Override
        protected synchronized FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // A null source list is treated as empty, so a non-empty prefix matches nothing.
            if (mOriginalList == null) {
            	mOriginalList = new ArrayList<WorkPlanInfoBean>();
            }
            // An empty or null prefix returns copyItems itself, which restores the full unfiltered
            // rows.
            if (prefix == null || prefix.length() == 0) {
                results.values = copyItems;
                results.count = copyItems.size();
            } else {
                String prefixString = prefix.toString();
                // mOriginalList is copyItems (see getFilter), so the search runs on the last
                // unfiltered snapshot, not on the rows currently shown.
                final int count = mOriginalList.size();
                final ArrayList<WorkPlanInfoBean> newValues = new ArrayList<WorkPlanInfoBean>();
                for (int i = 0; i < count; i++) {
                	WorkPlanInfoBean myBean = mOriginalList.get(i);
                    final String username = myBean.getMember_name();
                    final String startTime = myBean.getMonday();
                    final String endTime = myBean.getSunday();
                    final String status = myBean.getPlan_status();

                    if (username.indexOf(prefixString)>=0
                    		|| startTime.indexOf(prefixString)>=0
                    		|| endTime.indexOf(prefixString)>=0
                    		|| status.indexOf(prefixString)>=0) {
                        newValues.add(myBean);
                      
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }
 
        /**
         * @param constraint
         *            用户输入的字符
         */
        @Override
        protected synchronized void publishResults(CharSequence constraint, FilterResults results) {
        	// results.values is always copyItems or a new list, never list itself, so clearing
        	// list first does not empty the source.
        	list.clear();
        	list.addAll((List<WorkPlanInfoBean>) results.values);
            // The flag stops the notifyDataSetChanged override from overwriting the snapshot with
            // filtered rows. Zero results go through notifyDataSetInvalidated, which does not
            // touch the snapshot.
            if (results.count > 0) {
                notiyfyByFilter = true;
                notifyDataSetChanged();
                notiyfyByFilter = false;
            } else{
            	notifyDataSetInvalidated();
            }
            
        }
 
    }
	  private MyFilter myFilter;
	@Override
	public Filter getFilter() {
		 // Created once and bound to the copyItems object. copyItems is only cleared and refilled,
		 // never replaced, so later snapshots are seen.
		 if (myFilter == null) {
	            myFilter = new MyFilter(copyItems);
	     }
	        return myFilter;
	}
    
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		super.notifyDataSetChanged();
        // Outside a filter publish, the current list becomes the new unfiltered snapshot. Calling
        // this while a filter is applied makes the filtered rows the base for later searches.
        if (!notiyfyByFilter) {
            copyItems.clear();
            copyItems.addAll(list);
        }

    }
}
