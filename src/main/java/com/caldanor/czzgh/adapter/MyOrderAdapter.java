/*
 * Lists OrderBean appointments with avatar, the person who booked, the booking time, the creation
 * time and a colored status, and filters them across several fields. It follows the MeetingAdapter
 * pattern: list is shown, copyItems holds a snapshot that the filter searches, and
 * notifyDataSetChanged refreshes the snapshot unless notiyfyByFilter marks the call as coming from
 * publishResults. copyItems is locked during the filter's copy and during the refresh, because
 * performFiltering runs on a worker thread. The one-argument constructor sets only the context, so
 * getCount and bindView rely on the two-argument one.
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.bean.memo.DateUtil;
import com.caldanor.czzgh.bean.order.OrderBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.utils.SharedPreferencesManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class MyOrderAdapter extends BaseAdapter implements Filterable{
	private Context context;
	private List<OrderBean> list;
	private Bitmap defaultBitmap = null;
	private ImageFetcher imageFetcher;
	private List<OrderBean> copyItems = new ArrayList<OrderBean>();
	private MyFilter myFilter;
	private boolean notiyfyByFilter;
	/**
	 * Status codes are kept as strings and compared with equals against the bean's status in
	 * bindView; the filter repeats the same codes as literals.
	 */
	private String ORDER_STATUE_COMMIT = "0";// 待确认
	private String ORDER_STATUE_AGREE = "1";// 已同意
	private String ORDER_STATUE_DISAGREE = "2";// 暂缓
	private String ORDER_STATUE_CANCLE = "3";// 已取消
	/**
	 * sdf1 parses full timestamps and sdf formats hour and minute; getTimeStr uses both.
	 */
	SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
	
	public MyOrderAdapter(Activity context1){
		this.context = context1;
	}

	public MyOrderAdapter(BaseActivity context1, List<OrderBean> list) {
		this.list = list;
		this.context = context1;
		imageFetcher = context1.getImageFetcher();
		defaultBitmap = BitmapFactory.decodeResource(context1.getResources(),
				R.drawable.default_avatar);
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
		ViewHolder viewHolder = null;
		if (viewHolder == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.my_order_item, null);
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
		OrderBean item = list.get(position);
		// The avatar path comes from a lookup of the booking user's account in the application's
		// user data, then gets ServerUrl.IMAG_URL as a prefix.
		String head_url = DingDingApplication.searchUserByAccount(
				item.getBespeak_userId()).getHead_url();
		imageFetcher.loadImage(ServerUrl.IMAG_URL + head_url,
				holder.avatar_img, defaultBitmap);
		// The current user id is read on every bind; rows booked by this user show the booked
		// person's name and the name "我".
		String userId = new SharedPreferencesManager(context).readUserId();
		String bespeak_userid = item.getBespeak_userId();
		String beginTime = "";
		// substring(5, 16) of a "yyyy-MM-dd HH:mm:ss" string keeps "MM-dd HH:mm", so the value
		// needs at least 16 characters.
		if(item.getBespeak_time() != null && !item.getBespeak_time().equals("")){
			beginTime = item.getBespeak_time().substring(5, 16);
		}
		if (userId.equals(bespeak_userid)) {
			holder.content_tv.setText("预约：" + item.getBespeaked_username()
					+ "  预约时间：" + beginTime);
		} else {
			holder.content_tv.setText("预约时间：" + beginTime);
		}
		
		String createTime = item.getCreate_time();
		holder.time_tv.setText(DateUtil.formatData(createTime));
		
		String status=item.getStatus();
		
		// Shown on every bind; an unknown status keeps the recycled row's previous text and color.
		holder.statu_tv.setVisibility(View.VISIBLE);
		if(ORDER_STATUE_CANCLE.equals(status)){
			holder.statu_tv.setText("[已取消]");
			holder.statu_tv.setTextColor(Color.parseColor("#999999"));
		}else if(ORDER_STATUE_COMMIT.equals(status)){
			holder.statu_tv.setText("[待确认]");
			holder.statu_tv.setTextColor(Color.parseColor("#FF0000"));
		}else if(ORDER_STATUE_AGREE.equals(status)){
			holder.statu_tv.setText("[已同意]");
			holder.statu_tv.setTextColor(Color.parseColor("#00AEEF"));
		}else if(ORDER_STATUE_DISAGREE.equals(status)){
			holder.statu_tv.setText("[暂缓]");
			holder.statu_tv.setTextColor(Color.parseColor("#EB6100"));
		}
		
		if(userId.equals(bespeak_userid)){
			holder.name_tv.setText("我");
		}else{
			holder.name_tv.setText(item.getBespeak_username());
		}
	}

	static final class ViewHolder {
		public ImageView avatar_img;
		public TextView name_tv, content_tv, time_tv, statu_tv;

		public ViewHolder(View view) {
			avatar_img = (ImageView) view.findViewById(R.id.order_avatar_img);
			name_tv = (TextView) view.findViewById(R.id.name_tv);
			statu_tv = (TextView) view.findViewById(R.id.statu_tv);
			content_tv = (TextView) view.findViewById(R.id.content_tv);
			time_tv = (TextView) view.findViewById(R.id.time_tv);
		}
	}

	/**
	 * Parses with sdf1 and formats with sdf, so an input in "yyyy-MM-dd HH:mm:ss" form comes back
	 * as "HH:mm".
	 */
	private String getTimeStr(String timeStr) {
		Date date = null;
		try {
			date = sdf1.parse(timeStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String dateTime = sdf.format(date);
		return dateTime;
		
	}
	
		@Override
		public Filter getFilter() {
			if (myFilter == null) {
				myFilter = new MyFilter(copyItems);
			}
			return myFilter;
		}
		private class MyFilter extends Filter {
			
			List<OrderBean> mOriginalList = null;
			
			public MyFilter(List<OrderBean> myList) {
				mOriginalList = myList;
			}
			
			@Override
			protected synchronized FilterResults performFiltering(CharSequence prefix) {
				FilterResults results = new FilterResults();
				
				if (mOriginalList == null) {
					mOriginalList = new ArrayList<OrderBean>();
				}
				
				// A null or empty query restores the full snapshot.
				if (prefix == null || prefix.length() == 0) {
					results.values = MyOrderAdapter.this.copyItems;
					results.count = MyOrderAdapter.this.copyItems.size();
				} else {
					
					String prefixString = prefix.toString();
					final List<OrderBean> values;
					// The copy is taken under the copyItems lock because mOriginalList is
					// copyItems itself, which notifyDataSetChanged may rewrite on the UI thread at
					// the same time.
					synchronized (copyItems) {
						values = new ArrayList<OrderBean>(mOriginalList);
					}
					final int count = values.size();
					final ArrayList<OrderBean> newValues = new ArrayList<OrderBean>();
					
					for (int i = 0; i < count; i++) {
						final OrderBean user = values.get(i);
						String bespeakUsername = user.getBespeak_username();
						String bespeakedUsername = user.getBespeaked_username();
						String bespeakTime = user.getBespeak_time();
						String status = user.getStatus();
						// Codes become the same labels bindView shows, so users can search by the
						// visible status text; an unknown code gives "", which matches no
						// non-empty query.
						String bespeakStatus = "";
						if (status.equals("0")) {
							bespeakStatus = "待确认";
						} else if (status.equals("1")) {
							bespeakStatus = "已同意"; 
						} else if (status.equals("2")) {
							bespeakStatus = "暂缓"; 
						} else if (status.equals("3")) {
							bespeakStatus = "已取消"; 
						}
						
						// A row matches if the query appears, case-sensitively, in the booker
						// name, the booked name, the booking time text or the status label.
						if (bespeakUsername.indexOf(prefixString) >= 0 || bespeakedUsername.indexOf(prefixString) >= 0 || bespeakTime.indexOf(prefixString) >= 0
								|| bespeakStatus.indexOf(prefixString) >= 0) {
							newValues.add(user);
						}
						
					}
					results.values = newValues;
					results.count = newValues.size();
				}
				return results;
			}
			
			@Override
			protected synchronized void publishResults(CharSequence constraint,FilterResults results) {
				// results.values is copyItems or a new list, never list itself, so clearing list
				// does not lose the data that is copied back.
				MyOrderAdapter.this.list.clear();
				MyOrderAdapter.this.list.addAll((List<OrderBean>) results.values);
				
				if (results.count > 0) {
					// The flag is raised only around this call, so the override skips refreshing
					// the snapshot from the filtered list.
					MyOrderAdapter.this.notiyfyByFilter = true;
					MyOrderAdapter.this.notifyDataSetChanged();
					MyOrderAdapter.this.notiyfyByFilter = false;
				} else {
					MyOrderAdapter.this.notifyDataSetInvalidated();
				}
			}
		}
		
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			super.notifyDataSetChanged();
			
			if (notiyfyByFilter == false) {
				// The same lock as the filter's copy, so the filter never reads a half-rebuilt
				// snapshot.
				synchronized (copyItems) {
					copyItems.clear();
					copyItems.addAll(list);
				}
			}
		}
}
