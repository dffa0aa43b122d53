package com.caldanor.czzgh.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.bean.ToDoBean;
import com.caldanor.czzgh.config.ModuleValue;
import com.caldanor.czzgh.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.List;

public class ToDoAdapter extends BaseAdapter{
	private Activity mContext;
	private LayoutInflater mInflater;
	
	/**
	 * Whether selection mode is on. It controls only whether the checkmark is visible, not which
	 * items are checked.
	 */
	private boolean isSelect = false;

	SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	private List<ToDoBean> items = null;

	//构造方法
	public ToDoAdapter(Activity context, List<ToDoBean> items) {
		this.mContext = context;
		this.items = items;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setSelect(boolean isSelect){
		this.isSelect = isSelect;
		// Makes the visible rows rebind so the checkmarks appear or disappear at once.
		this.notifyDataSetChanged();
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
		final ToDoBean item = items.get(position);
		
		int todoType = item.getTodo_typeInt();
		// The type code drives both lookups. The title lookup takes it as a string, so type 3 is
		// looked up as "3".
		int drawableId = ModuleValue.getDrawableId(todoType);
		String titleStr = ModuleValue.getTitle(todoType+"");
		
		holder.type_name.setText(titleStr);
		holder.type_img.setImageResource(drawableId);
		
		holder.title_tv.setText(item.getTodo_title());
		holder.content_tv.setText(item.getTodo_content());
		
		// getIs_read must not be null here. "0" hides the marker with INVISIBLE, which keeps its
		// space in the layout so the row text does not shift; any other value shows it.
		if(item.getIs_read().equals("0")){
			holder.is_read.setVisibility(View.INVISIBLE);
		}
		else {
			holder.is_read.setVisibility(View.VISIBLE);
		}
		String createTime = item.getCreate_time();
		
		createTime=Utils.formatTime(createTime); 
		
		holder.time_tv.setText(createTime);
		
		// Both branches set the visibility and image explicitly, because a recycled row may still
		// show the state of the item it held before.
		if(isSelect){
			holder.select_iv.setVisibility(View.VISIBLE);
			if(item.isSelect()){
				holder.select_iv.setBackgroundResource(R.drawable.message_selected);
			}
			else {
				holder.select_iv.setBackgroundResource(R.drawable.message_disselect);
			}
		}
		else {
			// GONE, unlike INVISIBLE, removes the icon's space while selection mode is off.
			holder.select_iv.setVisibility(View.GONE);
		}
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {			
			view = mInflater.inflate(R.layout.to_do_list_item, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		bindView(position, view, holder);
		return view;
	}
	
	private class ViewHolder {
		private TextView title_tv; 
		private TextView content_tv; 
		private TextView time_tv;
		private ImageView type_img;
		private TextView type_name;
		private View is_read;
		private ImageView select_iv;
		
		public ViewHolder(View view) {
			this.title_tv = (TextView) view.findViewById(R.id.title);
			this.content_tv = (TextView) view.findViewById(R.id.content);
			this.time_tv = (TextView) view.findViewById(R.id.time_tv);
			this.type_img = (ImageView) view.findViewById(R.id.type_img);
			this.type_name = (TextView) view.findViewById(R.id.type_name);
			this.is_read = view.findViewById(R.id.is_read);
			this.select_iv = (ImageView) view.findViewById(R.id.select_iv);
		}
	}

}
