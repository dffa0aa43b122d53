/*
 * Posts a Runnable to run on the view's next animation frame, using the Jelly Bean API.
 */
package com.caldanor.czzgh.widget.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * SDK 16 的特殊方法类
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

    public static void postOnAnimation(View view, Runnable r) {
        view.postOnAnimation(r);
    }
}
