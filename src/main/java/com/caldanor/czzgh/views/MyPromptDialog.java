/*
 * Wraps a SoftKeyboardCloseDialog around the prompt_dialog layout with a title bar, message,
 * optional custom content and confirm and cancel buttons. The constructor looks up the views,
 * installs a back-key listener, allows cancelling by touching outside and sizes the window to 87.5
 * percent of the display width, centred. Button presses do nothing until setClickListener installs
 * handlers, which optionally dismiss the dialog and then forward to the ClickListener; the back
 * key is forwarded to the same listener.
 */
package com.caldanor.czzgh.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.czzgh.R;

public class MyPromptDialog {

	//内容只显示 确认按钮
	public static final int ONLY_BUTTONCONFIRM_VISIABLE=1;
	//内容只显示取消
	public static final int ONLY_BUTTONCANCEL_VISIABLE=2;
	//内容同时显示
	public static final int BOTH_BUTTON_VISIABLE=3;
	//都不显示
	public static final int BOTH_BUTTON_GONE=4;
	private Context mContext = null;
	private LinearLayout ll_main = null;
	private SoftKeyboardCloseDialog dialog = null;
	/**
	 * Null until setClickListener; the deal-with methods skip the callback while it is null.
	 */
	private ClickListener clickListener = null;

	private TextView title = null;
	private TextView dialog_msg = null;
	private Button btn_confirm = null;
	private Button btn_cancel = null;
	private ImageView titele_Icon = null;
	public LinearLayout content_area = null;
	private View middle_view = null;
	private RelativeLayout titleLayout = null;
	/**
	 * Read at click time, so changing it affects later presses; when false the caller must dismiss
	 * the dialog itself.
	 */
	private boolean needDismissDialog = true;//默认点击后对话框关闭
	/**
	 * Returns false so the dialog still processes the back key normally after the listener is
	 * told, e.g. cancelling when cancelable.
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
				dealWithBackKeyClick(dialog);
			}
			return false;
		}
	};
	private View ll_dialog_button;
	
	public void setNeedDismissDialog(boolean needDismissDialog) {
		this.needDismissDialog = needDismissDialog;
	}
	
	/**
	 * Maps a mode to visibility: 1 shows only confirm and 2 only cancel, both also hiding the
	 * divider view; 3 shows both; 4 hides the whole button bar. Any other value hides both buttons
	 * but keeps the bar. This method only ever hides the divider and bar, so they stay hidden
	 * after a later call with another mode.
	 */
	public void setButtonVisiableModel(int buttonVisiableModel){
		btn_confirm.setVisibility(((buttonVisiableModel==ONLY_BUTTONCONFIRM_VISIABLE)||(buttonVisiableModel==BOTH_BUTTON_VISIABLE))?View.VISIBLE:View.GONE);
		btn_cancel.setVisibility(((buttonVisiableModel==ONLY_BUTTONCANCEL_VISIABLE)||(buttonVisiableModel==BOTH_BUTTON_VISIABLE))?View.VISIBLE:View.GONE);
		if(buttonVisiableModel==ONLY_BUTTONCONFIRM_VISIABLE || buttonVisiableModel==ONLY_BUTTONCANCEL_VISIABLE)this.middle_view.setVisibility(View.GONE);
		if(buttonVisiableModel==BOTH_BUTTON_GONE)ll_dialog_button.setVisibility(View.GONE);
	}

	/**
	 * Leaves only the message and content area by hiding the title bar and the button bar.
	 */
	public void onlyMiddViewVisible(){
		titleLayout.setVisibility(View.GONE);
		ll_dialog_button.setVisibility(View.GONE);
	};

	public MyPromptDialog(Context context) {
		this(context, R.style.BankListDialog);
	}

	public MyPromptDialog(Context context, int theme) {
		mContext = context;
		// Wrap-content parameters for the inflated view; the window width is set afterwards by
		// setWidthAndGravity.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		dialog = new SoftKeyboardCloseDialog(context, theme);
		View view = LayoutInflater.from(context).inflate(
				R.layout.prompt_dialog, null);
		this.ll_dialog_button = view.findViewById(R.id.ll_dialog_button);
		this.titleLayout=(RelativeLayout) view.findViewById(R.id.title_layout);
		title = (TextView) view.findViewById(R.id.title);
		dialog_msg = (TextView) view.findViewById(R.id.dialog_msg);
		btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

		titele_Icon = (ImageView) view.findViewById(R.id.conform_head_icon);
		content_area = (LinearLayout) view.findViewById(R.id.content_area);
		middle_view=view.findViewById(R.id.textView2);
		dialog.addContentView(view, lp);
		dialog.setOnKeyListener(onKeyListener);
		dialog.setCanceledOnTouchOutside(true);
		
		//默认的对话框宽度
		setWidthAndGravity(0.875, Gravity.CENTER, false);
	}

