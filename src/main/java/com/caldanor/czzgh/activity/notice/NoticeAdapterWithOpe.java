/*
 * Extends NoticeAdapter by adding approve and reject actions to rows whose notice status is 0.
 * Approve calls the list activity's opr with 2 and an empty string, and reject opens its ask
 * dialog. Rows with any other status hide the action row.
 */
package com.caldanor.czzgh.activity.notice;

import android.view.View;
import android.view.ViewGroup;

import com.caldanor.czzgh.bean.NoticeBean;

import java.util.List;

/**
 * 带有操作的列表
 */
public class NoticeAdapterWithOpe extends NoticeAdapter {
    NoticeListActivity noticeListActivity;

    public NoticeAdapterWithOpe(NoticeListActivity context, List<NoticeBean> list) {
        super(context, list);
        noticeListActivity = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NoticeBean noticeBean = list.get(position);
        View view = super.getView(position, convertView, parent);
        NoticeAdapter.ViewHolder viewHolder = (NoticeAdapter.ViewHolder) view.getTag();
        // Visibility is set in both branches because row views are reused, and listeners are
        // rebound on each call so taps act on this row's notice.
        if (noticeBean.getStatus() == 0) {
            viewHolder.opr_layout.setVisibility(View.VISIBLE);
            viewHolder.agree_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noticeListActivity.opr(noticeBean, 2, "");
                }
            });
            viewHolder.disagree_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noticeListActivity.showAskDialog(noticeBean);
                }
            });
        } else {
            viewHolder.opr_layout.setVisibility(View.GONE);
        }


        return view;
    }


}
