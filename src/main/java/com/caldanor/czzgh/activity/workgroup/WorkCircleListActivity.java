/*
 * Paged feed of work-circle posts in an XListView with pull-to-refresh and load-more, plus an
 * unread likes-and-comments badge and an emoji panel for the comment bar. onRefresh resets
 * currentPage to 1 and onLoadMore keeps it; both then call getWorkCircles. That method posts
 * member id, page and page size. On response it clears items for page 1, appends beans not already
 * present, advances currentPage and enables load-more while pages remain. isLoading drops
 * overlapping requests until onLoad clears it. getTip fetches the unread count separately, and
 * returning from the post or message screens triggers a reload or a tip refresh.
 */
package com.caldanor.czzgh.activity.workgroup;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.activity.chat.ExpressionAdapter;
import com.caldanor.czzgh.activity.chat.ExpressionPagerAdapter;
import com.caldanor.czzgh.bean.workgroup.WorkCircleBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.utils.SmileUtils;
import com.caldanor.czzgh.utils.Utils;
import com.caldanor.czzgh.widget.ExpandGridView;
import com.caldanor.czzgh.widget.XListView;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 工作圈列表：分页显示大家发表的工作圈（文字、图片、赞和评论），下拉刷新、上拉加载更多。
 * 标题栏右边"发表"进入发表界面，"消息"进入与我有关的赞和评论；有新消息时列表上方显示条数。
 * 评论输入栏（comment_content_layout 等）放在本界面，由每一行的 WorkCircleCommentManagerActivity 共用。
 */
public class WorkCircleListActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {

	/**
	 * Request codes tell apart returns from the post screen and the message screen in
	 * onActivityResult.
	 */
	private static final int REQUEST_NEW = 1;
	private static final int REQUEST_MESSAGE = 2;
	/**
	 * Sent as pageSize on every page request.
	 */
	private static final int PAGE_SIZE = 10;

