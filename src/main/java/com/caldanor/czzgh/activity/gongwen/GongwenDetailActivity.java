/*
 * Shows one official document fetched by id and lets the current approver approve, forward, reject
 * or publish it. initViews reads the id from the intent and calls getDetail, which parses the
 * server reply into documentDto and gongwenBean, fills the views through iniViewData, starts
 * attachment downloads that report back through mHandler, and loads the approval history. The
 * action buttons all end in opr, which posts a verify request whose value field selects the action
 * and then closes the screen. The adapters from initData must exist before getDetail's reply
 * arrives, because the reply refreshes them.
 */
package com.caldanor.czzgh.activity.gongwen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.activity.contact.select.ContactsSelectListActivity;
import com.caldanor.czzgh.adapter.FuJianAdapter;
import com.caldanor.czzgh.adapter.VacaterFeedbackAdapter;
import com.caldanor.czzgh.bean.DeptOrMemberBean;
import com.caldanor.czzgh.bean.FujianBean;
import com.caldanor.czzgh.bean.gongwen.DocumentDto;
import com.caldanor.czzgh.bean.gongwen.GongwenBean;
import com.caldanor.czzgh.bean.vacate.VacateFeedbackBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.push.PushManager;
import com.caldanor.czzgh.service.DingDingService;
import com.caldanor.czzgh.utils.FileDownManager;
import com.caldanor.czzgh.utils.JsonUtil;
import com.caldanor.czzgh.utils.LogX;
import com.caldanor.czzgh.utils.SecurityListManager;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.utils.Utils;
import com.caldanor.czzgh.views.MyPromptDialog;
import com.caldanor.czzgh.widget.MyListView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GongwenDetailActivity extends BaseActivity {
	private ScrollView content_view_layout;
	private TextView title_content,content,time,nameTV,statuTV,zihao_tv,shiyou_tv;
	private WebView content_webview;
	private TextView creater_tv;
	private View back, bottom_layout,join_view,zhuanfa_view,not_join_view;
	private TextView join_view_tv, not_join_view_tv, zhuanfa_view_tv;
	private View apply_bottom_layout;
	private ImageView vacate_head_img;
	private LinearLayout fujian;
	private MyListView flow_list, list_view_fujian;

	private VacaterFeedbackAdapter adapter;
	/**
	 * Owned by the activity and handed to VacaterFeedbackAdapter in initData, so getDetail only
	 * appends to it and calls notifyDataSetChanged.
	 */
	private List<VacateFeedbackBean> flowList = new ArrayList<VacateFeedbackBean>();
	private FuJianAdapter adapterFuJian;
	/**
	 * Created in initViews and shared with FuJianAdapter and mHandler; getDetail replaces its
	 * contents in place rather than swapping the list object.
	 */
	private ArrayList<FujianBean> listFuJian;
	/**
	 * May first come from the "noticeBean" intent extra, but getDetail always overwrites it with
	 * the server's copy.
	 */
	private DocumentDto documentDto;
	/**
	 * Stays empty when the intent carries neither extra, and then no request is made and the
	 * content stays hidden.
	 */
	private String id = "";
	private GongwenBean gongwenBean;
	/**
	 * Sent with every opr call; it is only non-empty after a contact was chosen in
	 * onActivityResult.
	 */
	private String next_user_int_id = "";
	private DeptOrMemberBean next_user = null;
	/**
	 * Written by the background thread in iniViewData and read on the main thread when message 10
	 * arrives.
	 */
	private Spanned spanned;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				content.setText(spanned);
				break;
			case 11:
				adapterFuJian.notifyDataSetChanged();
				break;	
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	// Receives the local path of a downloaded attachment; msg.what is the attachment id
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			String id = String.valueOf(msg.what);
			String localFilePath = (String) msg.obj;
			// The id is compared as a string against getInt_id, and only the first matching
			// attachment gets the path; the list view is not refreshed here.
			for (FujianBean bean : listFuJian) {
				if (id.equals(bean.getInt_id())) {
					bean.setFilePath(localFilePath);
					break;
				}
			}
		}
	};

	/**
	 * Requests the document for the current user and id, then fills gongwenBean from the top-level
	 * flags and documentDto from the nested object.
	 */
	protected void getDetail() {
		showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("user_int_id", new SharedPreferencesManager(mContext).readUserId());
		paramMap.put("document_int_id", id);
		String url = ServerUrl.URL_getDocumentDetail;

		getDataFromServer(Request.Method.GET, url, paramMap,
				QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {

					@Override
					public void onResponse(Request<?> request,
							QBStringDataModel model) {
						stopProgressDialog();
						try {
							String jsonString = model.getData();
							JSONObject jsonObject = new JSONObject(jsonString);
							gongwenBean = new GongwenBean();
							// If "documentDto" is missing, optString gives "" and Gson returns
							// null, so the whole view setup below is skipped.
							documentDto = new Gson().fromJson(jsonObject.optString("documentDto").toString(),DocumentDto.class);
							// optString yields "" for missing keys, so none of the flag
							// comparisons in iniViewData match and no branch runs.
							gongwenBean.setFlag(jsonObject.optString("flag"));
							gongwenBean.setIs_join(jsonObject.optString("is_join"));
							gongwenBean.setIs_verify(jsonObject.optString("is_verify"));
							gongwenBean.setTaskId(jsonObject.optString("taskId"));
							
							if(documentDto != null) {
								// Must come after the flags above are set, because iniViewData
								// reads them to choose which buttons to show.
								iniViewData();
								String head_url_apply = DingDingApplication.getHeadUrl(documentDto.getMember());
								mImageFetcher.loadImage(
										ServerUrl.IMAG_URL + head_url_apply,
										vacate_head_img, R.drawable.default_avatar);
								nameTV.setText("发  起  人："+documentDto.getUsername());
								// For example di "A" with hao "12" gives "(A) 第 12 号", and an
								// empty hao gives just "(A)".
								String str = "("+documentDto.getDi()+")";
								if(!TextUtils.isEmpty(documentDto.getHao()))
								{
									str += " 第 "+documentDto.getHao()+" 号";
								}
								zihao_tv.setText(str);
								shiyou_tv.setText(documentDto.getReason());
								
								content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
								
								TextView des_title1=(TextView)GongwenDetailActivity.this.findViewById(R.id.des_title1);
								documentDto.getSend_date();
								String  create_time;
								// Status "3" shows the send date under the layout's own label;
								// other statuses relabel it and show the creation time. A null
								// is_pass throws here, and the outer catch then skips the
								// attachment and history sections.
								if(documentDto.getIs_pass().equals("3"))
								{
									create_time = documentDto.getSend_date();
								}else{
									des_title1.setText("发起时间: ");
									create_time = documentDto.getCreate_time();
								}
								create_time = Utils.formatTime(create_time);
								time.setText(Html.fromHtml("<i>" + create_time
										+ "</i>"));
								content_view_layout.setVisibility(View.VISIBLE);
								creater_tv.setText(documentDto
										.getInstitution());
								
								TextView zhubandanwei_tv = (TextView)GongwenDetailActivity.this.findViewById(R.id.zhubandanwei_tv);
								zhubandanwei_tv.setText("主办单位："+documentDto. getCompany());
								
								String is_pass=documentDto.getIs_pass();
								// Only "0", "1" and "2" set a label and colour; any other value
								// leaves statuTV as the layout defines it.
								if("0".equals(is_pass)){
									statuTV.setText("被驳回");
									statuTV.setTextColor(Color.parseColor("#bc3232"));
								}
								else if("1".equals(is_pass)) {
									statuTV.setText("已通过");
									statuTV.setTextColor(Color.parseColor("#36d018"));
								}
								else if("2".equals(is_pass)) {
									statuTV.setText("审批中");
									statuTV.setTextColor(Color.parseColor("#FFA500"));
								}
							}
							
							// Attachments are read from the raw JSON rather than from documentDto;
							// a missing object or array throws, and the catch below ends
							// processing.
							JSONArray jsonArray2 =  jsonObject.optJSONObject("documentDto").optJSONArray("fileList");
							List<FujianBean> fujianlist = new ArrayList<FujianBean>(); 
							for(int i= 0;i<jsonArray2.length();i++)
							{
								FujianBean fujianBean1 = new FujianBean();
								JSONObject jsonObjectTemp = jsonArray2.getJSONObject(i);	
								fujianBean1 = JsonUtil.parseJsonToBean(jsonObjectTemp, FujianBean.class);
								fujianBean1.setWebUrl(ServerUrl.IMAG_URL+jsonObjectTemp.optString("file_web_path"));
								
								fujianlist.add(fujianBean1);
							}
							
							for(FujianBean fb:fujianlist)
							{
								// A download starts only when no local file exists and there is a
								// web URL. The returned path is stored now, and mHandler later
								// matches the int form of the same id.
								if(!new File(fb.getFilePath()).exists() && !TextUtils.isEmpty(fb.getWebUrl()))
								{
									String localPath = FileDownManager.down(mHandler, Utils.parseStringToInt(fb.getInt_id()),fb.getWebUrl() ,fb.getFile_save_name());
									fb.setFilePath(localPath);
								}
							}
							
							// An empty list hides the section but leaves any earlier items in
							// listFuJian.
							if (fujianlist.size() > 0) {
								listFuJian.clear();
								listFuJian.addAll(fujianlist);
								adapterFuJian.notifyDataSetChanged();
								fujian.setVisibility(View.VISIBLE);
							} else {
								fujian.setVisibility(View.GONE);
							}
							
							
							
							// History entries are appended without clearing, so each call to
							// getDetail adds another copy of every row.
							JSONArray  flowJsonArray = jsonObject.optJSONArray("verifyDetail");
							for (int i = 0; i < flowJsonArray.length(); i++) {
								VacateFeedbackBean flowBean = new VacateFeedbackBean();
								JSONObject detailJsonObject = flowJsonArray.getJSONObject(i);
								flowBean.setMember_name(detailJsonObject.optString("name"));
								flowBean.setRemark(detailJsonObject
										.optString("description_name"));
								flowBean.setMember_headurl(detailJsonObject.optString("member_headurl"));
								flowBean.setMember_int_id(detailJsonObject.optString("member_int_id"));
								flowBean.setCreate_time(detailJsonObject.optString("create_time"));
								flowList.add(flowBean);
							}
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}

				}, mErrorListener);
	}

	@Override
	public void initViews(Context context, View parentView) {
		// Either extra supplies the id; when both are present, the plain "id" string wins because
		// it is read second.
		if(getIntent().getSerializableExtra("noticeBean")!=null)
		{
			documentDto = (DocumentDto) getIntent().getSerializableExtra("noticeBean");
			id = documentDto.getInt_id();
		}
		if(getIntent().getStringExtra("id")!=null)
		{
			id = getIntent().getStringExtra("id");
		}
		// Clears any push notification for this document, using the same id that is sent to the
		// server.
		PushManager.cancelNotificaton(id);
		content_webview = (WebView) findViewById(R.id.content_webview);
		vacate_head_img = (ImageView) findViewById(R.id.vacate_head_img);
		title_content = (TextView) findViewById(R.id.title_content);
		shiyou_tv = (TextView) findViewById(R.id.shiyou_tv);
		content = (TextView) findViewById(R.id.content);
		time = (TextView) findViewById(R.id.time);
		creater_tv = (TextView) findViewById(R.id.creater_tv);
		zihao_tv = (TextView) findViewById(R.id.zihao_tv);
		nameTV = (TextView) findViewById(R.id.name_tv);
		statuTV = (TextView) findViewById(R.id.statu_tv);
		content_view_layout = (ScrollView) findViewById(R.id.content_view_layout);
		// Stays hidden until getDetail has a document to show.
		content_view_layout.setVisibility(View.GONE);
		bottom_layout = findViewById(R.id.bottom_layout);
		join_view = findViewById(R.id.join_view);
		zhuanfa_view = findViewById(R.id.zhuanfa_view);
		not_join_view = findViewById(R.id.not_join_view);
		join_view_tv = (TextView) findViewById(R.id.join_view_tv);
		zhuanfa_view_tv = (TextView) findViewById(R.id.zhuanfa_view_tv);
		not_join_view_tv = (TextView) findViewById(R.id.not_join_view_tv);
		apply_bottom_layout = findViewById(R.id.apply_bottom_layout);
		back = findViewById(R.id.back);
		fujian = (LinearLayout) findViewById(R.id.fujian_layout);
		list_view_fujian = (MyListView) fujian
				.findViewById(R.id.list_view_fujian);
		// Must exist before initData builds FuJianAdapter over it.
		listFuJian = new ArrayList<FujianBean>();
		fujian.setVisibility(View.GONE);

		flow_list = (MyListView) findViewById(R.id.flow_list);

		// Without an id no request is sent and the screen stays empty.
		if (!id.equals("")) {
			getDetail();
		}
		title_content.setText("公文详情");
	}

	/**
	 * Chooses the action buttons from the flags and renders the body both in the TextView and in
	 * the WebView.
	 */
	private void iniViewData(){
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);
		// 8 is View.GONE; the bar is shown again only for verifiers that hold security code "95".
		bottom_layout.setVisibility(8);
		new SharedPreferencesManager(mContext).readUserId();
		// Flag 0 turns the main button into agree-and-forward; 1 keeps every button; 2 hides
		// forward; 3 turns it into publish and hides forward and reject. Non-verifiers lose the
		// whole apply bar.
		if(gongwenBean.getIs_verify().equals("1"))
		{
			if(SecurityListManager.isHaveSecurity("95"))
			{
				bottom_layout.setVisibility(0);
			}
			if(gongwenBean.getFlag().equals("0"))
			{
				join_view_tv.setText("同意并转发");	
				zhuanfa_view.setVisibility(View.GONE);
			}else if(gongwenBean.getFlag().equals("1"))
			{
				
			}else if(gongwenBean.getFlag().equals("2"))
			{ 	
				zhuanfa_view.setVisibility(View.GONE);
			}else if(gongwenBean.getFlag().equals("3")){
				join_view_tv.setText("发布");
				zhuanfa_view.setVisibility(View.GONE);
				not_join_view.setVisibility(View.GONE);
			}
		}else{			
			apply_bottom_layout.setVisibility(View.GONE);
		}
		// The approval history is visible only when is_join is "1".
		if("1".equals(gongwenBean.getIs_join())) {
			flow_list.setVisibility(View.VISIBLE);
		} else {
			flow_list.setVisibility(View.GONE);
		}
		
		
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);
		
		String contentStr = documentDto.getDocument_content();
		// Plain txt_content is used when there is no HTML body.
		if(TextUtils.isEmpty(contentStr))
		{
			contentStr = documentDto.getTxt_content();
			content.setText(contentStr);
		}
		else
		{
			// Shows the HTML at once without images, then rebuilds it with images on a worker
			// thread, because the ImageGetter does network reads that must not run on the main
			// thread.
			content.setText(Html.fromHtml(contentStr));
			new Thread(new Runnable() {
				@Override
				public void run() {
					spanned = Html.fromHtml(documentDto.getDocument_content(), new Html.ImageGetter() {   
						 @Override   
						 public Drawable getDrawable(String source) {  
							 Drawable drawable = null;   
							 Log.i("source",source);     
							try {
								// A cached bitmap for the same source string avoids refetching;
								// otherwise the image is read from IMAG_URL plus the source and
								// put into the cache.
								Bitmap b = DingDingApplication.getInstance().getAppIconCache().get(source);
								if(b!=null)
								{
									drawable = new BitmapDrawable(b);
									LogX.getInstance().e("test","有缓存");
									
								}
								else
								{
									URL url = new URL(ServerUrl.IMAG_URL + source);
									InputStream is = url.openStream();
									try {
										drawable = Drawable.createFromStream(is, "");
									} finally {
										is.close();
									}
									LogX.getInstance().e("test","没有缓存");
									// The cast assumes the stream decoded to a BitmapDrawable; a
									// null or other drawable throws, and the catch turns that
									// image into null.
									DingDingApplication.getInstance().getAppIconCache().put(source,((BitmapDrawable)drawable).getBitmap(),0,true);
								}
								// Without bounds the drawable has zero size and would not show, so
								// it is given its intrinsic pixel size.
								drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
							} catch (Exception e) {
								e.printStackTrace();
								drawable = null;
							}
							return drawable;  
						 }  
					 }, null);
					 // The TextView may only be changed on the main thread, so the result is
					 // handed to handler instead of being set here.
					 handler.sendEmptyMessage(10);
					}
			}).start();	
			
			content_webview.loadDataWithBaseURL(null, documentDto.getDocument_content(), "text/html", "utf-8",null);
			
			
			// The same HTML is rendered in the WebView with scripts off and zoom controls on.
			content_webview.getSettings().setJavaScriptEnabled(false); // 设置WebView属性,不执行js脚本
			content_webview.getSettings().setSupportZoom(true);
			content_webview.setWebChromeClient(new WebChromeClient());
			content_webview.getSettings().setBuiltInZoomControls(true);
			content_webview.getSettings().setDisplayZoomControls(true);
			
		}
	}

	@Override
	public void bindListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GongwenDetailActivity.this.finish();
			}
		});
		join_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flag 1 and 2 approve (2 only has no forward button); unknown flags do nothing.
				// Flag 0 opens a single-choice contact picker whose result comes back in
				// onActivityResult with request code 100.
				if(gongwenBean.getFlag().equals("0"))
				{
					Intent peopleIntent = new Intent();
					peopleIntent.setClass(mContext, ContactsSelectListActivity.class);
					// 选择的员工集合
					List<DeptOrMemberBean> selectMemberBeanList = new ArrayList<DeptOrMemberBean>();
					peopleIntent.putExtra("memberBeanList",
							(ArrayList<DeptOrMemberBean>) selectMemberBeanList);
					peopleIntent.putExtra("isSingleSelection", true);
					startActivityForResult(peopleIntent, 100);
				}else if(gongwenBean.getFlag().equals("1") || gongwenBean.getFlag().equals("2"))
				{
					opr(documentDto, "1","");
				}else if(gongwenBean.getFlag().equals("3"))
				{
					showFabuDialog(documentDto);
				}
			}
		});
		
		// Forward sends value "2" with whatever next_user_int_id currently holds.
		zhuanfa_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				opr(documentDto, "2","");
			}
		});
		not_join_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showAskDialog(documentDto);
			}
		});
	}
	
	/**
	 * Posts the verify action: "1" approves, "2" forwards, "0" rejects with remark as the reason,
	 * and "" publishes with remark as the number. On success it reloads, refreshes the unread
	 * count, returns RESULT_OK and closes.
	 */
	private void opr(DocumentDto documentDto,String status,String remark) {
		showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("next_user_int_id", next_user_int_id);
		paramMap.put("user_int_id", new SharedPreferencesManager(mContext).readUserId());
		paramMap.put("int_id", documentDto.getInt_id());
		paramMap.put("value", status);
		paramMap.put("refuse_reason", remark);
		paramMap.put("taskId", gongwenBean.getTaskId());
		// Only the publish path sends "hao", so the number entered there goes out as both
		// refuse_reason and hao.
		if(TextUtils.isEmpty(status))
		{
			paramMap.put("hao", remark);//电子公文编号
		}
		
		String url = ServerUrl.URL_appDoc_verify;

		getDataFromServer(Request.Method.POST, url, paramMap,
				QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {

					@Override
					public void onResponse(Request<?> request,
							QBStringDataModel appResponse) {
						hideWaitingDialog();
						try {
							// getDetail's reply is likely to arrive after finish, so the caller
							// learns of the change through RESULT_OK.
							getDetail();
							DingDingService.getUnReadNum();
							ShowUtils.showToast(appResponse.getDescription());
							setResult(RESULT_OK);
							finish();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}, mErrorListener);
	}
	
	/**
	 * Requires next_user from onActivityResult, since its name is shown; confirming approves with
	 * value "1" and that user's id.
	 */
	public void showAskZhuanfaDialog(final DocumentDto documentDto) {
		final MyPromptDialog noMoneyDialog = new MyPromptDialog(
				mContext);
		noMoneyDialog.setTitle("确认操作");
		noMoneyDialog.SetTitleIcon(R.drawable.conform_head_icon);
		final TextView et = new TextView(mContext);
		et.setBackgroundColor(Color.TRANSPARENT);
		et.setText("将公文转发给"+next_user.getName()+"审批？");
		et.setPadding(Utils.dpToPixel(mContext, 10), Utils.dpToPixel(mContext, 10), Utils.dpToPixel(mContext, 10), Utils.dpToPixel(mContext, 10));
		noMoneyDialog.setCustomView(et);
		noMoneyDialog.setConfirmButtonText(R.string.confirm);// 设置确定按钮的文本
		noMoneyDialog
				.setButtonVisiableModel(MyPromptDialog.BOTH_BUTTON_VISIABLE);
		noMoneyDialog.setClickListener(new MyPromptDialog.ClickListener() {
			// 表示点击确定按钮
			@Override
			public void confirmButtonClick(View v) {
				opr(documentDto, "1","");
			}

			// 取消按钮
			@Override
			public void cancelButtonClick(View v) {
				noMoneyDialog.dismissDialog();
			}

			@Override
			public void backKeyClick(DialogInterface dialog) {
			}
		});
		noMoneyDialog.showDialog();
	}
	
	/**
	 * Reject dialog shows only a confirm button; an empty reason keeps the dialog open and sends
	 * nothing.
	 */
	public void showAskDialog(final DocumentDto documentDto) {
		final MyPromptDialog noMoneyDialog = new MyPromptDialog(
				mContext);
		noMoneyDialog.setTitle("确认操作");
		noMoneyDialog.SetTitleIcon(R.drawable.conform_head_icon);
		final EditText et = new EditText(mContext);
		et.setHint("请输入拒绝理由");
		et.setBackgroundColor(Color.TRANSPARENT);
		noMoneyDialog.setCustomView(et);
		noMoneyDialog.setConfirmButtonText(R.string.confirm);// 设置确定按钮的文本
		noMoneyDialog
				.setButtonVisiableModel(MyPromptDialog.ONLY_BUTTONCONFIRM_VISIABLE);
		noMoneyDialog.setClickListener(new MyPromptDialog.ClickListener() {
			// 表示点击确定按钮
			@Override
			public void confirmButtonClick(View v) {
				String content = et.getText().toString();
				if(TextUtils.isEmpty(content))
				{
					ShowUtils.showToast("拒绝原因不能为空");
					return;
				}else
				{
					opr(documentDto, "0",content);
				}
			}

			// 取消按钮
			@Override
			public void cancelButtonClick(View v) {
				noMoneyDialog.dismissDialog();
			}

			@Override
			public void backKeyClick(DialogInterface dialog) {
			}
		});
		noMoneyDialog.showDialog();
	}
	
	/**
	 * Publish dialog shows the di prefix before an input for the number; an empty number is
	 * refused with a toast.
	 */
	public void showFabuDialog(final DocumentDto documentDto) {
		final MyPromptDialog noMoneyDialog = new MyPromptDialog(
				mContext);
		noMoneyDialog.setTitle("确认操作");
		noMoneyDialog.SetTitleIcon(R.drawable.conform_head_icon);
		View view = LayoutInflater.from(mContext).inflate(R.layout.gongwen_zhuanfa_dialog, null);
		final EditText et =(EditText) view.findViewById(R.id.hao_et);
		TextView di_tv = (TextView) view.findViewById(R.id.di_tv);
		di_tv.setText(documentDto.getDi()+" 第("); 
		noMoneyDialog.setCustomView(view);
		noMoneyDialog.setConfirmButtonText(R.string.confirm);// 设置确定按钮的文本
		noMoneyDialog
				.setButtonVisiableModel(MyPromptDialog.ONLY_BUTTONCONFIRM_VISIABLE);
		noMoneyDialog.setClickListener(new MyPromptDialog.ClickListener() {
			// 表示点击确定按钮
			@Override
			public void confirmButtonClick(View v) {
				String content = et.getText().toString();
				if(TextUtils.isEmpty(content))
				{
					ShowUtils.showToast("值不能为空");
					return;
				}else
				{
					opr(documentDto, "",content);
				}
			}

			// 取消按钮
			@Override
			public void cancelButtonClick(View v) {
				noMoneyDialog.dismissDialog();
			}

			@Override
			public void backKeyClick(DialogInterface dialog) {
			}
		});
		noMoneyDialog.showDialog();
	}
	/**
	 * Binds the adapters to the same list objects that getDetail mutates, so notifyDataSetChanged
	 * is enough to update them.
	 */
	@Override
	public void initData() {
		
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);
		adapterFuJian = new FuJianAdapter(this, listFuJian);
		adapterFuJian.setIsCanDelete(false);
		list_view_fujian.setAdapter(adapterFuJian);

		adapter = new VacaterFeedbackAdapter(this, flowList);
		flow_list.setAdapter(adapter);
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_gongwen_detail_layout;
	}
	
	
	
	/**
	 * 获取 Intent
	 * 
	 * @param context
	 * @param noticeId
	 *            公文的 id
	 * @return
	 */
	public static Intent getIntent(Context context, String noticeId) {
		Intent intent = new Intent(context, GongwenDetailActivity.class);
		intent.putExtra("id", noticeId);
		return intent;
	}
	
	/**
	 * 跳转到公文详情
	 * 
	 * @param context
	 * @param noticeId
	 */
	public static void skipToGongwenDetailActivity(Context context, String noticeId) {
		Intent intent = new Intent(context, GongwenDetailActivity.class);
		intent.putExtra("id", noticeId);
		context.startActivity(intent);
	}
	
	/**
	 * Handles the single-choice picker opened by flag 0 (request 100). It takes the first chosen
	 * member and rejects the current user or the applicant with a toast, otherwise stores the
	 * member and asks for confirmation.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100
				&& resultCode == RESULT_OK) {
			@SuppressWarnings("unchecked")
			ArrayList<DeptOrMemberBean> selectMemberBeanList = (ArrayList<DeptOrMemberBean>) data
					.getSerializableExtra("memberBeanList");
			// The picker runs in single selection mode; an empty returned list would throw here.
			DeptOrMemberBean transferMemberBean = selectMemberBeanList.get(0);
			if(transferMemberBean.getId().equals(new SharedPreferencesManager(mContext).readUserId()))
			{
				ShowUtils.showToast("当前审批人不能作为转发人，请重新选择");
			}
			else if(transferMemberBean.getId().equals(documentDto.getMember()))
			{
				ShowUtils.showToast("申请人不能作为转发人，请重新选择");
			}
			else
			{
				next_user = transferMemberBean;
				next_user_int_id = transferMemberBean.getId();
				showAskZhuanfaDialog(documentDto);
			}
		}
	}
}
