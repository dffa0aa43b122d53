/*
 * Form row that shows a name and a value taken from the first two attributes of the MapView
 * styleable. Tapping it opens a TimeDialog that is handed the value text view.
 */
package com.caldanor.czzgh.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.util.TimeDialog;

import java.util.Calendar;

public class FormSelect extends RelativeLayout implements View.OnClickListener {
	Calendar c = Calendar.getInstance();// 获取日期
	private TextView select_item_content;

	private TextView select_item_name;

	public FormSelect(Context context) {
		this(context, null);
	}

	public FormSelect(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With this as parent, View.inflate attaches the row layout and returns this view, so the
		// click listener set below covers the whole row.
		View view = View.inflate(context, R.layout.form_select, this);
		select_item_name = (TextView) view.findViewById(R.id.select_item_name);
		select_item_content = (TextView) view
				.findViewById(R.id.select_item_content);
		TypedArray arr = context.obtainStyledAttributes(attrs,
				R.styleable.MapView);
		select_item_name.setText(arr.getString(0));
		select_item_content.setText(arr.getString(1));
		arr.recycle();
		view.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (select_item_content.getText() != null) {
			select_item_content.setText(select_item_content.getText());
		}
		// A new dialog is built on every tap and given the content TextView itself, not a copy of
		// its text.
		TimeDialog myDialog = new TimeDialog(this.getContext(),
				R.style.MyDialog, select_item_content);
		myDialog.show();
	}

}
