/*
 * Full-width popup built from a layout with a task button and a cancel button; both share the
 * caller's click listener, which tells them apart by view id. It is focusable, animates with the
 * AnimBottom style and closes when a touch is released above the pop_layout area.
 */
package com.caldanor.czzgh.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.caldanor.czzgh.R;

public class ArrangePopupWindow extends PopupWindow {

    private Button btn_task, btn_cancel;
    private View mMenuView;

    /**
     * 自定义弹出提示框
     */
    public ArrangePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.shouye_alert_dialog, null);
        btn_task = (Button) mMenuView.findViewById(R.id.button_task);
        btn_task.setOnClickListener(itemsOnClick);
        btn_cancel = (Button) mMenuView.findViewById(R.id.button_cancle);
        btn_cancel.setOnClickListener(itemsOnClick);
        this.setContentView(mMenuView);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);

        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);

        this.setAnimationStyle(R.style.AnimBottom);

        // A release whose y lies above pop_layout's top dismisses the popup. For example, with
        // that top at 600 px, a release at y 300 dismisses and one at y 700 does not. Returning
        // true consumes every touch on the content view.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

}
