/*
 * Dialog that can hide the soft keyboard as it is dismissed; this is off by default and is
 * switched on per instance through setNeedCloseInput.
 */
package com.caldanor.czzgh.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 隐藏键盘的弹出窗
 */
public class SoftKeyboardCloseDialog extends Dialog {
    boolean isNeedCloseSoftKeyboard = false;

    public SoftKeyboardCloseDialog(Context context) {
        super(context);
    }

    public SoftKeyboardCloseDialog(Context context, int theme) {
        super(context, theme);
    }

    public SoftKeyboardCloseDialog(Context context, boolean cancelable,
                            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden with the window token of the focused view, read before
        // super.dismiss removes the window; if nothing has focus, no hide request is sent and the
        // dialog still closes.
        if (isNeedCloseSoftKeyboard) {
            InputMethodManager mInputMethodManager = (InputMethodManager) this.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            View focusView = getCurrentFocus();
            if (focusView != null) {
                mInputMethodManager.hideSoftInputFromWindow(focusView
                        .getWindowToken(), 0);
            }
        }
        super.dismiss();
    }

    /**
     * 设置dialog消失时，隐藏键盘
     * @param isNeedCloseInput true 隐藏
     */
    public void setNeedCloseInput(boolean isNeedCloseInput) {
        this.isNeedCloseSoftKeyboard = isNeedCloseInput;
    }

}
