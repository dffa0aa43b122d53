/*
 * Lists the entries recorded for one reward envelope, named by the "red_envelope_id" extra.
 * initData checks the id, attaches a WelfareAdapter built over the items list, and requests
 * getRedEnvelopeList. The response handler parses each resultList entry into a WelfareItem,
 * appends it to that same list and tells the adapter to redraw. The screen has no click handling
 * of its own.
 */
package com.caldanor.czzgh.activity.welfare;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.bean.WelfareItem;
import com.caldanor.czzgh.httpservice.WebServiceConstantsUtil;
import com.caldanor.czzgh.utils.JsonUtil;
import com.caldanor.czzgh.utils.LogX;
import com.caldanor.czzgh.utils.ShowUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelfareJifenDetailActivity extends BaseActivity implements View.OnClickListener{

	
	private ListView listView;
	private WelfareAdapter adapter;
	/**
	 * Handed to WelfareAdapter in initData and filled later by the response handler, which then
	 * calls notifyDataSetChanged.
	 */
	private List<WelfareItem> items = new ArrayList<WelfareItem>();
	
	private String red_envelope_id="";
	@Override
	public void initViews(Context context, View root) {
		listView = (ListView)findViewById(R.id.listview);
	}
	
	@Override
	protected void addWindowFeatures(){
		super.addWindowFeatures();
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams. FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams. FLAG_TRANSLUCENT_NAVIGATION);
		}
	}

	@Override
	public void bindListener() {
	}

	@Override
	public void initData() {
		red_envelope_id = getIntent().getStringExtra("red_envelope_id");
		// A null or empty id closes the screen before any adapter or request is set up.
		if(TextUtils.isEmpty(red_envelope_id)){ 
			//参数不对
			ShowUtils.showToast("参数不对");
			finish();
			return;
		}
		
		
		// The adapter is attached before the request, so the list shows empty until the response
		// arrives.
		adapter = new WelfareAdapter(this, items);
		listView.setAdapter(adapter);
		
		getWelfareResult();
	}

	@Override
	public int getLayoutId() {
		return R.layout.welfare_jifen_detail_activity;
	}

	@Override
	public void onClick(View v) {
	}

	public static void skipWelfareJifenDetailActivity(Context context,String red_envelope_id) {
		Intent intent = new Intent(context, WelfareJifenDetailActivity.class);
		intent.putExtra("red_envelope_id", red_envelope_id);
		context.startActivity(intent);
	}
	
	
	/**
	 * Only the envelope id is sent here, with no member id, unlike the requests on the claim
	 * screen.
	 */
	private void getWelfareResult() {
		showWaitingDialog();
		Map<String, Object> paramMap = new LinkedHashMap<String, Object>();

		JsonObject object = new JsonObject();
		object.addProperty("red_envelope_id",red_envelope_id);
		paramMap.put("arg0", object.toString());
		
		getDataFromServer(0, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				hideWaitingDialog();
				LogX.getInstance().e("test", (String) msg.obj);
				stopProgressDialog();
				try {
					String jsonString = (String) msg.obj;
					JSONObject jsonObjectRoot = new JSONObject(jsonString);
					if (jsonObjectRoot.getString("returnCode").equals("0")) {
						// getJSONArray throws if resultList is missing, so a success code without
						// it leaves the list empty and only prints the trace.
						JSONArray jsonArray  = jsonObjectRoot.getJSONArray("resultList");
						for(int i=0;i<jsonArray.length();i++){
							WelfareItem bean = new WelfareItem();
							JSONObject jsonObject = jsonArray
									.getJSONObject(i);
							// The WelfareItem created just above is replaced by the one parsed
							// from the entry.
							bean = JsonUtil.parseJsonToBean(
									jsonObject, WelfareItem.class);
							items.add(bean);
							
						}
						adapter.notifyDataSetChanged();
					} 
					else {
						// A failure code shows the server's description; if the description is
						// missing, the exception is only logged.
						String description  = jsonObjectRoot.getString("description");
						Toast.makeText(mContext, description, Toast.LENGTH_SHORT).show();
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, paramMap, WebServiceConstantsUtil.BaseConstants.MEETING_WEBSERVICE_URL, 
		"getRedEnvelopeList", "http://ws.service.example/");
	}
	
	
}
