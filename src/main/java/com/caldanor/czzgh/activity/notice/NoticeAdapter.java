/*
 * Fills notice-list rows from NoticeBean items, reusing each row's ViewHolder through the view
 * tag. The publisher name and the time each fall back to a second bean field when the first is
 * empty. The unread dot follows the read flag, and the status text gets the bean's colour. The
 * context, the list and the holder are open to subclasses, so they can reach the operation buttons
 * this class leaves hidden.
 */
package com.caldanor.czzgh.activity.notice;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.bean.NoticeBean;
import com.caldanor.czzgh.utils.Utils;

import java.util.List;

/**
 * 通知公告列表：标题、发布人、时间、未读圆点、审批状态。
 * 行内的同意/拒绝按钮（opr_layout）默认隐藏，由子类 NoticeAdapterWithOpe 控制。
 */
public class NoticeAdapter extends BaseAdapter {

	protected Context mContext;
	protected List<NoticeBean> list;
	private LayoutInflater mInflater;

	public NoticeAdapter(Context context, List<NoticeBean> list) {
		this.mContext = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.notice_list_item, null);
			holder = new ViewHolder(convertView);
			// 操作按钮默认不显示
			holder.opr_layout.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NoticeBean bean = list.get(position);
		holder.title_tv.setText(bean.getBulletin_title());
		String name = bean.getUsername();
		// Falls back to member_name when username is empty; if that is empty too, the name shows
		// blank.
		if (TextUtils.isEmpty(name)) {
			name = bean.getMember_name();
		}
		holder.name_tv.setText(name);
		String time = bean.getTime_stamp();
		// Prefers time_stamp, then create_time. If both are empty, the field is cleared rather
		// than formatted.
		if (TextUtils.isEmpty(time)) {
			time = bean.getCreate_time();
		}
		holder.time_tv.setText(TextUtils.isEmpty(time) ? "" : Utils.formatTime(time));
		// 未读显示圆点
		holder.dian_img.setVisibility(NoticeBean.NOT_READ.equals(bean.getIsread()) ? View.VISIBLE : View.GONE);
		holder.statu_tv.setText(bean.getStatueStr());
		// Reset before the bean's status colour, so recycled rows start from the same colour.
		holder.statu_tv.setTextColor(0xff999999);
		bean.changeTextColorbyStatus(holder.statu_tv);
		return convertView;
	}

	/**
	 * Public so a subclass can reach the button views through the holder kept in the view tag.
	 */
	public static class ViewHolder {
		public TextView title_tv, name_tv, time_tv, statu_tv;
		public ImageView dian_img;
		public View opr_layout;
		public TextView agree_tv, disagree_tv;

		public ViewHolder(View view) {
			title_tv = (TextView) view.findViewById(R.id.title_tv);
			name_tv = (TextView) view.findViewById(R.id.name_tv);
			time_tv = (TextView) view.findViewById(R.id.time_tv);
			statu_tv = (TextView) view.findViewById(R.id.statu_tv);
			dian_img = (ImageView) view.findViewById(R.id.dian_img);
			opr_layout = view.findViewById(R.id.opr_layout);
			agree_tv = (TextView) view.findViewById(R.id.agree_tv);
			disagree_tv = (TextView) view.findViewById(R.id.disagree_tv);
		}
	}
}
