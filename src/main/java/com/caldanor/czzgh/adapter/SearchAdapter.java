/*
 * Lists search hits from any module, reusing rows through a ViewHolder. Each row shows the module
 * icon and name found from the code_s field, the title and content rendered as HTML, and a
 * formatted time.
 */
package com.caldanor.czzgh.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.bean.SearchBean;
import com.caldanor.czzgh.config.ModuleValue;
import com.caldanor.czzgh.utils.Utils;

import java.util.ArrayList;

/**
 * 搜索结果：模块图标和名称、标题、内容摘要、时间。
 * 标题和内容可能带检索高亮的HTML标记，按HTML显示。
 */
public class SearchAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<SearchBean> list;

	public SearchAdapter(Context context, ArrayList<SearchBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating against the parent without attaching keeps the item layout's own layout
			// parameters.
			convertView = LayoutInflater.from(context).inflate(R.layout.search_list_item, parent, false);
			holder = new ViewHolder();
			holder.typeImg = (ImageView) convertView.findViewById(R.id.type_img);
			holder.typeName = (TextView) convertView.findViewById(R.id.type_name);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SearchBean bean = list.get(position);
		// The module code is parsed to an int for the icon but passed as a string to the title
		// lookup.
		holder.typeImg.setImageResource(ModuleValue.getDrawableId(Utils.parseStringToInt(bean.getCode_s())));
		String typeName = ModuleValue.getTitle(bean.getCode_s());
		holder.typeName.setText(typeName);
		// The module name view is hidden when no title is found for the code, instead of leaving
		// an empty gap.
		holder.typeName.setVisibility(TextUtils.isEmpty(typeName) ? View.GONE : View.VISIBLE);
		// noNull runs before Html.fromHtml, so a null or "null" field shows as empty text rather
		// than the word null.
		holder.title.setText(Html.fromHtml(noNull(bean.getTitle_ik())));
		holder.content.setText(Html.fromHtml(noNull(bean.getContent_ik())));
		holder.time.setText(Utils.formatTime(noNull(bean.getTime_dt())));
		return convertView;
	}

	private static String noNull(String s) {
		// The literal text "null" is treated like a real null; for example, a title of "null"
		// shows as "".
		return (s == null || "null".equals(s)) ? "" : s;
	}

	static class ViewHolder {
		ImageView typeImg;
		TextView typeName;
		TextView title;
		TextView content;
		TextView time;
	}
}
