/*
 * Reuses the notice list adapter's rows for files and hides the status text after each row is
 * built. It relies on the parent storing its ViewHolder as the row tag.
 */
package com.caldanor.czzgh.activity.file;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.caldanor.czzgh.activity.notice.NoticeAdapter;
import com.caldanor.czzgh.bean.NoticeBean;

import java.util.List;

/**
 * 文件传输列表：与通知公告列表相同（标题、发送人、时间、未读圆点），文件没有审批状态，不显示状态。
 */
public class FileAdapter extends NoticeAdapter {

	public FileAdapter(Context context, List<NoticeBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.statu_tv.setVisibility(View.GONE);
		return view;
	}
}
