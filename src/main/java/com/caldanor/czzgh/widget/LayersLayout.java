/*
 * Parent layout that shares touches with a ViewFlow, using the static ViewFlow.onTouch flag and
 * the down position kept in x and y. While that flag is set, onInterceptTouchEvent claims the
 * gesture once it turns horizontal and the ViewFlow can scroll. onTouchEvent then passes those
 * events to the ViewFlow. A short tap ending in ACTION_UP is reported as an item click. setView
 * must supply the ViewFlow before touches arrive while the flag is set.
 */
package com.caldanor.czzgh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.caldanor.czzgh.utils.LogX;
import com.caldanor.czzgh.widget.viewflow.ViewFlow;

public class LayersLayout extends LinearLayout {
	
	private ViewFlow viewFlow;
	public void setView(ViewFlow viewFlow) {
		this.viewFlow = viewFlow;
	}
	
	public LayersLayout(Context context) {
		super(context);
	}
	
	public LayersLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	boolean onHorizontal = false;
	public boolean onVertical = false;
	float x=0;
	float y=0;
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = true;
		
		switch (ev.getAction()){
				case MotionEvent.ACTION_DOWN:
					onHorizontal = false;
					onVertical = false;
					x = ev.getX();
					y = ev.getY();
					
					break;
				case MotionEvent.ACTION_UP:
					onHorizontal = false;
					onVertical = false;
					break;
		}
				// Distances from the down point: for a down at (100,100) and a move to (115,104),
				// moveX is 15 and moveY is 4, so the gesture counts as horizontal.
				float moveX = Math.abs(ev.getX()-x);
				float moveY = Math.abs(ev.getY()-y);
				
				if (ViewFlow.onTouch) {
					if(viewFlow.isCanScroll() && Math.abs(moveY) < Math.abs(moveX) && moveX>10)
					{
						onHorizontal = true;
					}
					if(!onHorizontal){
						// After the click is handled, the method falls through and returns true,
						// so children also lose this UP.
						if(ev.getAction()==MotionEvent.ACTION_UP && moveX < 5){//ACTION_UP不能拦截则认定为点击事件，此处进行处理
							viewFlow.onItemClick();
							ViewFlow.onTouch = false;
						}else
							return super.onInterceptTouchEvent(ev);
					}
				}
				else
					intercepted = super.onInterceptTouchEvent(ev);
				
				return intercepted;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result;
		
				float moveX = Math.abs(event.getX()-x);
				float moveY = Math.abs(event.getY()-y);
				// Horizontal moves plus every UP or CANCEL go to the ViewFlow, so it always sees
				// the gesture end.
				if(ViewFlow.onTouch && (Math.abs(moveY) < Math.abs(moveX) || MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction() )){
					LogX.getInstance().e("test", "LayersLayout----onTouchEvent");
					result = viewFlow.onTouchEvent(event);
				}
				else 
					result = super.onTouchEvent(event);
				
		return result;
	}

	
}
