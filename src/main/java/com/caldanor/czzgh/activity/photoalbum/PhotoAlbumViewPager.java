/*
 * ViewPager that catches IllegalArgumentException in both touch entry points and reports the event
 * as not intercepted or not handled. A bad pointer index during multi-touch zoom on a child page
 * then drops one event instead of crashing the activity.
 */
package com.caldanor.czzgh.activity.photoalbum;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片浏览用的 ViewPager。双指缩放 PhotoView 时 ViewPager 可能因触点序号失效抛出
 * IllegalArgumentException，这里吞掉它，不让界面崩溃。
 */
public class PhotoAlbumViewPager extends ViewPager {

	public PhotoAlbumViewPager(Context context) {
		super(context);
	}

	public PhotoAlbumViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
