/*
 * Base class for the approval-form lists: it inflates and reuses one row layout and hands each
 * item to the subclass's bindView. It also provides helpers shared by the form adapters: avatar
 * loading with a default image, directory name lookup, title text and start~end time joining. The
 * item list is the caller's own, so the caller changes it and then calls notifyDataSetChanged.
 */
package com.caldanor.czzgh.adapter;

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
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.bean.accountUserInfo.AccountUserInfoBean;
import com.caldanor.czzgh.net.ServerUrl;

import java.util.List;

/**
 * 表单申请列表的公共部分：一行为头像、标题、一行说明、审批状态和申请时间（布局 vacater_list_item）
 */
public abstract class FormListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> items;
	private ImageFetcher imageFetcher;
	/**
	 * Decoded once in the constructor and shared by every row, both as the network placeholder and
	 * as the fallback image.
	 */
	private Bitmap defaultBitmap;

	public FormListAdapter(Context context, ImageFetcher imageFetcher, List<T> items) {
		this.mContext = context;
		this.imageFetcher = imageFetcher;
		this.items = items;
		this.defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_avatar);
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.vacater_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every row, new or reused, goes through bindView, so a subclass must set each field
		// itself.
		bindView(items.get(position), holder);
		return convertView;
	}

	/**
	 * 填一行；行是复用的，每个控件都要设置
	 */
	protected abstract void bindView(T item, ViewHolder holder);

	/**
	 * 按人员id加载头像，没有时用默认头像
	 */
	protected void loadAvatar(String memberId, ImageView imageView) {
		// An adapter built without an ImageFetcher falls back to the fetcher of the BaseActivity
		// it was created with; under any other Context there is none.
		ImageFetcher fetcher = imageFetcher;
		if (fetcher == null && mContext instanceof BaseActivity) {
			fetcher = ((BaseActivity) mContext).getImageFetcher();
		}
		// An empty member id skips the lookup; the head URL comes back relative and is prefixed
		// with IMAG_URL below.
		String headUrl = TextUtils.isEmpty(memberId) ? "" : DingDingApplication.getHeadUrl(memberId);
		if (fetcher != null && !TextUtils.isEmpty(headUrl)) {
			fetcher.loadImage(ServerUrl.IMAG_URL + headUrl, imageView, defaultBitmap);
		} else {
			// Setting the default explicitly keeps a reused row from showing the previous person's
			// avatar.
			imageView.setImageBitmap(defaultBitmap);
		}
	}

	/**
	 * 按人员id查姓名，通讯录里没有时为空
	 */
	protected String getName(String memberId) {
		if (TextUtils.isEmpty(memberId)) {
			return "";
		}
		AccountUserInfoBean user = DingDingApplication.searchUserByAccount(memberId);
		// A missing user or a null name both give "", so getTitle then shows only the form name.
		if (user == null || user.getName() == null) {
			return "";
		}
		return user.getName();
	}

	/**
	 * 行标题："张三的请假申请"；查不到姓名时只显示 "请假申请"
	 */
	protected String getTitle(String name, String formName) {
		return TextUtils.isEmpty(name) ? formName : name + "的" + formName;
	}

	/**
	 * 起止时间 "a~b"，只有一个时不加 ~
	 */
	protected String joinTime(String start, String end) {
		// Examples: ("09:00", "") gives "09:00", (null, null) gives "", ("", "18:00") gives
		// "18:00" and ("a", "b") gives "a~b".
		if (TextUtils.isEmpty(end)) {
			return start == null ? "" : start;
		}
		if (TextUtils.isEmpty(start)) {
			return end;
		}
		return start + "~" + end;
	}

	/**
	 * Public and static so subclasses and the LeaveAdapter.setStatus helper can use it; the view
	 * ids match the vacater_list_item layout.
	 */
	public static class ViewHolder {
		public ImageView headerImage;
		public TextView state_tv;// 标题
		public TextView approve_tv;// 说明
		public TextView time_tv;// 申请时间
		public TextView status_tv;// 审批状态

		public ViewHolder(View view) {
			headerImage = (ImageView) view.findViewById(R.id.approver_head_img);
			state_tv = (TextView) view.findViewById(R.id.state_tv);
			approve_tv = (TextView) view.findViewById(R.id.approve_tv);
			time_tv = (TextView) view.findViewById(R.id.time_tv);
			status_tv = (TextView) view.findViewById(R.id.status_tv);
		}
	}
}
