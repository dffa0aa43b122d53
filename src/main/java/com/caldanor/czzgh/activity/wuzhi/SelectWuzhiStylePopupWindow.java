/*
 * Builds a popup with three buttons, all wired to the one click listener the caller passes in, so
 * that listener tells them apart by view id. The popup spans the full width, wraps its height,
 * takes focus, resizes for the soft keyboard, draws a color drawable behind its content and uses
 * the AnimBottom animation. A touch that ends above the button layout dismisses it.
 */
package com.caldanor.czzgh.activity.wuzhi;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.caldanor.czzgh.R;

public class SelectWuzhiStylePopupWindow extends PopupWindow {

	private Button type1_btn, type2_btn;
	private View menuView;

	public SelectWuzhiStylePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menuView = inflater.inflate(R.layout.wuzhi_type, null);

		type1_btn = (Button) menuView.findViewById(R.id.type1_btn);
		type1_btn.setOnClickListener(itemsOnClick);
		type2_btn = (Button) menuView.findViewById(R.id.type2_btn);
		type2_btn.setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.type3_btn).setOnClickListener(itemsOnClick);

		this.setContentView(menuView);

		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		this.setWidth(LayoutParams.MATCH_PARENT);

		this.setHeight(LayoutParams.WRAP_CONTENT);

		this.setFocusable(true);

		ColorDrawable dw = new ColorDrawable(0xb0000000);

		this.setBackgroundDrawable(dw);

		this.setAnimationStyle(R.style.AnimBottom);

		// Tapping above the button area closes the popup
		menuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// getTop of the button layout is measured within menuView, the same frame as
				// event.getY, so y < height means the finger lifted above the buttons.
				int height = menuView.findViewById(R.id.btn_vacate_status_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true claims the gesture from ACTION_DOWN on, which is what lets the
				// later ACTION_UP reach this listener at all.
				return true;
			}
		});

	}

}
