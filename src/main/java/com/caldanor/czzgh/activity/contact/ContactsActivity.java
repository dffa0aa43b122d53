/*
 * Hosts the contacts fragment on its own screen: initData creates the image fetcher first, since
 * the fragment's avatar loading reads it from this activity, then places a new fragment in the
 * container.
 */
package com.caldanor.czzgh.activity.contact;

import android.content.Context;
import android.view.View;

import com.android.bitmapfun.ImageFetcher;
import com.caldanor.czzgh.BaseFragmentActivity;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.fragment.TongxunlvFragment;

/**
 * 通讯录（首页"通讯录"进入）：显示与主界面通讯录标签相同的页面（搜索、联系人、群组）
 */
public class ContactsActivity extends BaseFragmentActivity {

	@Override
	public int getLayoutId() {
		return R.layout.activity_contacts;
	}

	@Override
	public void initViews(Context context, View root) {
	}

	@Override
	public void bindListener() {
	}

	@Override
	public void initData() {
		// 联系人页从本界面取 ImageFetcher
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);
		// replace keeps a single fragment in the container each time initData runs.
		getSupportFragmentManager().beginTransaction().replace(R.id.contacts_container, new TongxunlvFragment())
				.commit();
	}
}
