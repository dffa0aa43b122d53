/*
 * Binds document rows into the notice list's row layout and reuses that adapter's ViewHolder,
 * hiding the operation area when a row is first inflated. Each bind picks a title, a time and a
 * status label from the document's fields.
 */
package com.caldanor.czzgh.activity.gongwen;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.notice.NoticeAdapter.ViewHolder;
import com.caldanor.czzgh.bean.gongwen.DocumentDto;
import com.caldanor.czzgh.utils.Utils;

import java.util.List;

/**
 * 公文列表：事由（没有事由时显示文号）、发起人和文号、发起时间、审批状态、未读圆点。
 * 行布局与通知公告列表相同。
 */
public class GongwenAdapter extends BaseAdapter {

	private List<DocumentDto> list;
	private LayoutInflater mInflater;

	public GongwenAdapter(Context context, List<DocumentDto> list) {
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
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
			// This runs only at inflation; recycled rows keep the area hidden because no bind path
			// shows it again.
			holder.opr_layout.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DocumentDto bean = list.get(position);
		String title = bean.getReason();
		if (TextUtils.isEmpty(title)) {
			// Falls back to the document number when the reason is empty or null.
			title = bean.getZihao();
		}
		holder.title_tv.setText(title);
		holder.name_tv.setText(bean.getUsername() + "  " + bean.getZihao());
		// Status 3 with a send date shows the send date; every other case, including status 3
		// without one, shows the creation time.
		String time = "3".equals(bean.getIs_pass()) && !TextUtils.isEmpty(bean.getSend_date()) ? bean.getSend_date()
				: bean.getCreate_time();
		// An empty time leaves the field blank instead of passing it to the formatter.
		holder.time_tv.setText(TextUtils.isEmpty(time) ? "" : Utils.formatTime(time));
		// The dot shows only when the read flag is exactly the text 0; null or any other value
		// hides it.
		holder.dian_img.setVisibility("0".equals(bean.getIsread()) ? View.VISIBLE : View.GONE);
		// 状态与详情界面一致：0 被驳回，1 已通过，2 审批中，3 已发布
		String is_pass = bean.getIs_pass();
		if ("0".equals(is_pass)) {
			holder.statu_tv.setText("被驳回");
			holder.statu_tv.setTextColor(Color.parseColor("#bc3232"));
		} else if ("1".equals(is_pass)) {
			holder.statu_tv.setText("已通过");
			holder.statu_tv.setTextColor(Color.parseColor("#36d018"));
		} else if ("2".equals(is_pass)) {
			holder.statu_tv.setText("审批中");
			holder.statu_tv.setTextColor(Color.parseColor("#FFA500"));
		} else if ("3".equals(is_pass)) {
			holder.statu_tv.setText("已发布");
			holder.statu_tv.setTextColor(Color.parseColor("#3a8ee6"));
		} else {
			// An unknown or null status clears the label, so a recycled row does not keep an old
			// one.
			holder.statu_tv.setText("");
		}
		return convertView;
	}
}
