/*
 * Backs the member picker's search results. userList is the list on screen and allUserList is a
 * snapshot of every member. The filter always searches the snapshot and writes the matches back
 * into userList in place. notifyDataSetChanged refreshes the snapshot from userList only while no
 * search text is active, so calls made after reloading data keep it current and filtered views
 * never shrink it. Tapping a row toggles the member's select flag; in single-selection mode it
 * marks the member and clicks the picker's submit button instead.
 */
package com.caldanor.czzgh.activity.contact.select;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.bean.DeptOrMemberBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选人界面的搜索结果：按账号或姓名查找人员（包含即可），点一行勾选或取消；单选时点一行直接提交。
 * userList 是界面上显示的列表（与选人界面的 searchContactList 是同一个对象），
 * allUserList 保存全部人员，搜索总是在全部人员中进行。
 */
public class ContactsSelectAdapter extends BaseAdapter {
	private ContactsSelectListActivity context;
	private List<DeptOrMemberBean> userList;
	private List<DeptOrMemberBean> allUserList = new ArrayList<DeptOrMemberBean>();
	private LayoutInflater layoutInflater;
	private MyFilter myFilter;
	/** 正在显示搜索结果（userList 只是一部分）时为 true，此时不能用 userList 覆盖全部人员 */
	private boolean isFiltered = false;
	protected ImageFetcher mImageFetcher;
	private Bitmap defaultBitmap = null;
	private boolean isSingleSelection = false;// 是否是单选

	public ContactsSelectAdapter(ContactsSelectListActivity context, List<DeptOrMemberBean> userList) {
		this.context = context;
		this.userList = userList;
		// The snapshot starts as a copy of the caller's list; later refreshes go through
		// notifyDataSetChanged.
		allUserList.addAll(userList);
		layoutInflater = LayoutInflater.from(context);
		mImageFetcher = context.getImageFetcher();
		defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_avatar);
	}

	public void setIsSingleSelection(boolean isSingleSelection) {
		this.isSingleSelection = isSingleSelection;
	}

	public int getCount() {
		return userList.size();
	}

	public Object getItem(int position) {
		return userList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.contact_select_list_item, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.head_iv);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.tel = (TextView) convertView.findViewById(R.id.tel);
			holder.mobile = (TextView) convertView.findViewById(R.id.mobile);
			holder.select = (ImageView) convertView.findViewById(R.id.select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final DeptOrMemberBean memberBean = userList.get(position);

		mImageFetcher.loadImage(ServerUrl.IMAG_URL + memberBean.getHead_url(), holder.avatar, defaultBitmap);
		holder.name.setText(memberBean.getName());
		holder.tel.setText(Html.fromHtml("<i>" + memberBean.getDept_name() + "</i>"));
		// Every occurrence of the text null is stripped before display, so a value of exactly null
		// shows as an empty line.
		holder.mobile.setText(Html.fromHtml("<i>" + memberBean.getMobile().replace("null", "") + "</i>"));
		holder.select.setImageResource(memberBean.isSelect() ? R.drawable.contact_selected : R.drawable.contact_disselect);
		// 单选时不显示勾，点一行即选中并提交
		holder.select.setVisibility(isSingleSelection ? View.GONE : View.VISIBLE);

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isSingleSelection) {
					// The flag is set first, so when the simulated click on submit runs, this
					// member is already marked selected.
					memberBean.setSelect(true);
					context.submit.performClick();
				} else {
					memberBean.setSelect(!memberBean.isSelect());
					// This goes through the overridden notifyDataSetChanged, which also refreshes
					// the snapshot when no search is active.
					notifyDataSetChanged();
				}
			}
		});

		convertView.setPadding(Utils.dpToPixel(context, 10), 0, 0, 0);
		return convertView;
	}

	public Filter getFilter() {
		if (myFilter == null) {
			myFilter = new MyFilter();
		}
		return myFilter;
	}

	private static class ViewHolder {
		ImageView avatar;
		TextView name, tel, mobile;
		ImageView select;
	}

	private class MyFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			List<DeptOrMemberBean> all;
			// The snapshot is copied under its lock because performFiltering runs on the Filter's
			// worker thread, while notifyDataSetChanged may rewrite allUserList on the main
			// thread.
			synchronized (allUserList) {
				all = new ArrayList<DeptOrMemberBean>(allUserList);
			}
			if (prefix == null || prefix.length() == 0) {
				results.values = all;
				results.count = all.size();
			} else {
				String prefixString = prefix.toString();
				ArrayList<DeptOrMemberBean> newValues = new ArrayList<DeptOrMemberBean>();
				for (DeptOrMemberBean user : all) {
					// Matching is a plain case-sensitive substring test on account or name; for
					// example abc matches the account xabcy but not xABCy.
					if (user != null && (user.getAccount().indexOf(prefixString) >= 0
							|| user.getName().indexOf(prefixString) >= 0)) {
						newValues.add(user);
					}
				}
				results.values = newValues;
				results.count = newValues.size();
			}
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// The flag is set before notifying, so an empty constraint restores the full list and
			// turns snapshot refreshes back on.
			isFiltered = constraint != null && constraint.length() > 0;
			userList.clear();
			userList.addAll((List<DeptOrMemberBean>) results.values);
			// This calls the base implementation directly and skips the override, so the filtered
			// subset is never copied into allUserList.
			ContactsSelectAdapter.super.notifyDataSetChanged();
		}
	}

	/**
	 * 没有在搜索时，userList 就是全部人员（选人界面刷新数据后调用），记下来供以后搜索
	 */
	@Override
	public void notifyDataSetChanged() {
		// While filtered, userList holds only the matches, so copying it would drop every other
		// member from later searches.
		if (!isFiltered) {
			synchronized (allUserList) {
				allUserList.clear();
				allUserList.addAll(userList);
			}
		}
		super.notifyDataSetChanged();
	}
}
