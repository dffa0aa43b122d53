/*
 * Shows a collected week plan as server-rendered HTML inside a WebView, and manages pages that
 * this HTML opens as extra windows. initViews reads the id, time and type extras and starts one of
 * two POST requests, then configures the WebView. Each response handler parses the JSON data
 * string and loads its resultTable field as HTML. Windows opened by scripts become new WebViews
 * inserted at index 0 of webViewParentView, and index 0 is treated as the visible top page.
 * goBack, the lifecycle hooks and the retry dialog act on that page, and onDestroy releases every
 * child.
 */
package com.caldanor.czzgh.activity.workplan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.android.volley.Request;
import com.android.volley.Response;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.config.GlobalVariable;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.DateUtil;
import com.caldanor.czzgh.utils.LogX;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.utils.Utils;
import com.caldanor.czzgh.utils.timePicket.TimePickerShow;
import com.caldanor.czzgh.views.MyPromptDialog;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.json.JSONObject;

public class PublishActivity extends BaseActivity implements View.OnClickListener {
	public final String TAG = getClass().getSimpleName();
	public final static String URL_EXTRA = "url";
	public final static String PROGRESST_EXTRA = "progress";
	public static final String USER_AGENT_EXTRA = "userAgent";
	public final static String TITLE_EXTRA = "title";
	public final static String PARAMETER_EXTRA = "parameter";

	protected RelativeLayout rootView;
	protected RelativeLayout webViewParentView;
	protected WebView webView;
	protected ProgressBar progress;
	protected String url;
	protected String title;
	/**
	 * Read from PROGRESST_EXTRA with a default of true; when false, neither client touches the
	 * progress bar.
	 */
	protected boolean isVisibleLoadingProgress = true;
	protected RelativeLayout top_bar_layout;

	CustomWebChromeClient webChromeClient = null;
	CustomWebViewClient webViewClient = null;
	CustomDownloadListener downloadListener = null;
	/**
	 * Filled by setHeaders with fixed device fields plus the stored user id.
	 */
	private HashMap<String, String> headers = new HashMap<String, String>();
	protected LinearLayout layout_no_plan;
	/**
	 * Replaced in initViews by the "time" extra; an empty or missing value then falls back to
	 * today's date.
	 */
	private String time = "2016-08-24";
	private TextView work_plan_right_text; 
	private TimePickerShow timePickerShow;
	private String id ="" ;
	/**
	 * Stays -1 when the intent has no "type" extra; only 12 selects the second detail request.
	 */
	private int type = -1 ;

	@Override
	public int getLayoutId() {
		return R.layout.workplan_html_activity;
	}

	@Override
	@SuppressLint("NewApi")
	public void initViews(Context context, View viewMain) {
		Intent intent = getIntent();
		if (intent != null) {
			// getStringExtra returns null for a missing extra, so the field's initial value is
			// overwritten even then; the isEmpty check below repairs time, but id can stay null.
			time = intent.getStringExtra("time");
			id = intent.getStringExtra("id");
			type = intent.getIntExtra("type", -1);
		}
		
		if (TextUtils.isEmpty(time))
			time = DateUtil.getCurrentDateString("yyyy-MM-dd");
		// Type 12 sends type and user id along with collect_id; any other value, including the -1
		// default, sends collect_id alone.
		if(type == 12){
			getCollectWeekPlanDetail2();
		}else{
			getCollectWeekPlanDetail();
		}
		// The page content comes from the request above; this url is only handed to setHeaders.
		url = getIntent().getStringExtra(URL_EXTRA);
		isVisibleLoadingProgress = getIntent().getBooleanExtra(PROGRESST_EXTRA, true);
		boolean isSetUserAgent = getIntent().getBooleanExtra(USER_AGENT_EXTRA, false);

		rootView = (RelativeLayout) findViewById(R.id.root_layout);
		webViewParentView = (RelativeLayout) findViewById(R.id.webview_parent);
		webView = (WebView) findViewById(R.id.webView);
		progress = (ProgressBar) findViewById(R.id.progress);
		layout_no_plan = (LinearLayout) findViewById(R.id.layout_no_plan);
		webViewSetting(webView, isSetUserAgent);

		setHeaders(url);

		//初始化顶部bar
		top_bar_layout = (RelativeLayout) findViewById(R.id.top_bar_layout);
		top_bar_layout.setVisibility(View.GONE);
		work_plan_right_text = (TextView) findViewById(R.id.right_image);
		timePickerShow = new TimePickerShow(mContext);
	}

