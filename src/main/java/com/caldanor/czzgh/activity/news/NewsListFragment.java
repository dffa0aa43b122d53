/*
 * Shows a paged, pull-to-refresh list of news items of one category inside a fragment. Refresh and
 * load-more callbacks from XListView both go through queryNewsList, which fetches one page by
 * currentPage, pageSize and type, then replaces or extends newsBeanList, which the adapter
 * displays. The isLoading flag stops a second pull while one is pending and is cleared in onLoad
 * once a response or error arrives. Tapping an item opens NewsDetailActivity for a result, and the
 * returned collect state is written back into the matching list entry.
 */
package com.caldanor.czzgh.activity.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseFragment;
import com.caldanor.czzgh.bean.NewsBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.JsonUtil;
import com.caldanor.czzgh.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListFragment extends BaseFragment implements XListView.IXListViewListener {

	private long pageSize = 10;
	/**
	 * Next page number to request; reset to 1 on refresh, and otherwise set to the server's
	 * pageNum plus one after each successful response.
	 */
	private long currentPage = 1;
	/**
	 * True while a request started by refresh or load-more is pending; it is cleared only in
	 * onLoad.
	 */
	private boolean isLoading = false;
	private XListView mListView = null;
	private NewsAdapter newsAdapter = null;
	private ArrayList<NewsBean> newsBeanList = new ArrayList<NewsBean>();
	private int start = 1;
	private int totalCount = 0;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	private String type = "1";

	protected void queryNewsList(final boolean isrefresh) {
		showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("currentPage", currentPage + "");
		paramMap.put("pageSize", pageSize + "");
		// 新闻分类（1..4，对应各标签页）
		paramMap.put("type", type);
		String url = ServerUrl.URL_GETNEWSLIST;

		getDataFromServer(Request.Method.GET, url, paramMap, QBStringDataModel.class,
				new Response.Listener<QBStringDataModel>() {
					@Override
					public void onResponse(Request<?> request, QBStringDataModel response) {
						try {
							hideWaitingDialog();
							// Stops the refresh and load-more indicators and clears isLoading
							// before parsing, so a parse failure still lets the next pull run.
							onLoad();
							String data = response.getData();
							JSONObject jsonObject = new JSONObject(data);
							
						    JSONArray jsonArray = jsonObject.optJSONArray("list");
						    int pages = jsonObject.optInt("pages");
						    // The server's page number overrides the local one, and load-more is
						    // turned off once it reaches the page count: pageNum 2 of 3 pages
						    // leaves it on and sets currentPage to 3, while pageNum 3 of 3 turns
						    // it off.
						    currentPage = jsonObject.optInt("pageNum");
						    if(currentPage >= pages){
						    	mListView.setPullLoadEnable(false);
						    }else{
						    	mListView.setPullLoadEnable(true);
						    }
						    currentPage ++ ;
							ArrayList<NewsBean> newsBeans = new ArrayList<>();
														
							for (int i = 0; i < jsonArray.length(); i++) {
								NewsBean newsBean = new NewsBean();
								JSONObject object1 = jsonArray.getJSONObject(i);
								newsBean = JsonUtil.parseJsonToBean(object1, NewsBean.class);
								newsBeans.add(newsBean);
							}

							// An empty page changes nothing on load-more; a refresh clears the old items.
							if (newsBeans.size() > 0 || isrefresh) {
								if (isrefresh) {
									newsBeanList.clear();
								}
								newsBeanList.addAll(newsBeans);
								newsAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(mContext, "数据解析失败", Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(mContext, "数据解析失败", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(Request<?> request, VolleyError error) {
						mErrorListener.onErrorResponse(request, error);
						// Clears isLoading on failure too; without this, no further refresh or
						// load-more would start.
						onLoad();
					}
				});
	}

	@Override
	public void onRefresh() {

		if (!isLoading) {
			isLoading = true;
			currentPage = 1;
			queryNewsList(true);
		}
	}

	@Override
	public void onLoadMore() {
		if (!isLoading) {
			isLoading = true;
			queryNewsList(false);
		}
	}

	private void onLoad() {
		isLoading = false;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(sdf.format(new Date()));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 199:
				int position = data.getIntExtra("position", -1);
				boolean state = data.getBooleanExtra("state", false);
				// Only a position inside the current list is updated, so a missing extra (-1) is
				// ignored; the flag becomes "1" when state is true and "0" otherwise.
				if(position != -1 && newsBeanList.size() > position && state){
					newsBeanList.get(position).setIscollect("1");
				}else if(position != -1 && newsBeanList.size() > position && !state){
					newsBeanList.get(position).setIscollect("0");
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void initViews(Context context, View contentView) {

		// The category sent as "type" comes from the fragment argument "data".
		type = getArguments().getString("data");
		mListView = (XListView) contentView.findViewById(R.id.xListView);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setOnItemClickListener(itemClickListener);
		showWaitingDialog();
		queryNewsList(true);
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent it = new Intent(mContext, NewsDetailActivity.class);
			it.putExtra("title", getArguments().getString("typename"));
			// The clicked position is reduced by one to index newsBeanList, and that same index is
			// sent as "position" so onActivityResult can find the item again under request code
			// 199.
			it.putExtra("newsBean", newsBeanList.get(position - 1));
			Log.i("getNews_content", newsBeanList.get(position - 1).getNews_content() + "");
			it.putExtra("position", (position - 1));
			startActivityForResult(it, 199);
		}
	};

	@Override
	public int getLayoutId() {
		return R.layout.fragment_news_list;
	}

	@Override
	public void bindListener() {

	}

	@Override
	public void initData() {
		super.initData();
		// The adapter is given newsBeanList itself, so the response handler only changes that list
		// and calls notifyDataSetChanged.
		newsAdapter = new NewsAdapter(mContext, newsBeanList, mImageFetcher);
		mListView.setAdapter(newsAdapter);
	}

}
