/*
 * Lists the people in a notice's range. Callers open it through skipToNoticeJoinDeatilActivity,
 * which puts the NoticeBean under "data". initData attaches the adapter to items and calls
 * getJoinUsers, which sends a GET request with the notice's id and parses the response data, a
 * JSON array, into NoticeYueBean rows. The "统计" label opens NoticeFeedbackActivity for the same
 * notice. initData and bindListener rely on the views and meetingBean set in initViews.
 */
package com.caldanor.czzgh.activity.notice;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.android.volley.Request;
import com.android.volley.Response;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.adapter.NoticeJoinerAdapter;
import com.caldanor.czzgh.bean.NoticeBean;
import com.caldanor.czzgh.bean.NoticeYueBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类功能描述 查看通知范围人员详情界面
 * 
 */
public class NoticeJoinDeatilActivity extends BaseActivity {
	private ImageView leftImage;
	private TextView middleName, rightTxt;
	private ListView mListView;

	/**
	 * Stays null if the starting intent has no "data" extra, and getJoinUsers reads its id without
	 * a check.
	 */
	private NoticeBean meetingBean;
	private List<NoticeYueBean> items = new ArrayList<NoticeYueBean>();
	private NoticeJoinerAdapter adapter;

	@Override
	public void initViews(Context context, View parent) {
		meetingBean = (NoticeBean) getIntent().getSerializableExtra("data");
		leftImage = (ImageView) findViewById(R.id.left_image);
		middleName = (TextView) findViewById(R.id.middle_name);
		middleName.setText("详情");
		rightTxt = (TextView) findViewById(R.id.right_txt);
		rightTxt.setText("统计");
		mListView = (ListView) findViewById(R.id.listview);
	}

	@Override
	public void bindListener() {
		leftImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		rightTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 回执统计
				Intent intent = new Intent(mContext, NoticeFeedbackActivity.class);
				// The key must match the one NoticeFeedbackActivity reads, or that page has no
				// notice to show.
				intent.putExtra("noticeBean", meetingBean);
				startActivity(intent);
			}
		});
	}

	@Override
	public void initData() {
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);
		// The adapter holds the same items list, so adding to items and calling
		// notifyDataSetChanged is enough to refresh the rows.
		adapter = new NoticeJoinerAdapter((BaseActivity) mContext, items);
		mListView.setAdapter(adapter);
		getJoinUsers();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_meeting_join_detail;
	}

	/**
	 * 描述：获取通知范围人员
	 * 
	 * @return void
	 */
	private void getJoinUsers() {
		showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("bulletin_int_id", meetingBean.getInt_id());
		String url = ServerUrl.URL_GETBULLETINRANGELIST;
		getDataFromServer(Request.Method.GET, url, paramMap, QBStringDataModel.class,
				new Response.Listener<QBStringDataModel>() {
					@Override
					public void onResponse(Request<?> request, QBStringDataModel response) {
						// Both dialogs are closed before parsing, so they close even when parsing
						// fails. Request errors go to mErrorListener instead.
						hideWaitingDialog();
						stopProgressDialog();
						try {
							JSONArray jsonArray = null;
							String jsonString="";
							jsonString = response.getData();
							jsonArray = new JSONArray(jsonString);
							List<NoticeYueBean> list = new ArrayList<NoticeYueBean>();

							for (int i = 0; i < jsonArray.length(); i++) {
								NoticeYueBean bean = new NoticeYueBean();
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								bean = (NoticeYueBean) JsonUtil
										.parseJsonToBean(jsonObject,
												NoticeYueBean.class);
								list.add(bean);

							}
							// Rows are appended rather than replacing earlier ones. An empty array
							// leaves the list as it was.
							if (list.size() > 0) {
								items.addAll(list);
								adapter.notifyDataSetChanged();
							}

							return;
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, mErrorListener);
	}

	/**
	 * Callers must pass a bean with an id, because getJoinUsers sends it as "bulletin_int_id".
	 */
	public static void skipToNoticeJoinDeatilActivity(Context mContext,
			NoticeBean bean) {
		Intent intent = new Intent(mContext, NoticeJoinDeatilActivity.class);
		intent.putExtra("data", bean);
		mContext.startActivity(intent);
	}
}
