/*
 * Shows attendance totals for one meeting. skipMeetingCount starts it with a MeetingBean in the
 * "data" extra. initViews reads that bean, finds the title and the four count views, and
 * immediately calls getMeetingCount. That method sends a GET with the meeting id and writes four
 * numbers from the JSON inside the response's data string into the count views. bindListener uses
 * leftImage, so it depends on initViews having found that view first.
 */
package com.caldanor.czzgh.activity.meeting;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.bean.meeting.MeetingBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议统计
 * 
 */
public class MeetingCountActivity extends BaseActivity {
	private TextView middleName;
	private ImageView leftImage;
	private TextView count_tv1,count_tv2,count_tv3,count_tv4;
	private MeetingBean meetingBean ;
	@Override
	public void initViews(Context context, View root) {
		// The bean must be present: getMeetingCount dereferences it at once, so a launch without
		// the "data" extra fails there.
		meetingBean = (MeetingBean) getIntent().getSerializableExtra("data");
		
		leftImage = (ImageView) findViewById(R.id.left_image);
		middleName = (TextView) findViewById(R.id.middle_name);
		middleName.setText("会议统计");
		count_tv1 = (TextView) findViewById(R.id.count_tv1);
		count_tv2 = (TextView) findViewById(R.id.count_tv2);
		count_tv3 = (TextView) findViewById(R.id.count_tv3);
		count_tv4 = (TextView) findViewById(R.id.count_tv4);
		getMeetingCount();
	}
	
	@Override
	public void bindListener() {
		leftImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	public void initData() {
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_meeting_count;
	}
	
	/**
	 * 查询会议统计
	 */
	private void getMeetingCount() {
		showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("meeting_id", meetingBean.getInt_id());
		String url = ServerUrl.URL_GETATTENDUSERNUMTJINFO;
		// Only the success path is handled here; failures go to the inherited mErrorListener.
		getDataFromServer(Request.Method.GET, url, paramMap, QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {

			@Override
			public void onResponse(Request<?> request, QBStringDataModel dataModel) {
				// Both the waiting dialog and the progress dialog are dismissed, whichever one is
				// showing.
				hideWaitingDialog();
				stopProgressDialog();
				JSONObject jsonObjectRoot;
				try {
					String jsonString = dataModel.getData();
					// If data is not valid JSON, the exception is caught below and the count views
					// keep whatever text the layout gave them.
					jsonObjectRoot = new JSONObject(jsonString);
					// optString returns an empty string for a missing key and turns numbers into
					// text. For example, {"totalPNum":12,"attendPNum":8} shows "12" and "8" and
					// leaves the other two views blank.
					count_tv1.setText(jsonObjectRoot.optString("totalPNum"));
					count_tv2.setText(jsonObjectRoot.optString("attendPNum"));
					count_tv3.setText(jsonObjectRoot.optString("notSurePNum"));
					count_tv4.setText(jsonObjectRoot.optString("notAttendPNum"));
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
	 * MeetingBean travels as a Serializable extra, which is exactly what initViews reads back
	 * under the same "data" key.
	 */
	public static void skipMeetingCount(Context mContext, MeetingBean bean) {
		Intent intent = new Intent(mContext, MeetingCountActivity.class);
		intent.putExtra("data", bean);
		mContext.startActivity(intent);
	}

}
