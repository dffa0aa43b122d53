/*
 * Edits or displays two lists of HuizhiBean people for one meeting; the meeting id travels in the
 * "data" extra. With isAdd true, the add labels and list rows open NewHuizhiActivity under request
 * code 111 for the first list or 222 for the second. onActivityResult then puts the returned bean
 * into the matching list, a context menu removes rows, and the right action posts both lists to
 * the server. With isAdd false, the screen loads the stored lists from the server, and the right
 * action deletes that record. The shared pos field tells onActivityResult whether a result is a
 * new entry (-1) or replaces the row at that index.
 */
package com.caldanor.czzgh.activity.meeting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.bean.meeting.HuizhiBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:<br>会议回执人员<br>
 */
public class MeetingHuizhiActivity extends BaseActivity implements View.OnClickListener{
	
	private View back;
	private TextView new_notice, txtTitle, add_tv1, add_tv2;
	/**
	 * listView1, beanList1 and adapter1 hold the people sent as actual_person; listView2,
	 * beanList2 and adapter2 hold those sent as leave_person.
	 */
	private ListView listView1, listView2=null;
	
	private HuizhiAdapter adapter1=null;
	private ArrayList<HuizhiBean> beanList1 = new ArrayList<HuizhiBean>();
	
	private HuizhiAdapter adapter2=null;
	private ArrayList<HuizhiBean> beanList2 = new ArrayList<HuizhiBean>();
	
