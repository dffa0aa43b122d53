/*
 * Hosts four NewsListFragment tabs, one per news type, in a single container. initViews builds all
 * four fragments up front, each with a type code 1 to 4 under "data" and a label under "typename".
 * It wires the four title views to onClick, then clicks the first one so tab 1 shows on entry.
 * onClick swaps the container to the tapped tab's fragment and marks only that title as selected.
 */
package com.caldanor.czzgh.activity.news;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.android.bitmapfun.ImageFetcher;
import com.caldanor.czzgh.BaseFragmentActivity;
import com.caldanor.czzgh.R;

public class NewsListActivity extends BaseFragmentActivity implements View.OnClickListener {
	private View back;
	private View title1_tv;
	private View title2_tv;
	private View title3_tv;
	private View title4_tv;
	private Fragment fragment1 = null;
	private Fragment fragment2 = null;
	private Fragment fragment3 = null;
	private Fragment fragment4 = null;
	/**
	 * Reassigned on each tab click. A transaction can be committed only once, so each switch needs
	 * a new one.
	 */
	private FragmentTransaction ft = null;
@Override
public void initViews(Context context, View root) {
	findViewById(R.id.news_title_layout).setVisibility(View.GONE);
	back = findViewById(R.id.left_icon);
	title1_tv = findViewById(R.id.title1_tv);
	title2_tv = findViewById(R.id.title2_tv);
	title3_tv = findViewById(R.id.title3_tv);
	title4_tv = findViewById(R.id.title4_tv);
	// The same four instances are reused for every switch. A fragment replaced out and then back
	// in is the same object with the same arguments.
	fragment1 = new NewsListFragment();
	Bundle bundle1 = new Bundle();
	bundle1.putString("data", "1");
	bundle1.putString("typename", "产业链动态");
	fragment1.setArguments(bundle1);

	fragment2 = new NewsListFragment();
	Bundle bundle2 = new Bundle();
	bundle2.putString("data", "2");
	bundle2.putString("typename", "快报");
	fragment2.setArguments(bundle2);

	fragment3 = new NewsListFragment();
	Bundle bundle3 = new Bundle();
	bundle3.putString("data", "3");
	bundle3.putString("typename", "动态信息");
	fragment3.setArguments(bundle3);

	fragment4 = new NewsListFragment();
	Bundle bundle4 = new Bundle();
	// Code 4 falls into the detail screen's catch-all label, which is also 电子刊物.
	bundle4.putString("data", "4");
	bundle4.putString("typename", "电子刊物");
	fragment4.setArguments(bundle4);
	title1_tv.setOnClickListener(this);
	title2_tv.setOnClickListener(this);
	title3_tv.setOnClickListener(this);
	title4_tv.setOnClickListener(this);
	// This must follow the setOnClickListener calls, or the first tab would not load on entry.
	title1_tv.performClick();
}

@Override
public void bindListener() {
	// Finishes the activity without setting a result.
	back.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NewsListActivity.this.finish();
		}
	});
}

@Override
public void initData() {
	// Fills the inherited mImageFetcher and attaches its cache.
	mImageFetcher = new ImageFetcher(this);
	mImageFetcher.addImageCache(this);
}
	@Override
	public int getLayoutId() {
		return R.layout.activity_news_list;
	}



	@Override
	public void onClick(View v) {

		// Every case sets all four selected flags, so only one title stays highlighted. An id
		// outside the four does nothing.
		switch (v.getId()) {
			case R.id.title1_tv:
				ft = getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.fragment_contentss, fragment1);
				ft.commit();
				title1_tv.setSelected(true);
				title2_tv.setSelected(false);
				title3_tv.setSelected(false);
				title4_tv.setSelected(false);
				break;
			case R.id.title2_tv:
				ft = getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.fragment_contentss, fragment2);
				ft.commit();
				title1_tv.setSelected(false);
				title2_tv.setSelected(true);
				title3_tv.setSelected(false);
				title4_tv.setSelected(false);
				break;
			case R.id.title3_tv:
				ft = getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.fragment_contentss, fragment3);
				ft.commit();
				title1_tv.setSelected(false);
				title2_tv.setSelected(false);
				title3_tv.setSelected(true);
				title4_tv.setSelected(false);
				break;
			case R.id.title4_tv:
				ft = getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.fragment_contentss, fragment4);
				ft.commit();
				title1_tv.setSelected(false);
				title2_tv.setSelected(false);
				title3_tv.setSelected(false);
				title4_tv.setSelected(true);
				break;
		}
	}
}
