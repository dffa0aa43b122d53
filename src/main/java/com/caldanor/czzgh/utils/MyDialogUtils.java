/*
 * Shows a message dialog built from the to_gongwen_dialog layout, with one OK button that can run
 * an optional callback. setWidthAndGravity also works for other dialogs: it positions a window and
 * sets its width as a fraction of the display width, optionally with an enter and exit animation.
 * showDialog applies it with 0.875 and center gravity before calling show().
 */
package com.caldanor.czzgh.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.caldanor.czzgh.R;

public class MyDialogUtils {
	public static void showDialog(final Context mContext,String contentStr){
		  // With a null callback, OK only dismisses the dialog.
		  showDialog( mContext, contentStr,null);
	}	
	public static void showDialog(final Context mContext  ,String contentStr,CallBackInterface callBack){
		  final CallBackInterface tempCallBack=callBack;
		  final WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			
			final Dialog dialog = new Dialog(mContext, R.style.BankListDialog);
			
			View view = LayoutInflater.from(mContext).inflate(R.layout.to_gongwen_dialog, null);
			TextView alertMessage=(TextView)view.findViewById(R.id.alert_message);
			alertMessage.setText(contentStr);
			view.findViewById(R.id.btn_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
				    public void onClick(View arg0) {
					  // The callback runs before dismiss. Touching outside the dialog closes it
					  // without calling the callback.
					  if(tempCallBack!=null){
						  tempCallBack.callBack();
					  }	 							
					  dialog.dismiss();
					}
				});
						
			dialog.addContentView(view, lp);
			dialog.setCanceledOnTouchOutside(true);
			
			// 0.875 of the display width: on a 1080 px display this is 945 px.
			setWidthAndGravity(dialog,0.875,Gravity.CENTER,false);
			dialog.show();
	}

	
	public  interface CallBackInterface{
		 void callBack();
	}
	
    public static void setWidthAndGravity(Dialog  dialog ,double widthPrcent,int gravity,boolean animation){
    	// This changes window attributes, so in showDialog it is applied before show() and the
    	// first display already has the final size.
    	Window window =dialog.getWindow();
    	WindowManager wm = (WindowManager) dialog.getContext().getSystemService(Context.WINDOW_SERVICE);
    	Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
    	if(animation){
            window.setWindowAnimations(R.style.task_filter_style);//设置dialog进出时的动画
    	}
    	 WindowManager.LayoutParams lp = window.getAttributes();
         lp.gravity = gravity;
         // The cast truncates. For example, 720 × 0.875 gives exactly 630, and 1000 × 0.875 gives
         // 875.
         lp.width = (int) (d.getWidth() * widthPrcent); //宽度为屏幕宽度的widthPrcent
         lp.alpha = 1.0f; // 设置本身透明度
         window.setAttributes(lp);
    }
}
