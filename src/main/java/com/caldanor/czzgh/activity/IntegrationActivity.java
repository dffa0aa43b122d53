/*
 * Screen that shows a single text view in a typeface loaded from an asset file, drawn in italic.
 */
package com.caldanor.czzgh.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.caldanor.czzgh.R;

public class IntegrationActivity extends BaseActivity{

	private TextView integration;

	@Override
	public void initViews(Context context, View root) {

		integration = (TextView) findViewById(R.id.integration);
		
		String fontPath = "fonts/shaonv.jpg";
		// 加载字体的地址
		Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
		// 添加字体样式
		integration.setTypeface(tf,Typeface.ITALIC);
	}

	@Override
	public void bindListener() {
		
	}

	@Override
	public void initData() {

	}

	@Override
	public int getLayoutId() {
		// requestWindowFeature must run before any content view is set, so this works only if
		// getLayoutId is called before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		return R.layout.activity_integration;
	}

}
