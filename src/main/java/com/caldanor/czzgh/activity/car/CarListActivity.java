/*
 * Shows a paged list of car records, with search and a status filter, fetched from
 * ServerUrl.URL_getUseCarList into items1, which backs CarAdapter. queryNewsList builds each
 * request from currentPage, a fixed page size of 10, the filter status, the stored user id and the
 * search text. Its response handler parses data.list with Gson, then appends or replaces rows and
 * advances currentPage. A pull-to-refresh, a search submit, a filter confirmation, clearing the
 * search, and a RESULT_OK from the create or detail screen all reload from page 1. Load-more
 * appends the next page, and isLoading together with onLoad keeps the XListView's refresh and
 * load-more indicators consistent.
 */
package com.caldanor.czzgh.activity.car;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.android.bitmapfun.ImageFetcher;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.adapter.CarAdapter;
import com.caldanor.czzgh.bean.form.CarBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.widget.EmptyViewLayout;
import com.caldanor.czzgh.widget.NoticeConditonView;
import com.caldanor.czzgh.widget.NoticeConditonView.OKCallBack;
import com.caldanor.czzgh.widget.XListView;
import com.caldanor.czzgh.widget.XListView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarListActivity extends BaseActivity implements OnClickListener,
		IXListViewListener {
	private ImageView leftImage;
	private TextView middleName;
	private TextView rightImage;

	/**
	 * 搜索条组件
	 */
	private TextView search_tv;// 显示搜索
	private TextView shaixuan_tv;// 显示筛选组件
	private View bar_layout1;// 默认状态
	private View search_bar;// 搜索状态
	private EditText query;
	private ImageButton clearSearch;// 取消搜索
	private NoticeConditonView conditonView;// 筛选组件
	private View search_des_view;// 搜索描述
	private View top_layout;// 顶部布局

	/**
	 * The response handler changes this list in place and then notifies adapter1. Item clicks
	 * index into it.
	 */
	private ArrayList<CarBean> items1 = new ArrayList<CarBean>();
	private XListView mListView = null;
	private SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	/**
	 * This is the next page to request, counting from 1. It goes up by one after each successful
	 * response.
	 */
	private long currentPage = 1;
	private boolean isLoading = false;
	EmptyViewLayout emptyViewLayout = null;

	private CarAdapter adapter1;
	private String type = "2";

	/**
	 * Stays empty until a condition is confirmed in NoticeConditonView. The value is then sent
	 * as-is in every request.
	 */
	private String status = "";

	@Override
	public void initViews(Context context, View root) {
		leftImage = (ImageView) findViewById(R.id.back);
		middleName = (TextView) findViewById(R.id.middle_txt);
		middleName.setText(R.string.car_title_str);
		rightImage = (TextView) findViewById(R.id.right_txt);

		search_tv = (TextView) findViewById(R.id.search_tv);
		shaixuan_tv = (TextView) findViewById(R.id.shaixuan_tv);
		bar_layout1 = findViewById(R.id.shaixuan_tv);
		search_bar = findViewById(R.id.search_bar);
		query = (EditText) findViewById(R.id.query);
		query.setHint(R.string.search);
		clearSearch = (ImageButton) findViewById(R.id.search_clear);
		clearSearch.setVisibility(View.VISIBLE);
		conditonView = (NoticeConditonView) findViewById(R.id.conditon_view);
		search_des_view = findViewById(R.id.search_des_view);
		top_layout = findViewById(R.id.top_layout);
		query.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Accepts the IME send action or a hardware Enter key-down. event is null for
				// plain IME actions, so it is checked before use. Returning true consumes the
				// action.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event
								.getAction() == KeyEvent.ACTION_DOWN)) {
					search_des_view.setVisibility(View.GONE);
					queryNewsList(true);
					ShowUtils.hideSoftInput(CarListActivity.this);
					return true;
				}
				return false;
			}
		});

		// Setting even a null click listener makes these views clickable, so taps on the overlays
		// are consumed instead of reaching the list beneath.
		search_des_view.setOnClickListener(null);
		conditonView.setOnClickListener(null);

		conditonView.setOKCallBack(new OKCallBack() {

			@Override
			public void callBack(String conditionStatus) {
				// The chosen status stays in effect for all later refreshes and load-more pages
				// until another condition is confirmed.
				status = conditionStatus;
				conditonView.setVisibility(View.GONE);
				top_layout.setVisibility(View.VISIBLE);
				queryNewsList(true);
			}
		});

		search_tv.setOnClickListener(this);
		shaixuan_tv.setOnClickListener(this);
		clearSearch.setOnClickListener(this);

		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		emptyViewLayout = (EmptyViewLayout) findViewById(R.id.emptyView);
		mListView.setEmptyView(emptyViewLayout);

		queryNewsList(true);
	}

	@Override
	public void bindListener() {
		leftImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rightImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentSaveCheck = new Intent(mContext,
						NewCarActivity.class);
				// Request code 103 is the one onActivityResult treats as a new record being
				// created.
				startActivityForResult(intentSaveCheck, 103);
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext, CarDetailActivity.class);
				// The list position is shifted down by one before indexing items1. For example,
				// position 1 opens items1.get(0).
				intent.putExtra("vacateId", items1.get(position - 1)
						.getInt_id());
				startActivityForResult(intent, 106);
			}
		});
	}

	@Override
	public void initData() {
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);
		adapter1 = new CarAdapter(this, mImageFetcher, items1);
		mListView.setAdapter(adapter1);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_notice_list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_tv:
			search_bar.setVisibility(View.VISIBLE);
			bar_layout1.setVisibility(View.GONE);
			search_des_view.setVisibility(View.VISIBLE);
			break;
		case R.id.shaixuan_tv:
			conditonView.setVisibility(View.VISIBLE);
			top_layout.setVisibility(View.GONE);
			break;
		case R.id.search_clear:
			query.getText().clear();
			ShowUtils.hideSoftInput(this);
			search_bar.setVisibility(View.GONE);
			bar_layout1.setVisibility(View.VISIBLE);
			search_des_view.setVisibility(View.GONE);
			queryNewsList(true);
			break;
		default:
			break;
		}
	}

	/**
	 * isrefresh true restarts from page 1 and replaces the rows; false requests currentPage and
	 * appends. The waiting dialog is hidden only on the success path here.
	 */
	protected void queryNewsList(final boolean isrefresh) {
		// a refresh always starts again from the first page
		if (isrefresh) {
			currentPage = 1;
		}
		showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("currentPage", currentPage + "");
		paramMap.put("pageSize", "10");
		paramMap.put("status", status);
		paramMap.put("user_int_id",
				new SharedPreferencesManager(mContext).readUserId());
		// When no search has been typed, this sends an empty title.
		paramMap.put("title", query.getText().toString());

		String url = ServerUrl.URL_getUseCarList;

		getDataFromServer(Request.Method.GET, url, paramMap,
				QBStringDataModel.class,
				new Listener<QBStringDataModel>() {
					@Override
					public void onResponse(Request<?> request,
							QBStringDataModel response) {
						try {
							hideWaitingDialog();
							onLoad();
							String jsonString = response.getData();
							JSONObject jsonObjectRoot = new JSONObject(
									jsonString);
							JSONArray jsonArray = jsonObjectRoot
									.optJSONArray("list");
							// optInt returns 0 when "pages" is absent, which disables load-more.
							// For example, with pages 3, a response for currentPage 2 keeps
							// load-more on, while one for page 3 turns it off.
							int pageCount = jsonObjectRoot.optInt("pages");
							if (currentPage >= pageCount) {
								mListView.setPullLoadEnable(false);
							} else {
								mListView.setPullLoadEnable(true);
							}

							// Incremented only after a response arrives, so a failed request
							// retries the same page on the next load-more.
							++currentPage;
							List<CarBean> list = new ArrayList<CarBean>();
							// If "list" is missing, jsonArray is null. The resulting exception is
							// caught below, and items1 stays unchanged.
							for (int i = 0; i < jsonArray.length(); i++) {
								CarBean carBean = new CarBean();
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								carBean = new Gson().fromJson(
										jsonObject.toString(), CarBean.class);
								list.add(carBean);
							}
							// An empty page changes nothing on load-more; a refresh clears the old rows.
							if (list.size() > 0 || isrefresh) {
								if (isrefresh) {
									items1.clear();
								}
								items1.addAll(list);
								adapter1.notifyDataSetChanged();
							}
							// The empty view is reasserted only when nothing is left to show,
							// including after a refresh that returned no rows.
							if (items1.isEmpty()) {
								mListView.setEmptyView(emptyViewLayout);
								emptyViewLayout
										.setState(EmptyViewLayout.state_no_data);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(Request<?> request, VolleyError error) {
						// Errors go to the base class's shared handler. onLoad still runs so that
						// isLoading is cleared and another request can start.
						mErrorListener.onErrorResponse(request, error);
						onLoad();
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both a new record and a return from the detail screen reload from page 1. Results other
		// than RESULT_OK leave the list untouched.
		if (resultCode == RESULT_OK) {
			if (requestCode == 103)// 新建返回值
			{
				queryNewsList(true);
			} else if (requestCode == 106)// 详情返回
			{
				queryNewsList(true);
			}
		}
	}

	@Override
	public void onRefresh() {
		// isLoading blocks a second refresh or load-more while one is running. onLoad clears it
		// when a response or an error arrives.
		if (!isLoading) {
			isLoading = true;
			currentPage = 1;
			queryNewsList(true);
		}
	}

	@Override
	public void onLoadMore() {
		// Only pull gestures set isLoading. Search, filter and clear actions call queryNewsList
		// directly.
		if (!isLoading) {
			isLoading = true;
			queryNewsList(false);
		}
	}

	/**
	 * Stops both indicators whichever one started, and stamps the refresh time using sdf's
	 * pattern.
	 */
	private void onLoad() {
		isLoading = false;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(sdf.format(new Date()));
	}
}
