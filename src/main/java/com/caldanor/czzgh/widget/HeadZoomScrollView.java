/*
 * Turns a downward drag that starts with the scroll view at the top into extra height for a header
 * view given by setView. The header grows by half the finger distance, up to 1.6 times its
 * original height. On release the header animates back to its original height, and if it was
 * stretched past 1.15 times, onRefresh is called. Touch-down and scroll changes are also passed to
 * the listener.
 */
package com.caldanor.czzgh.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * 顶部下拉时放大头部View的ScrollView，松手后头部弹回；拉得够多时回调onRefresh。
 */
public class HeadZoomScrollView extends ScrollView {

	/** 滚动、触摸、下拉刷新的回调 */
	public interface OnScrollListener {
		void onTouch();

		void onScroll(int l, int t, int oldl, int oldt);

		void onRefresh();
	}

	// 下拉距离与放大高度的比例
	private static final float ZOOM_RATIO = 0.5f;
	// 头部最多放大到原高度的倍数
	private static final float MAX_ZOOM = 1.6f;
	// 放大超过此比例松手即刷新
	private static final float REFRESH_ZOOM = 1.15f;

	private View zoomView;
	private int zoomViewHeight = 0;
	private float firstY = 0;
	private boolean isPulling = false;
	private OnScrollListener onScrollListener;

	public HeadZoomScrollView(Context context) {
		super(context);
		init();
	}

	public HeadZoomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HeadZoomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	/** 设置要放大的头部View */
	public void setView(View zoomView) {
		this.zoomView = zoomView;
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Reported from the intercept hook so onTouch fires for down events that pass through this
		// view, even when a child handles the touch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && onScrollListener != null) {
			onScrollListener.onTouch();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (zoomView == null) {
			return super.onTouchEvent(ev);
		}
		if (zoomViewHeight <= 0) {
			// Cached on the first touch that finds a positive measured height; a height of 0 is
			// read again on later touches.
			zoomViewHeight = zoomView.getMeasuredHeight();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			firstY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isPulling) {
				if (getScrollY() == 0) {
					// At the top, the pull starts from the recorded down position, or from this
					// move if none was recorded.
					firstY = firstY == 0 ? ev.getY() : firstY;
				} else {
					// While scrolled away from the top, the start point follows the finger, so the
					// pull counts only from where the top was reached.
					firstY = ev.getY();
					break;
				}
			}
			// Example: a 100px drag gives distance 50, so a 200px header becomes 250px; the cap
			// for it is 320px.
			int distance = (int) ((ev.getY() - firstY) * ZOOM_RATIO);
			if (distance < 0 || zoomViewHeight <= 0) {
				break;
			}
			isPulling = true;
			setZoom(distance);
			// Consuming the move keeps the ScrollView from scrolling while the header is
			// stretched.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isPulling) {
				isPulling = false;
				// Read before replyView starts shrinking the header; a 200px header must be taller
				// than 230px to trigger a refresh.
				boolean refresh = zoomView.getLayoutParams().height > zoomViewHeight * REFRESH_ZOOM;
				replyView();
				if (refresh && onScrollListener != null) {
					onScrollListener.onRefresh();
				}
			}
			// Cleared so the next gesture starts from its own down position.
			firstY = 0;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setZoom(float distance) {
		if (zoomViewHeight <= 0) {
			return;
		}
		int height = (int) Math.min(zoomViewHeight + distance, zoomViewHeight * MAX_ZOOM);
		ViewGroup.LayoutParams lp = zoomView.getLayoutParams();
		lp.height = height;
		zoomView.setLayoutParams(lp);
	}

	/** 头部弹回原高度 */
	private void replyView() {
		final int current = zoomView.getLayoutParams().height;
		// When the header is at or below its original height there is nothing to animate.
		if (current <= zoomViewHeight) {
			return;
		}
		// Animates the height back to the original value over 200ms, setting the layout params on
		// each frame.
		ValueAnimator anim = ValueAnimator.ofInt(current, zoomViewHeight).setDuration(200);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				ViewGroup.LayoutParams lp = zoomView.getLayoutParams();
				lp.height = (Integer) animation.getAnimatedValue();
				zoomView.setLayoutParams(lp);
			}
		});
		anim.start();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			onScrollListener.onScroll(l, t, oldl, oldt);
		}
	}
}
