/*
 * Grid adapter for one page of the emoji panel: each item is a drawable name, resolved at runtime
 * to a resource id in the app package and shown in a recycled image cell.
 */
package com.caldanor.czzgh.activity.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.caldanor.czzgh.R;

import java.util.List;

/**
 * 表情面板一页的格子：每项是表情图片的名字（ee_1 ... 或 delete_expression），
 * 图片取同名的 drawable。getItem 返回名字。
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

	public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.row_expression, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_expression);
		String filename = getItem(position);
		// getIdentifier returns 0 when no drawable has that name.
		int resId = getContext().getResources().getIdentifier(filename, "drawable",
				getContext().getPackageName());
		if (resId != 0) {
			imageView.setImageResource(resId);
		} else {
			// Clearing is needed because a recycled cell may still show the previous emoji.
			imageView.setImageDrawable(null);
		}
		return convertView;
	}
}
