/*
 * Collects a feedback text of at most 200 characters, keeps a live "typed/200" counter under the
 * input, and sends the text through BaseActivity.getDataFromServer under the method name
 * addFeedback. Submitting starts from the header's right title or from options menu item 0, and
 * both paths go through submitFeedBack, which rejects blank text before sendFeedback builds the
 * request. A Handler receives the reply, finishes the activity only when returnCode is "0", and
 * toasts the server's description either way. The header back image, the action bar home button
 * and the hardware back key all share one rule: if any text was typed, a prompt dialog asks before
 * leaving.
 */
package com.caldanor.czzgh.activity.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.httpservice.WebServiceConstantsUtil;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.views.MyPromptDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *意见反馈
 * 
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Upper bound on the input; the same value feeds the LengthFilter and the counter label.
	 */
	int feedback_max_length= 200;
	private RelativeLayout barItem;
	private ImageView back;
	private TextView title;
	private TextView right;
	Button submit;
	EditText edittext;
	TextView surplus;
	/**
	 * Request code passed to getDataFromServer to tag this call.
	 */
	private final int UPLOAD_USER_FEEDBACK = 0;

	/**
	 * Header views are found inside the more_mume container, and both the back image and the right
	 * title send their clicks to onClick.
	 */
	private void initHead() {
		barItem = (RelativeLayout) findViewById(R.id.more_mume);
		back = (ImageView) barItem.findViewById(R.id.left_image);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		title = (TextView) barItem.findViewById(R.id.middle_name);
		title.setText("意见反馈");
		right = (TextView) barItem.findViewById(R.id.right_title);
		right.setText("提交");
		right.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// 第一个参数：组ID，系统定义好的第二个参数：Id,如果有多个Item，决定他们的显示顺序，如果都不需要，直接添加0即可
		// 第三个参数：显示的内容
		MenuItem item = menu.add(0, 0, 0, "提交");
		// 决定菜单是否显示在Action Bar,和显示的位置
		MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b = true;
		switch (item.getItemId()) {
		case android.R.id.home:// 导航按钮监听事件——返回
			ShowUtils.hideSoftInput(this);
			// TextUtils.isEmpty only checks length, so text made only of spaces still counts as
			// typed and brings up the dialog.
			if(!TextUtils.isEmpty(edittext.getText())) {
				showDialog();
			}else{
				finish();
			}
			break;
		case 0:
			submitFeedBack();
			break;
		default:
			// Any other item falls through to the base class, and its result is returned.
			b = super.onOptionsItemSelected(item);
		}
		return b;
	}

	@Override
	public void initViews(Context context, View view) {
		initHead();
		edittext = (EditText) findViewById(R.id.feedback_input_et);
		// The filter cuts off typed or pasted text past 200 characters, so the counter never goes
		// above 200/200.
		edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(feedback_max_length)});
		surplus = (TextView) findViewById(R.id.feedback_input_surplus_length);
		surplus.setText("0/" + feedback_max_length);
	}

	@Override
	public void bindListener() {
		edittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Runs after each edit; for example, five typed characters show "5/200".
				surplus.setText(s.length() + "/" + feedback_max_length);
			}
		});
	}

	@Override
	public void initData() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.setting_feedback;
	}

	private void sendFeedback(String userId, String feedback_content, String os, String ver) {
		this.showWaitingDialog();
		Map<String, Object> paramMap = new LinkedHashMap<String, Object>();
		// The JSON payload holds the content plus the member id read from shared preferences, with
		// title and picUrl sent as empty strings.
		JsonObject object = new JsonObject();
		object.addProperty("title","");
		object.addProperty("content",feedback_content);
		object.addProperty("memberId",new SharedPreferencesManager(mContext).readUserId());
		object.addProperty("picUrl","");
		// The whole JSON object travels as one string under the key arg0.
		paramMap.put("arg0", object.toString());
		// Built on the calling UI thread, so handleMessage runs there and can touch views; msg.obj
		// must hold the reply as a String.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				hideWaitingDialog();
				String jsonString = (String) msg.obj;
				try {
					JSONObject jsonObjectRoot = new JSONObject(jsonString);
					// getString throws JSONException when a key is missing, which lands in the
					// catch below.
					String returnCode = jsonObjectRoot.getString("returnCode");
					String description = jsonObjectRoot.getString("description");
					// 返回码为0表示提交成功
					if (returnCode.equals("0")) {
						finish();
					}
					ShowUtils.showToast(description);
				} catch (JSONException e) {
					e.printStackTrace();
					ShowUtils.showToast("数据出错了");
				}
			}
		};
		getDataFromServer(UPLOAD_USER_FEEDBACK, handler, paramMap,
				WebServiceConstantsUtil.BaseConstants.REGISTER_WEBSERVICE_URL,
				"addFeedback",
				"http://ws.feedback.example/");
	}
	
	private void submitFeedBack() {
		ShowUtils.hideSoftInput(this);
		String feedback_content = edittext.getText().toString();
		// The trim check also rejects input made only of spaces, such as "   ".
		if(feedback_content==null||"".equals(feedback_content)||feedback_content.trim().length()<=0){
			ShowUtils.showToast("内容不能为空");
		} else {
			
			PackageManager pm = this.getPackageManager();
			PackageInfo packinfo;
			try {
				// The version name comes from the package info; if the package lookup fails,
				// nothing is sent and no message is shown.
				packinfo = pm.getPackageInfo(this.getPackageName(), 0);
				this.sendFeedback(
						new SharedPreferencesManager(mContext).readUserId(),
						feedback_content, "android", packinfo.versionName);
				this.showWaitingDialog();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_image:
			ShowUtils.hideSoftInput(this);
			if(!TextUtils.isEmpty(edittext.getText())) {
				showDialog();
			}else{
				finish();
			}
			break;
		case R.id.right_title:
			this.submitFeedBack();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With text present, the back press is consumed by returning true, so the dialog decides;
		// with no text, default handling goes on.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			//点击了后退键
			if(!TextUtils.isEmpty(edittext.getText())) {
				showDialog();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showDialog(){
		MyPromptDialog mpd = new MyPromptDialog(mContext);
		mpd.setButtonVisiableModel(MyPromptDialog.BOTH_BUTTON_VISIABLE);
		mpd.setTitle("提示");
		mpd.setConfirmButtonText("放弃");
		mpd.setCancelButtonText("取消");
		mpd.setMsg("是否放弃反馈？");
		// Only the confirm button finishes the activity; the cancel and back key handlers are
		// empty, so the activity stays.
		mpd.setClickListener(new MyPromptDialog.ClickListener() {

			@Override
			public void confirmButtonClick(View view) {
				finish();
			}

			@Override
			public void cancelButtonClick(View view) {

			}

			@Override
			public void backKeyClick(DialogInterface dialog) {

			}
		});
		mpd.showDialog();
	}
}
