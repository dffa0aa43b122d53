/*
 * Hooks an activity implements: build views, attach listeners, give the layout resource and load
 * data.
 */
package com.caldanor.czzgh.activity;

import android.content.Context;
import android.view.View;

public interface InitViews {
	public void initViews(Context context, View root);
	
	public void bindListener();
	
	public int getLayoutId();
	
	public void initData();
}