	public void setNeedCloseInput() {
		dialog.setNeedCloseInput(true);
	}

	public Dialog getDialog() {
		return dialog;
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public void setTitle(int res_id) {
		if (title != null) {
			title.setText(res_id);
		}
	}

	public void setTitle(String str_title) {
		if (title != null) {
			title.setText(str_title);
		}
	}
	public void hideTitleLayout(){		
		titleLayout.setVisibility(View.GONE);
	}

	public void SetTitleIcon(int resId) {
		if (titele_Icon != null) {
			titele_Icon.setVisibility(View.VISIBLE);
			titele_Icon.setImageResource(resId);
		}
	}

	/**
	 * Hides the plain message and appends the view at full width and wrapped height (-1 and -2);
	 * each call adds another view, and a null view changes nothing.
	 */
	public void setCustomView(View view) {
		if (view != null && content_area != null) {
			if (dialog_msg != null) {
				dialog_msg.setVisibility(View.GONE);
			}
			content_area.addView(view, new LinearLayout.LayoutParams(-1, -2));
		}
	}

	public void setConfirmButtonText(int res_id) {
		if (btn_confirm != null) {
			btn_confirm.setText(res_id);
		}
	}

	public void setConfirmButtonText(String str_title) {
		if (btn_confirm != null) {
			btn_confirm.setText(str_title);
		}
	}

	public void setCancelButtonText(int res_id) {
		if (btn_cancel != null) {
			btn_cancel.setText(res_id);
		}
	}

	public void setCancelButtonText(String str_title) {
		if (btn_cancel != null) {
			btn_cancel.setText(str_title);
		}
	}

	public void setMsg(int res_id) {
		if (dialog_msg != null) {
			dialog_msg.setText(res_id);
		}
	}

	public void setMsg(String str_title) {
		if (dialog_msg != null) {
			dialog_msg.setText(str_title);
		}
	}
	
	/**
	 * Renders the string as HTML and makes its links respond to taps.
	 */
	public void setWebMsg(String str_title){
		if (dialog_msg != null) {
			dialog_msg.setText(Html.fromHtml(str_title));
			dialog_msg.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
		dialog.setOnCancelListener(cancelListener);
	}

	public void setCancelable(boolean cancelable) {
		if (dialog != null) {
			dialog.setCancelable(cancelable);
		}
	}

	public void dismissDialog() {
		if (dialog != null)
			dialog.dismiss();
	}

	public void showDialog() {
		if (dialog != null)
			dialog.show();
	}
	
	public void setCanceledOnTouchOutside(boolean cancel){
		dialog.setCanceledOnTouchOutside(cancel);
	}

	/**
	 * Replaces both buttons' click handlers. Dismissal comes before the callback, so when
	 * needDismissDialog is true the listener runs with the dialog already closed.
	 */
	public void setClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
		btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(needDismissDialog){
					dismissDialog();
				}
				dealWithConfirmButtonClick(v);
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(needDismissDialog){
					dismissDialog();
				}
				dealWithCancelButtonClick(v);
			}
		});
	}

	private void dealWithConfirmButtonClick(View v) {
		if (clickListener != null) {
			clickListener.confirmButtonClick(v);
		}
	}

	private void dealWithCancelButtonClick(View v) {
		if (clickListener != null) {
			clickListener.cancelButtonClick(v);
		}
	}

	/**
	 * The parameter shadows the dialog field; it is the interface passed to the key listener.
	 */
	private void dealWithBackKeyClick(DialogInterface dialog){
		if (clickListener != null) {
			clickListener.backKeyClick(dialog);
		}
	}
	
	/**
	 * Sizes the window as a fraction of the display width, e.g. 0.875 on a 1080-pixel-wide display
	 * gives 945 pixels, and positions it by gravity; animation true applies the task_filter_style
	 * window animations, otherwise they are left as they are.
	 */
	public void setWidthAndGravity(double widthPrcent, int gravity, boolean animation){
		Window window = dialog.getWindow();
		WindowManager m = (WindowManager) dialog.getContext().getSystemService(
				Context.WINDOW_SERVICE);
		Display display = m.getDefaultDisplay();
		if (animation) {
			window.setWindowAnimations(R.style.task_filter_style);
		}
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = gravity;
		lp.width = (int) (display.getWidth() * widthPrcent);
		// Alpha 1 keeps the window fully opaque.
		lp.alpha = 1.0f;
		window.setAttributes(lp);
	}

	/**
	 * Receives confirm and cancel presses with the clicked view, and back-key presses with the
	 * dialog.
	 */
	public static interface ClickListener {
		public void confirmButtonClick(View v);

		public void cancelButtonClick(View v);

		public void backKeyClick(DialogInterface dialog);
	}
}
