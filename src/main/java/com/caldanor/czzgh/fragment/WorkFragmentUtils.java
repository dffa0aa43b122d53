/*
 * Static helpers that switch a view between VISIBLE and GONE with a 150 ms scale or slide
 * animation, and do nothing when the view is already in the target state.
 */
package com.caldanor.czzgh.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class WorkFragmentUtils {
	/**
	 * Duration in milliseconds, shared by all four animations.
	 */
	private static int duringTime = 150;
	public static void show(View comment_content_layout) {
		if(comment_content_layout.getVisibility()!=View.VISIBLE){
			// Clearing first drops any animation still attached from an earlier call before the
			// new one is set.
			comment_content_layout.clearAnimation();
			// 缩放动画,高度从0到1
			ScaleAnimation animation1 = new ScaleAnimation(1, 1, 0, 1, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);
			animation1.setDuration(duringTime);
			comment_content_layout.setAnimation(animation1);
			
			comment_content_layout.setVisibility(View.VISIBLE);
		}
	}

	public static void hide(View comment_content_layout) {
		if(comment_content_layout.getVisibility()!=View.GONE){
			comment_content_layout.clearAnimation();
			// 缩放动画,高度从1到0
			ScaleAnimation animation2 = new ScaleAnimation(1, 1, 1, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);
			animation2.setDuration(duringTime);
			comment_content_layout.setAnimation(animation2);
			
			comment_content_layout.setVisibility(View.GONE);
		}
	}
	
	public static void showDel(View top_layout) {
		if(top_layout.getVisibility()!=View.VISIBLE){
			top_layout.clearAnimation();
			// Y moves from one full own height above the view's place down to its place, so it
			// slides in from above.
			TranslateAnimation animation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
			animation.setDuration(duringTime);
			top_layout.setAnimation(animation);
			top_layout.setVisibility(View.VISIBLE);
		}
	}

	public static void hideDel(View top_layout) {
		if(top_layout.getVisibility()!=View.GONE){
			top_layout.clearAnimation();
			// The reverse move: it slides up by its own full height while being set to GONE.
			TranslateAnimation animation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f);
			animation.setDuration(duringTime);
			top_layout.setAnimation(animation);
			top_layout.setVisibility(View.GONE);
		}
	}
}
