/*
 * Lists departments in dept_title_layout rows. Each row shows the department name and shows the
 * sub_dept image only when isparent equals "1". getView inflates a new row on every call and then
 * binds the bean at that position.
 */
package com.caldanor.czzgh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.bean.DeptInfoBean.DeptInfoBean;

import java.util.List;

public class DeptInfoAdapter extends BaseAdapter {
	private Context context;
	private List<DeptInfoBean> list;
	/**
	 * Overwritten on every getView call, so it only holds the bean of the row bound most recently.
	 */
	private DeptInfoBean mBean;
	/**
	 * Compared against getIsparent(); any other value, null included, hides the sub_dept image.
	 */
	private String ISPARENT = "1";// 是否是混合，1表示有下级部门
	
	public DeptInfoAdapter(Context context,List<DeptInfoBean> list){
		this.list=list;
		this.context=context;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;

		if (viewHolder == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.dept_title_layout,null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.sub_dept= (ImageView) convertView.findViewById(R.id.sub_dept);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		mBean= list.get(position);
		
		// The constant goes first, so a null isparent gives false instead of throwing.
		if(ISPARENT.equals(mBean.getIsparent())){//判断是否有下级部门
			viewHolder.sub_dept.setVisibility(View.VISIBLE);
		}else{
			viewHolder.sub_dept.setVisibility(View.GONE);
		}
		
		// An empty or null name leaves the name view at the text the fresh layout gives it.
		if(!"".equals(mBean.getDept_name()) && mBean.getDept_name()!=null){
			viewHolder.name.setText(mBean.getDept_name().toString());
		}
		return convertView;
	}

	static final class ViewHolder {
		TextView name;
		ImageView sub_dept;
	}
}
