/*
 * Binds a list of meeting-room booking beans to ListView rows. getView reuses a row's ViewHolder
 * from the view tag, then fills in the avatar, the room and title, the usage time, the status and
 * the creation time from the bean at that position. The list is held by reference, so callers
 * change it and then notify the adapter. The avatar placeholder is decoded once in the constructor
 * and shared by every row.
 */
package com.caldanor.czzgh.activity.meetingroom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.bean.form.MeetingRoomBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.utils.Utils;

import java.util.List;

/**
 * 会议室申请列表：申请人头像、会议室与会议内容、使用时间、审批状态、申请时间
 */
public class MeetingRoomAdapter extends BaseAdapter {

	private List<MeetingRoomBean> items;
	private LayoutInflater mInflater;
	private ImageFetcher imageFetcher;
	private Bitmap defaultBitmap;

	public MeetingRoomAdapter(Context context, ImageFetcher imageFetcher, List<MeetingRoomBean> items) {
		this.items = items;
		this.imageFetcher = imageFetcher;
		mInflater = LayoutInflater.from(context);
		// Decoded once here rather than per row, so every row and every pending or failed avatar
		// load reuses the same bitmap.
		defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_avatar);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// holder is stored in the tag. Otherwise the earlier holder is reused, and every field
		// below must be overwritten so the previous bean's data does not remain.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.meetingroom_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MeetingRoomBean bean = items.get(position);

		// 头像取本地通讯录中申请人的头像
		String headUrl = DingDingApplication.getHeadUrl(bean.getUser_id());
		// Without a fetcher or a head path, the default avatar is set directly, which also
		// replaces any avatar left on a recycled row.
		if (imageFetcher != null && !TextUtils.isEmpty(headUrl)) {
			imageFetcher.loadImage(ServerUrl.IMAG_URL + headUrl, holder.head_img, defaultBitmap);
		} else {
			holder.head_img.setImageBitmap(defaultBitmap);
		}

		String room = bean.getMeeting_room();
		// With a room name the two are joined by two spaces, e.g. room "A101" and title "周会" give
		// "A101  周会". An empty room shows the title alone.
		holder.title_tv.setText(TextUtils.isEmpty(room) ? bean.getTitle() : room + "  " + bean.getTitle());
		if (TextUtils.isEmpty(bean.getStarttime()) && TextUtils.isEmpty(bean.getEndtime())) {
			holder.use_time_tv.setText("");
		} else {
			holder.use_time_tv.setText("使用时间：" + bean.getStarttime() + " - " + bean.getEndtime());
		}
		holder.statu_tv.setText(bean.getStatueStr());
		// The colour is reset before the bean's status call, so a recycled row starts from the
		// same colour whatever that call does.
		holder.statu_tv.setTextColor(0xff999999);
		bean.changeTextColorbyStatus(holder.statu_tv);
		String createTime = bean.getCreate_time();
		holder.time_tv.setText(TextUtils.isEmpty(createTime) ? "" : Utils.formatTime(createTime));
		return convertView;
	}

	static final class ViewHolder {
		ImageView head_img;
		TextView title_tv, use_time_tv, statu_tv, time_tv;

		ViewHolder(View view) {
			head_img = (ImageView) view.findViewById(R.id.head_img);
			title_tv = (TextView) view.findViewById(R.id.title_tv);
			use_time_tv = (TextView) view.findViewById(R.id.use_time_tv);
			statu_tv = (TextView) view.findViewById(R.id.statu_tv);
			time_tv = (TextView) view.findViewById(R.id.time_tv);
		}
	}
}
