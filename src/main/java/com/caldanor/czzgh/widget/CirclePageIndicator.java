/*
 * Draws one grey dot per page of a ViewPager, centred in a row, and one blue filled dot that
 * slides between them as the pager scrolls. setViewPager registers this view as the pager's
 * page-change listener and reads the current item. The scroll callbacks then update the page index
 * and fractional offset that onDraw uses to place the filled dot. The page count is read from the
 * pager's adapter on every measure and draw, and with no pager or adapter nothing is drawn.
 */
package com.caldanor.czzgh.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager下方的圆点指示器，当前页为实心点
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	/**
	 * Dot radius in pixels, 4dp by default. Dot centres are 3 radii apart, which leaves one radius
	 * of gap between neighbouring dots.
	 */
	private float mRadius;
	private final Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mViewPager;
	private int mCurrentPage;
	private float mPageOffset;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 4 * context.getResources().getDisplayMetrics().density;
		mPaintPageFill.setStyle(Paint.Style.FILL);
		mPaintPageFill.setColor(0x66999999);
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(0xff146fdf);
	}

	public void setRadius(float radius) {
		mRadius = radius;
		requestLayout();
		invalidate();
	}

	public void setViewPager(ViewPager view) {
		// Setting the same pager again returns early, so this listener is not added to it twice.
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		mViewPager.addOnPageChangeListener(this);
		mCurrentPage = mViewPager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	private int getCount() {
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return 0;
		}
		return mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		float step = mRadius * 3;
		// 居中排列
		float total = (count - 1) * step;
		// Example: 4 pages with radius 8 give a step of 24 and a span of 72 between the first and
		// last centres; in a 200px-wide view the first centre sits at x = 64.
		float left = (getWidth() - total) / 2f;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * step, cy, mRadius, mPaintPageFill);
		}
		// The filled dot is interpolated, so page 1 with offset 0.5 is drawn halfway between the
		// second and third centres.
		canvas.drawCircle(left + (mCurrentPage + mPageOffset) * step, cy, mRadius, mPaintFill);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// Width is count diameters plus count-1 gaps of one radius, plus padding; one extra pixel
		// is added before the float sum is truncated to int.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + (count - 1) * mRadius + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Called repeatedly during a drag, so the filled dot moves with the finger rather than
		// jumping on page change.
		mCurrentPage = position;
		mPageOffset = positionOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		mPageOffset = 0;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
