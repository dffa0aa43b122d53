/*
 * Shows work-plan entries as alternating-colour rows and filters them by department name. The
 * adapter keeps two lists: items, the caller's list that getView reads and the filter overwrites,
 * and copyItems, a snapshot of the full data. MyFilter searches the snapshot for entries whose
 * department contains the query, and publishResults writes the matches back into items. The
 * overridden notifyDataSetChanged refreshes the snapshot from items only when the filter is not
 * the caller. This way caller updates are captured, while filtered results never replace the full
 * set.
 */
package com.caldanor.czzgh.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.bean.workplan.WorkPlanItemBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 工作计划管理的adpter
 */
public class WorkPlanAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater mInflater;

    /**
     * This is the caller's own list; the filter clears and refills it, so the caller sees filtered
     * contents too.
     */
    private List<WorkPlanItemBean> items = null;
    /**
     * Full unfiltered snapshot; the filter searches it and restores it whole when the query is
     * empty.
     */
    private List<WorkPlanItemBean> copyItems = new ArrayList<WorkPlanItemBean>();

    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

    private Context mContext;

    public WorkPlanAdapter(Context context, List<WorkPlanItemBean> items) {
        this.mContext = context;
        this.items = items;
        // Copied at construction so a snapshot exists before the first filter run.
        copyItems.addAll(items);
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        final WorkPlanItemBean item = items.get(position);

        holder.name_tv.setText(item.getPlan_content());
        holder.content_tv.setText("责任部门：" + item.getDeptname());
        holder.address_tv.setText(item.getPlan_place());
        holder.leader_tv.setText("出席领导：" + item.getParticipants());
        holder.beizhu_tv.setText("备注：" + item.getRemark());
        String dateStr = item.getPlan_datestr();
        String timeStr = item.getPlan_timestr();
        // The date and time strings are shown as given, joined by one space.
        holder.time_tv.setText(dateStr + " " + timeStr);

        // Even positions are white and odd ones light blue, counted in the current, possibly
        // filtered, list. Both branches set a colour so a recycled row doesn't keep its old one.
        if (position % 2 == 0) {
            view.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            view.setBackgroundColor(Color.parseColor("#E7F1F8"));
        }

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.work_plan_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        bindView(position, view, holder);
        return view;
    }

    private class ViewHolder {

        /**
         * 计划内容，责任部门，地点，出席领导，备注，时间
         */
        public TextView name_tv, content_tv, address_tv, leader_tv, beizhu_tv, time_tv;

        public ViewHolder(View view) {
            name_tv = (TextView) view.findViewById(R.id.name_tv);
            address_tv = (TextView) view.findViewById(R.id.address_tv);
            content_tv = (TextView) view.findViewById(R.id.content_tv);
            time_tv = (TextView) view.findViewById(R.id.time_tv);
            leader_tv = (TextView) view.findViewById(R.id.leader_tv);
            beizhu_tv = (TextView) view.findViewById(R.id.beizhu_tv);
        }
    }

    private MyFilter myFilter;

    @Override
    public Filter getFilter() {
        // Created once and bound to the copyItems object itself, so later snapshot refreshes,
        // which clear and refill that same list, are seen by the filter.
        if (null == myFilter) {
            myFilter = new MyFilter(copyItems);
        }
        return myFilter;
    }

    private class MyFilter extends Filter {
        List<WorkPlanItemBean> mOriginalList = null;

        public MyFilter(List<WorkPlanItemBean> myList) {
            this.mOriginalList = myList;
        }

        @Override
        protected synchronized FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // A null source is replaced by an empty list, so the loop finds no matches instead of
            // failing.
            if (mOriginalList == null) {
                mOriginalList = new ArrayList<WorkPlanItemBean>();
            }
            if (prefix == null || prefix.length() == 0) {
                // A null or empty query returns the whole snapshot, undoing any earlier filtering.
                results.values = copyItems;
                results.count = copyItems.size();
            } else {
                String prefixString = prefix.toString();
                final int count = mOriginalList.size();
                final ArrayList<WorkPlanItemBean> newValues = new ArrayList<WorkPlanItemBean>();
                for (int i = 0; i < count; i++) {
                    final WorkPlanItemBean user = mOriginalList.get(i);
                    String username = user.getDeptname();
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
        protected synchronized void publishResults(CharSequence constraint, FilterResults results) {
            items.clear();
            items.addAll((List<WorkPlanItemBean>) results.values);
            if (results.count > 0) {
                // The flag stops the override below from copying the filtered items over the full
                // snapshot.
                notiyfyByFilter = true;
                notifyDataSetChanged();

                notiyfyByFilter = false;
            } else {
                // With no matches, the list is invalidated instead of just marked changed.
                notifyDataSetInvalidated();
            }

        }

    }

    /**
     * True only while publishResults is notifying.
     */
    private boolean notiyfyByFilter;

    @Override
    public void notifyDataSetChanged() {

        super.notifyDataSetChanged();
        super.notifyDataSetChanged();
        // Outside filtering, the snapshot is resynced from items so that caller updates survive
        // later filtering.
        if (notiyfyByFilter == false) {
            copyItems.clear();
            copyItems.addAll(items);
        }
    }

}
