/*
 * Lays out caller-supplied views as a vertical stack of horizontal rows, lineMax cells per row,
 * with an optional extra "add" cell built from defView at the end. Every add or remove call edits
 * the container list and then calls layout(). layout() tears down all rows and rebuilds them from
 * that list, so container is the real state and the on-screen rows are rebuilt each time. An
 * optional ViewAdapter may replace each item view and the add view during every rebuild.
 */
package com.caldanor.czzgh.activity.workgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.caldanor.czzgh.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 自定义图片流动容器
 */
public class PicContainer extends LinearLayout {
	/**
	 * Cells per row; layout() divides by it to decide where a row ends and how many filler cells
	 * the last row needs.
	 */
	private int lineMax = 4; // 每行图片个数
	/**
	 * Upper bound on container.size(), checked by the add methods; once reached, layout() stops
	 * showing the add cell.
	 */
	private int childMaxCount = 9; // 最大图片个数
	private boolean isNeedDefault = true; // 是否需要添加再添加图片
	/**
	 * Inflated from goods_add_pic in initView; placed into the last row on each layout() while
	 * isNeedDefault holds and the list is below childMaxCount.
	 */
	private View defView; // 自定义图片或者为添加图片布局
	private List<View> container; // 自定义图片容器
	private ViewAdapter adapter;
	private Context mContext;
	
