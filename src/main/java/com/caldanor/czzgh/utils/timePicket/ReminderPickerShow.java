/*
 * Builds the reminder-time picker and shows it in a dialog. timePickerView inflates the
 * reminderpicker layout and hands it to a new WheelMain, which sets up the wheels; the getters
 * read the selection back through that same WheelMain, so they work only after a view has been
 * built. timePickerAlertDialog places the picker in an IOSAlertDialog and, on confirm, writes the
 * chosen alert time into the given TextView.
 */
package com.caldanor.czzgh.utils.timePicket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.caldanor.czzgh.R;

@SuppressLint("SimpleDateFormat")
public class ReminderPickerShow {
	
	/**
	 * Null until a timePickerView overload runs; each call replaces it with the WheelMain of the
	 * newly inflated view.
	 */
	private WheelMain wheelMain;
	private Context context;
	
	public ReminderPickerShow(Context context){
		this.context = context;
	}
	
	/**
	 * 获得选中时间
	 * @return
	 */
	 public String getTxtTime(String strYear,String strMon,String strDay,String strHour,String strMins,String strSecond){
		 return wheelMain.getTime(strYear,strMon,strDay,strHour,strMins,strSecond);
	 }
	
	/**
	 * 提醒时间选择
	 * @return
	 */
	public String getTxtAlertTime(){
		return wheelMain.getAlertTime();
	}

	/**
	 * 获取提醒时间选择控件
	 */
	public View timePickerView(){
		
		View timepickerview = View.inflate(context, R.layout.reminderpicker, null);
		wheelMain = new WheelMain(timepickerview);
		wheelMain.initAlertTimePicker();
		
		return timepickerview;
	}
	
	/**
	 * 获取提醒时间选择控件
	 */
	public View timePickerView(String alertStr){
		
		View timepickerview = View.inflate(context, R.layout.reminderpicker, null);
		wheelMain = new WheelMain(timepickerview);
		
		if(alertStr!=null && !alertStr.equals("")){
			wheelMain.initAlertTimePicker();
		}else{
			wheelMain.initAlertTimePicker();
		}
		
		return timepickerview;
	}
	
	/**
	 * 弹出提醒时间选择框
	 */
	public void timePickerAlertDialog(final TextView textView){
		
		IOSAlertDialog dialog = new IOSAlertDialog(context);
		dialog.builder();
		dialog.setTitle("选择提醒时间");
		dialog.setView(timePickerView(textView.getText().toString()));//放入时间选择控件  

		dialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel keeps any existing text and only fills in the none placeholder when the
				// field is empty.
				if(TextUtils.isEmpty(textView.getText()))
					textView.setText("无");
			}
		});
		dialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				textView.setText(getTxtAlertTime());
			}
		});
		dialog.show();
	}
}