	private XListView mListView;
	private TextView empty_tv, msg_tip_tv;
	private WorkCircleAdapterActivity adapter;
	private ArrayList<WorkCircleBean> items = new ArrayList<WorkCircleBean>();
	/**
	 * Advanced only after a successfully parsed response, so a failed request retries the same
	 * page next time.
	 */
	private int currentPage = 1;// 下一次要取的页
	/**
	 * Page count from the last response's "pages"; 0 before any response or when the field is
	 * missing.
	 */
	private int totalPages = 0;
	/**
	 * Set when a request starts and cleared in onLoad on both success and error. A refresh or
	 * load-more made while it is set is dropped, not queued.
	 */
	private boolean isLoading = false;
	/**
	 * Formats the "last refreshed" label set in onLoad.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	// 评论输入栏和表情面板
	private View comment_content_layout;
	private LinearLayout emojiIconContainer;
	private ImageView iv_emoticons_normal, iv_emoticons_checked;
	private EditText comment_et;

	@Override
	public int getLayoutId() {
		return R.layout.activity_workcircle_list;
	}

	@Override
	public void initViews(Context context, View root) {
		((TextView) findViewById(R.id.middle_name)).setText("工作圈");
		mListView = (XListView) findViewById(R.id.xListView);
		empty_tv = (TextView) findViewById(R.id.empty_tv);
		msg_tip_tv = (TextView) findViewById(R.id.msg_tip_tv);
		comment_content_layout = findViewById(R.id.comment_content_layout);
		emojiIconContainer = (LinearLayout) findViewById(R.id.ll_face_container);
		iv_emoticons_normal = (ImageView) findViewById(R.id.iv_emoticons_normal);
		iv_emoticons_checked = (ImageView) findViewById(R.id.iv_emoticons_checked);
		comment_et = (EditText) findViewById(R.id.comment_et);
		// Builds the emoji pager once, after comment_et is found, since emoji taps write into it.
		initFace();
	}

	@Override
	public void bindListener() {
		findViewById(R.id.left_image).setOnClickListener(this);
		findViewById(R.id.right_image).setOnClickListener(this);
		findViewById(R.id.msg_btn).setOnClickListener(this);
		msg_tip_tv.setOnClickListener(this);
		iv_emoticons_normal.setOnClickListener(this);
		iv_emoticons_checked.setOnClickListener(this);
		mListView.setXListViewListener(this);
		// Load-more stays off until a response shows that more pages exist.
		mListView.setPullLoadEnable(false);
	}

	@Override
	public void initData() {
		// 适配器从本界面取 ImageFetcher，必须先创建
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);
		adapter = new WorkCircleAdapterActivity(this, items, mListView);
		mListView.setAdapter(adapter);
		// The dialog is dismissed in onLoad whether the first page succeeds or fails.
		showWaitingDialog();
		onRefresh();
		// Runs alongside the first page request; the two do not wait for each other.
		getTip();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_image:
			// Hides the keyboard before leaving so it does not stay open over the previous screen.
			ShowUtils.hideSoftInput(this);
			finish();
			break;
		case R.id.right_image:
			startActivityForResult(new Intent(mContext, NewWorkCircleActivity.class), REQUEST_NEW);
			break;
		case R.id.msg_btn:
		case R.id.msg_tip_tv:
			startActivityForResult(new Intent(mContext, WorkCircleMessageListActivity.class), REQUEST_MESSAGE);
			break;
		case R.id.iv_emoticons_normal:
			// Swaps the toggle icons and hides the keyboard so panel and keyboard are not both
			// shown.
			emojiIconContainer.setVisibility(View.VISIBLE);
			iv_emoticons_checked.setVisibility(View.VISIBLE);
			iv_emoticons_normal.setVisibility(View.GONE);
			ShowUtils.hideSoftInput(this);
			break;
		case R.id.iv_emoticons_checked:
			iv_emoticons_normal.setVisibility(View.VISIBLE);
			iv_emoticons_checked.setVisibility(View.GONE);
			emojiIconContainer.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_NEW && resultCode == RESULT_OK) {
			// 发表成功，重新加载第一页
			onRefresh();
		} else if (requestCode == REQUEST_MESSAGE) {
			// 看过消息：提示清零；在详情里删了工作圈时重新加载
			getTip();
			// Reloads only when the message screen reports a deletion through "is_delete".
			if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("is_delete", false)) {
				onRefresh();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// 先收起表情面板和评论输入栏
		if (emojiIconContainer.getVisibility() == View.VISIBLE) {
			// Each back press closes one layer: emoji panel, then comment bar, then the screen.
			emojiIconContainer.setVisibility(View.GONE);
			iv_emoticons_normal.setVisibility(View.VISIBLE);
			iv_emoticons_checked.setVisibility(View.GONE);
		} else if (comment_content_layout.getVisibility() == View.VISIBLE) {
			comment_content_layout.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onRefresh() {
		// A refresh asked for during any load, including a load-more, is ignored.
		if (isLoading) {
			return;
		}
		// Page 1 also tells the response handler to clear the old items.
		currentPage = 1;
		getWorkCircles();
	}

	@Override
	public void onLoadMore() {
		if (isLoading) {
			return;
		}
		getWorkCircles();
	}

	private void onLoad() {
		// Runs first in both callbacks, so isLoading is cleared even when parsing then fails.
		isLoading = false;
		hideWaitingDialog();
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(sdf.format(new Date()));
	}

	/**
	 * 取一页工作圈：list 为工作圈，likelist、commentlist 为这些工作圈的赞和评论，pages 为总页数
	 */
	private void getWorkCircles() {
		isLoading = true;
		// The requested page is captured so the response handles the page it asked for, whatever
		// currentPage holds by then.
		final int page = currentPage;
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("member_id", new SharedPreferencesManager(mContext).readUserId());
		paramMap.put("currentPage", page + "");
		paramMap.put("pageSize", PAGE_SIZE + "");
		getDataFromServer(Request.Method.POST, ServerUrl.URL_GETWORKCIRCLE, paramMap, QBStringDataModel.class,
				new Response.Listener<QBStringDataModel>() {
					@Override
					public void onResponse(Request<?> request, QBStringDataModel response) {
						onLoad();
						try {
							JSONObject root = new JSONObject(response.getData());
							ArrayList<WorkCircleBean> list = WorkCircleDataManager.getWorkCircles(root);
							// A missing "pages" gives 0, which turns load-more off.
							totalPages = root.optInt("pages", 0);
							// The clear comes after parsing the list, so a response that fails to
							// parse leaves the old items on screen.
							if (page == 1) {
								items.clear();
							}
							for (WorkCircleBean bean : list) {
								// 翻页时有新发表的会把旧的挤到下一页，去掉重复的
								if (!items.contains(bean)) {
									items.add(bean);
								}
							}
							// After page 1 loads, the next load-more asks for page 2.
							currentPage = page + 1;
							// With 3 pages, load-more stays on after pages 1 and 2 and goes off
							// after page 3.
							mListView.setPullLoadEnable(page < totalPages);
						} catch (Exception e) {
							e.printStackTrace();
							ShowUtils.showToast("返回数据格式有错！");
						}
						// Runs after both a good parse and a parse failure, so the list and empty
						// label always match items.
						adapter.notifyDataSetChanged();
						empty_tv.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(Request<?> request, VolleyError error) {
						onLoad();
						Utils.showError(mContext, error);
						// On a network error the current items stay, and the empty label shows
						// only if there were none.
						empty_tv.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
					}
				});
	}

	/**
	 * 与我有关的新消息（赞、评论）条数
	 */
	private void getTip() {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("member_id", new SharedPreferencesManager(mContext).readUserId());
		getDataFromServer(Request.Method.POST, ServerUrl.URL_GETWORKCIRCLETIP, paramMap, QBStringDataModel.class,
				new Response.Listener<QBStringDataModel>() {
					@Override
					public void onResponse(Request<?> request, QBStringDataModel response) {
						// A malformed response counts as 0 and hides the badge.
						int count = 0;
						try {
							count = new JSONObject(response.getData()).optInt("count", 0);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (count > 0) {
							msg_tip_tv.setText(count + "条新消息");
							msg_tip_tv.setVisibility(View.VISIBLE);
						} else {
							msg_tip_tv.setVisibility(View.GONE);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(Request<?> request, VolleyError error) {
						// 取不到提示时不打扰用户
						msg_tip_tv.setVisibility(View.GONE);
					}
				});
	}

	// 表情面板 ************************************************************************************
	private void initFace() {
		ViewPager expressionViewpager = (ViewPager) findViewById(R.id.vPager);
		List<View> views = new ArrayList<View>();
		// Five pages of 20 cover ee_1 through ee_100.
		for (int page = 0; page < 5; page++) {
			views.add(getGridChildView(page));
		}
		expressionViewpager.setAdapter(new ExpressionPagerAdapter(views));
	}

	/** 第 page 页（从 0 起）：ee_(page*20+1) 到 ee_(page*20+20)，最后是删除键 */
	private View getGridChildView(int page) {
		View view = View.inflate(mContext, R.layout.expression_gridview, null);
		ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
		List<String> list = new ArrayList<String>();
		// Page 2 lists ee_41 through ee_60; a delete key is added after them as the 21st cell.
		for (int x = page * 20 + 1; x <= page * 20 + 20; x++) {
			list.add("ee_" + x);
		}
		list.add("delete_expression");
		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(mContext, 1, list);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped cell's name, either an ee_ name or the delete key.
				String filename = expressionAdapter.getItem(position);
				try {
					if (!"delete_expression".equals(filename)) {
						// 表情的文字取 SmileUtils 中同名的静态字段
						Field field = SmileUtils.class.getField(filename);
						// getField finds only public fields. A name with no matching field throws,
						// and the catch below ignores the tap.
						comment_et.append(SmileUtils.getSmiledText(mContext, (String) field.get(null)));
					} else if (!TextUtils.isEmpty(comment_et.getText())) {
						// Deletion works back from the cursor, not from the end of the text.
						int selectionStart = comment_et.getSelectionStart();
						if (selectionStart > 0) {
							String tempStr = comment_et.getText().toString().substring(0, selectionStart);
							// The last "[" before the cursor marks where a possible emoji code
							// starts.
							int i = tempStr.lastIndexOf("[");
							// 光标前是一个完整表情时整个删掉，否则删一个字
							if (i != -1 && SmileUtils.containsKey(tempStr.substring(i, selectionStart))) {
								// With "[" at 2 and the cursor at 9, when characters 2 to 9 form a
								// SmileUtils key, all seven are removed in one step.
								comment_et.getEditableText().delete(i, selectionStart);
							} else {
								// Otherwise only the character just before the cursor is removed.
								comment_et.getEditableText().delete(selectionStart - 1, selectionStart);
							}
						}
					}
				} catch (Exception e) {
					// Any failure in an emoji tap is logged and the tap is ignored, leaving the
					// text as it was.
					e.printStackTrace();
				}
			}
		});
		return view;
	}
}
