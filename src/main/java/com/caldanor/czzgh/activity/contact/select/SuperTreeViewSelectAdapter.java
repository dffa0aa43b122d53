/*
 * Drives the outer level of the member picker tree. Each group is a top-level department bean.
 * Each child is either a sub-department, drawn as a new nested ExpandableListView with its own
 * TreeViewSelectAdapter, or a member row with a selection mark. Nested views are rebuilt on every
 * getChildView, so their expanded state lives in status, indexed by group and child. Selection
 * flags live on the beans themselves, which are shared with the caller's list, so department,
 * member and nested taps all change the same objects and then refresh the view.
 */
package com.caldanor.czzgh.activity.contact.select;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.bean.DeptOrMemberBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选人界面的外层树：每组是一个一级部门。组下的子部门画成一个嵌套的 ExpandableListView
 * （由 TreeViewSelectAdapter 显示该部门的人员），组下直接的人员画成可勾选的一行。
 * 多选时勾选部门会勾选其下两级的全部人员；单选时不显示部门的勾（选人界面只返回人员）。
 */
public class SuperTreeViewSelectAdapter extends BaseExpandableListAdapter {
	/**
	 * Passed to every nested list, so taps on members inside sub-departments reach the caller's
	 * listener.
	 */
	private ExpandableListView.OnChildClickListener stvClickEvent;

	private List<DeptOrMemberBean> deptOrMemberBeanList = new ArrayList<DeptOrMemberBean>();
	/**
	 * 嵌套列表的展开状态 [组][子项]；嵌套的视图每次 getChildView 都重建，展开状态保存在这里
	 */
	private ArrayList<ArrayList<Boolean>> status = new ArrayList<ArrayList<Boolean>>();
	private boolean isSingleSelection = false;
	private Bitmap defaultBitmap = null;

	private ContactsSelectListActivity parentContext;

	public SuperTreeViewSelectAdapter(ContactsSelectListActivity view, ExpandableListView.OnChildClickListener clickEvent) {
		parentContext = view;
		stvClickEvent = clickEvent;
		defaultBitmap = BitmapFactory.decodeResource(parentContext.getResources(), R.drawable.default_avatar);
	}

	public void setIsSingleSelection(boolean sg) {
		isSingleSelection = sg;
	}

	/** 返回树的列表本身，嵌套的适配器通过它修改勾选状态 */
	public List<DeptOrMemberBean> GetTreeNode() {
		return deptOrMemberBeanList;
	}

	/** 保存调用者的列表（同一个对象），展开状态重新计算 */
	public void UpdateTreeNode(List<DeptOrMemberBean> node) {
		deptOrMemberBeanList = node;
		// Clearing first makes rebuildStatus recreate every entry, because it only appends rows
		// for groups beyond the current status size.
		status.clear();
		rebuildStatus();
	}

	private void rebuildStatus() {
		// Appends one row of false flags per group, starting at status.size(), sized to that
		// group's child count. For example, with 2 status rows and 3 groups, only group 2 gets a
		// new row. Existing rows are left as they are.
		for (int i = status.size(); i < deptOrMemberBeanList.size(); i++) {
			DeptOrMemberBean bean = deptOrMemberBeanList.get(i);
			ArrayList<Boolean> subStatus = new ArrayList<Boolean>();
			for (int j = 0; j < bean.getChild().size(); j++) {
				subStatus.add(false);
			}
			status.add(subStatus);
		}
	}

	private boolean isExpanded(int groupPosition, int childPosition) {
		// Out-of-range positions read as collapsed instead of throwing, which covers the gap
		// before status catches up with the list.
		if (groupPosition >= status.size() || childPosition >= status.get(groupPosition).size()) {
			return false;
		}
		return status.get(groupPosition).get(childPosition);
	}

	@Override
	public DeptOrMemberBean getChild(int groupPosition, int childPosition) {
		return deptOrMemberBeanList.get(groupPosition).getChild().get(childPosition);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return deptOrMemberBeanList.get(groupPosition).getChild().size();
	}

	public ExpandableListView getExpandableListView() {
		// The starting height is one item tall, enough for the nested list's single group header
		// while collapsed.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				Utils.dpToPixel(parentContext, TreeViewSelectAdapter.ItemHeight));
		ExpandableListView superTreeView = new ExpandableListView(parentContext);
		superTreeView.setLayoutParams(lp);
		return superTreeView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		DeptOrMemberBean treeNode = getChild(groupPosition, childPosition);
		if (treeNode.getType().equals("dept")) {
			return getDeptChildView(groupPosition, childPosition, treeNode);
		}
		return getMemberChildView(groupPosition, childPosition, treeNode);
	}

