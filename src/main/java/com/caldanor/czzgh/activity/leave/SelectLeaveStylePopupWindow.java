/*
 * Builds a full-width popup menu from R.layout.leave_type whose six type buttons all share the
 * caller's click listener, so the caller tells the buttons apart by view id. The popup is
 * focusable, animates with AnimBottom and sets a background drawable. Its content view closes the
 * popup when a tap is released above the button area.
 */
package com.caldanor.czzgh.activity.leave;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.caldanor.czzgh.R;

public class SelectLeaveStylePopupWindow extends PopupWindow {
	private View menuView;
	private Button type1_btn,type2_btn;

	@SuppressLint("InflateParams")
	public SelectLeaveStylePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent because the popup supplies its own window; width and height are
		// set on the popup below.
		menuView = inflater.inflate(R.layout.leave_type, null);
		// 设置按钮监听
		type1_btn = (Button) menuView.findViewById(R.id.type1_btn);
		type1_btn.setOnClickListener(itemsOnClick);
		type2_btn=(Button) menuView.findViewById(R.id.type2_btn);
		type2_btn.setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.type3_btn).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.type4_btn).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.type5_btn).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.type6_btn).setOnClickListener(itemsOnClick);
		// 设置弹出窗体的View
		this.setContentView(menuView);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置背景不为空，可以监听外边
		this.setBackgroundDrawable(dw);

		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);

		// menuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		menuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Only touches that no button consumes reach this listener. If the button layout's
				// top is at 400 px, releasing a tap at y = 150 dismisses the popup, while y = 500
				// does not.
				int height = menuView.findViewById(R.id.btn_vacate_status_layout)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch that reaches the content view, including
				// ones below the threshold.
				return true;
			}
		});

	}
}
