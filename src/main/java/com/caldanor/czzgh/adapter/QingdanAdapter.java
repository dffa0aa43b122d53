package com.caldanor.czzgh.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.bean.QingdanBean;
import com.caldanor.czzgh.bean.memo.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * items is a merged copy: all unread beans first, then all read ones. It is rebuilt from the two
 * source lists on every notifyDataSetChanged.
 */
public class QingdanAdapter extends BaseAdapter {
	protected List<QingdanBean> itemsUnRead = null;
	protected List<QingdanBean> itemsReaded = null;
	protected List<QingdanBean> items = null;
	
	private boolean selectMode = false;

	private Context mContext;
	private LayoutInflater mInflater;
	SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

	public QingdanAdapter(Context context, List<QingdanBean> itemsUnRead, List<QingdanBean> itemsReaded) {
		mContext = context;
		this.itemsUnRead = itemsUnRead;
		this.itemsReaded = itemsReaded;
		// A separate list, so changes to itemsUnRead or itemsReaded appear only after
		// notifyDataSetChanged. A bean present in both lists shows twice.
		items = new ArrayList<QingdanBean>();
		items.addAll(itemsUnRead);
		items.addAll(itemsReaded);
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public boolean isSelectMode() {
		return selectMode;
	}

	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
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
	public void bindView(int position, View view, ViewHolder holder) {

		final QingdanBean item = items.get(position);
		holder.name_tv.setText(item.getTitle());
		
		String createTime = item.getTime();
		holder.time_tv.setText(DateUtil.formatData(createTime));

		// 设置阅读状态
		if (item.isRead()) {
			holder.is_read_img.setImageResource(R.drawable.qingdan_read);
		} else {
			holder.is_read_img.setImageResource(R.drawable.qingdan_unread);
		}
		
		//设置阅读状态图标点击事件
		holder.is_read_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Here only the flag flips. The bean stays in its source list, so its position
				// does not change.
				item.setRead(!item.isRead());
				notifyDataSetChanged();
			}
		});
		
		//设置选择标志
		if(selectMode){
			holder.select.setVisibility(View.VISIBLE);
			if(item.isSelected()){
				holder.select.setImageResource(R.drawable.contact_selected);
			}else{
				holder.select.setImageResource(R.drawable.contact_disselect);
			}
		}else{
			holder.select.setVisibility(View.GONE);
		}
		
		//选择标志点击事件
		holder.select.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				item.setSelected(!item.isSelected());
				
				notifyDataSetChanged();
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
			view = mInflater.inflate(R.layout.qingdan_item, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		bindView(position, view, holder);

		return view;
	}

	@Override
	public void notifyDataSetChanged() {
		// Keeps the unread-then-read order that the subclass's header logic relies on. The list
		// is rebuilt before notifying, so the ListView sees the new count.
		items.clear();
		items.addAll(itemsUnRead);
		items.addAll(itemsReaded);
		super.notifyDataSetChanged();
	}

	class ViewHolder {
		public ImageView is_read_img;
		public TextView top_title_tv;
		public TextView name_tv;
		public TextView time_tv;
		public ImageView select;

		public ViewHolder(View view) {

			is_read_img = (ImageView) view.findViewById(R.id.is_read_img);
			name_tv = (TextView) view.findViewById(R.id.name_tv);
			time_tv = (TextView) view.findViewById(R.id.time_tv);
			top_title_tv = (TextView) view.findViewById(R.id.top_title_tv);
			select = (ImageView) view.findViewById(R.id.select);
		}
	}
	
	//获取选中的Bean
	public ArrayList<QingdanBean> getSelects(){
		ArrayList<QingdanBean> selectQingdanBeans = new ArrayList<QingdanBean>();
		QingdanBean bean = null;
		for(int i=0,len=items.size();i<len;i++){
			bean = items.get(i);
			if(bean.isSelected()){
				selectQingdanBeans.add(bean);
			}
		}
		return selectQingdanBeans;
	}

}
