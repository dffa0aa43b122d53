/*
 * Shows a weekly work plan as server-rendered HTML in a WebView hosted by a fragment. initViews
 * reads a date, collect id and type from the arguments and starts one of three POST requests. Each
 * response's "resultTable" HTML string is loaded straight into the WebView, and the list request
 * also switches between the WebView and a no-plan layout. When a page opens a new window, a fresh
 * child WebView is inserted at index 0 of webViewParentView, and index 0 is then treated as the
 * visible top window. goBack, onCloseWindow, the lifecycle forwarding and the retry dialog all act
 * on that child, and onDestroy removes and destroys every child.
 */
package com.caldanor.czzgh.activity.workplan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.JsonObject;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseFragment;
import com.caldanor.czzgh.bean.workplan.WorkPlanBean;
import com.caldanor.czzgh.config.GlobalVariable;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.DateUtil;
import com.caldanor.czzgh.utils.JsonUtil;
import com.caldanor.czzgh.utils.LogX;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.utils.Utils;
import com.caldanor.czzgh.utils.timePicket.TimePickerShow;
import com.caldanor.czzgh.views.MyPromptDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublishFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Picker helper, built with mContext as the last step of initViews.
	 */
	private TimePickerShow timePickerShow;
	public final String TAG = getClass().getSimpleName();

	protected WebView webView;
	protected ProgressBar progress;

	protected RelativeLayout rootView;

	protected RelativeLayout webViewParentView;

	protected RelativeLayout top_bar_layout;

	protected LinearLayout layout_no_plan;
	
	private TextView work_plan_right_text;


	/*
	 * intent parameter extra
	 */
	public static final String URL_EXTRA = "url";

	public static final String TITLE_EXTRA = "title";

	public static final String USER_AGENT_EXTRA = "userAgent";

	public static final String PARAMETER_EXTRA = "parameter";

	public static final String PROGRESST_EXTRA = "progress";

	protected String url;
	protected String title;

	/**
	 * Read from the "progress" intent extra; when false, the page callbacks leave the progress bar
	 * untouched.
	 */
	protected boolean isVisibleLoadingProgress = true;

	/**
	 * Collect id from the arguments; a non-empty value makes initViews request a single plan's
	 * detail instead of the date-based list.
	 */
	private String id = "";
	/**
	 * Stays -1 when there are no arguments; the value 12 selects getCollectWeekPlanDetail2, which
	 * also sends type and the user id.
	 */
	private int type = -1;

	/**
	 * Created in bindListener and reused for every child WebView made in onCreateWindow, so all
	 * windows report to the same progress bar and error dialog.
	 */
	CustomWebChromeClient webChromeClient = null;
	CustomWebViewClient webViewClient = null;
	CustomDownloadListener downloadListener = null;


	/**
	 * Filled by setHeaders with fixed device and request tags plus the stored user id.
	 */
	private HashMap<String, String> headers = new HashMap<String, String>();

	/**
	 * Date in yyyy-MM-dd form, posted as "time" by getList; replaced by the "time" argument, by
	 * setDateChange, or by today when it ends up empty.
	 */
	private String time = "2016-08-24";
	
	@SuppressLint("NewApi")
	@Override
	public void initViews(Context context, final View root) {
		// Bundle.getString returns null for a missing key, so a bundle without "time" still
		// reaches the isEmpty fallback below; a missing "type" reads as 0.
		Bundle bundle = getArguments();
		if (bundle != null) {
			time = bundle.getString("time");
			id = bundle.getString("id");
			type = bundle.getInt("type");
		}
		// Example: no "time" argument leaves time null, so it becomes today's date formatted as
		// "yyyy-MM-dd".
		if (TextUtils.isEmpty(time)) {
			time = DateUtil.getCurrentDateString("yyyy-MM-dd");
		}
		
		// Example: id "" leads to getList(true) for the date; id "5" with type 12 calls
		// getCollectWeekPlanDetail2; any other type calls getCollectWeekPlanDetail.
		if (!TextUtils.isEmpty(id)) {
			if (type == 12) {
				getCollectWeekPlanDetail2();
			} else {
				getCollectWeekPlanDetail();
			}
		}else {
			getList(true);
		}

		
		// URL and flags come from the host activity's intent rather than the fragment arguments;
		// the progress bar defaults to shown and the custom user agent to off.
		url = getActivity().getIntent().getStringExtra(URL_EXTRA);
		isVisibleLoadingProgress = getActivity().getIntent().getBooleanExtra(
				PROGRESST_EXTRA, true);
		boolean isSetUserAgent = getActivity().getIntent().getBooleanExtra(
				USER_AGENT_EXTRA, false);

		rootView = (RelativeLayout) root.findViewById(R.id.root_layout);
		webViewParentView = (RelativeLayout) root
				.findViewById(R.id.webview_parent);
		webView = (WebView) root.findViewById(R.id.webView);
		progress = (ProgressBar) root.findViewById(R.id.progress);
		layout_no_plan = (LinearLayout) root.findViewById(R.id.layout_no_plan);

		webViewSetting(webView, isSetUserAgent);
		setHeaders(url);

		top_bar_layout = (RelativeLayout) root
				.findViewById(R.id.top_bar_layout);
		top_bar_layout.setVisibility(View.GONE);

		// Looked up by the right_image id but held as a TextView; bindListener makes a click on it
		// open NewWorkPlanActivity.
		work_plan_right_text = (TextView) root.findViewById(R.id.right_image);
		
		timePickerShow = new TimePickerShow(mContext);
	}

	/**
	 * Detail request used for type 12: posts collect_id, type as a string and member_int_id read
	 * from shared preferences.
	 */
	private void getCollectWeekPlanDetail2() {

		showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("collect_id", id);
		paramMap.put("type", type + "");
		paramMap.put("member_int_id",
				new SharedPreferencesManager(mContext).readUserId());
		String url = ServerUrl.URL_getCollectWeekPlanDetail2;

		getDataFromServer(Request.Method.POST, url, paramMap, QBStringDataModel.class,
				new Response.Listener<QBStringDataModel>() {

					@Override
					public void onResponse(Request<?> request,
							QBStringDataModel response) {
						// The waiting dialog is hidden before parsing, so a malformed payload
						// still dismisses it; a parse failure shows an error toast, and request
						// errors go to mErrorListener.
						hideWaitingDialog();
						try {
							String jsonString = response.getData();
							JSONObject jsonObjectRoot = new JSONObject(
									jsonString);
							String beg_date = jsonObjectRoot
									.optString("beg_date");
							String end_date = jsonObjectRoot
									.optString("end_date");
							String mingWeekBegDate = DateUtil.getDateString(
									DateUtil.getDate(beg_date, "yyyy-MM-dd"),
									"MM.dd");
							String mingWeekEndDate = DateUtil.getDateString(
									DateUtil.getDate(end_date, "yyyy-MM-dd"),
									"MM.dd");

							String content = jsonObjectRoot
									.optString("resultTable");
							// optString returns "" for an absent key, so a response without
							// "resultTable" loads an empty page; the null base URL gives relative
							// links in the HTML no base.
							webView.loadDataWithBaseURL(null, content,
									"text/html", "utf-8", null);

						} catch (Exception e) {
							e.printStackTrace();
							ShowUtils.showToast("返回数据有错！");
						}
					}

				}, mErrorListener);

	}

	@SuppressLint("NewApi")
	@Override
	public void initData() {
	}

	/**
	 * Same flow as the type-12 variant, but it posts only collect_id.
	 */
	private void getCollectWeekPlanDetail() {

		showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("collect_id", id);
		String url = ServerUrl.URL_getCollectWeekPlanDetail;

		getDataFromServer(Request.Method.POST, url, paramMap, QBStringDataModel.class,
				new Response.Listener<QBStringDataModel>() {

					@Override
					public void onResponse(Request<?> request,
							QBStringDataModel response) {
						hideWaitingDialog();
						try {
							String jsonString = response.getData();
							JSONObject jsonObjectRoot = new JSONObject(
									jsonString);
							String beg_date = jsonObjectRoot
									.optString("beg_date");
							String end_date = jsonObjectRoot
									.optString("end_date");
							String mingWeekBegDate = DateUtil.getDateString(
									DateUtil.getDate(beg_date, "yyyy-MM-dd"),
									"MM.dd");
							String mingWeekEndDate = DateUtil.getDateString(
									DateUtil.getDate(end_date, "yyyy-MM-dd"),
									"MM.dd");

							String content = jsonObjectRoot
									.optString("resultTable");
							webView.loadDataWithBaseURL(null, content,
									"text/html", "utf-8", null);

						} catch (Exception e) {
							e.printStackTrace();
							ShowUtils.showToast("返回数据有错！");
						}
					}
				}, mErrorListener);

	}

	/**
	 * Posts a fixed type of "1", the current time and the user id under the key member_intid.
	 */
	private void getList(final boolean isRefresh) {

		showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		JsonObject params = new JsonObject();
		paramMap.put("type", "1");
		paramMap.put("time", time);
		paramMap.put("member_intid",
				new SharedPreferencesManager(mContext).readUserId());
		String url = ServerUrl.URL_getWorkPlanList;

		getDataFromServer(Request.Method.POST, url, paramMap, QBStringDataModel.class,
				new Response.Listener<QBStringDataModel>() {

					@Override
					public void onResponse(Request<?> request,
							QBStringDataModel response) {
						hideWaitingDialog();
						try {
							String jsonString = response.getData();
							JSONObject jsonObjectRoot = new JSONObject(
									jsonString);
							JSONArray jsonArray = jsonObjectRoot
									.optJSONArray("list");
							// A non-empty "list" shows the WebView with the HTML table; an empty
							// one hides it and shows layout_no_plan.
							if (jsonArray.length() > 0) {
								webView.setVisibility(View.VISIBLE);
								layout_no_plan.setVisibility(View.GONE);

								String beg_date = jsonObjectRoot
										.optString("beg_date");
								String end_date = jsonObjectRoot
										.optString("end_date");
								String mingWeekBegDate = DateUtil
										.getDateString(
												DateUtil.getDate(beg_date,
														"yyyy-MM-dd"), "MM.dd");
								String mingWeekEndDate = DateUtil
										.getDateString(
												DateUtil.getDate(end_date,
														"yyyy-MM-dd"), "MM.dd");

								String content = jsonObjectRoot
										.optString("resultTable");
								webView.loadDataWithBaseURL(null, content,
										"text/html", "utf-8", null);

								// Each array element is mapped to a WorkPlanBean through JsonUtil;
								// an element that is not an object makes getJSONObject throw,
								// which lands in the catch and the toast.
								ArrayList<WorkPlanBean> list = new ArrayList<WorkPlanBean>();
								for (int i = 0; i < jsonArray.length(); i++) {
									WorkPlanBean bean = new WorkPlanBean();
									JSONObject jsonObject = jsonArray
											.getJSONObject(i);
									bean = JsonUtil.parseJsonToBean(jsonObject,
											WorkPlanBean.class);
									list.add(bean);

								}

							} else {
								webView.setVisibility(View.GONE);
								layout_no_plan.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							e.printStackTrace();
							ShowUtils.showToast("返回数据有错！");
						}
					}
				}, mErrorListener);

	}
	
	/**
	 * Re-queries the list for another date; the new value replaces time, so later refreshes use it
	 * too.
	 */
	public void setDateChange(String date) {
		showWaitingDialog();
		time = date;
		getList(true);
	}

	@Override
	public int getLayoutId() {
		return R.layout.workplan_html_activity;
	}

	@Override
	public void onClick(View view) {

	}

	/**
	 * <p>
	 * 设置WebView 常用配置
	 * </p>
	 * 
	 * @param webView
	 * @param isSetUserAgent
	 *            设置自定义UA
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void webViewSetting(final WebView webView, boolean isSetUserAgent) {
		WebSettings settings = webView.getSettings();
		// Multiple-window support is what lets onCreateWindow run when a page asks for a new
		// window.
		settings.setSupportMultipleWindows(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes each load fetch fresh content instead of a cached copy.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setPluginState(WebSettings.PluginState.ON);
		
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		
		
		// Network images stay blocked until onPageFinished lifts the block, so text renders before
		// images arrive.
		webView.getSettings().setBlockNetworkImage(true);

		// The user agent is replaced only when the intent asked for it; child windows always pass
		// false here.
		if (isSetUserAgent) {
			settings.setUserAgentString(GlobalVariable.USER_AGENT);
		}

		webView.requestFocus();

	}

	/**
	 * <p>
	 * 版本兼容 隐藏放大缩小按钮
	 * </p>
	 * 
	 */
	@SuppressLint("NewApi")
	private void goneZoomControl() {
		// API 11 and above hide the zoom buttons through the settings API; older versions fall
		// back to reflection.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.getSettings().setDisplayZoomControls(false);
		} else {
			setZoomControlGone(webView);
		}
	}

	/**
	 * <p>
	 * 反射机制 隐藏放大缩小按钮
	 * </p>
	 * 
	 * @param webView
	 */
	public void setZoomControlGone(final WebView webView) {
		// Swaps WebView's private mZoomButtonsController for a new one whose controls are hidden;
		// any reflection failure is printed and ignored, leaving the default controls.
		Class<?> classType;
		Field field;
		try {
			classType = WebView.class;
			field = classType.getDeclaredField("mZoomButtonsController");
			field.setAccessible(true);
			ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(
					webView);
			mZoomButtonsController.getZoomControls().setVisibility(
					View.GONE);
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

	/**
	 * WebView 容器中WebView个数
	 * 
	 */
	public int getWebViewCount() {
		return webViewParentView.getChildCount();
	}

	public WebView getChildAt(int index) {
		// Returns null for an empty container or a negative index; an index past the end goes to
		// ViewGroup.getChildAt, which returns null. The cast assumes every child is a WebView.
		return getWebViewCount() == 0 || index < 0 ? null
				: (WebView) webViewParentView.getChildAt(index);
	}

	/**
	 * 移除
	 * 
	 * @param index
	 *            ，所在下标子View
	 */
	private void removeViewAt(int index) {
		// An empty container or a negative index makes this a no-op.
		if ((getWebViewCount() <= 0 || index < 0))
			return;
		webViewParentView.removeViewAt(index);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the top window at index 0 is resumed or paused; hidden windows below it are left as
		// they are.
		final WebView webView = getChildAt(0);
		if (webView != null) {
			webView.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		final WebView webView = getChildAt(0);
		if (webView != null) {
			webView.onPause();
		}
	}

	@Override
	public void bindListener() {
		// These client instances are shared with child windows in onCreateWindow, so they must be
		// set before any page opens a window.
		webChromeClient = new CustomWebChromeClient();
		webView.setWebChromeClient(webChromeClient);

		webViewClient = new CustomWebViewClient();
		webView.setWebViewClient(webViewClient);

		downloadListener = new CustomDownloadListener();
		webView.setDownloadListener(downloadListener);
		
		// Seeded with today's date; each text change calls setDateChange, which reloads the list
		// for the new text.
		EditText editText = new EditText(mContext);
		editText.setText(DateUtil.getCurrentDateString("yyyy-MM-dd"));
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				setDateChange(s.toString());
			}
		});
		work_plan_right_text.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), NewWorkPlanActivity.class);
				startActivity(intent);
			}
		});

	}
	
	
	public void onWebViewChange(){
		
	}

	/**
	 * 后退：当前WebView可后退则后退，否则移除当前窗口并显示上一个窗口
	 * 
	 * @return 是否已处理
	 */
	public boolean goBack() {
		// Tries the top window's history first, then pops the top window if another lies beneath;
		// with one window and no history it returns false so the caller can handle back. Example:
		// two windows and a top with no history, so the top is removed and destroyed, the one
		// below is shown and reloaded, and the result is true.
		int webViewCount = getWebViewCount();
		if (webViewCount > 0) {
			WebView childView = getChildAt(0);
			if (childView != null && childView.canGoBack()) {
				childView.goBack();
				return true;
			}
			if (webViewCount > 1) {
				removeViewAt(0);
				releaseWebView(childView);
				onWebViewChange();
				WebView prevChildView = getChildAt(0);
				if (prevChildView == null) {
					return false;
				}
				prevChildView.setVisibility(View.VISIBLE);
				prevChildView.reload();
				return true;
			}
		}
		return false;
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
			// Hides the bar on finish even when onProgressChanged never reported 100.
			if (null != progress && isVisibleLoadingProgress) {
				progress.setVisibility(View.GONE);
				progress.setProgress(0);
			}

			// Lifts the image block set in webViewSetting for whichever WebView finished, child
			// windows included.
			view.getSettings().setBlockNetworkImage(false);
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {
			super.doUpdateVisitedHistory(view, url, isReload);
		}

		@SuppressLint("NewApi")
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// An empty description falls back to a string resource so the retry dialog always has
			// text.
			String s = TextUtils.isEmpty(description) ? getString(R.string.connect_default_error)
					: description;
			showWarning(s);

		}

		@Override
		public void onFormResubmission(WebView view, Message dontResend,
				Message resend) {
			// Always resends the form data instead of asking the user.
			resend.sendToTarget();
		}

	}

	class CustomWebChromeClient extends WebChromeClient {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Example: 45 shows the bar at 45; 100 hides it and resets it to 0 for the next load.
			if ((null != progress) && isVisibleLoadingProgress) {
				progress.setProgress(newProgress);
				if (newProgress == 100) {
					progress.setVisibility(View.GONE);
					progress.setProgress(0);
				} else {
					progress.setVisibility(View.VISIBLE);
				}
			}
		}

		@SuppressLint("NewApi")
		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog,
				boolean isUserGesture, Message resultMsg) {
			// Dialog-style windows keep the default WebChromeClient handling.
			if (isDialog) {
				return super.onCreateWindow(view, isDialog, isUserGesture,
						resultMsg);
			} else {

				/*
				 * isDialog == false, 新建新的webview
				 */

				LogX.getInstance().d(
						WorkPlanActivityWV.class.getName(),
						"create new window!");

				// The new window gets the same settings without the custom user agent and shares
				// the clients and download listener with its opener.
				WebView chileWebView = new WebView(getActivity());
				webViewSetting(chileWebView, false);

				chileWebView.setWebViewClient(webViewClient);
				chileWebView.setWebChromeClient(this);
				chileWebView.setDownloadListener(downloadListener);
				chileWebView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

				chileWebView.clearCache(true);

				// The current top is stopped and hidden but kept, so goBack or onCloseWindow can
				// show it again later.
				WebView webView = getChildAt(0);

				if (webView != null) {
					webView.stopLoading();
					webView.setVisibility(View.GONE);
				}

				// Inserting at index 0 makes the new window the top one that getChildAt(0) returns
				// everywhere else.
				webViewParentView.addView(chileWebView, 0);
				// The new WebView is handed to the opener through the transport, and only then is
				// the message sent to finish creating the window.
				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(chileWebView);
				resultMsg.sendToTarget();

				onWebViewChange();

				return true;
			}

		}

		@Override
		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);
			LogX.getInstance().d(WorkPlanActivityWV.class.getName(),
					"close window!");
			// Closes only a window that sits in the container while more than one exists, so the
			// last window is never removed; if the closed one was on top, the next child is shown
			// and reloaded.
			int index = webViewParentView.indexOfChild(window);
			if (index >= 0 && getWebViewCount() > 1) {
				webViewParentView.removeView(window);
				releaseWebView(window);
				if (index == 0) {
					WebView prevChildView = getChildAt(0);
					if (prevChildView != null) {
						prevChildView.setVisibility(View.VISIBLE);
						prevChildView.reload();
					}
				}
			}
			onWebViewChange();
		}

	}

	/**
	 * <p>
	 * 可重写实现文件下载
	 * </p>
	 * 
	 * 
	 */
	class CustomDownloadListener implements DownloadListener {

		@SuppressLint("NewApi")
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			try {
				// Downloads are passed to another app through ACTION_VIEW; any exception, such as
				// no app to handle the URI, is dropped silently.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			} catch (Exception e) {

			}

		}
	}

	private void setHeaders(String url) {
		// Header values are fixed strings except the user id, which is read from shared
		// preferences on each call.
		headers.put("devType", "android");
		headers.put("requestType", "wap");
		headers.put("sourceType", "client");
		headers.put("userId",
				new SharedPreferencesManager(mContext).readUserId());
	}

	protected void showWarning(String warning) {
		// A new dialog is built on every call with both buttons shown and "retry" as the confirm
		// text; cancel and the back key do nothing further.
		MyPromptDialog mpd = new MyPromptDialog(mContext);
		mpd.setButtonVisiableModel(MyPromptDialog.BOTH_BUTTON_VISIABLE);
		mpd.setTitle("提示"); // 设置提示的标题
		mpd.setWebMsg(warning); // 设置提示的内容
		mpd.setConfirmButtonText("重试");
		mpd.setClickListener(new MyPromptDialog.ClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void confirmButtonClick(View view) {
				// Confirm rechecks connectivity. When offline it opens another warning;
				// otherwise the top window is reloaded.
				boolean isNetValid = Utils.isNetValid(mContext);
				if (!isNetValid) {
					showWarning(getString(R.string.no_active_network));
				} else {
					WebView topView = getChildAt(0);
					if (topView != null) {
						topView.reload();
					}
				}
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

	/**
	 * 回收WebView
	 * 
	 * @param webView
	 */
	private void releaseWebView(WebView webView) {
		// Accepts null; child views are removed before destroy.
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
		}
	}

	private void removeAllViews() {
		WebView childView;
		// Loops until getChildAt(0) returns null, that is until the container is empty; each child
		// is detached before it is destroyed.
		while ((childView = getChildAt(0)) != null) {
			removeViewAt(0);
			releaseWebView(childView);
		}
	}

	@Override
	public void onDestroy() {
		// The WebViews are torn down before the superclass finishes destroying the fragment.
		removeAllViews();
		super.onDestroy();
	}

	
}