	public PicContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(context);
	}
	
	public PicContainer(Context context) {
		super(context);
		mContext = context;
		initView(context);
	}
	
	public void setViewAdapter(ViewAdapter adapter) {
		this.adapter = adapter;
	}
	
	private void initView(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		defView = LayoutInflater.from(context).inflate(R.layout.goods_add_pic,
				null, false);
		container = new ArrayList<View>(childMaxCount);
	}
	
	public void setNeedDefaultView(boolean bNeed) {
		isNeedDefault = bNeed;
		if (!isNeedDefault) {
			container.remove(defView);
		}
	}
	
	public void setDefaultView(View view) {
		defView = view;
	}
	
	public void setLineMax(int lineMax) {
		// Zero or negative values are ignored, which also keeps the i % lineMax arithmetic in
		// layout() from dividing by zero.
		if (lineMax > 0) {
			this.lineMax = lineMax;
		}
	}
	
	public void setMaxCnt(int maxCnt) {
		if (maxCnt > 0) {
			childMaxCount = maxCnt;
		}
	}
	
	/**
	 * Returns false and changes nothing for a null view or when the list is already at
	 * childMaxCount; otherwise appends and rebuilds.
	 */
	public boolean addChildView(View view) {
		boolean rt = true;
		if (view == null) {
			rt = false;
		} else {
			if (container == null) {
				container = new ArrayList<View>(childMaxCount);
			}
			int childCnt = container.size();
			if (childCnt >= childMaxCount) {
				rt = false;
			} else {
				container.add(view);
				layout();
			}
		}
		return rt;
	}
	
	/**
	 * All or nothing: with 7 views held and a limit of 9, a list of 3 gives 10 > 9, so none are
	 * added and false is returned; a null or empty list also returns false.
	 */
	public boolean addChildView(List<View> viewList) {
		boolean rt = true;
		if (viewList == null || viewList.size() == 0) {
			rt = false;
		} else {
			if (container == null) {
				container = new ArrayList<View>(childMaxCount);
			}
			int childCnt = container.size();
			if (childCnt >= childMaxCount) {
				rt = false;
			} else {
				int addCnt = viewList.size();
				if (childCnt + addCnt > childMaxCount) {
					rt = false;
				} else {
					container.addAll(viewList);
					layout();
				}
			}
		}
		return rt;
	}
	
	public void removeViews() {
		for (View view : container) {
			removeView(view);
		}
		container.clear();
		// After the list is emptied the rebuild leaves at most the add cell.
		layout();
	}
	
	public void removeChildView(int pos) {
		// Positions outside 0..childMaxCount-1 or past the current list size are ignored, and no
		// rebuild happens.
		if (pos < 0 || pos >= childMaxCount) {// 超出范围
			return;
		}
		if (container == null || container.size() == 0) {// 父容器为空
			return;
		}
		if (pos >= container.size()) {// 删除图片的position不正确
			return;
		}
		
		container.remove(pos);
		layout();
	}
	
	public void removeChildView(int[] childList) {
		if (childList == null) {
			return;
		}
		if (container == null || container.size() == 0) {// 父容器为空
			return;
		}
		if (childList.length == 0) {// 参数有效性
			return;
		}
		// 预排序
		Arrays.sort(childList);
		// 删除
		boolean bRemoved = false;
		for (int i = childList.length - 1; i >= 0; i--) {
			int pos = childList[i];
			// Out-of-range indexes are skipped; a repeated index removes two different items,
			// since the second removal hits the view that shifted into that slot.
			if (pos < 0 || pos >= container.size()) {// 超出范围
				continue;
			}
			container.remove(pos);
			bRemoved = true;
		}
		if (bRemoved) {
			layout();
		}
	}
	
	public void refresh() {
		// 重新布局
		if (container != null) {
			layout();
		}
	}
	
	private void layout() {
		// 去除容器内原有View
		int layoutCnt = getChildCount();
		for (int i = 0; i < layoutCnt; i++) {
			LinearLayout child = (LinearLayout) getChildAt(i);
			child.removeAllViews();
		}
		removeAllViews();
		
		int childCnt = container.size();
		// With no items and no add cell nothing is built, so rowLayout is never used while still
		// null.
		if (childCnt > 0 || isNeedDefault) {
			LinearLayout rowLayout = null;
			for (int i = 0; i < childCnt; i++) {
				// Every lineMax-th item opens a new full-width row; with lineMax 4, items 0 and 4
				// start rows.
				if ((i % lineMax) == 0) {// 新建行
					rowLayout = new LinearLayout(mContext);
					rowLayout.setOrientation(LinearLayout.HORIZONTAL);
					LayoutParams params = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					rowLayout.setLayoutParams(params);
					addView(rowLayout);
				}
				View subView = container.get(i);
				
				// Width 0 with weight 1 splits each row into equal cells whatever each view's own
				// size.
				LayoutParams params = new LayoutParams(0,
						LayoutParams.WRAP_CONTENT);
				params.weight = 1;
				// 自定义内容...
				if (adapter != null) {
					// The view the adapter returns is the one placed; the list keeps the original.
					subView = adapter.getView(this, i, subView);
				}
				rowLayout.addView(subView, params);// 添加子View
				
			}
			// 判断是否显示默认添加图片
			int limitCnt = childCnt % lineMax;
			int paddingCnt = lineMax - limitCnt;// 需要补充的空间
			if (childCnt < childMaxCount && isNeedDefault) {
				if (paddingCnt == lineMax) {
					rowLayout = new LinearLayout(mContext);
					rowLayout.setOrientation(LinearLayout.HORIZONTAL);
					LayoutParams params = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					rowLayout.setLayoutParams(params);
					addView(rowLayout);
				}
				LayoutParams params = new LayoutParams(0,
						LayoutParams.WRAP_CONTENT);
				params.weight = 1;
				
				// 默认显示添加图片按钮...
				if (adapter != null) {
					// The adapter's result replaces defView, so later rebuilds pass that view back
					// to it.
					defView = adapter.getDefautView(this, defView);
				}
				rowLayout.addView(defView, params);
				addPaddingView(rowLayout, paddingCnt - 1);
			} else if (paddingCnt != lineMax) {// 最后一行添加占位图片
				addPaddingView(rowLayout, paddingCnt);
			}
		}
	}
	
	/**
	 * Fills cells with INVISIBLE copies of goods_add_pic; they still take space, so a partial row
	 * keeps the same cell width as a full one.
	 */
	private void addPaddingView(LinearLayout parent, int paddingCnt) {
		for (int i = 0; i < paddingCnt; i++) {
			View paddingView = LayoutInflater.from(mContext).inflate(
					R.layout.goods_add_pic, null, false);
			paddingView.setVisibility(View.INVISIBLE);
			LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
			params.weight = 1;
			parent.addView(paddingView, params);
		}
	}
	
	/**
	 * Called from layout() on every rebuild: getView once per item by position, getDefautView for
	 * the add cell.
	 */
	public interface ViewAdapter {
		View getView(PicContainer parent, int position, View view);
		
		View getDefautView(PicContainer parent, View view);
	}
}
