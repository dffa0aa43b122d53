/*
 * Shows a work-plan report as server-supplied HTML inside a WebView, in one of three modes picked
 * in initViews from the fragment arguments. With an id and type 12 it posts to the second
 * collect-detail endpoint; with any other id it posts to the first; with no id it fetches the plan
 * list for a date. Each response's "resultTable" string is loaded straight into the WebView.
 * Pop-up windows opened by the page are stacked as extra WebViews at index 0 of webViewParentView,
 * and goBack, onResume, onPause and onDestroy all act on that front view. bindListener
 * dereferences webView and work_plan_right_text, so initViews must have assigned them first.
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

public class MyPublishFragment extends BaseFragment implements View.OnClickListener {

	public static final String PROGRESST_EXTRA = "progress";
	public static final String PARAMETER_EXTRA = "parameter";
	public static final String USER_AGENT_EXTRA = "userAgent";
	public static final String URL_EXTRA = "url";
	public static final String TITLE_EXTRA = "title";

	

	protected LinearLayout layout_no_plan;
	public final String TAG = getClass().getSimpleName();

	protected RelativeLayout rootView;
	protected RelativeLayout webViewParentView;
	protected ProgressBar progress;
	protected WebView webView;
	protected String url;
	protected String title;
	 /**
	  * Read from the host activity's intent in initViews; when false, the progress bar is left
	  * alone by both web clients.
	  */
	 protected boolean isVisibleLoadingProgress = true;
	
	protected RelativeLayout top_bar_layout;
	
    private String id = "";
    /**
     * Stays -1 only when the fragment has no arguments bundle, because Bundle.getInt yields 0 for
     * a missing key.
     */
    private int type = -1;
    private TextView work_plan_right_text;
    private TimePickerShow timePickerShow;

	@SuppressLint("NewApi")
	@Override
	public void initViews(Context context, View root) {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// A missing "time" or "id" key gives null here, which TextUtils.isEmpty treats like an
			// empty string in the checks below.
			time = bundle.getString("time");
			id = bundle.getString("id");
			type = bundle.getInt("type");
		}
		if (TextUtils.isEmpty(time)) {
			time = DateUtil.getCurrentDateString("yyyy-MM-dd");
		}
		// The id decides between the detail modes and the list mode; type 12 picks the endpoint
		// that also sends the type and member id.
		if (!TextUtils.isEmpty(id)) {
			if (type == 12)
				getCollectWeekPlanDetail2();
			else
				getCollectWeekPlanDetail();
		}else{
			getList(true);
		}
		
		
		    // These extras come from the activity's intent, not from the fragment arguments, so
		    // every fragment in that activity shares them.
		    url = getActivity().getIntent().getStringExtra(URL_EXTRA);
	        isVisibleLoadingProgress = getActivity().getIntent().getBooleanExtra(PROGRESST_EXTRA, true);
	        boolean isSetUserAgent = getActivity().getIntent().getBooleanExtra(
	                USER_AGENT_EXTRA, false);
		
		//绑定控件
		rootView=(RelativeLayout) root.findViewById(R.id.root_layout);
		webViewParentView=(RelativeLayout) root.findViewById(R.id.webview_parent);
		webView=(WebView) root.findViewById(R.id.webView);
        progress = (ProgressBar) root.findViewById(R.id.progress);
        layout_no_plan=(LinearLayout) root.findViewById(R.id.layout_no_plan);
        /*初始化控件参数信息*/
        webViewSetting(webView, isSetUserAgent);
        setHeaders(url);
        top_bar_layout=(RelativeLayout)root.findViewById(R.id.top_bar_layout);
        // The top bar in the shared layout is hidden for this screen.
        top_bar_layout.setVisibility(View.GONE);
        
        work_plan_right_text = (TextView) root.findViewById(R.id.right_image);
        timePickerShow = new TimePickerShow(mContext);
	}


	/**
	 * 获取总结报告
	 */
	private void getCollectWeekPlanDetail2() {
		showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("collect_id", id);
		// Only reached when type is 12, so the value sent is always the string "12".
		paramMap.put("type", type + "");
		paramMap.put("member_int_id", new SharedPreferencesManager(mContext).readUserId());
		String url = ServerUrl.URL_getCollectWeekPlanDetail2;
		getDataFromServer(Request.Method.POST, url, paramMap,
				QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {

					@Override
					public void onResponse(Request<?> request,
							QBStringDataModel response) {
						hideWaitingDialog();
						try {
							String jsonString = response.getData();
							// Any parse failure, including a null data string, is caught below and
							// reported with the same toast.
							JSONObject jsonObjectRoot = new JSONObject(
									jsonString);
							String beg_date=jsonObjectRoot.optString("beg_date");//起始时间
							String end_date=jsonObjectRoot.optString("end_date");//结束时间
							String startDate=DateUtil.getDateString(DateUtil.getDate(beg_date, "yyyy-MM-dd"), "MM.dd");
							String endDate=DateUtil.getDateString(DateUtil.getDate(end_date, "yyyy-MM-dd"), "MM.dd");

							String content=jsonObjectRoot.optString("resultTable");
	            		   // A null base URL means relative links in the HTML have no page address
	            		   // to resolve against.
	            		   webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
						} catch (Exception e) {
							e.printStackTrace();
							ShowUtils.showToast("返回数据有错！");
						}
					}
				}, mErrorListener);
	}

	@Override
	public void initData() {
		
	}
	
	
	/**
	 * 获取总结报告
	 */
	private void getCollectWeekPlanDetail() {
		showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("collect_id", id);
		// Unlike the type-12 request, only the collect id is posted here.
		String url = ServerUrl.URL_getCollectWeekPlanDetail;
		getDataFromServer(Request.Method.POST, url, paramMap,
				QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {

					@Override
					public void onResponse(Request<?> request,
							QBStringDataModel response) {
						hideWaitingDialog();
						try {
							String jsonString = response.getData();
							JSONObject jsonObjectRoot = new JSONObject(
									jsonString);
							String beg_date=jsonObjectRoot.optString("beg_date");//起始时间
							String end_date=jsonObjectRoot.optString("end_date");//结束时间
							String startDate=DateUtil.getDateString(DateUtil.getDate(beg_date, "yyyy-MM-dd"), "MM.dd");
							String endDate=DateUtil.getDateString(DateUtil.getDate(end_date, "yyyy-MM-dd"), "MM.dd");
							String content=jsonObjectRoot.optString("resultTable");
	            		    webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
						} catch (Exception e) {
							e.printStackTrace();
							ShowUtils.showToast("返回数据有错！");
						}
					}
				}, mErrorListener);
	}
	
	/**
	 * This initializer runs before initViews, which overwrites the value from the arguments or
	 * with today's date, so it is never sent as is.
	 */
	private String time = "2016-08-24";
	private void getList(boolean isRefresh) {
		showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// The list request always asks for type "1" and keys the user as "member_intid", unlike
		// the detail request's "member_int_id".
		paramMap.put("type", "1");
		paramMap.put("time", time);
		paramMap.put("member_intid", new SharedPreferencesManager(mContext).readUserId());
		String url = ServerUrl.URL_getWorkPlanList;
		getDataFromServer(Request.Method.POST, url, paramMap, QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {
			
			@Override
			public void onResponse(Request<?> request,QBStringDataModel response) {
				hideWaitingDialog();
				try {
					String jsonString = response.getData();
					JSONObject jsonObjectRoot = new JSONObject(jsonString);

					// If the response has no "list" key, optJSONArray returns null and the length
					// call below throws, landing in the catch that shows the toast.
					JSONArray jsonArray = jsonObjectRoot.optJSONArray("list");

					// A non-empty list shows the WebView with the report HTML; an empty list hides
					// it and shows the no-plan layout instead.
					if (jsonArray.length() > 0) {
						webView.setVisibility(View.VISIBLE);
						layout_no_plan.setVisibility(View.GONE);
						String beg_date = jsonObjectRoot.optString("beg_date");//起始时间
						String end_date = jsonObjectRoot.optString("end_date");//结束时间
						String startDate = DateUtil.getDateString(DateUtil.getDate(beg_date, "yyyy-MM-dd"), "MM.dd");
						String endDate = DateUtil.getDateString(DateUtil.getDate(end_date, "yyyy-MM-dd"), "MM.dd");

						String content = jsonObjectRoot.optString("resultTable");
						webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);


						// Each array element is mapped to a WorkPlanBean through JsonUtil; a
						// malformed element aborts the whole loop through the catch.
						ArrayList<WorkPlanBean> list = new ArrayList<>();
						for (int i = 0; i < jsonArray.length(); i++) {
							WorkPlanBean vo = new WorkPlanBean();
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							vo = JsonUtil.parseJsonToBean(jsonObject, WorkPlanBean.class);
							list.add(vo);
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
	 * Expects the same yyyy-MM-dd text as the default date; the new value replaces the stored one
	 * and the list is fetched again.
	 */
	public void setDateChange(String time){
		showWaitingDialog();
		this.time = time;
		getList(true);
	}
	@Override
	public int getLayoutId() {
		return R.layout.workplan_html_activity;
	}

    @Override
    public void onClick(View v) {
       
       
    }


    /**
     * Shared by the main WebView and every pop-up child created in onCreateWindow, so all of them
     * get the same behaviour.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void webViewSetting(WebView webView,boolean isSetUserAgent){
        // 支援多重視窗
        WebSettings settings = webView.getSettings();
        // Multiple-window support is what makes the page's window.open calls reach onCreateWindow
        // below.
        settings.setSupportMultipleWindows(true);
        // set this to support zoom
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
		/*清除缓存*/
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setPluginState(WebSettings.PluginState.ON);
		/**提高网页渲染的优先级*/
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Network images are blocked until onPageFinished lifts the block, so text renders before
		// images are fetched.
		webView.getSettings().setBlockNetworkImage(true);
        if (isSetUserAgent) {
            settings.setUserAgentString(GlobalVariable.USER_AGENT);
        }
        webView.requestFocus();
     }

    @SuppressLint("NewApi")
    private void goneZoomControl() {
		// On Honeycomb and later the platform setting hides the zoom buttons; older versions need
		// the reflection path below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.getSettings().setDisplayZoomControls(false);
		} else {
			//Android 3.0以下需要这样隐藏缩放条
			setZoomControlGone(webView);
		}
	}
	public void setZoomControlGone(WebView webView) {
		Field mZoomControls = null;
		try {
			// Replaces WebView's private zoom controller with a fresh one whose controls are
			// hidden; if the field does not exist, the exception is printed and nothing changes.
			mZoomControls = WebView.class.getDeclaredField("mZoomButtonsController");
			mZoomControls.setAccessible(true);
			ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(webView);
			mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
			try {
				mZoomControls.set(webView,mZoomButtonsController);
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
	 * 获取WebView的个数
	 * @return
	 */
	public int getWebViewCount() {
		return webViewParentView.getChildCount();
	}

	public void onWebViewChange(){

	}

	/**
	 * Index 0 is always the most recently opened window, since onCreateWindow inserts new views at
	 * position 0.
	 */
	public WebView getChildAt(int index) {
		if (getWebViewCount() == 0 || index < 0) {
			return null;
		}
		// ViewGroup.getChildAt returns null for an index at or past the child count, so callers
		// get null there too.
		return (WebView) webViewParentView.getChildAt(index);
	}

	/**
	 * 删除WebView
	 * @param index
	 */
	private void removeViewAt(int index) {
		if (getWebViewCount() <= 0 || index < 0) {
			return;
		}
		webViewParentView.removeViewAt(index);
	}

	/**
	 * Returns true when it handled the back press. Example: with two views and a front view that
	 * has no history, the front view is removed and destroyed, the remaining view is shown again
	 * and reloaded, and true is returned; with a single view and no history, false lets the caller
	 * handle back.
	 */
	public boolean goBack() {
		int webViewCount = getWebViewCount();
		if (webViewCount > 0) {
			WebView childView = getChildAt(0);
			if (childView != null && childView.canGoBack()) {
				childView.goBack();
				return true;
			}
			if (webViewCount > 1) {
				removeViewAt(0);
				// The view is detached before being destroyed so the layout never holds a
				// destroyed WebView.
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
			return false;
		}
		return false;
	}

	/**
	 * Webview生命周期管理
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Only the front WebView is resumed and paused; views hidden behind it keep whatever state
		// they had.
		WebView webView = getChildAt(0);
		if (webView != null) {
			webView.onResume();
		}
	}

    @Override
    public void onPause() {
        super.onPause();
		WebView webView = getChildAt(0);
		if (webView != null) {
			webView.onPause();
		}
    }

	CustomWebChromeClient webChromeClient = null;
	CustomWebViewClient webViewClient = null;
	CustomDownloadListener downloadListener = null;

	@Override
	public void bindListener() {
		webChromeClient = new CustomWebChromeClient();
		// The same client instances are reused for pop-up windows, so the progress and error
		// handling below applies to every window.
		webView.setWebChromeClient(webChromeClient);

		webViewClient = new CustomWebViewClient();
		webView.setWebViewClient(webViewClient);

		downloadListener = new CustomDownloadListener();
		webView.setDownloadListener(downloadListener);

		// The EditText is created in code and never attached to the layout; each text change would
		// refetch the list for the new date through setDateChange.
		EditText editText=new EditText(mContext);
		editText.setText(DateUtil.getCurrentDateString("yyyy-MM-dd"));
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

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
				// Opens the screen for creating a new work plan.
				Intent intent = new Intent(MyPublishFragment.this.getActivity(),NewWorkPlanActivity.class);
				startActivity(intent);
			}
		});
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
			/**页面加载完毕之后关闭进度条*/
			if (progress != null && isVisibleLoadingProgress) {
				progress.setVisibility(View.GONE);
				progress.setProgress(0);
			}
			// Lifts the image block set in webViewSetting now that the page text has loaded.
			view.getSettings().setBlockNetworkImage(false);
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {
			super.doUpdateVisitedHistory(view, url, isReload);
		}

		@SuppressLint("NewApi")
		@Override
		public void onReceivedError(WebView view, final int errorCode,
				final String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			String s = description;
			// An empty error description falls back to the generic connection-error string.
			if(TextUtils.isEmpty(s)){
				s = getString(R.string.connect_default_error);
			}
			showWarning(s);
		}

		@Override
		public void onFormResubmission(WebView view, Message dontResend,
				Message resend) {
			// Form resubmission is always confirmed without asking the user.
			resend.sendToTarget();
		}
	}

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
				// Retry only reacts when there is no network, by showing another warning about it.
				if(Utils.isNetValid(mContext)){
				}else{
					showWarning(getString(R.string.no_active_network));
				}
			}

			@Override
			public void cancelButtonClick(View v) {

			}

			@Override
			public void backKeyClick(DialogInterface dialog) {

			}
		});
		mpd.showDialog();
	}

	/**
	 * 重写文件下载CustomDownloadListener
	 */
	class CustomDownloadListener implements DownloadListener {

		@SuppressLint("NewApi")
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// Any download is handed to whichever app handles ACTION_VIEW for the URL; if no app
			// can, the exception is ignored and nothing happens.
			try {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 重写WebChomeCLient
	 */
	class CustomWebChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Progress is mirrored to the bar; at 100 the bar is hidden and reset to 0 so the next
			// load starts empty.
			if (progress != null && isVisibleLoadingProgress) {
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
			boolean result = true;
			// Dialog windows go to the default handling; ordinary pop-ups get a new WebView
			// stacked in front.
			if (isDialog) {
				result = super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
			} else {
				LogX.getInstance().d(WorkPlanActivityWV.class.getName(), "create new window!");
				WebView chileWebView = new WebView(getActivity());
				webViewSetting(chileWebView, false);
				chileWebView.setWebViewClient(webViewClient);
				chileWebView.setWebChromeClient(this);
				chileWebView.setDownloadListener(downloadListener);
				// The child fills the parent so it fully covers the hidden view behind it.
				chileWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				// Passing true also clears the disk cache, which the app's WebViews share.
				chileWebView.clearCache(true);
				// 隐藏WebView
				WebView webView = getChildAt(0);
				if (webView != null) {
					// The current front view is stopped and hidden, but kept in the parent so
					// goBack can show it again.
					webView.stopLoading();
					webView.setVisibility(View.GONE);
				}
				// 显示新窗口
				webViewParentView.addView(chileWebView, 0);
				// The engine delivers a WebViewTransport in the message; setting the new view on
				// it and sending the message binds the pop-up content to that view.
				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(chileWebView);
				resultMsg.sendToTarget();
				result = true;
				onWebViewChange();
			}
			return result;
		}

		@Override
		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);
			LogX.getInstance().d(WorkPlanActivityWV.class.getName(), "close window!");
			onWebViewChange();
		}
	}

	/**
	 * 设置请求头参数
	 * @param url
	 */
	private HashMap<String, String> headers =new HashMap<String, String>();
	/**
	 * Fills the shared headers map with fixed client markers and the stored user id; the url
	 * argument is not read.
	 */
	private void setHeaders(String url){
		headers.put("devType", "android");
		headers.put("requestType", "wap");
		headers.put("sourceType", "client");
		headers.put("userId", new SharedPreferencesManager(mContext).readUserId());
	}
	
	private void releaseWebView(WebView webView) {
		if (webView != null) {
			// Child views are removed before destroy so nothing stays attached to the destroyed
			// WebView.
			webView.removeAllViews();
			webView.destroy();
		}
	}

	private void removeAllViews() {
		WebView childView;
		// Repeats until getChildAt(0) returns null, i.e. the parent is empty, removing and
		// destroying the front view each pass.
		while ((childView = getChildAt(0)) != null) {
			removeViewAt(0);
			releaseWebView(childView);
		}
	}

	@Override
	public void onDestroy() {
		//清除所有的WebView
		removeAllViews();
		super.onDestroy();
	} 
}
