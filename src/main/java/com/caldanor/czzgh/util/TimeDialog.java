package com.caldanor.czzgh.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.utils.timePicket.WheelMain;

import java.util.Calendar;

/**
 * 选择日期时间的对话框，确定后把 "yyyy-MM-dd HH:mm" 写入目标文本框
 */
public class TimeDialog extends Dialog {

	private TextView target;
	private WheelMain wheelMain;

	public TimeDialog(Context context, int theme, TextView target) {
		super(context, theme);
		this.target = target;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_time);
		setTitle("选择时间");
		LinearLayout container = (LinearLayout) findViewById(R.id.time_container);
		View picker = View.inflate(getContext(), R.layout.timepicker, null);
		container.addView(picker);
		wheelMain = new WheelMain(picker);
		Calendar c = Calendar.getInstance();
		wheelMain.initDateTimePicker(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
		Button ok = (Button) findViewById(R.id.btn_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (target != null) {
					target.setText(wheelMain.getTime());
				}
				dismiss();
			}
		});
		Button cancel = (Button) findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
