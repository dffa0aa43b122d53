/*
 * Adapts chat groups into row_group rows that show the group name, with substring filtering.
 * groups is the live list, which is shared with the ArrayAdapter superclass and rewritten by each
 * filter result. copyConversationList is a snapshot of all groups that the filter searches.
 * notifyDataSetChanged copies the live list back into the snapshot, except when the change came
 * from the filter itself. The filter works on a worker thread and publishes its result on the UI
 * thread, so reads and writes of the snapshot are synchronized on it.
 */
package com.caldanor.czzgh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.caldanor.czzgh.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentGroupAdapter extends ArrayAdapter<EMGroup> {

	private LayoutInflater inflater;
	private ConversationFilter conversationFilter;
	/**
	 * publishResults sets this flag just before it notifies. notifyDataSetChanged then clears it
	 * so that later caller changes refresh the snapshot again.
	 */
	private boolean notiyfyByFilter;
	private List<EMGroup> groups = new ArrayList<EMGroup>();
	private List<EMGroup> copyConversationList;

	public FragmentGroupAdapter(Context context, int resource, List<EMGroup> groups) {
		super(context, resource, groups);
		inflater = LayoutInflater.from(context);
		this.groups = groups;
		copyConversationList = new ArrayList<EMGroup>();
		copyConversationList.addAll(groups);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, but the name is set on every call, so a reused row always shows the
		// current group.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_group, null);
		}

		((TextView) convertView.findViewById(R.id.name)).setText(groups.get(position).getGroupName());

		return convertView;
	}

	@Override
	public Filter getFilter() {
		if (conversationFilter == null) {
			// The filter searches the snapshot of all groups, not the live list that each
			// result rewrites, so shortening a query finds the groups again.
			conversationFilter = new ConversationFilter(copyConversationList);
		}
		return conversationFilter;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (!notiyfyByFilter) {
			// Synchronized with the copy in performFiltering, which reads the snapshot on the
			// filter's worker thread.
			synchronized (copyConversationList) {
				copyConversationList.clear();
				copyConversationList.addAll(groups);
			}
		}
		notiyfyByFilter = false;
	}

	private class ConversationFilter extends Filter {
		/**
		 * Refers to the same list object as copyConversationList, so it sees each refresh of the
		 * snapshot.
		 */
		List<EMGroup> mOriginalValues = null;

		public ConversationFilter(List<EMGroup> mList) {
			mOriginalValues = mList;
		}

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			if (mOriginalValues == null) {
				mOriginalValues = new ArrayList<EMGroup>();
			}
			// An empty query returns the whole snapshot, and publishResults then copies it back
			// into the live list.
			if (prefix == null || prefix.length() == 0) {
				results.values = copyConversationList;
				results.count = copyConversationList.size();
			} else {
				String prefixString = prefix.toString();
				final List<EMGroup> values;
				synchronized (copyConversationList) {
					values = new ArrayList<EMGroup>(mOriginalValues);
				}
				final int count = values.size();
				final ArrayList<EMGroup> newValues = new ArrayList<EMGroup>();

				for (int i = 0; i < count; i++) {
					final EMGroup value = values.get(i);
					String username = value.getGroupName();

					// First match against the whole, non-splitted value
					if (username.startsWith(prefixString) ||username.contains(prefixString)) {
						newValues.add(value);
					} 
				}

				results.values = newValues;
				results.count = newValues.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			groups.clear();
			groups.addAll((List<EMGroup>) results.values);
			// Only a non-empty result sets the flag. An empty result invalidates the list without
			// touching the snapshot, so a shorter query can find the groups again.
			if (results.count > 0) {
				notiyfyByFilter = true;
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}

}
