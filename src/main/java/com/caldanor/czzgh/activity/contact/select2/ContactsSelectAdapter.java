/*
 * Shows a flat, filterable list of members to pick from. userList is the caller's displayed list,
 * which the filter changes in place. copyUserList is a snapshot that serves as the unfiltered
 * source. Any notifyDataSetChanged not raised by the filter copies userList back into the
 * snapshot, and the filter sets notiyfyByFilter around its own notify so filtered results never
 * overwrite the snapshot. Selection is stored on each bean; in single-selection mode a row click
 * selects it and clicks the activity's submit button.
 */
package com.caldanor.czzgh.activity.contact.select2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
 * 通讯录选择adapter
 */
public class ContactsSelectAdapter extends BaseAdapter {
	private DepartSelectListActivity context;
	List<DeptOrMemberBean> userList;
	/**
	 * Holds the same bean objects as userList, so selection changes show up in both lists.
	 */
	List<DeptOrMemberBean> copyUserList;

	private LayoutInflater layoutInflater;
	private MyFilter myFilter;
	/**
	 * True only during the filter's own notify, to skip the snapshot re-sync.
	 */
	private boolean notiyfyByFilter;
	protected ImageFetcher mImageFetcher;
	private Bitmap defaultBitmap = null;
	private boolean isSingleSelection = false;// 是否是单选

	public ContactsSelectAdapter(DepartSelectListActivity context, List<DeptOrMemberBean> userList) {
		this.context = context;
		// Stored by reference; publishResults clears and refills this very list.
		this.userList = userList;
		copyUserList = new ArrayList<DeptOrMemberBean>();
		copyUserList.addAll(userList);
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
		ViewHolder holder = null;
		// Rows are recycled through the ViewHolder tag, so the findViewById lookups run only when
		// a row is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.contact_select_list_item, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.head_iv);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.select = (ImageView) convertView.findViewById(R.id.select);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final DeptOrMemberBean memberBean = userList.get(position);

		mImageFetcher.loadImage(ServerUrl.IMAG_URL + memberBean.getHead_url(), holder.avatar, defaultBitmap);

		holder.name.setText(memberBean.getName());

		if (memberBean.isSelect()) {
			holder.select.setImageResource(R.drawable.contact_selected);
		} else {
			holder.select.setImageResource(R.drawable.contact_disselect);
		}

		if (isSingleSelection) {
			holder.select.setVisibility(View.GONE);
		}

		// The listener is replaced on every bind so that it captures the bean at this position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isSingleSelection) {
					memberBean.setSelect(true);

					context.submit.performClick();
				} else {
					if (memberBean.isSelect()) {
						memberBean.setSelect(false);
					} else {
						memberBean.setSelect(true);
					}

					// Calls BaseAdapter's method directly, bypassing the override, so the snapshot
					// is not re-synced. That is harmless because the snapshot shares the same
					// beans.
					ContactsSelectAdapter.super.notifyDataSetChanged();
				}

			}
		});

		convertView.setPadding(Utils.dpToPixel(context, 36), 0, 0, 0);

		return convertView;
	}

	public Filter getFilter() {
		if (myFilter == null) {
			// Built once, and it keeps a reference to copyUserList, so later re-syncs of the
			// snapshot are seen by the filter.
			myFilter = new MyFilter(copyUserList);
		}
		return myFilter;
	}

	private static class ViewHolder {
		ImageView avatar;
		TextView name;
		ImageView select;
	}

	private class MyFilter extends Filter {
		List<DeptOrMemberBean> mOriginalList = null;

		public MyFilter(List<DeptOrMemberBean> myList) {
			mOriginalList = myList;
		}

		@Override
		protected synchronized FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			if (mOriginalList == null) {
				mOriginalList = new ArrayList<DeptOrMemberBean>();
			}
			// A null or empty query restores the full snapshot.
			if (prefix == null || prefix.length() == 0) {
				results.values = copyUserList;
				results.count = copyUserList.size();
			} else {
				String prefixString = prefix.toString();
				final int count = mOriginalList.size();
				final ArrayList<DeptOrMemberBean> newValues = new ArrayList<DeptOrMemberBean>();

				for (int i = 0; i < count; i++) {
					final DeptOrMemberBean user = mOriginalList.get(i);
					if (user != null) {
						final String username = user.getAccount();
						final String nickName = user.getName();

						// A bean matches if its account or name contains the query anywhere,
						// case-sensitively. For example, "an" matches any name with "an" inside
						// it. The name is checked twice, once through nickName.
						if (username.indexOf(prefixString) >= 0 || user.getName().indexOf(prefixString) >= 0 || nickName.indexOf(prefixString) >= 0) {
							newValues.add(user);
						}
					}
				}
				results.values = newValues;
				results.count = newValues.size();
			}
			return results;
		}

		@Override
		protected synchronized void publishResults(CharSequence constraint, FilterResults results) {
			userList.clear();
			userList.addAll((List<DeptOrMemberBean>) results.values);
			// Zero matches invalidate the list instead. That path is not overridden, so the
			// snapshot is left as it is.
			if (results.count > 0) {
				notiyfyByFilter = true;
				notifyDataSetChanged();
				notiyfyByFilter = false;
			} else {
				notifyDataSetInvalidated();
			}
		}
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Edits made to userList outside filtering become the new unfiltered source for the next
		// search.
		if (notiyfyByFilter == false) {
			copyUserList.clear();
			copyUserList.addAll(userList);
		}

	}
}
