/*
 * Shows and hides one lazily created loading dialog that is reused across calls. The dialog is not
 * cancelable, so the back key is handled only by mOnkKeyListener, which hides it and then notifies
 * the optional OnDialogKeyBackListener. Show and hide check isShowing first, so repeated calls do
 * nothing.
 */
package com.caldanor.czzgh.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 
 * @description 封装加载等待的dialog
 * 
 *
 */
public class LoadingDialogHelper {
	private OnDialogKeyBackListener mOnDialogKeyBackListener = null;
	private Context mContext = null;
	
	private ProgressDialog dialogView = null;
	
	private DialogInterface.OnKeyListener mOnkKeyListener = new DialogInterface.OnKeyListener() {
		
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			boolean handled = false;
		    if ((event.getAction() == KeyEvent.ACTION_DOWN)
		        && (keyCode == KeyEvent.KEYCODE_BACK)) {
		    	
		    	hideWaitingDialog();
		    	if( mOnDialogKeyBackListener != null ){
		    		mOnDialogKeyBackListener.onKeyBackListener();
		    	}
				// Consuming the back press keeps the dialog from handling it further.
				handled = true;
		    }
			return handled;
		}
	};

	public LoadingDialogHelper(Context context){
		mContext = context;
	}
	
	public void setOnDialogKeyBackListener(OnDialogKeyBackListener onDialogKeyBackListener){
		mOnDialogKeyBackListener = onDialogKeyBackListener;
	}
	
	public void showWaitingDialog(){
		if( dialogView == null ){
			//加载提示
			dialogView = new CustomProgressDialog(mContext);
			dialogView.setCancelable(false);
		}
		
		dialogView.setOnKeyListener(mOnkKeyListener);
		
		if( !dialogView.isShowing() ){
			// Exceptions from show or dismiss are printed and swallowed so a failed call does not
			// reach the caller.
			try {
				dialogView.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void hideWaitingDialog(){
		if( dialogView != null ){
			if( dialogView.isShowing() ){
				try {
					dialogView.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public interface OnDialogKeyBackListener {
		public abstract void onKeyBackListener();
	}
}
