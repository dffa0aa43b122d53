/*
 * Main screen with three bottom tabs whose fragments are created on first use and afterwards only
 * hidden or shown. A fourth bottom button is not a tab: it opens the to-do list activity and
 * leaves the current tab as it is. The activity registers with the unread count manager to keep
 * the badge current and unregisters in onDestroy. Back presses go to the visible fragment first.
 */
package com.caldanor.czzgh.activity;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.caldanor.czzgh.BaseFragmentActivity;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.mine.MineFragment;
import com.caldanor.czzgh.activity.todo.ToDoManagerActivity;
import com.caldanor.czzgh.fragment.TongxunlvFragment;
import com.caldanor.czzgh.fragment.WorkFragment;
import com.caldanor.czzgh.utils.UnReadCountManager;
import com.caldanor.czzgh.utils.UpdateManager;

/**
 * 主界面：底部标签切换首页、通讯录、我的；“待办”标签打开待办事宜列表，角标为未读数
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener,
		UnReadCountManager.OnUnReadCountChangedListener {

	/**
	 * Index i here matches tabIcons[i], tabSelectedIcons[i] and fragments[i]; bottom_layout2 is
	 * not in this array.
	 */
	private TextView[] tabs;
	private int[] tabIcons = { R.drawable.tab_home, R.drawable.tab_tongxunlv, R.drawable.tab_mine };
	private int[] tabSelectedIcons = { R.drawable.tab_home_select, R.drawable.tab_tongxunlv_select,
			R.drawable.tab_mine_select };
	private Fragment[] fragments = new Fragment[3];
	/**
	 * -1 means no tab shown yet, so the first showTab has nothing to hide.
	 */
	private int currentIndex = -1;
	private TextView unreadCount;

	@Override
	public int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	public void initViews(Context context, View root) {
		// 标签页的图片都通过 mImageFetcher 加载，须在标签页创建前设置
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);
		tabs = new TextView[] { (TextView) findViewById(R.id.bottom_layout1),
				(TextView) findViewById(R.id.bottom_layout3), (TextView) findViewById(R.id.bottom_layout4) };
		unreadCount = (TextView) findViewById(R.id.unread_count_tv);
	}

	@Override
	public void bindListener() {
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		findViewById(R.id.bottom_layout2).setOnClickListener(this);
		UnReadCountManager.getUnReadCountManager().addListener(this);
		// Pushes the current count right away so the badge is correct before any change is
		// reported.
		onUnReadCountChanged(UnReadCountManager.getUnReadCountManager().getUnReadCount());
	}

	@Override
	public void initData() {
		showTab(0);
		UpdateManager.getInstance().checkVersion(false);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bottom_layout2) {
			// Returns before the tab loop, so the selected tab and currentIndex stay unchanged.
			ToDoManagerActivity.skipToDoManagerActivity(this, "", getString(R.string.todo_title));
			return;
		}
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v) {
				showTab(i);
			}
		}
	}

	private void showTab(int index) {
		// Clicking the visible tab again does nothing and commits no transaction.
		if (index == currentIndex) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (currentIndex >= 0) {
			ft.hide(fragments[currentIndex]);
		}
		// Index 0 is the work page, 1 contacts, 2 mine; a fragment is added once and later only
		// hidden or shown, keeping its state. E.g. tabs 0, 2, 0: the second showTab(0) hides
		// fragment 2 and shows the existing fragment 0.
		if (fragments[index] == null) {
			fragments[index] = index == 0 ? new WorkFragment() : index == 1 ? new TongxunlvFragment()
					: new MineFragment();
			ft.add(R.id.home_fragment_content, fragments[index]);
		} else {
			ft.show(fragments[index]);
		}
		ft.commit();
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == index);
			// The drawable goes in the top position; 0 in the other positions means no drawable
			// there.
			tabs[i].setCompoundDrawablesWithIntrinsicBounds(0, i == index ? tabSelectedIcons[i] : tabIcons[i], 0, 0);
		}
		currentIndex = index;
	}

	@Override
	public void onUnReadCountChanged(int count) {
		unreadCount.setText(String.valueOf(count));
		// Zero or a negative count hides the badge.
		unreadCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onDestroy() {
		// Removes this activity from the manager's listeners so it is not called after
		// destruction.
		UnReadCountManager.getUnReadCountManager().removeListener(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// 当前标签页可先处理返回键
		Fragment current = fragments[currentIndex];
		// A fragment returning true from callBeforeBack consumes the press; otherwise the default
		// handling runs.
		if (current instanceof BaseFragment && ((BaseFragment) current).callBeforeBack()) {
			return;
		}
		super.onBackPressed();
	}
}
