/*
 * Pages horizontally through adapter views, keeping only the current page and one loaded neighbour
 * on each side as children laid end to end, each one view width wide; scrollX picks the page
 * shown. setSelection rebuilds that buffer around an adapter position. A drag or a timer tick
 * animates a snap to a neighbour through the Scroller, computeScroll commits the target when the
 * animation ends, and postViewSwitched turns the buffer move into a new adapter position and
 * recentres with setSelection. The indicator gets scroll offsets mapped onto the real item count
 * and a call on each switch.
 */
package com.caldanor.czzgh.widget.viewflow;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 横向翻页、可自动轮播的广告栏。
 * 只保留当前页和左右各一页的View；适配器的条数可以很大（ViewFlowAdapter用Integer.MAX_VALUE做无限循环），
 * setDateCount给出真实条数，指示器按它画点。
 */
public class ViewFlow extends AdapterView<Adapter> {

	/** 页面切换的回调，指示器也实现它 */
	public interface ViewSwitchListener {
		/**
		 * 切换到新的一页
		 * @param view 当前显示的View
		 * @param position 适配器中的位置
		 */
		void onSwitched(View view, int position);
	}

	/** 手指按在广告栏上时为true，LayersLayout据此把事件转给本控件 */
	public static boolean onTouch = false;

	private static final int SNAP_VELOCITY = 600;
	private static final int INVALID_SCREEN = -1;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;

	/**
	 * Pages kept loaded on each side of the current one, so at most three children exist.
	 */
	private final int mSideBuffer = 1;
	private LinkedList<View> mLoadedViews = new LinkedList<View>();
	private ArrayList<View> mRecycledViews = new ArrayList<View>();
	/**
	 * Index of the current page in mLoadedViews, which matches the child order; a scrollX of this
	 * index times the width shows that page.
	 */
	private int mCurrentBufferIndex = 0;
	private int mCurrentAdapterIndex = 0;
	// 当前页在缓冲中的下标（上次装入View时）
	private int mLoadedIndexOfCurrent = 0;
	/**
	 * Buffer index a running snap is heading for; computeScroll commits it once the Scroller
	 * finishes.
	 */
	private int mNextScreen = INVALID_SCREEN;
	private boolean mFirstLayout = true;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchState = TOUCH_STATE_REST;
	private float mLastMotionX;
	private float mDownX;
	private float mDownY;
	private int mTouchSlop;
	private int mMaximumVelocity;

	private Adapter mAdapter;
	private AdapterDataSetObserver mDataSetObserver;
	private FlowIndicator mIndicator;

	private boolean canScroll = true;
	/**
	 * Kept at 1 or more by setDateCount because it is used as a modulus.
	 */
	private int dateCount = 1;
	private long timeSpan = 3000;
	private boolean autoFlow = false;
	private Handler handler = new Handler(Looper.getMainLooper());
	private Runnable flowRunnable = new Runnable() {
		@Override
		public void run() {
			if (!autoFlow) {
				return;
			}
			// 手指按住时不翻页
			if (canScroll && mTouchState == TOUCH_STATE_REST && getWidth() > 0 && mAdapter != null
					&& mCurrentAdapterIndex < mAdapter.getCount() - 1) {
				// Advances only while the current page is not the adapter's last; the runnable
				// posts itself again on every run, so the timer keeps going until stopped or
				// detached.
				snapToScreen(mCurrentBufferIndex + 1);
			}
			handler.postDelayed(this, timeSpan);
		}
	};

	public ViewFlow(Context context) {
		super(context);
		init();
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ViewFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mScroller = new Scroller(getContext());
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/** 是否允许手动/自动翻页（只有一条广告时不翻） */
	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	public boolean isCanScroll() {
		return canScroll;
	}

	/** 真实的广告条数 */
	public void setDateCount(int count) {
		this.dateCount = count < 1 ? 1 : count;
		if (mIndicator instanceof View) {
			((View) mIndicator).requestLayout();
			((View) mIndicator).invalidate();
		}
	}

	public int getDateCount() {
		return dateCount;
	}

	/** 自动翻页的间隔，毫秒 */
	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		autoFlow = true;
		// Removing first stops repeated starts from queuing more than one runnable.
		handler.removeCallbacks(flowRunnable);
		handler.postDelayed(flowRunnable, timeSpan);
	}

