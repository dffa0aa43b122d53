/*
 * A bottom dialog with two rows, attend and not attend. Tapping a row swaps the two check icons
 * and reports "1" or "2" to the registered callback. The view is inflated once in the constructor.
 * The Dialog is created on the first showPopWindow and reused after that.
 */
package com.caldanor.czzgh.activity.meeting;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;

public class MeetingReceiptDialog implements View.OnClickListener {
	private LayoutInflater layoutInflater = null;

	View view;

	private View joinView;
	private View notJoinView;
	private ImageView joinImg;
	private ImageView notJoinImg;

	private BaseActivity mContext;

	Dialog dialog = null;
	CallBackInterface callBackInterface = null;

	public MeetingReceiptDialog(BaseActivity mContext) {
		this.mContext = mContext;
		layoutInflater = LayoutInflater.from(mContext);
		initView();
	}

	public View getView() {
		return view;
	}

	private void initView() {
		// The null check means the layout is inflated and the listeners bound only once per
		// instance.
		if (view == null) {
			view = layoutInflater.inflate(
					R.layout.activity_meeting_receipt, null);

			joinView = view.findViewById(R.id.join_layout);
			notJoinView = view.findViewById(R.id.not_join_layout);

			joinImg = (ImageView) view.findViewById(R.id.join_arrow);
			notJoinImg = (ImageView) view.findViewById(R.id.not_join_arrow);

			joinView.setOnClickListener(this);
			notJoinView.setOnClickListener(this);
		}
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		// Defaults to "1", so a click from any other view would report attending.
		String is_attend = "1";
		switch (v.getId()) {
			case R.id.join_layout:
				is_attend = "1";
				joinImg.setBackgroundResource(R.drawable.dx_checkbox_on);
				notJoinImg.setBackgroundResource(R.drawable.dx_checkbox_off);
				break;

			case R.id.not_join_layout:
				is_attend = "2";
				joinImg.setBackgroundResource(R.drawable.dx_checkbox_off);
				notJoinImg.setBackgroundResource(R.drawable.dx_checkbox_on);
				break;

			default:
				break;
		}
		// With no callback set, a tap only changes the icons.
		if (callBackInterface != null) {
			callBackInterface.callBack(is_attend);
		}
	}

	public void showPopWindow() {
		if (dialog == null) {
			dialog = new Dialog(mContext, R.style.Dialog_style);
			dialog.addContentView(getView(), new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			Window window = dialog.getWindow();
			window.setWindowAnimations(R.style.task_filter_style);
			WindowManager.LayoutParams wl = window.getAttributes();
			DisplayMetrics metric = new DisplayMetrics();
			mContext.getWindowManager().getDefaultDisplay().getMetrics(metric);
			// The window spans the full display width, with x set to 0 and y set to the display
			// height.
			wl.width = mContext.getWindowManager().getDefaultDisplay()
					.getWidth();
			wl.x = 0;
			wl.y = mContext.getWindowManager().getDefaultDisplay().getHeight();
			dialog.onWindowAttributesChanged(wl);
			// Touching outside the dialog cancels it without calling the callback.
			dialog.setCanceledOnTouchOutside(true);
		}
		// Later calls reshow the existing Dialog, so the icon state from the last tap is kept.
		dialog.show();
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public void setCallBackInterface(CallBackInterface callBackInterface) {
		this.callBackInterface = callBackInterface;
	}

	public interface CallBackInterface {
		public void callBack(String is_attend);
	}
}
