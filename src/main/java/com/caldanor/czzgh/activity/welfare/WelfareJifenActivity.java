/*
 * Shows one reward envelope, named by the "red_envelope_id" extra, and lets the stored member
 * claim points from it. initData starts a 500 ms timer whose task posts a rising counter to
 * timeHandler, which swaps the grab image between two drawables so the button blinks. It then asks
 * the web service for the envelope state. If the envelope is already claimed, the user is sent to
 * WelfareJifenDetailActivity; if it is used up or expired, the blinking stops and the button is
 * disabled. Tapping the button calls the claim service, and on success a dialog shows the earned
 * points and links to the same detail screen. Each place that disables the button also cancels the
 * shared timer.
 */
package com.caldanor.czzgh.activity.welfare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.httpservice.WebServiceConstantsUtil;
import com.caldanor.czzgh.push.MessageReceiver;
import com.caldanor.czzgh.utils.LogX;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WelfareJifenActivity extends BaseActivity implements View.OnClickListener{

	private ImageView statu_img;
	private ImageView qiang_img;
	private ImageView welfare_detail_btn;
	private TextView remain_jifen_tv;
	
	
	/**
	 * Set from the intent in initData and sent with each service call and detail-screen launch.
	 */
	private String red_envelope_id="";
	/**
	 * A java.util.Timer cannot be scheduled again after cancel, so initData cancels this one and
	 * replaces it with a new instance before scheduling.
	 */
	private Timer timer = new Timer();
	@Override
	public void initViews(Context context, View root) {
		statu_img = (ImageView)findViewById(R.id.statu_img);
		qiang_img = (ImageView)findViewById(R.id.qiang_img);
		welfare_detail_btn = (ImageView)findViewById(R.id.welfare_detail_btn);
		remain_jifen_tv = (TextView)findViewById(R.id.remain_jifen_tv);
		
	}


	@Override
	protected void addWindowFeatures(){
		super.addWindowFeatures();
		// The translucent status and navigation flags need API level 19, so older devices keep the
		// default window.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams. FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams. FLAG_TRANSLUCENT_NAVIGATION);
		}
	}
	@Override
	public void bindListener() {
		qiang_img.setOnClickListener(this);
		welfare_detail_btn.setOnClickListener(this);
	}

	@Override
	public void initData() {
		timer.cancel();
		timer = new Timer();
		// The first tick comes after 500 ms and then one every 500 ms, so the image changes about
		// twice a second.
		timer.schedule(new MyTimerTask(), 500, 500);
		
		red_envelope_id = getIntent().getStringExtra("red_envelope_id");
		// TextUtils.isEmpty covers both a missing extra (null) and an empty string; no request can
		// be built without the id, so the screen closes.
		if(TextUtils.isEmpty(red_envelope_id)){ 
			//参数不对
			ShowUtils.showToast("参数不对");
			finish();
			return;
		}
		MessageReceiver.cancelNotificaton(red_envelope_id);
		
		getWelfareStatu();
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.welfare_jifen_activity;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.welfare_detail_btn:
			WelfareJifenDetailActivity.skipWelfareJifenDetailActivity(mContext,red_envelope_id);
			break;

		case R.id.qiang_img:
			qiangJifen();
			break;
		default:
			break;
		}
	}
	
	// The blink timer runs on its own thread and would keep posting after the screen closes.
	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * The content view and window animation are set only after show(), on the window the dialog
	 * has then created. The button opens the detail screen and closes both the dialog and this
	 * activity, so going back does not land on a finished claim.
	 */
	private void showResultDialog(String jifen) {
		final AlertDialog ab = new AlertDialog.Builder(mContext, R.style.BankListDialog2).create();
		ab.show();
		Window window = ab.getWindow();
		window.setContentView(R.layout.welfare_dialog_layout);
		window.setWindowAnimations( R.style.DownInAndOutAnimation);
		((TextView) window.findViewById(R.id.jifen_tv)).setText(jifen);
		
		window.findViewById(R.id.welfare_detail_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WelfareJifenDetailActivity.skipWelfareJifenDetailActivity(mContext,red_envelope_id);
				ab.dismiss();
				finish();
			}
		});
	}
	
	public static void skipWelfareJifenActivity(Context context,String red_envelope_id){
		Intent intent = new Intent(context,WelfareJifenActivity.class);
		intent.putExtra("red_envelope_id", red_envelope_id);
		context.startActivity(intent);
	}
	
	/**
	 * Unlike skipWelfareJifenActivity, this only builds the intent and leaves starting it to the
	 * caller.
	 */
	public static Intent getIntent(Context context,String red_envelope_id){
		Intent intent = new Intent(context,WelfareJifenActivity.class);
		intent.putExtra("red_envelope_id", red_envelope_id);
		return intent;
	}
	
	/**
	 * Sends the envelope id with the member id read from SharedPreferencesManager. When returnCode
	 * is "0", the three flags are read with optBoolean, so a missing flag counts as false. Any
	 * other code shows the server's description as a toast.
	 */
	private void getWelfareStatu() {
		showWaitingDialog();
		Map<String, Object> paramMap = new LinkedHashMap<String, Object>();

		JsonObject object = new JsonObject();
		object.addProperty("red_envelope_id",red_envelope_id);
		object.addProperty("member_id", new SharedPreferencesManager(mContext).readUserId());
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
					// getString throws JSONException when returnCode is absent, which lands in the
					// catch below and only prints the trace.
					if (jsonObjectRoot.getString("returnCode").equals("0")) {
		
						boolean is_expiry = jsonObjectRoot.optBoolean("is_expiry");
						boolean is_extract = jsonObjectRoot.optBoolean("is_extract");
						boolean is_extract_over = jsonObjectRoot.optBoolean("is_extract_over");
						// A member who has already claimed is sent straight to the detail list,
						// and this screen finishes.
						if(is_extract){
							qiang_img.setImageResource(R.drawable.qiang_bg_3);
							qiang_img.setClickable(false);
							timer.cancel();
							
							
							
							WelfareJifenDetailActivity.skipWelfareJifenDetailActivity(mContext,red_envelope_id);
							finish();
						}
						
						// For example, is_extract_over=true with is_expiry=false still ends the
						// envelope: the status image switches to the ended drawable, and the
						// button stops blinking and accepting taps.
						if(is_extract_over|| is_expiry){
							statu_img.setImageResource(R.drawable.wlfare_statu_end);
							qiang_img.setImageResource(R.drawable.qiang_bg_3);
							timer.cancel();
							qiang_img.setClickable(false);
						}
						
						
						// optString yields "" when rest_point is missing, so the label is blanked
						// instead of throwing.
						String rest_point = jsonObjectRoot.optString("rest_point");
						remain_jifen_tv.setText(rest_point);
						
					} 
					else {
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
		"getRedEnvelopeInfo", "http://ws.service.example/");
	}
	
	/**
	 * Builds the same request body as getWelfareStatu but calls the extractRedEnvelope method.
	 */
	private void qiangJifen() {
		showWaitingDialog();
		Map<String, Object> paramMap = new LinkedHashMap<String, Object>();

		JsonObject object = new JsonObject();
		object.addProperty("red_envelope_id",red_envelope_id);
		object.addProperty("member_id", new SharedPreferencesManager(mContext).readUserId());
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
						// On success the button is frozen in its final state before the dialog
						// shows the amount.
						timer.cancel();
						
						
						statu_img.setImageResource(R.drawable.wlfare_statu_end);
						qiang_img.setImageResource(R.drawable.qiang_bg_3);
						qiang_img.setClickable(false);

						// A missing extractPoint throws here, so the dialog is skipped and the
						// JSONException branch shows its toast, while the button stays disabled.
						String jifen = jsonObjectRoot.getString("extractPoint");
						showResultDialog(jifen);
					} 
					else {
						String description  = jsonObjectRoot.getString("description");
						Toast.makeText(mContext, description, Toast.LENGTH_SHORT).show();
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
					ShowUtils.showToast("获取结果失败");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, paramMap, WebServiceConstantsUtil.BaseConstants.MEETING_WEBSERVICE_URL, 
		"extractRedEnvelope", "http://ws.service.example/");
	}
	
	// Alternates the grab button image on each timer tick
	Handler timeHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			
			int count = msg.arg1;
			// Even counts show qiang_bg_1 and odd counts qiang_bg_2. The task sends 2 first, so
			// the ticks go qiang_bg_1, qiang_bg_2, qiang_bg_1, and so on.
			if(count%2==0){
				qiang_img.setImageResource(R.drawable.qiang_bg_1);
			}
			else{
				qiang_img.setImageResource(R.drawable.qiang_bg_2);
			}
			
		};
	};
	/**
	* 
	* @explain 定时器
	*/
	class MyTimerTask extends TimerTask{
		/**
		 * Starts at 1 and is incremented before each post, so the first message carries 2.
		 */
		private int count = 1;
		@Override
		public void run() {
			count++;
			// When the increment reaches Integer.MAX_VALUE (odd), the count is reset and that tick
			// sends 1, which is also odd. The alternation therefore continues from the previous
			// even value without the counter going negative.
			if(count>=Integer.MAX_VALUE){
				count=1;
			}
			
			// run executes on the Timer's background thread, so the image change is handed to
			// timeHandler, which was created on the main thread along with the activity.
			Message msg = timeHandler.obtainMessage();
			msg.arg1 = count;
			timeHandler.sendMessage(msg);
		}
	}
}