	public void stopAutoFlowTimer() {
		autoFlow = false;
		handler.removeCallbacks(flowRunnable);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// autoFlow is left unchanged so that onAttachedToWindow can restart the timer.
		handler.removeCallbacks(flowRunnable);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoFlow) {
			handler.removeCallbacks(flowRunnable);
			handler.postDelayed(flowRunnable, timeSpan);
		}
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		mIndicator.setViewFlow(this);
	}

	/** 当前页在真实广告中的序号 */
	public int getCurrentDataIndex() {
		// With dateCount 3, adapter position 7 maps to 1.
		return mCurrentAdapterIndex % dateCount;
	}

	/** 点击当前页 */
	public void onItemClick() {
		View view = getSelectedView();
		if (view != null && mAdapter != null) {
			// Passes the adapter position, not the data index.
			performItemClick(view, mCurrentAdapterIndex, mAdapter.getItemId(mCurrentAdapterIndex));
		}
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// Unregisters from the old adapter so its changes stop rebuilding this view.
		if (mAdapter != null && mDataSetObserver != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mDataSetObserver = new AdapterDataSetObserver();
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		if (mAdapter == null || mAdapter.getCount() == 0) {
			resetViews();
			return;
		}
		// Keeps the previous position; setSelection clamps it to the new count.
		setSelection(mCurrentAdapterIndex);
	}

	@Override
	public View getSelectedView() {
		return (mCurrentBufferIndex < mLoadedViews.size() ? mLoadedViews.get(mCurrentBufferIndex) : null);
	}

	@Override
	public void setSelection(int position) {
		mNextScreen = INVALID_SCREEN;
		// Cancels any snap so that computeScroll cannot later commit a stale target into the
		// rebuilt buffer.
		mScroller.forceFinished(true);
		if (mAdapter == null) {
			// Without an adapter only the position is remembered, for the next setAdapter.
			mCurrentAdapterIndex = Math.max(position, 0);
			return;
		}
		int count = mAdapter.getCount();
		if (count == 0) {
			resetViews();
			return;
		}
		position = Math.max(position, 0);
		position = Math.min(position, count - 1);

		recycleViews();
		View currentView = makeAndAddView(position, true);
		mLoadedViews.addLast(currentView);
		for (int offset = 1; offset <= mSideBuffer; offset++) {
			int leftIndex = position - offset;
			int rightIndex = position + offset;
			if (leftIndex >= 0) {
				// Left pages go to the front of both the buffer and the child list, so both stay
				// in screen order: position 2 of 5 gives [1, 2, 3] with buffer index 1, and
				// position 0 gives [0, 1] with index 0.
				mLoadedViews.addFirst(makeAndAddView(leftIndex, false));
			}
			if (rightIndex < count) {
				mLoadedViews.addLast(makeAndAddView(rightIndex, true));
			}
		}
		mCurrentBufferIndex = mLoadedViews.indexOf(currentView);
		mCurrentAdapterIndex = position;
		requestLayout();
		// Jumps to the page without animation and then tells the indicator.
		setVisibleView(mCurrentBufferIndex);
		notifySwitched();
	}

	private void resetViews() {
		recycleViews();
		mCurrentBufferIndex = 0;
		requestLayout();
	}

	private void recycleViews() {
		while (!mLoadedViews.isEmpty()) {
			recycleView(mLoadedViews.remove());
		}
	}

	private void recycleView(View v) {
		if (v == null) {
			return;
		}
		mRecycledViews.add(v);
		// Detached rather than removed so that makeAndAddView can reattach it when the adapter
		// reuses it.
		detachViewFromParent(v);
	}

	private View getRecycledView() {
		return (mRecycledViews.isEmpty() ? null : mRecycledViews.remove(0));
	}

	private View makeAndAddView(int position, boolean addToEnd) {
		View convertView = getRecycledView();
		View view = mAdapter.getView(position, convertView, this);
		// A view the adapter did not reuse goes back to the pool.
		if (view != convertView && convertView != null) {
			mRecycledViews.add(convertView);
		}
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null) {
			p = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, 0);
		}
		if (view == convertView) {
			// An index of -1 appends and 0 prepends; a reused view is reattached, and a new one is
			// added without requesting another layout.
			attachViewToParent(view, (addToEnd ? -1 : 0), p);
		} else {
			addViewInLayout(view, (addToEnd ? -1 : 0), p, true);
		}
		return view;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int childHeightSpec = heightMode == MeasureSpec.EXACTLY
				? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(height, heightMode);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int maxChild = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, childHeightSpec);
			maxChild = Math.max(maxChild, child.getMeasuredHeight());
		}
		if (heightMode != MeasureSpec.EXACTLY) {
			// AT_MOST takes the tallest child capped at the limit; UNSPECIFIED takes the tallest
			// child.
			height = heightMode == MeasureSpec.AT_MOST ? Math.min(maxChild, height) : maxChild;
		}
		setMeasuredDimension(width, height);
		if (mFirstLayout) {
			// Once the width is first known, a zero-length scroll places the current page, so
			// buffer index 1 at width 300 starts at scrollX 300.
			mScroller.startScroll(0, 0, mCurrentBufferIndex * width, 0, 0);
			mFirstLayout = false;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				// 子View统一撑满本控件
				if (child.getMeasuredWidth() != width || child.getMeasuredHeight() != height) {
					child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
							MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
				}
				// Each visible child i spans i*width to (i+1)*width, so pages sit one view width
				// apart in scroll space.
				child.layout(childLeft, 0, childLeft + width, height);
				childLeft += width;
			}
		}
		if (mNextScreen == INVALID_SCREEN && mScroller.isFinished()) {
			// After a resize with no snap pending, the scroll is reset to the current page's new
			// offset.
			scrollTo(mCurrentBufferIndex * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		final float x = ev.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			onTouch = true;
			mDownX = x;
			mDownY = ev.getY();
			mLastMotionX = x;
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			// Takes over only a horizontal move that passes the touch slop and is larger than the
			// vertical one, and then stops the parent from stealing the drag; vertical drags stay
			// with the parent.
			if (canScroll && Math.abs(x - mDownX) > mTouchSlop
					&& Math.abs(x - mDownX) > Math.abs(ev.getY() - mDownY)) {
				mTouchState = TOUCH_STATE_SCROLLING;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			break;
		default:
			break;
		}
		// Once this returns true, the rest of the gesture goes to onTouchEvent.
		return mTouchState == TOUCH_STATE_SCROLLING;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no pages the touch is not consumed.
		if (getChildCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		final int action = ev.getAction();
		final float x = ev.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			onTouch = true;
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mDownX = x;
			mDownY = ev.getY();
			mLastMotionX = x;
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!canScroll) {
				break;
			}
			if (mTouchState != TOUCH_STATE_SCROLLING && Math.abs(x - mDownX) > mTouchSlop) {
				mTouchState = TOUCH_STATE_SCROLLING;
			}
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				final int deltaX = (int) (mLastMotionX - x);
				mLastMotionX = x;
				final int scrollX = getScrollX();
				if (deltaX < 0) {
					if (scrollX > 0) {
						// Dragging right stops at scrollX 0, which is the first loaded page.
						scrollBy(Math.max(-scrollX, deltaX), 0);
					}
				} else if (deltaX > 0) {
					// Room left before the last page's right edge: with three 300-wide pages the
					// edge is at 900, so at scrollX 500 only 100 more pixels can scroll.
					final int availableToScroll = getChildAt(getChildCount() - 1).getRight() - scrollX
							- getWidth();
					if (availableToScroll > 0) {
						scrollBy(Math.min(availableToScroll, deltaX), 0);
					}
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				final VelocityTracker velocityTracker = mVelocityTracker;
				velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocityX = (int) velocityTracker.getXVelocity();
				// A rightward fling faster than SNAP_VELOCITY px/s goes back one page and a
				// leftward one goes forward, if that neighbour is loaded; otherwise the nearest
				// page wins.
				if (velocityX > SNAP_VELOCITY && mCurrentBufferIndex > 0) {
					snapToScreen(mCurrentBufferIndex - 1);
				} else if (velocityX < -SNAP_VELOCITY && mCurrentBufferIndex < mLoadedViews.size() - 1) {
					snapToScreen(mCurrentBufferIndex + 1);
				} else {
					snapToDestination();
				}
			} else if (Math.abs(x - mDownX) < mTouchSlop) {
				// 没有滑动，当作点击
				onItemClick();
			}
			releaseTracker();
			mTouchState = TOUCH_STATE_REST;
			onTouch = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			snapToDestination();
			releaseTracker();
			mTouchState = TOUCH_STATE_REST;
			onTouch = false;
			break;
		default:
			break;
		}
		return true;
	}

	private void releaseTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			// 传给指示器的是相对真实第一条的滚动距离
			int hPerceived = h + (mCurrentAdapterIndex % dateCount - mCurrentBufferIndex) * getWidth();
			// With dateCount 3, adapter position 7 at buffer index 1 and width 300, a scrollX of
			// 450 is passed on as 450, which puts the dot halfway from dot 1 to dot 2.
			mIndicator.onScrolled(hPerceived, v, oldh, oldv);
		}
	}

	private void snapToDestination() {
		final int screenWidth = getWidth();
		if (screenWidth == 0) {
			return;
		}
		// Rounds to the nearest page: at width 300, scrollX 440 gives page 1 and 450 gives page 2.
		final int whichScreen = (getScrollX() + (screenWidth / 2)) / screenWidth;
		snapToScreen(whichScreen);
	}

	private void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		mNextScreen = whichScreen;
		final int newX = whichScreen * getWidth();
		final int delta = newX - getScrollX();
		// Lasts 2 ms per pixel, at least 1 ms, so a full 300-pixel page takes 600 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.max(Math.abs(delta) * 2, 1));
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else if (mNextScreen != INVALID_SCREEN) {
			// Runs once a snap ends: the target becomes the current buffer index and the buffer is
			// rebuilt around it.
			mCurrentBufferIndex = Math.max(0, Math.min(mNextScreen, getChildCount() - 1));
			mNextScreen = INVALID_SCREEN;
			postViewSwitched();
		}
	}

	private void setVisibleView(int indexInBuffer) {
		mCurrentBufferIndex = Math.max(0, Math.min(indexInBuffer, getChildCount() - 1));
		int dx = (mCurrentBufferIndex * getWidth()) - mScroller.getCurrX();
		mScroller.startScroll(mScroller.getCurrX(), mScroller.getCurrY(), dx, 0, 0);
		if (dx == 0) {
			// A zero-length scroll does not change scrollX, so the indicator is updated directly.
			onScrollChanged(mScroller.getCurrX() + dx, mScroller.getCurrY(), mScroller.getCurrX() + dx,
					mScroller.getCurrY());
		}
		postInvalidate();
	}

	/** 翻页结束后以新的当前页为中心重新装入两侧的View */
	private void postViewSwitched() {
		if (mAdapter == null || mLoadedViews.isEmpty()) {
			return;
		}
		// Turns buffer movement into adapter movement: position 5 loaded at buffer index 1 and
		// snapped to index 2 gives position 6.
		int newAdapterIndex = mCurrentAdapterIndex + (mCurrentBufferIndex - mLoadedIndexOfCurrent);
		setSelection(newAdapterIndex);
	}

	private void notifySwitched() {
		// Records where the current page sits so the next postViewSwitched can tell how far a snap
		// moved.
		mLoadedIndexOfCurrent = mCurrentBufferIndex;
		View view = getSelectedView();
		if (mIndicator != null) {
			mIndicator.onSwitched(view, mCurrentAdapterIndex);
		}
	}

	class AdapterDataSetObserver extends DataSetObserver {

		@Override
		public void onChanged() {
			View v = getSelectedView();
			int index = mCurrentAdapterIndex;
			// Rebuilds at the same position while it is still within the new count, and otherwise
			// at position 0.
			if (v != null && mAdapter != null && index < mAdapter.getCount()) {
				setSelection(index);
			} else {
				setSelection(0);
			}
		}
	}
}
