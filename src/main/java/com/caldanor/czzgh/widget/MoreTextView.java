/*
 * Text block that cuts long text to three lines and shows a toggle label. setDesc resets the view
 * and onLayout measures the line count once after each reset. For longer text, a posted
 * InnerRunnable then applies max lines and the label for the current state. Taps on the label flip
 * the state and request another layout. When a WorkCircleBean is set, the state is read from and
 * written to it instead of mState.
 */
package com.caldanor.czzgh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.bean.workgroup.WorkCircleBean;

public class MoreTextView extends LinearLayout implements View.OnClickListener {
	private TextView desc;
	private TextView descOp;
	public static final int COLLAPSIBLE_STATE_NONE = 0;
	public static final int COLLAPSIBLE_STATE_SHRINKUP = 1;
	public static final int COLLAPSIBLE_STATE_SPREAD = 2;
	/**
	 * SPREAD is the cut display, with three lines and the spread label; SHRINKUP shows every line
	 * with the shrinkup label.
	 */
	private int mState = COLLAPSIBLE_STATE_SPREAD;
	/**
	 * Cleared when the text or state changes so the next onLayout measures again; onLayout sets it
	 * so later passes skip.
	 */
	private boolean flag;
	private static final int DEFAULT_MAX_LINE_COUNT = 3;
	private WorkCircleBean workCircleBean = null;
	
	private String shrinkup = "收起", spread = "全文";
	
	public MoreTextView(Context context) {
		this(context, null);
	}

	public MoreTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = inflate(context, R.layout.more_text_layout, this);
		view.setPadding(0, -1, 0, 0);
		desc = (TextView) view.findViewById(R.id.desc_tv);
		descOp = (TextView) view.findViewById(R.id.desc_op_tv);

		descOp.setOnClickListener(this);

	}

	public void setData(WorkCircleBean workCircleBean) {
		this.workCircleBean = workCircleBean;
	}
	public void setShowTitle(String shrinkup,String spread){
		this.shrinkup = shrinkup;
		this.spread = spread;
	}

	public final void setDesc(CharSequence charSequence) {
		flag = false;
		desc.setText(charSequence);
		// Written directly, not through setState, so a bean set with setData keeps its stored
		// state, and getState still returns that state.
		mState = COLLAPSIBLE_STATE_SPREAD;// 每次给出初始状态
		requestLayout();
	}

	@Override
	public void onClick(View v) {
		flag = false;
		if (getState() == COLLAPSIBLE_STATE_SPREAD)
			setState(MoreTextView.COLLAPSIBLE_STATE_SHRINKUP);
		else if (getState() == COLLAPSIBLE_STATE_SHRINKUP)
			setState(MoreTextView.COLLAPSIBLE_STATE_SPREAD);
		requestLayout();
	}

	class InnerRunnable implements Runnable {
		/**
		 * Posted from onLayout so the max-lines change is applied after the current layout pass,
		 * not inside it.
		 */
		public void run() {
			if (getState() == COLLAPSIBLE_STATE_SPREAD) {
				desc.setMaxLines(DEFAULT_MAX_LINE_COUNT);
				descOp.setVisibility(View.VISIBLE);
				descOp.setText(spread);
			} else if (getState() == COLLAPSIBLE_STATE_SHRINKUP) {
				desc.setMaxLines(Integer.MAX_VALUE);
				descOp.setVisibility(View.VISIBLE);
				descOp.setText(shrinkup);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!flag) {
			flag = true;
			int j = desc.getLineCount();
			if (j <= DEFAULT_MAX_LINE_COUNT) {
				setState(MoreTextView.COLLAPSIBLE_STATE_NONE);
				descOp.setVisibility(View.GONE);
				// Short text gets four lines, more than its count of three or fewer, so it is
				// never cut.
				desc.setMaxLines(DEFAULT_MAX_LINE_COUNT + 1);
			} else {
				post(new InnerRunnable());
			}
		}
	}

	private void setState(int mState) {
		this.mState = mState;
		if (workCircleBean != null) {
			workCircleBean.setmState(mState);
		}
	}

	private int getState() {
		if (workCircleBean != null) {
			return workCircleBean.getmState();
		} else {
			return mState;
		}
	}
}