	/** 子部门：嵌套的一棵树，只有这一个部门，展开后是它的人员 */
	private View getDeptChildView(final int groupPosition, final int childPosition, DeptOrMemberBean treeNode) {
		// A new nested list and adapter are built on each call, so nothing from an earlier view
		// survives except what status records.
		final ExpandableListView treeView = getExpandableListView();
		final TreeViewSelectAdapter treeViewAdapter = new TreeViewSelectAdapter(this, groupPosition, parentContext,
				Utils.dpToPixel(parentContext, TreeViewSelectAdapter.PaddingLeft));
		List<DeptOrMemberBean> child = new ArrayList<DeptOrMemberBean>();
		// The nested tree holds only this department as its single group, so its group index is
		// always 0.
		child.add(treeNode);
		treeViewAdapter.UpdateTreeNode(child);
		treeViewAdapter.setIsSingleSelection(isSingleSelection);
		treeView.setAdapter(treeViewAdapter);
		treeView.setDivider(null);
		treeView.setGroupIndicator(null);
		treeView.setOnChildClickListener(stvClickEvent);

		// 嵌套的列表不会自己变高，展开、收起时按子项高度设置
		treeView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int gp) {
				int totalHeight = 0;
				int len = treeViewAdapter.getChildrenCount(gp);
				for (int i = 0; i < len; i++) {
					// Each child row is built and measured unconstrained (a spec of 0 is
					// UNSPECIFIED), and the heights are summed; for example, three 60px rows give
					// the header height plus 180px.
					View listItem = treeViewAdapter.getChildView(gp, i, true, null, treeView);
					listItem.measure(0, 0);
					totalHeight += listItem.getMeasuredHeight();
				}
				treeView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						Utils.dpToPixel(parentContext, TreeViewSelectAdapter.ItemHeight) + totalHeight));
			}
		});
		treeView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int gp) {
				treeView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						Utils.dpToPixel(parentContext, TreeViewSelectAdapter.ItemHeight)));
			}
		});
		// The saved state is restored after the listeners are attached, so expanding here also
		// runs the height adjustment.
		if (isExpanded(groupPosition, childPosition)) {
			treeView.expandGroup(0);
		}
		treeView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int gp, long id) {
				// Flips the stored flag before the list toggles itself, so the next rebuild of
				// this view opens in the same state.
				if (groupPosition < status.size() && childPosition < status.get(groupPosition).size()) {
					status.get(groupPosition).set(childPosition, !status.get(groupPosition).get(childPosition));
				}
				// 返回 false，由列表自己展开或收起
				return false;
			}
		});
		return treeView;
	}

	/** 一级部门下直接的人员：可勾选的一行 */
	private View getMemberChildView(final int groupPosition, final int childPosition, final DeptOrMemberBean member) {
		View view = LayoutInflater.from(parentContext).inflate(R.layout.contact_select_list_item, null);
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView tel = (TextView) view.findViewById(R.id.tel);
		TextView mobile = (TextView) view.findViewById(R.id.mobile);
		ImageView select = (ImageView) view.findViewById(R.id.select);
		ImageView head_iv = (ImageView) view.findViewById(R.id.head_iv);

		if (parentContext.getImageFetcher() != null) {
			parentContext.getImageFetcher().loadImage(ServerUrl.IMAG_URL + member.getHead_url(), head_iv,
					defaultBitmap);
		}
		name.setText(member.getName());
		tel.setText(Html.fromHtml("<i>" + member.getTel().replace("null", "") + "</i>"));
		mobile.setText(Html.fromHtml("<i>" + member.getMobile().replace("null", "") + "</i>"));
		select.setImageResource(member.isSelect() ? R.drawable.contact_selected : R.drawable.contact_disselect);
		if (isSingleSelection) {
			select.setVisibility(View.GONE);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSingleSelection) {
					member.setSelect(true);
					parentContext.submit.performClick();
				} else {
					member.setSelect(!member.isSelect());
					// 部门下全部选中时部门也打勾
					DeptOrMemberBean group = getGroup(groupPosition);
					boolean all = true;
					for (DeptOrMemberBean c : group.getChild()) {
						if (!c.isSelect()) {
							all = false;
							break;
						}
					}
					group.setSelect(all);
					notifyDataSetChanged();
				}
			}
		});
		view.setPadding(Utils.dpToPixel(parentContext, TreeViewSelectAdapter.PaddingLeft), 0, 0, 0);
		return view;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		final DeptOrMemberBean group = getGroup(groupPosition);
		View view = LayoutInflater.from(parentContext).inflate(R.layout.contact_title_layout, null);
		ImageView select = (ImageView) view.findViewById(R.id.select);
		TextView name = (TextView) view.findViewById(R.id.name);
		view.findViewById(R.id.select_title).setVisibility(View.GONE);
		select.setImageResource(group.isSelect() ? R.drawable.contact_selected : R.drawable.contact_disselect);
		// 单选时只能选人，不显示部门的勾
		select.setVisibility(isSingleSelection ? View.GONE : View.VISIBLE);
		ImageView iv = (ImageView) view.findViewById(R.id.statu_iv);
		// The expanded icon shows only when the group is open and has children; an empty group
		// always shows the collapsed icon.
		iv.setImageResource(isExpanded && getChildrenCount(groupPosition) > 0 ? R.drawable.shou : R.drawable.la);

		select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cascades two levels down: the department's direct children and their children
				// take the new value. For example, unchecking a department also unchecks every
				// member in its sub-departments. Deeper levels are not touched.
				boolean selected = !group.isSelect();
				group.setSelect(selected);
				// 下面两级跟着勾选或取消
				for (DeptOrMemberBean c : group.getChild()) {
					c.setSelect(selected);
					for (DeptOrMemberBean cc : c.getChild()) {
						cc.setSelect(selected);
					}
				}
				notifyDataSetChanged();
			}
		});
		name.setText(group.getName());
		view.setPadding(Utils.dpToPixel(parentContext, 10), 0, 0, 0);
		return view;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public DeptOrMemberBean getGroup(int groupPosition) {
		return deptOrMemberBeanList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return deptOrMemberBeanList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public void notifyDataSetChanged() {
		// 树的列表被调用者换了内容（例如重新加载）时，补齐展开状态
		if (status.size() != deptOrMemberBeanList.size()) {
			// A size mismatch means the caller replaced the list's contents, so every row is
			// rebuilt; with an equal size, the existing rows and their expanded flags are kept.
			status.clear();
		}
		rebuildStatus();
		super.notifyDataSetChanged();
	}
}