	/**
	 * Posts collect_id, type and the stored user id; the waiting dialog opened here is closed at
	 * the start of onResponse, and request failures go to the inherited mErrorListener.
	 */
	private void getCollectWeekPlanDetail2() {
		showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("collect_id", id);
		paramMap.put("type", type+"");
		paramMap.put("member_int_id", new SharedPreferencesManager(mContext).readUserId());
		String url = ServerUrl.URL_getCollectWeekPlanDetail2;

		getDataFromServer(Request.Method.POST,url,paramMap,
				QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {
					@Override
					public void onResponse(Request<?> request, QBStringDataModel response) {
						hideWaitingDialog();
						try {
							String jsonString = response.getData();
							// A malformed data string throws here and ends in the catch below,
							// which shows a toast instead of loading anything.
							JSONObject jsonObjectRoot = new JSONObject(jsonString);

							String beg_date = jsonObjectRoot.optString("beg_date");
							String end_date = jsonObjectRoot.optString("end_date");

							DateUtil.getDateString(DateUtil.getDate(beg_date,"yyyy-MM-dd"), "MM.dd");
							DateUtil.getDateString(DateUtil.getDate(end_date,"yyyy-MM-dd"), "MM.dd");


							// optString yields an empty string when resultTable is absent, so the
							// WebView then shows a blank page rather than failing.
							String content = jsonObjectRoot.optString("resultTable");
							// With a null base URL the HTML gets no origin of its own, so relative
							// resource paths in it have nothing to resolve against.
							webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
						} catch (Exception e) {
							e.printStackTrace();
							ShowUtils.showToast("返回数据有错！");
						}
					}
				},	mErrorListener);
	}

	@Override
	@SuppressLint("NewApi")
	public void initData() {}

	/**
	 * Same flow as getCollectWeekPlanDetail2, but posts collect_id only to the other endpoint.
	 */
	private void getCollectWeekPlanDetail() {
		showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("collect_id", id);

		String url = ServerUrl.URL_getCollectWeekPlanDetail;

		getDataFromServer(Request.Method.POST,url,paramMap,
				QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {
					@Override
					public void onResponse(Request<?> request, QBStringDataModel response) {
						hideWaitingDialog();
						try {
							String jsonString = response.getData();
							JSONObject jsonObjectRoot = new JSONObject(jsonString);

							String beg_date = jsonObjectRoot.optString("beg_date");
							String end_date = jsonObjectRoot.optString("end_date");

							DateUtil.getDateString(DateUtil.getDate(beg_date,"yyyy-MM-dd"), "MM.dd");
							DateUtil.getDateString(DateUtil.getDate(end_date,"yyyy-MM-dd"), "MM.dd");

							String content = jsonObjectRoot.optString("resultTable");
							webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
						} catch (Exception e) {
							e.printStackTrace();
							ShowUtils.showToast("返回数据有错！");
						}

					}
				},	mErrorListener);
	}



	@Override
	public void onClick(View view) {}

	@SuppressLint("SetJavaScriptEnabled")
	private void webViewSetting(WebView webView, boolean isSetUserAgent) {
		WebSettings setting = webView.getSettings();
		// Multiple-window support is what routes window.open to onCreateWindow in
		// CustomWebChromeClient.
		setting.setSupportMultipleWindows(true);

		setting.setBuiltInZoomControls(true);
		setting.setSupportZoom(true);
		setting.setLoadWithOverviewMode(true);

		setting.setJavaScriptEnabled(true);
		// No cache, so every load and reload fetches fresh content.
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		setting.setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Network images stay blocked until onPageFinished unblocks them, so text renders before
		// images arrive.
		webView.getSettings().setBlockNetworkImage(true);
		// Child windows pass false here, so only the main WebView can get the custom user agent.
		if (isSetUserAgent)
			setting.setUserAgentString(GlobalVariable.USER_AGENT);

		webView.requestFocus();
	}

