/*
 * Shows a paged list of type 1010 form records for the signed-in member, 20 rows per request, in
 * an XListView with pull-to-refresh and load-more. queryNewsList both fills items1 and keeps
 * currentPage one past the page the server last returned. isLoading is set by every request and
 * cleared in onLoad on success or error, so refresh and load-more never overlap. A RESULT_OK
 * return from the new-record screen or a detail screen reloads from page one.
 */
package com.caldanor.czzgh.activity.wuzhi;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.activity.approval.VacateDetailActivity;
import com.caldanor.czzgh.adapter.WuzhiAdapter;
import com.caldanor.czzgh.bean.form.WuzhiBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.JsonUtil;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WuzhiManagerActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener{

	private ImageView leftImage;
	private TextView middleName;
	private TextView rightImage;
	/**
	 * Rows behind adapter1: a refresh replaces them and a load-more appends to them.
	 */
	private ArrayList<WuzhiBean> items1 = new ArrayList<WuzhiBean>();
	private XListView mListView = null;
	private WuzhiAdapter adapter1;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
			Locale.getDefault());
	/**
	 * Page the next request asks for. After each successful response it is the server's pageNum
	 * plus one.
	 */
	private long currentPage = 1;
	/**
	 * True from the start of a request until onLoad runs.
	 */
	private boolean isLoading = false;
	
	@Override
	public void initViews(Context context, View root) {
		leftImage = (ImageView) findViewById(R.id.left_image);
		middleName = (TextView) findViewById(R.id.middle_name);
		middleName.setText("物资管理");
		rightImage = (TextView) findViewById(R.id.right_image);
		mListView=(XListView) findViewById(R.id.xListView);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		View emptyview_layout = (LinearLayout) findViewById(R.id.emptyview_layout);
		mListView.setEmptyView(emptyview_layout);
		queryNewsList(true);
	}

	@Override
	public void bindListener() {
		leftImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		rightImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intentSaveCheck = new Intent(mContext, NewWuzhiActivity.class);
				startActivityForResult(intentSaveCheck, 103);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              Intent intent=new Intent(mContext,VacateDetailActivity.class);
              // The offset of one matches a row ahead of items1 in the list view's positions, so
              // position 1 opens items1[0].
              intent.putExtra("vacateId", items1.get(position-1).getInt_id());
              intent.putExtra("from", "list");//由列表进入
              // A RESULT_OK for 1040 (approved, rejected or cancelled) reloads the list.
              startActivityForResult(intent, 1040);
          }
	    });
	}

	@Override
	public void initData(){
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);
		adapter1=new WuzhiAdapter(WuzhiManagerActivity.this, items1);
		mListView.setAdapter(adapter1);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_overtime_manager;
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
	
	protected void queryNewsList(final boolean isrefresh) {
		isLoading = true;
		showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("currentPage", currentPage+"");
        paramMap.put("pageSize", "20");
        paramMap.put("formType", "1010");
        paramMap.put("my_type", "1");
        SharedPreferencesManager sp=new SharedPreferencesManager(mContext);
        paramMap.put("member_int_id", sp.readUserId());
        String url=ServerUrl.URL_GETFORMPOSTLIST;
        getDataFromServer(Request.Method.GET, url, paramMap,
				QBStringDataModel.class,
				new Response.Listener<QBStringDataModel>() {

					@Override
					public void onResponse(Request<?> request,
							final QBStringDataModel response) {
						// hideWaitingDialog and onLoad run before any parsing, so a bad payload
						// still ends the spinner and clears isLoading.
						try{
							hideWaitingDialog();
							onLoad();
							String jsonString = response.getData();
							JSONObject jsonObjectRoot = new JSONObject(jsonString);
							JSONArray jsonArray = jsonObjectRoot.optJSONArray("list");
                            int pageCount = jsonObjectRoot.optInt("pages");
                            currentPage = jsonObjectRoot.optInt("pageNum");
                            // Example: pages 3 and pageNum 2 keep load-more on and leave
                            // currentPage at 3; pageNum 3 turns it off and leaves 4.
                            if (currentPage >= pageCount) {
                                mListView.setPullLoadEnable(false);// 上拉加载
                            } else {
                                mListView.setPullLoadEnable(true);
                            }
                            currentPage++;
							List<WuzhiBean> list1=new ArrayList<WuzhiBean>();
							for(int i=0;i<jsonArray.length();i++){
								WuzhiBean bean=new WuzhiBean();
								JSONObject jsonObject=jsonArray.getJSONObject(i);
								// Each bean is parsed from the row's nested ext JSON string; the
								// outer row's member, id, status and create time then overwrite
								// those four fields.
								JSONObject jsonObjectChild=new JSONObject(jsonObject.optString("ext"));
								bean=JsonUtil.parseJsonToBean(jsonObjectChild, WuzhiBean.class);
								bean.setMember_int_id(jsonObject.optString("member_int_id"));
								bean.setInt_id(jsonObject.optString("int_id"));
								bean.setStatus(jsonObject.optString("status"));
								bean.setCreate_time(jsonObject.optString("create_time"));
								list1.add(bean);
							}
							 // A refresh always replaces the rows, even when it returns none; an
							 // empty load-more page leaves items1 untouched.
							 if (list1.size() > 0 || isrefresh) {
							 	if(isrefresh){
							 		items1.clear();
								}
								items1.addAll(list1);
								adapter1.notifyDataSetChanged();
							 }
						}catch(JSONException e){
							e.printStackTrace();
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(Request<?> request, VolleyError error) {
						// onLoad still runs after the base error handling, so a failed request
						// does not leave isLoading stuck at true.
						mErrorListener.onErrorResponse(request, error);
						onLoad();
					}
				});
	}
	
	/**
	 * 返回结果回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if(requestCode==103||requestCode==1040){
			// queryNewsList sends currentPage as is, so a reload starts again at page one.
			currentPage = 1;
			queryNewsList(true);
		}else if(requestCode==106){
			adapter1.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {
		// Drops a pull while a request is in flight. queryNewsList sets isLoading for every
		// request, including the first load from initViews.
		if (!isLoading) {
			isLoading = true;
			currentPage = 1;
			queryNewsList(true);
		}
	}

	@Override
	public void onLoadMore() {
		// No reset of currentPage here: it still holds the page after the last one received, so
		// this fetches the next page.
		if (!isLoading) {
			isLoading = true;
			queryNewsList(false);
		}
	}

	/** 刷新完成 */
	private void onLoad() {
		// Stops both list animations whichever kind of request just ended, and stamps the refresh
		// time.
		isLoading = false;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(sdf.format(new Date()));
	}

}
