/*
 * Shows a drawable through a base matrix that fits the whole image centred in the view, followed
 * by a user matrix that holds pinch, double-tap and drag changes. Each gesture edits only the user
 * matrix and then calls applyMatrix, which first pulls the image back inside the view and then
 * hands the product to the ImageView. The zoom from getScale decides whether dragging works, what
 * a double tap does and whether the parent may take the touch stream.
 */
package com.caldanor.czzgh.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：图片先整张居中显示，双指缩放、双击放大/还原，放大后可拖动。
 * 放大时拦下横向滑动，未放大（或拖到边缘）时交给外层 ViewPager 翻页。
 */
public class PhotoView extends ImageView {

	private static final float MAX_SCALE = 4f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	private final Matrix baseMatrix = new Matrix();// 整张居中
	private final Matrix suppMatrix = new Matrix();// 用户的缩放、平移
	private final Matrix drawMatrix = new Matrix();
	private final float[] values = new float[9];

	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Calls the superclass directly because this class's own setScaleType ignores every call;
		// MATRIX is what makes setImageMatrix take effect.
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float scale = getScale();
				// Clamps the step so the result stays between 1 and MAX_SCALE: at scale 3 a factor
				// of 1.5 would give 4.5, so the factor becomes 4/3 and the result is 4; at scale
				// 1.2 a factor of 0.5 becomes 1/1.2, giving 1.
				if (scale * factor > MAX_SCALE) {
					factor = MAX_SCALE / scale;
				} else if (scale * factor < 1f) {
					factor = 1f / scale;
				}
				suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Compares with 1.01 rather than 1 so a zoom clamped back to 1 still counts as
				// unzoomed despite float rounding.
				if (getScale() > 1.01f) {
					suppMatrix.reset();
				} else {
					// setScale also replaces any earlier translation; checkBounds then shifts the
					// image so no gap shows at an edge.
					suppMatrix.setScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
				}
				applyMatrix();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (getScale() <= 1.01f) {
					return false;
				}
				// The detector's distances are the previous position minus the current one, so
				// they are negated to move the image with the finger.
				suppMatrix.postTranslate(-dx, -dy);
				applyMatrix();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}
		});
	}

	/** 当前放大倍数（1 为整张显示） */
	public float getScale() {
		// MSCALE_X of the user matrix alone is the zoom, because the base fit is kept in the other
		// matrix and only uniform scaling is applied here.
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// 始终用 MATRIX，缩放由本类控制
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// A new image starts unzoomed, and the base is recomputed because its fit depends on the
		// drawable's size.
		suppMatrix.reset();
		updateBaseMatrix();
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean changed = super.setFrame(l, t, r, b);
		if (changed) {
			updateBaseMatrix();
		}
		return changed;
	}

	private void updateBaseMatrix() {
		Drawable d = getDrawable();
		int vw = getWidth() - getPaddingLeft() - getPaddingRight();
		int vh = getHeight() - getPaddingTop() - getPaddingBottom();
		baseMatrix.reset();
		if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, vw, vh);
			// A 400x200 drawable in a 200x200 area is scaled by 0.5 and moved down 50; with no
			// drawable or no size yet, the base stays identity until setFrame reports a size.
			baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	/** 不让图片拖出边界：比控件小的一边居中，比控件大的一边贴边 */
	private void checkBounds() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		// drawMatrix is only scratch here for measuring the displayed bounds; applyMatrix rebuilds
		// it afterwards because this method changes the user matrix.
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(rect);
		int vw = getWidth(), vh = getHeight();
		float dx = 0, dy = 0;
		if (rect.width() <= vw) {
			// On a 200-wide view, a 300-wide image with left at 20 gets dx of -20, and a 150-wide
			// one is centred with its left edge moved to 25.
			dx = (vw - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < vw) {
			dx = vw - rect.right;
		}
		if (rect.height() <= vh) {
			dy = (vh - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < vh) {
			dy = vh - rect.bottom;
		}
		suppMatrix.postTranslate(dx, dy);
	}

	private void applyMatrix() {
		checkBounds();
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		setImageMatrix(drawMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean zoomed = getScale() > 1.01f;
		// 放大时自己处理拖动，不让 ViewPager 翻页
		if (getParent() != null) {
			// Also keeps the parent off any two-finger gesture, so a pinch that starts unzoomed is
			// not taken as a page swipe.
			getParent().requestDisallowInterceptTouchEvent(zoomed || event.getPointerCount() > 1);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}
}
