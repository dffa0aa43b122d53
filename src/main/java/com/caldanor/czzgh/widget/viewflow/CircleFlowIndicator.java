/*
 * Draws one faint dot for each real item the attached ViewFlow reports, or a single dot when none
 * is attached, and one opaque dot whose x position follows the flow's scroll offset, so it slides
 * between dots during a drag. ViewFlow sends scroll offsets through onScrolled and page changes
 * through onSwitched; both refresh the flow width used for scaling.
 */
package com.caldanor.czzgh.widget.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 广告栏下方的圆点指示器：每条真实广告一个点，当前页为实心白点。
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private float radius;
	private float spacing;
	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow viewFlow;
	private int currentScroll = 0;
	private int flowWidth = 0;

	public CircleFlowIndicator(Context context) {
		super(context);
		init(context);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Sizes are in dp: on a density-2 screen the radius is 6 px and the gap 12 px.
		radius = 3 * density;
		spacing = 6 * density;
		mPaintInactive.setStyle(Paint.Style.FILL);
		mPaintInactive.setColor(0x88ffffff);
		mPaintActive.setStyle(Paint.Style.FILL);
		mPaintActive.setColor(0xffffffff);
	}

	private int getCount() {
		return viewFlow != null ? viewFlow.getDateCount() : 1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		float leftPadding = getPaddingLeft();
		float cy = getPaddingTop() + radius;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(leftPadding + radius + i * (2 * radius + spacing), cy, radius, mPaintInactive);
		}
		// 当前点随滚动在两个点之间移动
		float cx = 0;
		if (flowWidth != 0) {
			// Converts scroll from page widths to dot pitch: with radius 3 and spacing 6 (pitch
			// 12), width 300 and scroll 450 give 18, halfway between dot 1 and dot 2.
			cx = (currentScroll * (2 * radius + spacing)) / flowWidth;
		}
		if (count > 0) {
			// Wraps the position into the row; Java's % keeps the sign, so with 3 dots (a 36-wide
			// row) an x of -6 becomes 30 instead of staying negative.
			cx = ((cx % (count * (2 * radius + spacing))) + count * (2 * radius + spacing))
					% (count * (2 * radius + spacing));
		}
		canvas.drawCircle(leftPadding + radius + cx, cy, radius, mPaintActive);
	}

	@Override
	public void onSwitched(View view, int position) {
		if (viewFlow != null) {
			flowWidth = viewFlow.getWidth();
			// Uses the flow's data index rather than the position argument, which is an adapter
			// position and can exceed the item count.
			currentScroll = viewFlow.getCurrentDataIndex() * flowWidth;
		}
		invalidate();
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		flowWidth = viewFlow.getWidth();
		requestLayout();
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		currentScroll = h;
		if (viewFlow != null) {
			flowWidth = viewFlow.getWidth();
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// The extra 1 makes up for the truncation of the float sum by the int cast.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + (count - 1) * spacing + 1);
		int height = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}
}
