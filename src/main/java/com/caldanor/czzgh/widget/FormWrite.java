/*
 * Form row that inflates a name and a content text view, fills them from the first two attributes
 * of the MapView styleable and registers itself as the row's click listener.
 */
package com.caldanor.czzgh.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.czzgh.R;

public class FormWrite extends RelativeLayout implements View.OnClickListener {
	private TextView write_item_content;

	private TextView write_item_name;

	public FormWrite(Context context) {
		this(context, null);
	}

	public FormWrite(Context context, AttributeSet attrs) {
		super(context, attrs);
		// View.inflate attaches the layout to this row and returns the row, so both lookups and
		// the listener apply to this view.
		View view = View.inflate(context, R.layout.form_write, this);
		write_item_name = (TextView) view.findViewById(R.id.write_item_name);
		write_item_content = (TextView) view
				.findViewById(R.id.write_item_content);
		// Indices 0 and 1 are positions in the MapView styleable, read as name and content; an
		// attribute that is absent gives null, which leaves the text empty.
		TypedArray arr = context.obtainStyledAttributes(attrs,
				R.styleable.MapView);
		write_item_name.setText(arr.getString(0));
		write_item_content.setText(arr.getString(1));
		arr.recycle();
		view.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

	}

}
