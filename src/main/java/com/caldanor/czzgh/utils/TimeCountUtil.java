package com.caldanor.czzgh.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时：计时中按钮不可点，显示剩余秒数，结束后恢复
 */
public class TimeCountUtil extends CountDownTimer {

	private Activity mActivity;
	private TextView btn;
	private CharSequence originalText;

	/**
	 * @param millisInFuture 总时长，毫秒
	 * @param countDownInterval 间隔，毫秒
	 * @param btn 倒计时的按钮
	 */
	public TimeCountUtil(Activity mActivity, long millisInFuture, long countDownInterval, TextView btn) {
		super(millisInFuture, countDownInterval);
		this.mActivity = mActivity;
		this.btn = btn;
		this.originalText = btn.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (mActivity.isFinishing()) {
			cancel();
			return;
		}
		btn.setClickable(false);
		btn.setEnabled(false);
		btn.setText(millisUntilFinished / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		btn.setText(originalText == null || originalText.length() == 0 ? "重新获取验证码" : originalText);
		btn.setClickable(true);
		btn.setEnabled(true);
	}
}