	private SharedPreferencesManager sharedPreferencesManager;
	/**
	 * -1 means the pending NewHuizhiActivity result is an addition; any other value is the index
	 * of the row being edited, set by the row click listeners in bindListener.
	 */
	private int pos = -1;
	private boolean isAdd = false;
	/**
	 * Server id of the loaded record; it is filled only from the queryFlowList response and sent
	 * by delete(), and stays empty until that response arrives.
	 */
	private String huizhi_id = "";
	
	
	@Override
	public void initViews(Context context, View root) {
		// A missing extra counts as false, which gives the read-only detail mode.
		isAdd = getIntent().getBooleanExtra("isAdd", false);
		sharedPreferencesManager = new SharedPreferencesManager(this);
        
        back=findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	           finish();
	        }
        });
        new_notice = (TextView) findViewById(R.id.right_txt);
        txtTitle = (TextView) findViewById(R.id.middle_txt);
        add_tv1 = (TextView) findViewById(R.id.add_tv1);
        add_tv2 = (TextView) findViewById(R.id.add_tv2);
        listView1 = (ListView) findViewById(R.id.listView1);
        listView2 = (ListView) findViewById(R.id.listView2);
        // Each list shows its own empty view while it has no rows.
        listView1.setEmptyView(findViewById(R.id.empty_tv1));
        listView2.setEmptyView(findViewById(R.id.empty_tv2));

		if(isAdd){
			txtTitle.setText("新增回执人员");
			new_notice.setText("完成");
			new_notice.setVisibility(View.VISIBLE);
			new_notice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Submission is refused only when both lists are empty; one non-empty list
						// is enough.
						if(beanList1.isEmpty()&&beanList2.isEmpty()){
							ShowUtils.showToast("人员不能为空");
						}else{
							create();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			// Long-press removal is registered only in add mode; in detail mode the lists have no
			// context menu.
			registerForContextMenu(listView1);
			registerForContextMenu(listView2);
		}else{
			txtTitle.setText("回执详情");
			new_notice.setText("删除回执");
            new_notice.setVisibility(View.VISIBLE);
            new_notice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delete();
                }
            });
			// Detail mode hides the add labels and loads the saved lists right away; the response
			// handler then fills the adapters that initData creates.
			add_tv1.setVisibility(View.GONE);
			add_tv2.setVisibility(View.GONE);
			queryFlowList();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.delete_message, menu);

		// The long-pressed row and its list are packed into the delete item's intent, because
		// onContextItemSelected receives only the MenuItem; pos 0 marks listView1 and 1 marks
		// listView2.
		int pos = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
		HuizhiBean bean = null;
		Intent intent = new Intent();
		if(v==listView1){
			bean = beanList1.get(pos);
			intent.putExtra("pos",0);
		}else{
			bean = beanList2.get(pos);
			intent.putExtra("pos",1);
		}
		intent.putExtra("data", bean);
		
		MenuItem menu1 = menu.findItem(R.id.delete_message22);

		menu1.setTitle("删除");
		menu1.setIntent(intent);
		MenuItem menu2 = menu.findItem(R.id.delete_conversation22);
		// The shared menu resource also has a second item, which this screen hides.
		menu2.setVisible(false);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		if(item.getItemId() == R.id.delete_message22){
			Intent intent  = item.getIntent();
			HuizhiBean bean = (HuizhiBean)intent.getSerializableExtra("data");
			int pos = intent.getIntExtra("pos", 0);
			if(pos==0){
				// ArrayList.remove(Object) matches by HuizhiBean equality against the bean read
				// back from the intent; re-setting the adapter then redraws the list.
				beanList1.remove(bean);
				listView1.setAdapter(adapter1);
			}else{
				beanList2.remove(bean);
				listView2.setAdapter(adapter2);
			}
		}
		
		return super.onContextItemSelected(item);
	}
	
	@Override
	public void bindListener() {
		add_tv1.setOnClickListener(this);
		add_tv2.setOnClickListener(this);
		// Tap-to-edit is wired only in add mode; the tapped index goes into pos before
		// NewHuizhiActivity starts, so the result can replace that row.
		if(isAdd){
			listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					pos = arg2;
					NewHuizhiActivity.skipActivity(MeetingHuizhiActivity.this, 111, beanList1.get(arg2));
				}
			});
			listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					pos = arg2;
					NewHuizhiActivity.skipActivity(MeetingHuizhiActivity.this, 222, beanList2.get(arg2));
				}
			});
		}
	}

	@Override
	public void initData() {
		mImageFetcher = new ImageFetcher(this);
        mImageFetcher.addImageCache(this);
        adapter1 =new HuizhiAdapter(mContext, mImageFetcher, beanList1);
		listView1.setAdapter(adapter1);
		adapter2 =new HuizhiAdapter(mContext, mImageFetcher, beanList2);
		listView2.setAdapter(adapter2);
	}
	
	@Override
	public int getLayoutId(){
		return R.layout.activity_meeting_huizhi;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.add_tv1:
			// pos -1 marks the coming result as a new entry rather than an edit.
			pos = -1;
			NewHuizhiActivity.skipActivity(MeetingHuizhiActivity.this, 111);
			break;
		case R.id.add_tv2:
			pos = -1;
			NewHuizhiActivity.skipActivity(MeetingHuizhiActivity.this, 222);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK result under code 111 or 222 changes a list; a cancelled result leaves
		// both lists as they were. An edit removes the old row at pos and appends the new bean, so
		// the edited entry moves to the end: editing index 0 of [A,B,C] to A2 gives [B,C,A2].
		if(resultCode == RESULT_OK  && requestCode == 111){
			HuizhiBean temp = (HuizhiBean) data.getSerializableExtra("data");
			if(pos==-1){
				beanList1.add(temp);// 添加
			}else{
				beanList1.remove(pos);//修改
				beanList1.add(temp);
			}
			adapter1.notifyDataSetChanged();
			listView1.setAdapter(adapter1);
		}else if(resultCode == RESULT_OK  && requestCode == 222){
			HuizhiBean temp = (HuizhiBean) data.getSerializableExtra("data");
			if(pos==-1){
				beanList2.add(temp);// 添加
			}else{
				beanList2.remove(pos);//修改
				beanList2.add(temp);
			}
			adapter2.notifyDataSetChanged();
			listView2.setAdapter(adapter2);
		}
	}

	/**
	 * The caller picks requestCode and gets RESULT_OK back after a create or delete response.
	 * meetingId is stored under "data" and read back by create and queryFlowList.
	 */
	public static void skipActivity(Activity mContext,int requestCode, String meetingId,boolean isAdd) {
		Intent intent = new Intent(mContext, MeetingHuizhiActivity.class);
		intent.putExtra("data", meetingId);
		intent.putExtra("isAdd", isAdd);
		mContext.startActivityForResult(intent, requestCode);
	}
	
	
	/**
	 * 新建
	 */
	protected void create() throws JSONException {
		// Each list becomes a JSON array string of objects holding dept_name, user_name, mobile
		// and sex. beanList1 is sent as actual_person and beanList2 as leave_person, together with
		// the meeting id from the intent and the stored user id; an empty list is sent as "[]".
		showWaitingDialog();
		JSONArray array = new JSONArray();
		JSONObject json = new JSONObject();
		for (HuizhiBean bean : beanList1) {
			json = new JSONObject();
			json.put("dept_name", bean.getDept_name());
			json.put("user_name", bean.getUser_name());
			json.put("mobile", bean.getMobile());
			json.put("sex", bean.getSex());
			array.put(json);
		}
		String actual_person = array.toString();
		array = new JSONArray();
		for (HuizhiBean bean : beanList2) {
			json = new JSONObject();
			json.put("dept_name", bean.getDept_name());
			json.put("user_name", bean.getUser_name());
			json.put("mobile", bean.getMobile());
			json.put("sex", bean.getSex());
			array.put(json);
		}
		String leave_person = array.toString();
		
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("meeting_id", getIntent().getStringExtra("data"));
		paramMap.put("user_id", new SharedPreferencesManager(mContext).readUserId());
		paramMap.put("actual_person", actual_person);
		paramMap.put("leave_person", leave_person);
		String url = ServerUrl.URL_appMeetingNew_addMeetingNewReply;
		getDataFromServer(Request.Method.POST, url, paramMap, QBStringDataModel.class,
				new Response.Listener<QBStringDataModel>() {
					@Override
					public void onResponse(Request<?> request, com.caldanor.czzgh.net.http.QBStringDataModel response) {
						// Any response that reaches this listener closes the dialog, shows the
						// server's description and finishes with RESULT_OK; request errors go to
						// mErrorListener instead.
						try {
							hideWaitingDialog();
							ShowUtils.showToast(response.getDescription());
							setResult(RESULT_OK);
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, mErrorListener);
	}
	
	/**
     * 获取回执详情
     */
    protected void queryFlowList() {
    	// Requests the saved record, passing the meeting id and the user id under meeting_int_id
    	// and user_int_id. The response data is a JSON object: its int_id becomes huizhi_id, and
    	// its actual_person and leave_person fields hold JSON arrays as strings. Each array
    	// element is converted with Gson and appended to beanList1 or beanList2.
    	showWaitingDialog();
        HashMap<String, String> paramMap = new HashMap<String, String>();

        paramMap.put("meeting_int_id", getIntent().getStringExtra("data"));
        paramMap.put("user_int_id", new SharedPreferencesManager(mContext).readUserId());

        String url = ServerUrl.URL_appMeetingNew_getMeetingNewReplyDetail;

		getDataFromServer(Request.Method.GET, url, paramMap, QBStringDataModel.class,
                new Response.Listener<QBStringDataModel>() {
                    @Override
                    public void onResponse(Request<?> request, QBStringDataModel response) {
                        try {
                        	hideWaitingDialog();

                            // 获取解析json后的网络数据实体类
                        	String jsonString = response.getData();
                        	JSONObject jsonObjectRoot = new JSONObject(jsonString);
                        	huizhi_id = jsonObjectRoot.optString("int_id");
                        	// optString gives an empty string for a missing field, and JSONArray
                        	// rejects that with a JSONException. The catch below then skips the
                        	// remaining steps, so leave_person is not loaded either.
                        	JSONArray jsonArray = new JSONArray(jsonObjectRoot.optString("actual_person"));
                        	for (int i = 0; i < jsonArray.length(); i++) {
                        		HuizhiBean bean = new HuizhiBean();
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								bean = new Gson().fromJson(jsonObject.toString(), HuizhiBean.class);
								beanList1.add(bean);
							}
                        	// Parsed rows are appended to whatever the list already holds rather
                        	// than replacing it.
                        	adapter1.notifyDataSetChanged();
                        	listView1.setAdapter(adapter1);

                        	jsonArray = new JSONArray(jsonObjectRoot.optString("leave_person"));
                        	for (int i = 0; i < jsonArray.length(); i++) {
                        		HuizhiBean bean = new HuizhiBean();
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								bean = new Gson().fromJson(jsonObject.toString(), HuizhiBean.class);
								beanList2.add(bean);
							}
                        	adapter2.notifyDataSetChanged();
                        	listView2.setAdapter(adapter2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                        	e.printStackTrace();
						}
                    }
                }, mErrorListener);
    }
    
    /**
     * 删除
     */
    protected void delete() {
    	// Sends huizhi_id as int_id; the response closes the screen with RESULT_OK, so the caller
    	// learns the request completed.
    	showWaitingDialog();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        
        paramMap.put("int_id", huizhi_id);
        String url = ServerUrl.URL_appMeetingNew_delMeetingNewReply;

		getDataFromServer(Request.Method.POST, url, paramMap, QBStringDataModel.class,
                new Response.Listener<QBStringDataModel>() {
                    @Override
                    public void onResponse(Request<?> request, com.caldanor.czzgh.net.http.QBStringDataModel response) {
                        try {
                        	hideWaitingDialog();
                        	ShowUtils.showToast(response.getDescription());
							setResult(RESULT_OK);
							finish();
                        } catch (Exception e) {
                        	e.printStackTrace();
						}
                    }
                }, mErrorListener);
    }

}
