/*
 * Lets the user reorder this flow layout's children by long-pressing and dragging.
 * onInterceptTouchEvent sees every event of a gesture: on down it records the touch and registers
 * a long-click handler bound to it, on move it slides a floating ghost image and tracks the
 * hovered position, and on up or cancel it removes the ghost and swaps the dragged and dropped
 * items in the adapter, which must be a WorkManagerAdapter.
 */
package com.caldanor.czzgh.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.caldanor.czzgh.activity.workmanager.WorkManagerAdapter;
import com.caldanor.czzgh.utils.DisplayMetricsUtils;
import com.caldanor.czzgh.widget.FlowLayout;

/**
 * 可长按拖拽排序的FlowLayout
 */
public class DragFlowLayout extends FlowLayout {

	/**
	 * Invalid position. All valid positions are in the range 0 to 1 less than
	 * the number of items in the current adapter.
	 */
	private static final int INVALID_POSITION = -1;

	public int windowX;
	public int windowY;
	public int downX;
	public int downY;

	private Vibrator mVibrator;
	public int dragPosition; // 当前拖动的position
	private int dropPosition; // 放下的position
	private int startPosition; // 开始的位置
	private View dragItemView;
	int dragOffsetX;
	int dragOffsetY;
	private View dragImageView = null; // 幽灵拖拽图象
	private WindowManager windowManager = null;
	private WindowManager.LayoutParams windowParams = null;
	private boolean isMoving = false;
	private double dragScale = 1.1;
	private boolean isCanMove = true;
	/**
	 * Offset of the touch inside the pressed item, e.g. a touch at (130, 60) over an item whose
	 * left and top are (100, 40) gives (30, 20); subtracting it from the raw point keeps the ghost
	 * under the finger.
	 */
	private int win_view_x;
	private int win_view_y;

	public DragFlowLayout(Context context) {
		super(context);
		init(context);
	}

	public DragFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DragFlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	public void setIsCanMove(boolean s){
		isCanMove=s;
	}

