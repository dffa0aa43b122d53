/*
 * Shows a paged list of read-back records for the notice passed under the "noticeBean" extra. Each
 * resume resets to page 1 and calls queryNewsFeedbackList, which sends the notice id, page size
 * and page number to a web service. The handler then parses "resultList" into beans, replaces the
 * list on page 1 or appends to it on later pages, and turns pull-to-load on or off. onRefresh and
 * onLoadMore ignore gestures while isLoading is set, and each failure steps currentPage back to
 * the page before the failed request.
 */
package com.caldanor.czzgh.activity.notice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.bean.NoticeBean;
import com.caldanor.czzgh.bean.NoticeReadbackBean;
import com.caldanor.czzgh.httpservice.WebServiceConstantsUtil;
import com.caldanor.czzgh.utils.JsonUtil;
import com.caldanor.czzgh.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知反馈列表页面
 * 
 */
public class NoticeFeedbackActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private View back;

	/* Bundle extras */
	private NoticeBean noticeBean;

	private TextView title_content;// 标题
	private TextView time;// 被制订的时间

	private int pageSize = 10;// 一页展示的记录数
	private int currentPage = 1;// 当前展示哪页
	private boolean isLoading = false;
	private boolean isLoaded = false;

	/* base view */
	private XListView mListView = null;
	private NoticeReadbackAdapter noticeReadbackAdapter = null;
	private ArrayList<NoticeReadbackBean> noticeReadbackBeanList = new ArrayList<>();

	/**
	 * Offset added in the last-page test; it is not sent to the server.
	 */
	private int start = 1;// 从第几页开始显示
	/**
	 * Total record count reported by the server; it stays 0 until a response carries a non-empty
	 * "totalRecord".
	 */
	private int totalCount;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
			Locale.getDefault());// 格式化时间

	@Override
	protected void onResume() {
		super.onResume();

		// Returning to the page always reloads page 1, so any earlier pages are cleared from the
		// list when the response arrives.
		this.isLoaded = true;
		this.currentPage = 1;

		// 进入页面去获取数据
		startProgressDialog();// 启动等待
		queryNewsFeedbackList();// 获取通知反馈列表数据
	}

	@Override
	public void initViews(Context context, View parent) {

		if (getIntent().getSerializableExtra("noticeBean") != null) {
			noticeBean = (NoticeBean) this.getIntent().getSerializableExtra(
					"noticeBean");
		}

		back = findViewById(R.id.back);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(noticeBean.getBulletin_title());
		time = (TextView) findViewById(R.id.time);
		time.setText(noticeBean.getTime_stamp());

		mListView = (XListView) findViewById(R.id.xListView);
		noticeReadbackAdapter = new NoticeReadbackAdapter(
				NoticeFeedbackActivity.this, noticeReadbackBeanList);
		mListView.setAdapter(noticeReadbackAdapter);
		mListView.setXListViewListener(this);
		// Load-more stays off until the first response decides whether more pages exist.
		mListView.setPullLoadEnable(false);

	}

	@Override
	public void bindListener() {

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

	}

	/**
	 * 获取通知反馈列表数据
	 */
	protected void queryNewsFeedbackList() {
		Map<String, Object> paramMap = new LinkedHashMap<String, Object>();
		// The notice id must be numeric, or Long.parseLong throws before any request is made.
		paramMap.put("arg0", Long.parseLong(noticeBean.getInt_id()));// 通知id
		paramMap.put("arg1", pageSize);// 页大小
		paramMap.put("arg2", currentPage);// 当前页

		getDataFromServer(0, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String result = (String) msg.obj;
				Log.i("result", result);
				if (result.equals(getResources().getString(
						R.string.network_err))) {
					// Undoes the increment made by onLoadMore, but never goes below page 1, so a
					// failed page 1 refresh stays at 1.
					currentPage--;
					if (currentPage < 1) {
						currentPage = 1;
					}
					onLoad();
					Toast.makeText(NoticeFeedbackActivity.this,
							getResources().getString(R.string.network_err), 0)
							.show();
				} else if (result.equals("-1")) {
					currentPage--;
					if (currentPage < 1) {
						currentPage = 1;
					}
					onLoad();
					Toast.makeText(NoticeFeedbackActivity.this,
							getString(R.string.loading_error), 0).show();
				} else {
					try {
						JSONObject jsonObjectRoot = new JSONObject(result);
						// The value is discarded, but a missing "returnCode" or "description" key
						// still throws JSONException and takes the failure path.
						jsonObjectRoot.getString("returnCode");
						String totalRecord = jsonObjectRoot
								.getString("totalRecord");
						jsonObjectRoot.getString("description");
						JSONArray jsonArray = jsonObjectRoot
								.getJSONArray("resultList");
						ArrayList<NoticeReadbackBean> list = new ArrayList<NoticeReadbackBean>();
						for (int i = 0; i < jsonArray.length(); i++) {
							NoticeReadbackBean bean = new NoticeReadbackBean();
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							bean = (NoticeReadbackBean) JsonUtil
									.parseJsonToBean(jsonObject,
											NoticeReadbackBean.class);
							list.add(bean);
						}
						// An empty "totalRecord" keeps the previous totalCount instead of failing
						// to parse.
						if (!totalRecord.equals("")) {
							totalCount = Integer.parseInt(totalRecord);
						}
						// Page 1 means a refresh or first load, so old rows are dropped before the
						// new ones are added.
						if (currentPage == 1) {
							noticeReadbackBeanList.clear();
						}
						noticeReadbackBeanList.addAll(list);
						noticeReadbackAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
						currentPage--;
						if (currentPage < 1) {
							currentPage = 1;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					onLoad();
					// Example with start 1 and pageSize 10: if totalCount is 25, page 2 gives 21,
					// which is not above 25, so load-more stays on; page 3 gives 31, which is
					// above 25, so it turns off.
					if (start + pageSize * currentPage > totalCount) {// 判断是否显示尾页
						mListView.setPullLoadEnable(false);
					} else {
						mListView.setPullLoadEnable(true);
					}
				}
				// Runs on every result path, so the next list gesture is accepted and the dialog
				// closes even after an error.
				isLoading = false;
				stopProgressDialog();
			}
		}, paramMap, WebServiceConstantsUtil.BaseConstants.MEETING_WEBSERVICE_URL,
				"getResponse", "http://ws.service.example/");

	}

	@Override
	public void onRefresh() {
		if (!isLoading) {
			isLoading = true;
			currentPage = 1;
			queryNewsFeedbackList();
		}
	}

	@Override
	public void onLoadMore() {
		if (!isLoading) {
			isLoading = true;
			currentPage++;
			queryNewsFeedbackList();
		}
	}

	/**
	 * Ends whichever of the two indicators is running and stamps the header with the current time.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(sdf.format(new Date()));
	}

	@Override
	public void initData() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_notice_feedback_list;
	}

}
