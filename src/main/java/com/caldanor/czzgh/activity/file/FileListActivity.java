/*
 * Shows a paged bulletin list under the "文件传输" title. Every onResume reloads page 1.
 * Pull-to-refresh restarts at page 1, and load-more fetches currentPage, which is advanced after
 * each successful page. isLoading blocks a refresh or load-more while another is running. Tapping
 * a row opens FileDetailActivity with the serialized bean, and the unread count drops when that
 * row is unread.
 */
package com.caldanor.czzgh.activity.file;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.bean.NoticeBean;
import com.caldanor.czzgh.bean.TypeBean;
import com.caldanor.czzgh.bean.user.UserBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.UnReadCountManager;
import com.caldanor.czzgh.widget.EmptyViewLayout;
import com.caldanor.czzgh.widget.XListView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件列表
 */
public class FileListActivity extends BaseActivity implements XListView.IXListViewListener {

	private View back;
	private TextView new_notice;
	private SharedPreferencesManager sharedPreferencesManager;
	private UserBean userBean;
	/**
	 * currentPage is 1-based. After a success it points at the next page to request.
	 */
	private long pageSize = 10;
	private long currentPage = 1;
	private boolean isLoading = false;
	private boolean isLoaded = false;
	private XListView mListView = null;
	private FileAdapter noticeAdapter = null;
	private ArrayList<NoticeBean> noticeBeanList = new ArrayList<NoticeBean>();
	private int start = 1;
	/**
	 * Taken from the response's "pages" field and compared with currentPage to decide whether
	 * load-more stays enabled.
	 */
	private int totalPageCount = 0;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
	private ArrayList<TypeBean> typeBeanList =  new ArrayList<TypeBean>();

	/**
	 * Runs on every return to this screen. It does not set isLoading, so a refresh started
	 * meanwhile can overlap it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		this.isLoaded = true;
		this.currentPage = 1;
		startProgressDialog();
		queryFlowList();
	}

	EmptyViewLayout emptyViewLayout = null;

	@Override
	public int getLayoutId() {
		return R.layout.activity_notice_list;
	}

	protected void queryFlowList() {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("currentPage", "" + currentPage);
		paramMap.put("pageSize", "" + pageSize);
		paramMap.put("user_int_id",new SharedPreferencesManager(mContext).readUserId());
		
		final String url = ServerUrl.URL_appFile_getBulletinList;
		// 请求服务
		getDataFromServer(0,
				url, paramMap, QBStringDataModel.class,
				new Response.Listener<QBStringDataModel>() {
					@Override
					public void onResponse(Request<?> request, QBStringDataModel response) {
						try {
							// onLoad clears isLoading and stops both list indicators before the
							// body is parsed.
							onLoad();
							hideWaitingDialog();

						String jsonString = response.getData();
						JSONObject jsonObjectRoot = new JSONObject(jsonString);
						// getString throws if "pages" is missing. An empty value keeps the
						// previous count.
						String totalPages = jsonObjectRoot.getString("pages");
						if(!totalPages.equals("")){
							totalPageCount = Integer.parseInt(totalPages);
						}
						
						// Page 1 clears the list, so a refresh or resume replaces the rows instead
						// of appending to them.
						if(currentPage == 1) {
							noticeBeanList.clear();
							noticeAdapter.notifyDataSetChanged();
						}
						// If "list" is absent, optJSONArray returns null and the length call
						// throws. The generic catch receives it, and currentPage is not advanced.
						JSONArray jsonArray = jsonObjectRoot.optJSONArray("list");
						
						ArrayList<NoticeBean> list = new ArrayList<NoticeBean>();
						for (int i = 0; i < jsonArray.length(); i++) {
							NoticeBean bean = new NoticeBean();
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							bean = new Gson().fromJson(jsonObject.toString(), NoticeBean.class);
							list.add(bean);
						}
						if(list.size()>0){
							noticeBeanList.addAll(list);
							noticeAdapter.notifyDataSetChanged();
						}
						onLoad();
						// With pages "3", a response for page 3 disables load-more while page 2
						// keeps it enabled. currentPage then becomes 4 or 3.
						if(currentPage >= totalPageCount){
							mListView.setPullLoadEnable(false);
						}else{
							mListView.setPullLoadEnable(true);
						}
						// 加载成功后指向下一页
						currentPage ++;
						} catch (JSONException e) {
							e.printStackTrace();
						}catch (Exception e) {
							e.printStackTrace();
					}
				}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(Request<?> request, VolleyError error) {
						mErrorListener.onErrorResponse(request, error);
						onLoad();
					}
				});
	}

	private void delete(int position) {
	}

	@Override
	public void onRefresh() {
		// isLoading blocks overlapping requests. It is cleared only in onLoad, which is called
		// from the success and error callbacks.
		if (!isLoading) {
			isLoading = true;
			currentPage = 1;
			queryFlowList();
		}
	}

	@Override
	public void onLoadMore() {
		if (!isLoading) {
			isLoading = true;
			// currentPage已在上次加载成功后指向下一页
			queryFlowList();
		}
	}

	/**
	 * Clears isLoading, stops both pull indicators and stamps the refresh time with the current
	 * time.
	 */
	private void onLoad() {
		isLoading = false;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(sdf.format(new Date()));
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

				Intent intent = new Intent(FileListActivity.this,
						FileDetailActivity.class);
				// The tap position is offset by one before indexing noticeBeanList, so the first
				// data row arrives as position 1.
				intent.putExtra("noticeBean", (Serializable) noticeBeanList.get(position - 1));
				startActivity(intent);
				// The unread count drops when an unread item is opened.
				if ("0".equals(noticeBeanList.get(position - 1).getIsread())) {
					UnReadCountManager.getUnReadCountManager().readOneToDo();
				}
		}
	};

	@Override
	public void initViews(Context context, View currentView) {
		sharedPreferencesManager = new SharedPreferencesManager(this);
		userBean = sharedPreferencesManager.readUserBean();
		back = findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.middle_txt)).setText("文件传输");
		new_notice = (TextView) findViewById(R.id.right_txt);
		new_notice.setVisibility(View.INVISIBLE);
		findViewById(R.id.top_layout).setVisibility(View.GONE);
		mListView = (XListView) findViewById(R.id.xListView);
		noticeAdapter = new FileAdapter(this, noticeBeanList);
		mListView.setAdapter(noticeAdapter);
		mListView.setXListViewListener(this);
		// Stays off until a response shows more pages than the current one.
		mListView.setPullLoadEnable(false);
		mListView.setOnItemClickListener(itemClickListener);

		emptyViewLayout = (EmptyViewLayout) findViewById(R.id.emptyView);
		// Retry re-requests currentPage directly, without touching isLoading.
		emptyViewLayout.setButtons("", "重试", new EmptyViewLayout.ButtonClickListener() {
			@Override
			public void noDataClickListener(View view) {

			}

			@Override
			public void loadFailClickListener(View view) {
				queryFlowList();
			}
		});
		mListView.setEmptyView(emptyViewLayout);
		registerForContextMenu(mListView);
	}

	@Override
	public void initData() {

	}

	@Override
	public void bindListener() {

	}
}