	public void init(Context context) {
		mVibrator = ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (getParent() != null) {
			// Every event first asks the parent not to intercept, so a scrolling parent cannot
			// take over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			windowX = (int) ev.getX();
			windowY = (int) ev.getY();
			// Registered again on each down so the long-click handler captures this press's
			// coordinates rather than an earlier one's.
			setOnItemClickListener(ev);

			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The ghost is removed before the drop is handled; onDrop acts only if a drag set
			// dragItemView.
			stopDrag();
			onDrop(x, y);
			// Lets ancestors intercept again once the gesture ends; the request is passed up the
			// parent chain.
			requestDisallowInterceptTouchEvent(false);
			break;
		case MotionEvent.ACTION_MOVE:
			onDrag(x, y, (int) ev.getRawX(), (int) ev.getRawY());
			onMove(x, y);
			if (pointToPosition(x, y) != INVALID_POSITION) {

			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * 长按某项之后要做的事情
	 * 
	 * @param ev
	 */
	public void setOnItemClickListener( final MotionEvent ev) {
		final int evX = (int) ev.getX();
		final int evY = (int) ev.getY();
		final int evRawX = (int) ev.getRawX();
		final int evRawY = (int) ev.getRawY();
		setOnItemLongClickListener(new OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(ViewGroup parent, View view, int position) {
				WorkManagerAdapter myAdapter=((WorkManagerAdapter)getAdapter());
				// The first long press only switches the adapter into edit mode and starts no
				// drag; a later one drags while isCanMove is true.
				if(!myAdapter.getEditMode()){
					myAdapter.setEditModeToDragFlowLayout(true);
				}else{
					if(isCanMove){
						int x=evX; 
						int y=evY; 
						startPosition=position; 
						dragPosition=position; 
						dragItemView=view;
						
						if (dragPosition != INVALID_POSITION) {
							win_view_x = windowX - view.getLeft();
							win_view_y = windowY - view.getTop();
							dragOffsetX = evRawX - x;
							dragOffsetY = evRawY - y;
							Bitmap dragBitmap = convertViewToBitmap(dragItemView);
							mVibrator.vibrate(50);
							startDrag(dragBitmap, evRawX,
									evRawY);
							// The real item stays hidden while its ghost floats and is shown again
							// in onDrop.
							dragItemView.setVisibility(View.INVISIBLE);
							isMoving = false;
						}
					}
				}
				return true;
			}
		});
		
	}

	private Bitmap convertViewToBitmap(View view) {
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);//启用绘制缓存以获取视图图像
		Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
		return bitmap;
	}

	/**
	 * move的同时，就是幽灵的移动
	 * 
	 * @param x
	 * @param y
	 */
	private void onDrag(int x, int y, int rawx, int rawy) {
		if (dragImageView != null) {
			windowParams.x = rawx - win_view_x;
			windowParams.y = rawy - win_view_y;
			windowManager.updateViewLayout(dragImageView, windowParams);
		}
	}

	/**
	 * 放下来（实际上只是停止移动而已）的时候
	 * 
	 * @param x
	 * @param y
	 */
	private void onDrop(int x, int y) {
		if (dragItemView != null) {
			int tempPostion = pointToPosition(x, y);
			dropPosition = tempPostion;			
			// Swaps only when the release lands on a position other than the starting one; a drop
			// back on the start or off every item leaves the order unchanged.
			if (dropPosition != INVALID_POSITION && dropPosition!= startPosition) {
				WorkManagerAdapter myAdapter=(WorkManagerAdapter) getAdapter();
				myAdapter.exchange(dragPosition,dropPosition);//对调					
				notifyDataChange();
			}			
			dragItemView.setVisibility(View.VISIBLE);
			
			dropPosition=INVALID_POSITION;
			dragPosition=INVALID_POSITION;
			requestLayout();
			dragItemView = null;
		}
	}
	public void startDrag(Bitmap dragBitmap, int x, int y) {
		// Removes any existing ghost first so at most one floating window is added by this method.
		stopDrag();
		windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		windowParams.x = x - win_view_x;
		windowParams.y = y - win_view_y;
		windowParams.width = (int) (dragScale * dragBitmap.getWidth());
		windowParams.height = (int) (dragScale * dragBitmap.getHeight());
		// FLAG_NOT_TOUCHABLE lets touches pass through the ghost, so move and up events keep
		// arriving at this layout.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		windowParams.format = PixelFormat.TRANSLUCENT;
		windowParams.windowAnimations = 0;
		ImageView iv = new ImageView(getContext());
		iv.setImageBitmap(dragBitmap);
		windowManager = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		windowManager.addView(iv, windowParams);
		dragImageView = iv;
	}
	/** 停止拖动的时候, 移除幽灵 */
	private void stopDrag() {
		if (dragImageView != null) {
			windowManager.removeView(dragImageView);
			dragImageView = null;
		}
	}
	/** 根据x,y 找到所在view 的位置 position */
	public int pointToPosition(int x, int y) {
		Rect frame = new Rect();
		final int count = getChildCount();
		int position = INVALID_POSITION;
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			child.getHitRect(frame);
			// Each child's hit rectangle is grown by half the spacing on every side so the gaps
			// between items also map to a position.
			frame.left = frame.left - horizontalSpacing / 2;
			frame.top = frame.top - verticalSpacing / 2;
			frame.right = frame.right + horizontalSpacing / 2;
			frame.bottom = frame.bottom + verticalSpacing / 2;
			if (frame.contains(x, y)) {
				position = i;
				break;
			} else {//右侧空白区域处理
				// A point from mid-child rightward to the screen width, within the child's row
				// band, maps to the next index; later children can overwrite that, while a hit
				// inside a grown rectangle stops the loop.
				Rect tempRight = new Rect(frame.right - child.getWidth() / 2,
						frame.top, (int) DisplayMetricsUtils.getwidth(),
						frame.bottom);
				if (tempRight.contains(x, y)) {
					position = i + 1;
				}
			}
		}
		// Clamps indices past the end: with 5 children a point right of the last one yields 5 and
		// becomes 4; with no children -1 is kept.
		if(position>=count-1){//最后一个的右侧空白区域处理
			position=count-1;
		}
		return position;
	}
	/**
	 * move的同时，对位置的处理
	 * 
	 * @param x
	 * @param y
	 */
	public void onMove(int x, int y) {
		// Stores the hovered position as dropPosition while it differs from dragPosition; onDrop
		// recomputes the position at release.
		int dPosition = pointToPosition(x, y);
		if (dPosition >= 0) {
			if (dPosition != dragPosition) {
				dropPosition = dPosition;
			}
		}
	}
}
