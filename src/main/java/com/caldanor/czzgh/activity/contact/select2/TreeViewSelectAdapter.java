/*
 * Adapts one department node, with its members as children, for a nested ExpandableListView inside
 * SuperTreeViewSelectAdapter. Rows show each member's avatar, name and phone numbers with a tick.
 * Ticking a member or the department header changes the selection flags on the shared beans, then
 * recomputes whether the department and the outer group above it are fully selected. Because the
 * same bean objects back both adapters, each change ends by notifying this adapter and the outer
 * one so both levels redraw. In single-selection mode a tick instead selects one node and fires
 * the activity's submit button.
 */
package com.caldanor.czzgh.activity.contact.select2;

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
	 * Row height and left indent in dp, converted with Utils.dpToPixel where used.
	 */
	public static final int ItemHeight = 48;
	public static final int PaddingLeft = 36;
	
	private boolean isSingleSelection = false;
	
	private int myPaddingLeft = 0;
	SuperTreeViewSelectAdapter superTreeViewAdapter;
	List<DeptOrMemberBean> treeNodes = new ArrayList<DeptOrMemberBean>();
	
	DepartSelectListActivity parentContext;
	/**
	 * Index, in superTreeViewAdapter's node list, of the outer group whose selection this adapter
	 * keeps in step.
	 */
	public int groupPositionP = 0;
    /**
     * Image loader supplied by the activity, used to load avatars into child rows.
     */
    protected ImageFetcher mImageFetcher;
	/**
	 * Passed to loadImage alongside each avatar URL.
	 */
	private Bitmap defaultBitmap = null;
	
	public TreeViewSelectAdapter(SuperTreeViewSelectAdapter superTreeViewAdapter, int groupPosition, DepartSelectListActivity view, int myPaddingLeft)
	{
		parentContext = view;
		this.myPaddingLeft = myPaddingLeft;
		this.superTreeViewAdapter = superTreeViewAdapter;
		this.groupPositionP = groupPosition;
		mImageFetcher = parentContext.getImageFetcher();
		defaultBitmap = BitmapFactory.decodeResource(
				parentContext.getResources(), R.drawable.default_avatar);
	}
	
	public void setIsSingleSelection(boolean sg){
		isSingleSelection = sg;
	}
	
	public List<DeptOrMemberBean> GetTreeNode(){
		return treeNodes;
	}
	
	/**
	 * Keeps the given list itself. The outer adapter passes a one-element list, so group 0 is the
	 * department node.
	 */
	public void UpdateTreeNode(List<DeptOrMemberBean> nodes){
		treeNodes = nodes;
	}
	
	public void RemoveAll()
	{
		treeNodes.clear();
	}
	@Override
	public DeptOrMemberBean getChild(int groupPosition, int childPosition) {
		return treeNodes.get(groupPosition).getChild().get(childPosition);
	}
	@Override
	public int getChildrenCount(int groupPosition) {
		return treeNodes.get(groupPosition).getChild().size();
	}
	
	/**
	 * Builds a plain text row 48dp tall, with its text vertically centred and left aligned.
	 */
	public static TextView getTextView(Context context)
	{
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, Utils.dpToPixel(context, ItemHeight));
		TextView textView = new TextView(context);
		textView.setLayoutParams(lp);
        // Center the text vertically
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        return textView;
	}
	
	
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
							View convertView, ViewGroup parent) {
		// Each call inflates a new row and ignores convertView, so the click listener always binds
		// to the current positions.
		View view =  LayoutInflater.from(parentContext).inflate(R.layout.contact_select_list_item, null);
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView tel = (TextView) view.findViewById(R.id.tel);
		TextView mobile = (TextView) view.findViewById(R.id.mobile);
		final ImageView select = (ImageView) view.findViewById(R.id.select);
		final ImageView head_iv = (ImageView) view.findViewById(R.id.head_iv);
		
		// The avatar URL is the server image base joined with the member's head_url.
		mImageFetcher.loadImage(ServerUrl.IMAG_URL+getChild(groupPosition, childPosition).getHead_url(), head_iv, defaultBitmap);
		
		name.setText(getChild(groupPosition, childPosition).getName() );
		// Removes each "null" substring before wrapping the number in italic markup, so a value
		// that reads "null" shows blank.
		tel.setText(Html.fromHtml("<i>"+getChild(groupPosition, childPosition).getTel().replace("null", "")+"</i>") );
		mobile.setText(Html.fromHtml("<i>"+getChild(groupPosition, childPosition).getMobile().replace("null", "")+"</i>") );
		// The tick is hidden in single-selection mode, where tapping the row selects and submits.
		if(isSingleSelection){
			select.setVisibility(View.GONE);
		}
		if(getChild(groupPosition, childPosition).isSelect()){
			select.setImageResource(R.drawable.contact_selected);
		}else {
			select.setImageResource(R.drawable.contact_disselect);
		}

		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isSingleSelection){
					getChild(groupPosition, childPosition).setSelect(true);
					parentContext.submit.performClick();
				}else {
					//选中状态
					if(getChild(groupPosition, childPosition).isSelect()){
						// Clearing one member clears both this department and the outer group,
						// since neither is fully selected any more.
						getChild(groupPosition, childPosition).setSelect(false);//二级子项不选中
						
						getGroup(groupPosition).setSelect(false);
						superTreeViewAdapter.GetTreeNode().get(groupPositionP).setSelect(false);
					}else {
						// Selecting a member marks the department only if every sibling is now
						// selected. For example, with three members of which two were already
						// ticked, the third tick sets the department, which then lets the outer
						// group be checked.
						getChild(groupPosition, childPosition).setSelect(true);
						//二级所有子项都选中了？
						boolean isAllChild = true;
						for(int i = 0; i < getGroup(groupPosition).getChild().size(); i++){
							if(!getGroup(groupPosition).getChild().get(i).isSelect()){
								isAllChild = false;
							}
						}
						if(isAllChild){
							getGroup(groupPosition).setSelect(true);
							
							//normal下子项是否全部被选中
							boolean isAllD = true;
							// The outer group is selected only when all its second-level children,
							// this department among them, are selected.
							for(int i=0; i<superTreeViewAdapter.GetTreeNode().get(groupPositionP).getChild().size(); i++){
								if(!superTreeViewAdapter.GetTreeNode().get(groupPositionP).getChild().get(i).isSelect()){
									isAllD = false;
								}
							}
							if(isAllD){
								superTreeViewAdapter.GetTreeNode().get(groupPositionP).setSelect(true);
							}else {
								superTreeViewAdapter.GetTreeNode().get(groupPositionP).setSelect(false);
							}
						}else {
							getGroup(groupPosition).setSelect(false);
							superTreeViewAdapter.GetTreeNode().get(groupPositionP).setSelect(false);
						}
					}
					// Both adapters are notified because the outer header and this list read the
					// same beans.
					notifyDataSetChanged();
					superTreeViewAdapter.notifyDataSetChanged();
				}
			}
		});
		
		view.setPadding(Utils.dpToPixel(parentContext, PaddingLeft), 0, 0, 0);
		return view;
	}
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String groupName = getGroup(groupPosition).getName();
		
		// Department header row, with the select_title view hidden.
		View view = LayoutInflater.from(parentContext).inflate(R.layout.contact_title_layout, null);
		final ImageView select = (ImageView) view.findViewById(R.id.select);
		TextView name = (TextView) view.findViewById(R.id.name);
		view.findViewById(R.id.select_title).setVisibility(View.GONE);
		if(getGroup(groupPosition).isSelect()){
			select.setImageResource(R.drawable.contact_selected);
		}else {
			select.setImageResource(R.drawable.contact_disselect);
		}
		ImageView iv = (ImageView) view.findViewById(R.id.statu_iv);
		if(isExpanded && getChildrenCount(groupPosition) > 0 )
		{
			iv.setImageResource(R.drawable.shou);
		}
		else 
		{
			iv.setImageResource(R.drawable.la);
		}
		
		//group选择按钮点击事件
		select.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isSingleSelection){
					getGroup(groupPosition).setSelect(true);
					parentContext.submit.performClick();
				}else {
					// Unticking the department clears it, the outer group and all its members.
					// Ticking sets all members and then selects the outer group only if every one
					// of its children is selected.
					if(getGroup(groupPosition).isSelect()){
						getGroup(groupPosition).setSelect(false);
						superTreeViewAdapter.GetTreeNode().get(groupPositionP).setSelect(false);
						//二级子项也不选中
						for(int i=0; i<getGroup(groupPosition).getChild().size(); i++){
							getGroup(groupPosition).getChild().get(i).setSelect(false);
						}
					}else {
						getGroup(groupPosition).setSelect(true);
						//二级子项也全部选中
						for(int i=0; i<getGroup(groupPosition).getChild().size(); i++){
							getGroup(groupPosition).getChild().get(i).setSelect(true);
						}
						//所有二级都选中，一级就选中
						boolean isAllChild = true;
						for(int i = 0; i < superTreeViewAdapter.GetTreeNode().get(groupPositionP).getChild().size(); i++){
							if(!superTreeViewAdapter.GetTreeNode().get(groupPositionP).getChild().get(i).isSelect()){
								isAllChild = false;
							}
						}
						if(isAllChild){
							//一级选中
							superTreeViewAdapter.GetTreeNode().get(groupPositionP).setSelect(true);
						}else {
							superTreeViewAdapter.GetTreeNode().get(groupPositionP).setSelect(false);
						}
					}
					
					notifyDataSetChanged();
					superTreeViewAdapter.notifyDataSetChanged();
				}
			}
		});

		name.setText(groupName);
		view.setPadding(Utils.dpToPixel(parentContext, PaddingLeft), 0, 0, 0);
		return view;
	}
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Positions double as ids.
		return childPosition;
	}
	@Override
	public DeptOrMemberBean getGroup(int groupPosition) {
		return treeNodes.get(groupPosition);
	}
	@Override
	public int getGroupCount() {
		return treeNodes.size();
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

}
