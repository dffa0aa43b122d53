/*
 * Adapts a three-level tree of DeptOrMemberBean nodes for an ExpandableListView that picks
 * departments and members. Top-level nodes are groups and their children are second-level nodes.
 * Each child of type "dept" is drawn as its own nested ExpandableListView, backed by a
 * TreeViewSelectAdapter that holds just that node and shows its members as third-level rows.
 * Selection flags live on the beans themselves. The nested adapters change them in place through
 * GetTreeNode and then call notifyDataSetChanged here so the outer rows redraw. The status table
 * remembers which nested lists are expanded, because each nested view is rebuilt every time it is
 * bound.
 */
package com.caldanor.czzgh.activity.contact.select2;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.caldanor.czzgh.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SuperTreeViewSelectAdapter extends BaseExpandableListAdapter{
	/**
	 * Child-click listener handed to every nested list built in getChildView.
	 */
	private ExpandableListView.OnChildClickListener stvClickEvent;
	
	/**
	 * Top-level nodes. UpdateTreeNode keeps the caller's list itself rather than a copy, so
	 * RemoveAll clears that same list.
	 */
	private List<DeptOrMemberBean> deptOrMemberBeanList = new ArrayList<DeptOrMemberBean>();
	/**
	 * Expanded state of each nested list, indexed as status[group][child] in step with
	 * deptOrMemberBeanList. getChildView reads it to re-expand a rebuilt nested list, and a nested
	 * group click flips it.
	 */
	private ArrayList<ArrayList<Boolean>> status = new ArrayList<ArrayList<Boolean>>();
	/**
	 * When true, a tick selects one node and fires the activity's submit button instead of
	 * toggling. The flag is copied into each nested adapter.
	 */
	private boolean isSingleSelection = false;
	private Bitmap defaultBitmap = null;
	
	private DepartSelectListActivity parentContext;
	
	public SuperTreeViewSelectAdapter(DepartSelectListActivity view, ExpandableListView.OnChildClickListener clickEvent)
	{
		parentContext = view;
		stvClickEvent = clickEvent;
		
		defaultBitmap = BitmapFactory.decodeResource(
				parentContext.getResources(), R.drawable.default_avatar);
	}
	
	public void setIsSingleSelection(boolean sg){
		isSingleSelection = sg;
	}
	
	public List<DeptOrMemberBean> GetTreeNode(){
		return deptOrMemberBeanList;
	}
	
	/**
	 * Appends one row per group to status, with a false flag for each child, so every nested list
	 * starts collapsed.
	 */
	public void UpdateTreeNode(List<DeptOrMemberBean> node){
		deptOrMemberBeanList = node;
		for(int i = 0; i < deptOrMemberBeanList.size(); i++){
			DeptOrMemberBean bean = deptOrMemberBeanList.get(i);
			ArrayList<Boolean> subStatus = new ArrayList<Boolean>();
			for(int j = 0; j < bean.getChild().size(); j++){
				subStatus.add(false);
			}
			status.add(subStatus);
		} 
	}
	
	/**
	 * Empties both the node list and status; the next notifyDataSetChanged then rebuilds status
	 * from whatever list is present.
	 */
	public void RemoveAll()
	{
		deptOrMemberBeanList.clear();
		status.clear();
	}
	@Override
	public DeptOrMemberBean getChild(int groupPosition, int childPosition) {
		return deptOrMemberBeanList.get(groupPosition).getChild().get(childPosition);
	}
	@Override
	public int getChildrenCount(int groupPosition) {
		return deptOrMemberBeanList.get(groupPosition).getChild().size();
	}
	
	/**
	 * Builds a bare nested list sized to one 48dp header row; the expand listener in getChildView
	 * grows it to fit its rows.
	 */
	public ExpandableListView getExpandableListView()
	{
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, Utils.dpToPixel(parentContext, 48));
		
		ExpandableListView superTreeView = new ExpandableListView(parentContext);
		superTreeView.setLayoutParams(lp);
		return superTreeView;
	}
	@SuppressLint("NewApi")
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
							View convertView, ViewGroup parent) {
		
		DeptOrMemberBean treeNode = getChild(groupPosition, childPosition);
		View view = convertView;
		// Only department children get a nested tree; other types return convertView unchanged.
		if(treeNode.getType().equals("dept")){
			// A fresh nested list and adapter are created on every bind, so expansion has to be
			// restored from status below rather than kept by the view.
			final ExpandableListView treeView = getExpandableListView();
			view = treeView;
			// groupPosition is stored as groupPositionP so the nested adapter can update selection
			// on this outer group.
			final TreeViewSelectAdapter treeViewAdapter = new TreeViewSelectAdapter(this, groupPosition, parentContext, Utils.dpToPixel(parentContext, 36));
			//只将当前组在二级传入TreeView
			List<DeptOrMemberBean> child = new ArrayList<DeptOrMemberBean>();
			child.add(treeNode);
			treeViewAdapter.UpdateTreeNode(child);
			treeView.setAdapter(treeViewAdapter);
			treeView.setDivider(null);
			treeView.setGroupIndicator(null);
			treeViewAdapter.setIsSingleSelection(isSingleSelection);
			treeView.setOnChildClickListener(stvClickEvent);
			
			//treeView展开事件（计算总高度）
			treeView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() 
			{
				@Override
				public void onGroupExpand(int groupPosition)
				{
					// Measures each member row unconstrained with measure(0, 0) and sets the
					// nested list height to the 48dp header plus their sum. For example, if 48dp
					// is 144 px and three rows measure 120 px each, the list becomes 144 + 360 =
					// 504 px tall. Without this the nested list would stay one header row high
					// inside the outer list.
					int totalHeight = 0;
	                
	                int len = treeViewAdapter.getChildrenCount(groupPosition);
	                for(int i = 0; i < len; i++)
	                {
	                	View listItem = treeViewAdapter.getChildView(groupPosition, i, true, null, treeView);
	                	
	                	listItem.measure(0, 0);
	                	totalHeight += listItem.getMeasuredHeight();
	                }
					AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT, Utils.dpToPixel(parentContext, 48) + totalHeight);
					treeView.setLayoutParams(lp);
				}
			});
			
			treeView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() 
			{
				@Override
				public void onGroupCollapse(int groupPosition) 
				{
					// Returns to the single header row height once the nested group is collapsed.
					AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT, Utils.dpToPixel(parentContext, 48));
					treeView.setLayoutParams(lp);
				}
			});
			
			treeView.setPadding(Utils.dpToPixel(parentContext, 36), 0, 0, 0);
			
			// Re-expands group 0, the only group in the nested adapter, when this child was left
			// expanded.
			boolean isExpended = status.get(groupPosition).get(childPosition);
			if(isExpended)
			{
				treeView.expandGroup(0);
			}
			
			treeView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() 
			{
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                	// The nested list has one group, so the outer group comes from groupPositionP
                	// and the outer child index from the enclosing childPosition.
                	int parentGroupPosition = treeViewAdapter.groupPositionP;
                	
    				boolean isGroupExpanded = status.get(parentGroupPosition).get(childPosition);
                	
    				// Removing and then adding at the same index replaces the flag, flipping the
    				// remembered expansion for this child.
    				status.get(parentGroupPosition).remove(childPosition);
    				status.get(parentGroupPosition).add(childPosition, !isGroupExpanded);
    				
                    // Returning false lets the list still perform its own expand or collapse,
                    // which fires the listeners above.
                    return false;
                }
            });
		}
		return view;
	}
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		View view = convertView;
		
		// Only department groups get a title row; other types return convertView as is.
		String type = this.getGroup(groupPosition).getType();
		if(type.equals("dept")){
			String groupName = getGroup(groupPosition).getName();

			view = LayoutInflater.from(parentContext).inflate(R.layout.contact_title_layout, null);
			final ImageView select = (ImageView) view.findViewById(R.id.select);
			TextView name = (TextView) view.findViewById(R.id.name);
			view.findViewById(R.id.select_title).setVisibility(View.GONE);
			if(getGroup(groupPosition).isSelect()){
				select.setImageResource(R.drawable.contact_selected);
			}else {
				select.setImageResource(R.drawable.contact_disselect);
			}
			ImageView iv = (ImageView) view.findViewById(R.id.statu_iv);
			// The arrow shows the open icon only when the group is expanded and has children.
			if(isExpanded && getChildrenCount(groupPosition) > 0 )
			{
				iv.setImageResource(R.drawable.shou);
			}
			else 
			{
				iv.setImageResource(R.drawable.la);
			}
			
			select.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Single selection marks this group and submits at once.
					if(isSingleSelection){
						getGroup(groupPosition).setSelect(true);
						parentContext.submit.performClick();
					}else {
						// Multi selection toggles the group and pushes the same value down to
						// every second- and third-level node, so a department and all it contains
						// are selected or cleared together.
						if(getGroup(groupPosition).isSelect()){
							getGroup(groupPosition).setSelect(false);
							
							for(int i=0; i<getGroup(groupPosition).getChild().size(); i++){
								//二级子项不选中
								getGroup(groupPosition).getChild().get(i).setSelect(false);
								for(int ii=0; ii<getGroup(groupPosition).getChild().get(i).getChild().size(); ii++){
									//三级子项不选中
									getGroup(groupPosition).getChild().get(i).getChild().get(ii).setSelect(false);
								}
							}
						}else {
							getGroup(groupPosition).setSelect(true);
							//二级子项也全部选中
							for(int i=0; i<getGroup(groupPosition).getChild().size(); i++){
								//二级子项选中
								getGroup(groupPosition).getChild().get(i).setSelect(true);
								for(int ii=0; ii<getGroup(groupPosition).getChild().get(i).getChild().size(); ii++){
									//三级子项选中
									getGroup(groupPosition).getChild().get(i).getChild().get(ii).setSelect(true);
								}
							}
						}
						// Redraws the outer rows. The nested lists are rebuilt during that pass
						// and pick up the new flags from the beans.
						notifyDataSetChanged();
					}
				}
			});
			name.setText(groupName);
			view.setPadding(Utils.dpToPixel(parentContext, 36), 0, 0, 0);
		}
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
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
		
		// Rebuilds status with all-false rows only when it is empty, as after RemoveAll, so
		// existing expansion flags survive ordinary redraws.
		if(status.size()<=0)
		{
			for(int i = 0; i < deptOrMemberBeanList.size(); i++)
			{
				DeptOrMemberBean bean = deptOrMemberBeanList.get(i);
				ArrayList<Boolean> subStatus = new ArrayList<Boolean>();
				for(int j = 0; j < bean.getChild().size(); j++)
				{
					subStatus.add(false);
				}
				status.add(subStatus);
			}
		}
	}

}
