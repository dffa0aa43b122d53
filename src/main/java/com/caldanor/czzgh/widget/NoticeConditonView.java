/*
 * Inflates a row of five status options and the OK button into this vertical layout. Tapping an
 * option makes it the only selected one and stores its status code. The OK button passes the
 * stored code to the callback, if one is set. The first option starts selected, matching the
 * field's initial code.
 */
package com.caldanor.czzgh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.caldanor.czzgh.R;

/**
 * 列表筛选条件：只有一行状态（单选），点确定后把状态码回调给列表页。
 * 状态码同审批状态："" 全部，"0" 审核中，"2" 已通过，"1" 未通过，"3" 已撤销。
 */
public class NoticeConditonView extends LinearLayout {
	/**
	 * One view per status option; only the tapped one is marked selected.
	 */
	private View statu_1, statu_2, statu_3, statu_4, statu_5;
	private String status = "";
	private OKCallBack mOKCallBack = null;

	public NoticeConditonView(Context context) {
		super(context);
		init(context);
	}

	public NoticeConditonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		View parentView = LayoutInflater.from(context).inflate(R.layout.notice_list_condition, this, true);
		statu_1 = parentView.findViewById(R.id.statu_1);
		statu_2 = parentView.findViewById(R.id.statu_2);
		statu_3 = parentView.findViewById(R.id.statu_3);
		statu_4 = parentView.findViewById(R.id.statu_4);
		statu_5 = parentView.findViewById(R.id.statu_5);
		StatuClickListener statuClickListener = new StatuClickListener();
		statu_1.setOnClickListener(statuClickListener);
		statu_2.setOnClickListener(statuClickListener);
		statu_3.setOnClickListener(statuClickListener);
		statu_4.setOnClickListener(statuClickListener);
		statu_5.setOnClickListener(statuClickListener);
		parentView.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOKCallBack != null) {
					mOKCallBack.callBack(status);
				}
			}
		});
		// The first option starts selected, and status already holds its code, so the screen and
		// the stored code agree before any tap.
		statu_1.setSelected(true);
	}

	class StatuClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// 单选：先全部取消再选中点击项
			statu_1.setSelected(false);
			statu_2.setSelected(false);
			statu_3.setSelected(false);
			statu_4.setSelected(false);
			statu_5.setSelected(false);
			v.setSelected(true);
			int id = v.getId();
			// Options map to codes out of order: statu_3 gives "2" and statu_4 gives "1".
			if (id == R.id.statu_1) {
				status = "";
			} else if (id == R.id.statu_2) {
				status = "0";
			} else if (id == R.id.statu_3) {
				status = "2";
			} else if (id == R.id.statu_4) {
				status = "1";
			} else if (id == R.id.statu_5) {
				status = "3";
			}
		}
	}

	public void setOKCallBack(OKCallBack call) {
		mOKCallBack = call;
	}

	public interface OKCallBack {
		public void callBack(String status);
	}
}
