/*
 * Drives one level of a contact tree in an expandable list. Each group is a bean from treeNodes,
 * and its children are that bean's own child beans, shown as members with an avatar, name, tel and
 * mobile. Selection lives on the beans and is shared with the enclosing
 * SuperTreeViewSelectAdapter, whose node at groupPositionP is the parent of every group here. A
 * click toggles a bean, recomputes the all-selected flags of the group and of that upper node,
 * then refreshes both adapters. In single-selection mode the checkboxes are hidden, and a child
 * click selects that child and triggers the activity's submit button.
 */
package com.caldanor.czzgh.activity.contact.select;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.bean.DeptOrMemberBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TreeViewSelectAdapter extends BaseExpandableListAdapter {

	/**
	 * Row height in dp, used by getTextView.
	 */
	public static final int ItemHeight = 48;
	/**
	 * Left indent in dp, applied to both group rows and child rows.
	 */
	public static final int PaddingLeft = 36;
	private boolean isSingleSelection = false;

	private int myPaddingLeft = 0;// 当前父节点相对于屏幕的左边距离
	ContactsSelectListActivity parentContext;
	List<DeptOrMemberBean> treeNodes = new ArrayList<DeptOrMemberBean>();
	SuperTreeViewSelectAdapter superTreeViewAdapter;// 上级树的adapter
	/**
	 * Index into superTreeViewAdapter.GetTreeNode() of the node whose children are this adapter's
	 * groups; both click handlers read and update that node.
	 */
	public int groupPositionP = 0;
	protected ImageFetcher mImageFetcher;
	private Bitmap defaultBitmap = null;

	public TreeViewSelectAdapter(SuperTreeViewSelectAdapter superTreeViewAdapter, int groupPosition, ContactsSelectListActivity view, int myPaddingLeft) {
		parentContext = view;
		this.myPaddingLeft = myPaddingLeft;
		this.superTreeViewAdapter = superTreeViewAdapter;
		this.groupPositionP = groupPosition;
		mImageFetcher = view.getImageFetcher();
		// Decoded once per adapter and passed as the placeholder to every avatar load.
		defaultBitmap = BitmapFactory.decodeResource(parentContext.getResources(), R.drawable.default_avatar);
	}

	public void setIsSingleSelection(boolean isSingleSelection) {
		this.isSingleSelection = isSingleSelection;
	}

	// Get the Tree Nodes
	public List<DeptOrMemberBean> GetTreeNode() {
		return treeNodes;
	}

	// Set the Tree Nodes
	public void UpdateTreeNode(List<DeptOrMemberBean> nodes) {
		// Keeps the caller's list by reference without calling notifyDataSetChanged, so a later
		// RemoveAll also empties the caller's list and the caller must refresh the view itself.
		treeNodes = nodes;
	}

	public void RemoveAll() {
		treeNodes.clear();
	}

	@Override
	public DeptOrMemberBean getChild(int groupPosition, int childPosition) {
		// Children are read straight from the group bean's child list, so getChildrenCount and
		// getChild always agree with that list.
		return treeNodes.get(groupPosition).getChild().get(childPosition);
	}

	public int getChildrenCount(int groupPosition) {
		return treeNodes.get(groupPosition).getChild().size();
	}

	public static TextView getTextView(Context context) {

		// The height is ItemHeight dp converted to pixels by Utils.dpToPixel, and the width fills
		// the parent.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, Utils.dpToPixel(context, ItemHeight));

		TextView textView = new TextView(context);
		textView.setLayoutParams(lp);

		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

		return textView;
	}

	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so each bind builds
		// fresh views and a fresh click listener bound to these positions.
		View view = LayoutInflater.from(parentContext).inflate(R.layout.contact_select_list_item, null);

		TextView name = (TextView) view.findViewById(R.id.name);
		TextView tel = (TextView) view.findViewById(R.id.tel);
		TextView mobile = (TextView) view.findViewById(R.id.mobile);
		final ImageView select = (ImageView) view.findViewById(R.id.select);
		final ImageView head_iv = (ImageView) view.findViewById(R.id.head_iv);

		mImageFetcher.loadImage(ServerUrl.IMAG_URL+getChild(groupPosition, childPosition).getHead_url(), head_iv, defaultBitmap);

		name.setText(getChild(groupPosition, childPosition).getName());
		// Each "null" substring is removed, so a value stored as "null" shows blank. The text is
		// wrapped in <i> so Html.fromHtml renders it italic.
		tel.setText(Html.fromHtml("<i>" + getChild(groupPosition, childPosition).getTel().replace("null", "") + "</i>"));
		mobile.setText(Html.fromHtml("<i>" + getChild(groupPosition, childPosition).getMobile().replace("null", "") + "</i>"));

		// Only the visibility changes here; the selected or unselected icon is still set below.
		if (isSingleSelection) {
			select.setVisibility(View.GONE);
		}
		
		if (getChild(groupPosition, childPosition).isSelect()) {
			select.setImageResource(R.drawable.contact_selected);
		} else {
			select.setImageResource(R.drawable.contact_disselect);
		}

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bean is marked selected and the activity's submit button is clicked
				// programmatically, so the activity takes over from there. No refresh is done in
				// this branch.
				if (isSingleSelection) {
					getChild(groupPosition, childPosition).setSelect(true);

					parentContext.submit.performClick();
				} else {
					// When a child is selected, its group becomes selected only if every child is
					// now selected. The upper node then becomes selected only if every group is
					// selected. Example: a group holds 3 children and 2 are already selected;
					// clicking the third sets all to true and selects the group. If a sibling
					// group is unselected, allP is false and the upper node is cleared.
					if (getChild(groupPosition, childPosition).isSelect() == false) {
						getChild(groupPosition, childPosition).setSelect(true);

						// 二级树
						boolean allP = true;// 判断是否全部选中

						// 三级树
						boolean all = true;// 判断是否全部选中
						for (int i = 0; i < getGroup(groupPosition).getChild().size(); i++) {
							if (getGroup(groupPosition).getChild().get(i).isSelect() == false) // 非全选择子项
								all = false;
						}
						if (all == true) {
							getGroup(groupPosition).setSelect(true);

							// 判断二级树是否全选
							for (int i = 0; i < superTreeViewAdapter.GetTreeNode().get(groupPositionP).getChild().size(); i++) {
								if (superTreeViewAdapter.GetTreeNode().get(groupPositionP).getChild().get(i).isSelect() == false) // 非全选择子项
									allP = false;
							}
							if (allP == true) {
								superTreeViewAdapter.GetTreeNode().get(groupPositionP).setSelect(true);
							} else {
								superTreeViewAdapter.GetTreeNode().get(groupPositionP).setSelect(false);
							}
						} else {
							// Any unselected sibling child means neither the group nor the upper
							// node can be fully selected.
							getGroup(groupPosition).setSelect(false);

							superTreeViewAdapter.GetTreeNode().get(groupPositionP).setSelect(false);
						}
					} else {
						// Deselecting a child always clears its group and the upper node, with no
						// scan needed.
						getChild(groupPosition, childPosition).setSelect(false);
						getGroup(groupPosition).setSelect(false);

						superTreeViewAdapter.GetTreeNode().get(groupPositionP).setSelect(false);
					}
					// Both adapters are refreshed because the upper node's checkbox is drawn by
					// the super adapter.
					notifyDataSetChanged();
					superTreeViewAdapter.notifyDataSetChanged();
				}
			}
		});

		view.setPadding(Utils.dpToPixel(parentContext, PaddingLeft), 0, 0, 0);

		return view;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public DeptOrMemberBean getGroup(int groupPosition) {
		return treeNodes.get(groupPosition);
	}

	public int getGroupCount() {
		return treeNodes.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		String string = getGroup(groupPosition).getName();

		// Inflated fresh on every call, like the child rows.
		View view = LayoutInflater.from(parentContext).inflate(R.layout.layout, null);

		final ImageView select = (ImageView) view.findViewById(R.id.select);
		TextView name = (TextView) view.findViewById(R.id.name);

		if (isSingleSelection) {
			select.setVisibility(View.GONE);
		}
		// 判断select状态
		if (getGroup(groupPosition).isSelect()) {
			select.setImageResource(R.drawable.contact_selected);// 选中
		} else {
			select.setImageResource(R.drawable.contact_disselect);// 没选中
		}

		ImageView iv = (ImageView) view.findViewById(R.id.statu_iv);
		// The expand indicator is chosen from isExpanded on each bind.
		if (isExpanded) {
			iv.setImageResource(R.drawable.shou);
		} else {
			iv.setImageResource(R.drawable.la);
		}

		// Only the checkbox gets this listener, so a tap elsewhere on the group row is left to the
		// list's own group click handling.
		select.setOnClickListener(new View.OnClickListener() { // 自身按钮编辑
					@Override
					public void onClick(View v) {
						// Deselecting a group cascades down to clear every child, and up to clear
						// the upper node.
						if (getGroup(groupPosition).isSelect()) {
							getGroup(groupPosition).setSelect(false); // 自身按钮选中状态设置
							superTreeViewAdapter.GetTreeNode().get(groupPositionP).setSelect(false); // 同时设置父节点的选中状态为false
							for (int i = 0; i < getGroup(groupPosition).getChild().size(); i++) {
								getGroup(groupPosition).getChild().get(i).setSelect(false);// 同时设置所有下级选中状态为false
							}
						} else {
							// Selecting a group cascades down to all its children, then rechecks
							// the upper node. Example: with 3 sibling groups of which 2 are
							// already selected, selecting the third selects the upper node;
							// otherwise the upper node is cleared.
							getGroup(groupPosition).setSelect(true); // 自身按钮选中状态设置
							for (int i = 0; i < getGroup(groupPosition).getChild().size(); i++) {
								getGroup(groupPosition).getChild().get(i).setSelect(true);// 同时设置所有下级选中状态为true
							}
							// 判断二级树是否全选
							boolean all = true;
							for (int i = 0; i < superTreeViewAdapter.GetTreeNode().get(groupPositionP).getChild().size(); i++) {
								if (superTreeViewAdapter.GetTreeNode().get(groupPositionP).getChild().get(i).isSelect() == false) // 非全选择子项
									all = false;
							}
							if (all == true) {
								superTreeViewAdapter.GetTreeNode().get(groupPositionP).setSelect(true);
							} else {
								superTreeViewAdapter.GetTreeNode().get(groupPositionP).setSelect(false);
							}
						}
						// 刷新
						notifyDataSetChanged();
						superTreeViewAdapter.notifyDataSetChanged();
					}
				});
		name.setText(string);
		// Group rows use the same indent as child rows.
		view.setPadding(Utils.dpToPixel(parentContext, PaddingLeft), 0, 0, 0);

		return view;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
