package com.caldanor.czzgh.adapter;

import android.content.Context;
import android.view.View;

import com.caldanor.czzgh.bean.QingdanBean;

import java.util.List;

/**
 * Shows a header above the first read row, and moves a bean between the unread and read lists when
 * its read icon is tapped.
 */
public class QingdanAdapterManager extends QingdanAdapter {
	public QingdanAdapterManager(Context context, List<QingdanBean> itemsUnRead, List<QingdanBean> itemsReaded) {
		super(context, itemsUnRead, itemsReaded);
	}

	@Override
	public void bindView(int position, View view, QingdanAdapter.ViewHolder holder) {
		super.bindView(position, view, holder);
		final QingdanBean item = items.get(position);

		// The header shows only on a read row at position 0 or directly after an unread row. This
		// depends on items listing unread beans first.
		if (position > 0) {
			QingdanBean itembefore = items.get(position - 1);
			if (itembefore.isRead()) {// 已读
				holder.top_title_tv.setVisibility(View.GONE);
			} else {// 未读
				if (item.isRead()) {
					holder.top_title_tv.setVisibility(View.VISIBLE);
				} else {
					holder.top_title_tv.setVisibility(View.GONE);
				}
			}
		} else {
			if (item.isRead()) {
				holder.top_title_tv.setVisibility(View.VISIBLE);
			} else {
				holder.top_title_tv.setVisibility(View.GONE);
			}
		}

		// Replaces the base listener. The move is decided from the state before the flag flips, so
		// a read bean goes to itemsUnRead and the reverse.
		holder.is_read_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (item.isRead()) {
					itemsUnRead.add(item);
					itemsReaded.remove(item);
				}else{
					itemsReaded.add(item);
					itemsUnRead.remove(item);
				}
				item.setRead(!item.isRead());
				notifyDataSetChanged();
			}
		});

	}
}