	/**
	 * 取消webview的图片缩放按钮
	 */
	@SuppressLint("NewApi")
	private void goneZoomControl() {
		// From Honeycomb on, the public setting hides the zoom buttons; older versions fall back
		// to the reflective replacement below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			webView.getSettings().setDisplayZoomControls(false);
		else
			setZoomControlGone(webView);
	}

	/**
	 * 取消webview的图片缩放按钮
	 */
	public void setZoomControlGone(WebView webView) {
		Class<?> classType;
		Field field;

		try {
			classType = WebView.class;
			// Swaps WebView's private zoom controller for one whose controls are hidden; a missing
			// field or denied access is only printed, leaving the default buttons.
			field = classType.getDeclaredField("mZoomButtonsController");
			field.setAccessible(true);
			ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(webView);
			mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
			try {
				field.set(webView, mZoomButtonsController);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	public int getWebViewCount() {
		return webViewParentView.getChildCount();
	}

	public WebView getChildAt(int position) {
		// Returns null for an empty parent or a negative position; ViewGroup.getChildAt also
		// returns null for an index past the end.
		if (getWebViewCount() == 0 || position < 0)
			return null;

		return (WebView) webViewParentView.getChildAt(position);
	}

	private void removeViewAt(int position) {
		if (getWebViewCount() <= 0 || position < 0)
			return;
		webViewParentView.removeViewAt(position);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the top WebView is resumed or paused; hidden ones beneath keep whatever state they
		// had.
		WebView webView = getChildAt(0);
		if (webView != null)
			webView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		WebView webView = getChildAt(0);
		if (webView != null)
			webView.onPause();
	}

	@Override
	public void bindListener() {
		webChromeClient = new CustomWebChromeClient();
		webView.setWebChromeClient(webChromeClient);
		webViewClient = new CustomWebViewClient();
		webView.setWebViewClient(webViewClient);
		downloadListener = new CustomDownloadListener();
		webView.setDownloadListener(downloadListener);
		// The right-side text of the top bar is hidden along with the bar itself in initViews.
		work_plan_right_text.setVisibility(View.GONE);
	}


	public void onWebViewChange() {

	}

	/**
	 * Tries the top page's history first; otherwise pops it if another window lies beneath.
	 * Example: two WebViews, top without history, removes and destroys index 0, shows the former
	 * page now at 0, reloads it, returns true. A single WebView without history returns false.
	 */
	public boolean goBack() {
		int count = getWebViewCount();
		if (count > 0) {
			WebView first = getChildAt(0);
			if (first != null && first.canGoBack()) {
				first.goBack();
				return true;
			} else {
				if (count > 1) {
					removeViewAt(0);
					releaseWebView(first);
					onWebViewChange();
					WebView new_first = getChildAt(0);
					if (new_first == null)
						return false;
					else {
						new_first.setVisibility(View.VISIBLE);
						new_first.reload();
						return true;
					}
				} else
					return false;
			}
		} else
			return false;
	}

	/**
	 * The url argument is unused; repeated calls overwrite the same four keys.
	 */
	private void setHeaders(String url) {
		headers.put("devType", "android");
		headers.put("requestType", "wap");
		headers.put("sourceType", "client");
		headers.put("userId", new SharedPreferencesManager(mContext).readUserId());
	}

	class CustomWebChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		/**
		 * 显示进度条
		 */
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// At 100 the bar hides and resets to 0, so the next load starts from an empty bar.
			if (progress != null && isVisibleLoadingProgress) {
				progress.setProgress(newProgress);
				if (newProgress == 100) {
					progress.setVisibility(View.GONE);
					progress.setProgress(0);
				} else
					progress.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * 响应window.open function
		 * 结果为新开一个WebView，放在webViewParentView的第0个位置，并隐藏原来的WebView
		 */
		@Override
		@SuppressLint("NewApi")
		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
			// Dialog windows go to the default handler, which does not create a window.
			if (isDialog)
				return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);

			LogX.getInstance().d(WorkPlanActivityWV.class.getName(), "create new window!");

			// The child shares the same clients and download listener, so its progress, errors and
			// downloads are handled like the main page.
			WebView chileWebView = new WebView(mContext);
			webViewSetting(chileWebView, false);
			chileWebView.setWebViewClient(webViewClient);
			chileWebView.setWebChromeClient(this);
			chileWebView.setDownloadListener(downloadListener);
			chileWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			chileWebView.clearCache(true);

			WebView first = getChildAt(0);

			// The previous top is stopped and hidden but stays in the parent, so goBack can
			// restore it later.
			if (first != null) {
				first.stopLoading();
				first.setVisibility(View.GONE);
			}

			webViewParentView.addView(chileWebView, 0);

			// Handing the new WebView through the transport and sending the message lets the
			// engine load the requested page into it; this must follow the child's setup.
			WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
			transport.setWebView(chileWebView);
			resultMsg.sendToTarget();

			onWebViewChange();

			return true;
		}

		@Override
		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);
			LogX.getInstance().d(WorkPlanActivityWV.class.getName(), "close window!");
			// The closed WebView is not removed here; only the change hook runs.
			onWebViewChange();
		}
	}

	class CustomWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			if (progress != null && isVisibleLoadingProgress) {
				progress.setVisibility(View.GONE);
				progress.setProgress(0);
			}
			// Unblocks the images that webViewSetting blocked for the load.
			view.getSettings().setBlockNetworkImage(false);
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
			super.doUpdateVisitedHistory(view, url, isReload);
		}

		@Override
		@SuppressLint("NewApi")
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			String message;

			if (TextUtils.isEmpty(description))
				message = getString(R.string.connect_default_error);
			else
				message = description;

			showWarning(message);
		}

		@Override
		public void onFormResubmission(WebView view, Message dontResend, Message resend) {
			// Form resubmission always resends the POST data without asking the user.
			resend.sendToTarget();
		}
	}

	class CustomDownloadListener implements DownloadListener {
		@Override
		@SuppressLint("NewApi")
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			// Downloads are handed to another app via ACTION_VIEW; any exception, such as no app
			// able to handle the URI, is swallowed without feedback.
			try {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			} catch (Exception ex) {}
		}
	}

	/**
	 * Cancel and back do nothing; confirming while offline opens another warning each time.
	 */
	protected void showWarning(String warning) {
		MyPromptDialog mpd = new MyPromptDialog(mContext);
		mpd.setButtonVisiableModel(MyPromptDialog.BOTH_BUTTON_VISIABLE);
		mpd.setTitle("提示");
		mpd.setWebMsg(warning);
		mpd.setConfirmButtonText("重试");
		mpd.setClickListener(new MyPromptDialog.ClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void confirmButtonClick(View v) {
				// Confirm rechecks connectivity; with no network it shows another warning for
				// that, otherwise it reloads the top WebView.
				if (!Utils.isNetValid(mContext))
					showWarning(getString(R.string.no_active_network));
				else if (getChildAt(0) != null)
					getChildAt(0).reload();
			}

			@Override
			public void cancelButtonClick(View v) {}

			@Override
			public void backKeyClick(DialogInterface dialog) {}
		});
		mpd.showDialog();
	}

	/**
	 * Child views are removed before destroy so the WebView is torn down empty.
	 */
	private void releaseWebView(WebView webView) {
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
		}

	}

	private void removeAllViews() {
		// Pops index 0 until getChildAt returns null, which happens once the parent has no
		// children.
		while (true) {
			WebView child = getChildAt(0);

			if (child != null) {
				removeViewAt(0);
				releaseWebView(child);
			} else
				break;
		}
	}

	@Override
	public void onDestroy() {
		// WebViews are released before the base class finishes destruction.
		removeAllViews();
		super.onDestroy();
	}


	/**
	 * Passes only the id, so type stays -1 (the collect_id-only request) and time falls back to
	 * today.
	 */
	public static void skipPublishActivity(Context mContext,String id){
         Intent intent = new Intent(mContext,PublishActivity.class);
		intent.putExtra("id",id);
		mContext.startActivity(intent);
	}

	/**
	 * Builds the same id-only intent as skipPublishActivity without starting it.
	 */
	public static Intent getIntent(Context  mContext,String id){
		Intent intent = new Intent(mContext,PublishActivity.class);
		intent.putExtra("id",id);
		return intent;
	}
}
