/*
 * Shows the current user's appointments in a list that can be searched, pulled to refresh and
 * opened for detail. getMyOrder fetches the rows from the server, replaces the list's contents and
 * reapplies any search text. It runs from initView, on every onResume and on each pull-to-refresh.
 * The search text is mirrored into the static Constant.QUERY_STRING so onResume can restore it
 * after a reload, and onDestroy clears it. The header's add button opens NewOrderActivity, and
 * tapping a row opens OrderDetailActivity with that order's id.
 */
package com.caldanor.czzgh.activity.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bitmapfun.ImageFetcher;
import com.android.volley.Request;
import com.android.volley.Response;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.adapter.MyOrderAdapter;
import com.caldanor.czzgh.bean.order.OrderBean;
import com.caldanor.czzgh.common.Constant;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.JsonUtil;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的预约
 *
 */
public class MyOrderActivity extends BaseActivity implements
		OnItemClickListener, OnRefreshListener {


	/** 日志标记 **/
	private String TAG = "MyOrderActivity";
	private String returnCode;
	private String description;
	private MyOrderAdapter myOrderAdapter;

	private String queryString = "";// 查询字符串

	private ListView myOrderListView;


	/** 头部 **/
	private LinearLayout barItem;
	private ImageView backImageView;
	private TextView txtTitle, txtRight;
	/**
	 * getMyOrder clears and refills this same instance instead of assigning a new list, since this
	 * is the one passed to the adapter's constructor.
	 */
	private List<OrderBean> myOrderList = new ArrayList<OrderBean>();


	public static List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

	private EditText query;// 搜索框
	private ImageButton clearSearch;// 清空查询内容

	private SwipeRefreshLayout mSwipeLayout;// 下拉刷新

	// 时间全局变量
	private String dateString = "";
	private OrderBean orderBean;
	private SharedPreferencesManager sharedPreferencesManager;


	public MyOrderActivity() {

	}

	private OnClickListener onBackClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}

	};

	private OnClickListener onAddClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent intent = new Intent(MyOrderActivity.this,
					NewOrderActivity.class);
			startActivity(intent);

		}

	};

	@Override
	public void bindListener() {
		/** 查询框的监听 **/

		query.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every keystroke stores the whole text in Constant.QUERY_STRING and filters the
				// adapter; the clear button is visible only while the text is non-empty.
				Constant.QUERY_STRING = s.toString();
				myOrderAdapter.getFilter().filter(s);
				// 内容不为空显示清除按钮
				if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);

				} else {
					clearSearch.setVisibility(View.INVISIBLE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});

		/** 清除文本的监听 **/
		clearSearch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Clearing fires onTextChanged with empty text, which already resets the filter,
				// hides this button and empties the constant; the constant is then set to "" here
				// as well.
				query.getText().clear();
				Constant.QUERY_STRING = "";
				ShowUtils.hideSoftInput(MyOrderActivity.this);

			}
		});
	}

	@Override
	public void initData() {
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);

		// The adapter wraps myOrderList while it is still empty; rows appear once a getMyOrder
		// response arrives.
		myOrderAdapter = new MyOrderAdapter(this, myOrderList);
		myOrderListView = (ListView) findViewById(R.id.my_order);
		myOrderListView.setAdapter(myOrderAdapter);
		myOrderListView.setOnItemClickListener(this);
	}

	@Override
	public void initViews(Context context, View rootView) {
		sharedPreferencesManager = new SharedPreferencesManager(context);
		 initHead();
		initView();
	}

	// 头部初始化方法
	private void initHead() {
		barItem = (LinearLayout) findViewById(R.id.my_order_mume);
		backImageView = (ImageView) barItem.findViewById(R.id.back);
		txtTitle = (TextView) barItem.findViewById(R.id.middle_txt);
		txtRight = (TextView) barItem.findViewById(R.id.right_txt);

		backImageView.setVisibility(View.VISIBLE);
		backImageView.setOnClickListener(onBackClickListener);

		txtTitle.setText("工作预约");
		txtTitle.setVisibility(View.VISIBLE);

		txtRight.setText(getResources().getString(R.string.button_add));
		txtRight.setVisibility(View.VISIBLE);
		txtRight.setOnClickListener(onAddClickListener);
	}

	@SuppressLint("InlinedApi")
	private void initView() {
		query = (EditText) findViewById(R.id.query);
		query.setHint(R.string.search);
		clearSearch = (ImageButton) findViewById(R.id.search_clear);

		/**
		 * 下拉刷新
		 */
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.order_swipe);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorScheme(R.color.swipeLayout_color1,
				R.color.swipeLayout_color2, R.color.swipeLayout_color3,
				R.color.swipeLayout_color4);
		startProgressDialog();
		// The first load raises the progress dialog in addition to the waiting dialog shown inside
		// getMyOrder.
		getMyOrder(dateString, false);

		
	}

	/**
	 * 
	 * @Title: getMyOrder
	 * @Description: 获取我的预约列表
	 */
	private void getMyOrder(String selectDate, Boolean isfresh) {
		showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// Requests page 1 with a page size of 100 and type fixed at "0", for the user id stored in
		// shared preferences.
		paramMap.put("user_id", sharedPreferencesManager.readUserId());
		paramMap.put("currentPage", "1");
		paramMap.put("pageSize", "100");
		paramMap.put("type","0");
		String url = ServerUrl.URL_GETBESPEAKLIST;
		getDataFromServer(Request.Method.GET, url, paramMap, QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {
			@Override
			public void onResponse(Request<?> request, QBStringDataModel response) {
				try {
					// The swipe spinner is stopped first, so it ends whenever a response arrives,
					// for pull-to-refresh and plain loads alike.
					mSwipeLayout.setRefreshing(false);

					hideWaitingDialog();
					String jsonString = response.getData();
					JSONObject object = new JSONObject(jsonString);
					// data is itself a JSON string whose object holds the rows under "list"; if
					// "list" is missing, optJSONArray gives null, the length call below throws,
					// and the generic catch shows the exception text in a toast.
					JSONArray jsonArray = object.optJSONArray("list");
					ArrayList<OrderBean> myOrder = new ArrayList<OrderBean>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						OrderBean item = new OrderBean();

						// Each array element is mapped onto a new OrderBean by JsonUtil.
						OrderBean bean = JsonUtil.parseJsonToBean(jsonObject, OrderBean.class);

						myOrder.add(bean);

					}
					// Rows are parsed into a separate list first, so a failure part way through
					// leaves the previously shown rows in place.
					myOrderList.clear();
					myOrderList.addAll(myOrder);
					myOrderAdapter.notifyDataSetChanged();
					// the search text restored in onResume applies to the reloaded rows too
					if (query.length() > 0) {
						myOrderAdapter.getFilter().filter(query.getText().toString());
					}
				} catch (JSONException e) {
					// Malformed JSON dismisses the progress dialog and shows a fixed toast
					// message.
					stopProgressDialog();
					Toast.makeText(getBaseContext(), "网络不可用",
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				} catch (Exception e) {
					stopProgressDialog();
					Toast.makeText(getBaseContext(), e.toString(),
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		}, mErrorListener);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent detailIntent = new Intent(MyOrderActivity.this,
				OrderDetailActivity.class);
		// The row is read through the adapter view, so the adapter resolves the position instead
		// of it being used as an index into myOrderList.
		orderBean = (OrderBean) parent.getItemAtPosition(position);
		detailIntent.putExtra("bespeak_id", orderBean.getInt_id());
		startActivity(detailIntent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the shared search text here keeps a later instance of this screen from starting
		// out filtered.
		Constant.QUERY_STRING = "";

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloads each time the screen comes back, so orders added or edited on other screens
		// appear.
		getMyOrder(dateString, false);
		// The saved text is read before clear(), because clear() fires onTextChanged with "" and
		// that resets Constant.QUERY_STRING; appending the saved copy then filters again. E.g.
		// saved "abc": clear sets the constant to "", then append restores "abc" in both the box
		// and the constant.
		String savedQuery = Constant.QUERY_STRING;
		query.getText().clear();
		query.append(savedQuery);

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	public int getLayoutId() {
	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		return R.layout.activity_my_order;
	}

	/**
	 * 
	 * 监听下拉刷新
	 * */

	@Override
	public void onRefresh() {

		getMyOrder(dateString, true);
	}
}
