/*
 * Lays out children from left to right and wraps to a new line when the next child plus its
 * spacing would pass the available width. Children come either from addView or from the adapter
 * through notifyDataChange, which rebuilds them all and attaches click and long-click listeners
 * that report each child's position. onMeasure and onLayout walk the children with the same wrap
 * test, so the sizes from the first pass match the positions in the second. Per-child LayoutParams
 * can override the default spacings.
 */
package com.caldanor.czzgh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 流式布局：子View从左到右排列，一行放不下就换行。
 * 可以直接addView，也可以setAdapter后调用notifyDataChange由适配器生成子View。
 */
public class FlowLayout extends ViewGroup {

	/** 默认的列间隔、行间隔（子View的LayoutParams可以单独指定） */
	protected int horizontalSpacing;
	protected int verticalSpacing;

	private BaseAdapter mAdapter;
	private OnItemClickListener mOnItemClickListener;
	private OnItemLongClickListener mOnItemLongClickListener;
	private OnItemLongClickListener mOnItemLongClickListener2;

	public FlowLayout(Context context) {
		super(context);
		init(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Both defaults are 5dp truncated to whole pixels; at density 2.0 that is 10px.
		horizontalSpacing = (int) (5 * density);
		verticalSpacing = (int) (5 * density);
	}

	public void setAdapter(BaseAdapter adapter) {
		mAdapter = adapter;
	}

	public BaseAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * 按适配器重新生成所有子View
	 */
	public void notifyDataChange() {
		// Existing children are removed even when no adapter is set, which leaves the layout
		// empty.
		removeAllViews();
		if (mAdapter == null) {
			return;
		}
		int count = mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// A copy of the index is kept for each child, so every listener reports its own
			// position.
			final int position = i;
			// null is passed as convertView, so no earlier view is offered for reuse.
			final View child = mAdapter.getView(i, null, this);
			child.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(FlowLayout.this, child, position,
								mAdapter.getItem(position));
					}
				}
			});
			child.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// 监听器在长按时才读取，DragFlowLayout每次按下都会重设第一个
					boolean handled = false;
					if (mOnItemLongClickListener2 != null) {
						handled = mOnItemLongClickListener2.onItemLongClick(FlowLayout.this, child, position);
					}
					// Listener 2 runs first. The main listener is still always called because its
					// call sits left of the ||, and the click counts as handled if either listener
					// returns true.
					if (mOnItemLongClickListener != null) {
						handled = mOnItemLongClickListener.onItemLongClick(FlowLayout.this, child, position)
								|| handled;
					}
					return handled;
				}
			});
			addView(child);
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		mOnItemLongClickListener = listener;
	}

	/** 另一个长按监听，和上面的同时生效 */
	public void setOnItemLongClickListener2(OnItemLongClickListener listener) {
		mOnItemLongClickListener2 = listener;
	}

	private int getHSpacing(LayoutParams lp) {
		// Any negative value, including the -1 default, falls back to the layout-wide spacing; 0
		// means no gap.
		return lp.horizontalSpacing >= 0 ? lp.horizontalSpacing : horizontalSpacing;
	}

	private int getVSpacing(LayoutParams lp) {
		return lp.verticalSpacing >= 0 ? lp.verticalSpacing : verticalSpacing;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With an UNSPECIFIED width the limit is Integer.MAX_VALUE, so lines never wrap.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();

		int lineWidth = 0;
		int lineHeight = 0;
		int usedHeight = 0;
		int widest = 0;
		boolean firstInLine = true;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			int hs = getHSpacing(lp);
			// The first child on a line never wraps, so a child wider than maxWidth gets a line of
			// its own instead of leaving an empty line.
			if (!firstInLine && lineWidth + hs + cw > maxWidth) {
				// 换行
				widest = Math.max(widest, lineWidth);
				// The vertical gap comes from the LayoutParams of the child that starts the new
				// line.
				usedHeight += lineHeight + getVSpacing(lp);
				lineWidth = cw;
				lineHeight = ch;
			} else {
				lineWidth += (firstInLine ? 0 : hs) + cw;
				lineHeight = Math.max(lineHeight, ch);
			}
			firstInLine = false;
		}
		// The last line is never closed inside the loop, so its width and height are added here.
		widest = Math.max(widest, lineWidth);
		usedHeight += lineHeight;

		// EXACTLY takes the given width. AT_MOST shrinks to the widest line plus padding but not
		// past the limit. UNSPECIFIED takes the content width.
		int width = widthMode == MeasureSpec.EXACTLY ? widthSize
				: Math.min(widest + getPaddingLeft() + getPaddingRight(),
						widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
		int height = resolveSize(usedHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// x starts at the left padding and is relative to this view, so the right limit is
		// measured from this view's left edge too.
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		boolean firstInLine = true;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			int hs = getHSpacing(lp);
			// Same wrap rule as onMeasure, so with the same width the lines break at the same
			// children.
			if (!firstInLine && x + hs + cw > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + getVSpacing(lp);
				lineHeight = 0;
			} else if (!firstInLine) {
				x += hs;
			}
			// The child is placed inside its margins, while x moves on by cw, which includes both
			// margins.
			child.layout(x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + child.getMeasuredWidth(),
					y + lp.topMargin + child.getMeasuredHeight());
			x += cw;
			lineHeight = Math.max(lineHeight, ch);
			firstInLine = false;
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Params of any other type are converted through generateLayoutParams.
		return p instanceof LayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// 也接受LinearLayout.LayoutParams等，保留宽高和外边距
		if (p instanceof MarginLayoutParams) {
			return new LayoutParams((MarginLayoutParams) p);
		}
		// Plain ViewGroup params bring only width and height, so the margins start at zero.
		return new LayoutParams(p);
	}

	/**
	 * 子View的布局参数，可单独指定与前一个的列间隔和与上一行的行间隔
	 */
	public static class LayoutParams extends MarginLayoutParams {
		/**
		 * -1 means not set; getHSpacing and getVSpacing then use the layout's defaults.
		 */
		int horizontalSpacing = -1;
		int verticalSpacing = -1;

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}

		public LayoutParams(MarginLayoutParams source) {
			super(source);
		}

		public void setHorizontalSpacing(int horizontalSpacing) {
			this.horizontalSpacing = horizontalSpacing;
		}

		public void setVerticalSpacing(int verticalSpacing) {
			this.verticalSpacing = verticalSpacing;
		}
	}

	public interface OnItemClickListener {
		/**
		 * position is the adapter index of the tapped child, and item is
		 * adapter.getItem(position).
		 */
		void onItemClick(ViewGroup parent, View view, int position, Object item);
	}

	public interface OnItemLongClickListener {
		boolean onItemLongClick(ViewGroup parent, View view, int position);
	}
}
