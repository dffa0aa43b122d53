/*
 * Shows the work plan as HTML in a WebView. getList posts the same type, date and user parameters
 * as the list screen, sets the title to the plan's date range and loads the returned resultTable
 * HTML. The class also keeps a stack of WebViews inside webViewParentView. A page that opens a new
 * window gets a fresh child WebView inserted at index 0, and the previous top is stopped and
 * hidden. Back presses and window closes pop that stack, destroying each removed view. Resume and
 * pause are forwarded only to index 0, onDestroy destroys every child, and load errors open a
 * retry dialog.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.android.volley.Request;
import com.android.volley.Response;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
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

public class WorkPlanActivityWV extends BaseActivity {
    public final String TAG = getClass().getSimpleName();

    /**
     * Keys for intent extras; initViews reads the URL, progress and user-agent flags through them.
     */
    public static final String URL_EXTRA = "url";
    public static final String PROGRESST_EXTRA = "progress";
    public static final String USER_AGENT_EXTRA = "userAgent";
    public static final String TITLE_EXTRA = "title";
    public static final String PARAMETER_EXTRA = "parameter";

    protected RelativeLayout rootView;
    protected RelativeLayout webViewParentView;
    protected ProgressBar progress;

    protected String title;
    protected String url;
    /**
     * When false, neither client touches the progress bar, so it keeps whatever state the layout
     * gives it.
     */
    protected boolean isVisibleLoadingProgress = true;
    protected WebView webView;
    private ImageView leftImage;
    private TextView middleName;
    private TimePickerShow timePickerShow;
    private TextView work_plan_right_text;
    /**
     * These three instances are shared by every popup WebView created in onCreateWindow, so one
     * set of callbacks serves the whole stack.
     */
    CustomWebChromeClient webChromeClient = null;
    CustomWebViewClient webViewClient = null;
    CustomDownloadListener downloadListener = null;
    private HashMap<String,String> headers=new HashMap<String, String>();
    private String time="2016-08-24";
    @Override
    public void initViews(Context context, View root) {
        url = getIntent().getStringExtra(URL_EXTRA);
        // The progress bar is shown by default, while the custom user agent is applied only when
        // the caller asks for it.
        isVisibleLoadingProgress = getIntent().getBooleanExtra(PROGRESST_EXTRA, true);
        boolean isSetUserAgent = getIntent().getBooleanExtra(USER_AGENT_EXTRA, false);

        rootView = (RelativeLayout) findViewById(R.id.root_layout);
        webViewParentView = (RelativeLayout) findViewById(R.id.webview_parent);
        webView = (WebView) findViewById(R.id.webView);
        progress = (ProgressBar) findViewById(R.id.progress);

        // Settings must be applied before the clients are attached in bindListener and before any
        // content is loaded.
        webViewSetting(webView, isSetUserAgent);

        setHeaders(url);
        leftImage= (ImageView) findViewById(R.id.left_image);
        middleName= (TextView) findViewById(R.id.middle_name);
        work_plan_right_text= (TextView) findViewById(R.id.right_image);
        timePickerShow = new TimePickerShow(mContext);
    }

    @Override
    public void initData() {
        // The request uses today's date until setDateChange replaces it.
        time=DateUtil.getCurrentDateString("yyyy-MM-dd");
        getList(true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void webViewSetting(WebView webView, boolean isSetUseragent) {
        // get settings
        WebSettings settings = webView.getSettings();
        settings.setSupportMultipleWindows(true);
        settings.setBuiltInZoomControls(true); // support zoom
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);

        settings.setJavaScriptEnabled(true);
         /*设置缓存模式
          LOAD_CACHE_ELSE_NETWORK 只要本地有，无论是否过期或者no-cache，都使用缓存中的数据。
          LOAD_NO_CACHE 不使用缓存，只从网络获取数据。
          LOAD_DEFAULT 根据cache-control决定是否从网络上取数据。
*/
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Network images stay blocked until CustomWebViewClient.onPageFinished unblocks them, so
        // text appears before images.
        webView.getSettings().setBlockNetworkImage(true);

        if (isSetUseragent) {
            settings.setUserAgentString(GlobalVariable.USER_AGENT);
        }

        webView.requestFocus();
    }

    @SuppressLint("NewApi")
    private void goneZoomControl() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setDisplayZoomControls(false);
        } else {
            setZoomControlGone(webView);
        }
    }

    public void setZoomControlGone(WebView mWv) {
        Class<?> classType;
        Field field;
        try {
            classType = WebView.class;
            field = classType.getDeclaredField("mZoomButtonsController");
            field.setAccessible(true);
            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(mWv);
            mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
            try {
                field.set(mWv, mZoomButtonsController);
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
     * Every child of webViewParentView is treated as a WebView; index 0 is the top of the stack.
     */
    public int getWebViewCount() {
        return webViewParentView.getChildCount();
    }

    /**
     * Null comes back for an empty parent or a negative index; an index past the end goes to
     * ViewGroup.getChildAt, which returns null in that case.
     */
    public WebView getChildAt(int index) {
        if (getWebViewCount() == 0 || index < 0)
            return null;

        return (WebView) webViewParentView.getChildAt(index);
    }

    private void removeViewAt(int index) {
        if (getWebViewCount() <= 0 || index < 0)
            return;

        webViewParentView.removeViewAt(index);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only the top WebView is resumed and paused; the hidden ones beneath it keep whatever
        // state they had.
        WebView childView = getChildAt(0);
        if (childView != null) {
            childView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        WebView childView = getChildAt(0);
        if (childView != null) {
            childView.onPause();
        }
    }

    @Override
    public void bindListener() {
        webChromeClient = new CustomWebChromeClient();
        webView.setWebChromeClient(webChromeClient);

        webViewClient = new CustomWebViewClient();
        webView.setWebViewClient(webViewClient);

        downloadListener = new CustomDownloadListener();
        webView.setDownloadListener(downloadListener);

        // -----------------------------------------------------------------
        // 监听事件
        // -----------------------------------------------------------------
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkPlanActivityWV.this.finish();
            }
        });

        EditText editText=  new EditText(mContext);
        editText.setText(DateUtil.getCurrentDateString("yyyy-MM-dd"));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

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
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(WorkPlanActivityWV.this,NewWorkPlanActivity.class);
                startActivity(intent);
            }
        });


    }
    @Override
    public int getLayoutId() {
        return R.layout.workplan_html_activity;
    }


    /**
     * Called after a WebView is added to or removed from the stack; the body is empty here.
     */
    public void onWebViewChange() {

    }

    @Override
    public void onBackPressed() {
        // Back goes through page history and the popup stack first; the activity closes only when
        // goBack has nothing left to undo.
        if (!goBack())
            super.onBackPressed();
    }

    /**
     * It tries the top WebView's history first. If there is none and more than one WebView is
     * stacked, it pops and destroys the top, then shows and reloads the next. Example: two views
     * with no history on top gives a pop and true. The next back press finds one view with no
     * history, returns false, and the activity finishes.
     */
    public boolean goBack() {
        int count = getWebViewCount();
        if (count > 0) {
            WebView childWebView = getChildAt(0);
            if (childWebView != null) {
                if (childWebView.canGoBack()) {
                    childWebView.goBack();
                    return true;
                } else {
                    if (count > 1) {
                        // The view is detached from the parent before it is destroyed, so the
                        // parent never holds a destroyed child.
                        removeViewAt(0);
                        releaseWebView(childWebView);

                        onWebViewChange();

                        WebView newChildWebView = (WebView) getChildAt(0);
                        if (newChildWebView == null)
                            return false;

                        newChildWebView.setVisibility(View.VISIBLE);
                        // A reload is needed because onCreateWindow stopped this view's loading
                        // when it hid it.
                        newChildWebView.reload();
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 设置header
     *
     */

    private void setHeaders(String url){
        headers.put("devType","android");//接入系统类型
        headers.put("requestType","wap");//请求的类型
        headers.put("sourceType","client");//请求的来源
        headers.put("userId", new SharedPreferencesManager(mContext).readUserId());//用户编号
    }

    /**
     * 显示提示框，可重试
     *
     * @param msg
     */
    protected void showWarning(String msg) {
        // Retry first checks connectivity. While still offline it opens another warning instead of
        // reloading, so each failed retry stacks a new dialog.
        MyPromptDialog mpd = new MyPromptDialog(mContext);
        mpd.setButtonVisiableModel(MyPromptDialog.BOTH_BUTTON_VISIABLE);
        mpd.setTitle("提示");
        mpd.setWebMsg(msg);
        mpd.setConfirmButtonText("重试");
        mpd.setClickListener(new MyPromptDialog.ClickListener() {
            @Override
            public void confirmButtonClick(View v) {
                if (!Utils.isNetValid(mContext)) {
                    showWarning(getString(R.string.no_active_network));
                } else {
                    WebView childView = getChildAt(0);
                    if (childView != null) {
                        childView.reload();
                    }
                }
            }

            @Override
            public void cancelButtonClick(View v) {

            }

            @Override
            public void backKeyClick(DialogInterface di) {

            }
        });
        mpd.showDialog();
    }

    // 释放已创建的WebView
    private void releaseWebView(WebView webView) {
        // Child views are removed before destroy so nothing still attached to the WebView outlives
        // it.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    // 移除所有已在index0之上的WebView
    private void removeAllViews() {
        // Each pass pops index 0 until getChildAt returns null, so the loop runs once per child
        // and ends with an empty parent.
        WebView webView;
        while (true) {
            webView = getChildAt(0);
            if (webView == null)
                break;

            // 从父控件删除
            removeViewAt(0);

            // 释放资源
            releaseWebView(webView);
        }
    }

    @Override
    protected void onDestroy() {
        // The stack is emptied and every WebView, including the layout's own, is destroyed before
        // the activity's own teardown runs.
        removeAllViews();
        super.onDestroy();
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
            // The bar is hidden here as well as at progress 100, covering loads that finish
            // without reporting 100.
            if (progress != null && isVisibleLoadingProgress) {

                progress.setVisibility(View.GONE);
                progress.setProgress(0);
            }

            // This undoes the image block set in webViewSetting now that the page layout is done.
            view.getSettings().setBlockNetworkImage(false);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // A null or empty description falls back to a generic connection-error string, so the
            // dialog never shows a blank message.
            String err = TextUtils.isEmpty(description) ? getString(R.string.connect_default_error) : description;
           showWarning(err);
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            // POST data is always resent on form resubmission, without asking the user.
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
            if (progress != null && isVisibleLoadingProgress) {

                progress.setProgress(newProgress);

                // At 100 the bar is hidden and reset to 0, so the next load starts from an empty
                // bar.
                if (newProgress == 100) {
                    progress.setVisibility(View.GONE);
                    progress.setProgress(0);
                }else{
                    progress.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Dialog windows go to the default handling, which declines to create a window.
            if (isDialog) {
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            } else {
                LogX.getInstance().d(WorkPlanActivityWV.class.getName(), "create new window!");
                // The popup gets the same settings and shared clients as the main view, but
                // without the custom user agent, and starts with a cleared cache.
                WebView childWebView = new WebView(WorkPlanActivityWV.this);
                webViewSetting(childWebView, false);

                childWebView.setWebViewClient(webViewClient);
                childWebView.setWebChromeClient(this);
                childWebView.setDownloadListener(downloadListener);
                childWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                childWebView.clearCache(true);

                // The previous top is stopped and hidden but stays in the parent, so goBack or
                // onCloseWindow can bring it back.
                WebView parentWebView = getChildAt(0);
                if (parentWebView != null) {
                    parentWebView.stopLoading();
                    parentWebView.setVisibility(View.GONE);
                }
                // Inserting at index 0 makes the new view the top that getChildAt(0), onResume,
                // onPause and goBack act on.
                webViewParentView.addView(childWebView, 0);

                // 将新建的WebView交给请求新窗口的消息
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(childWebView);
                resultMsg.sendToTarget();

                onWebViewChange();

                return true;
            }
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            LogX.getInstance().d(WorkPlanActivityWV.class.getName(), "close window!");

            // indexOfChild returns -1 for a window not in the parent. The count check keeps the
            // last WebView from ever being removed.
            int index = webViewParentView.indexOfChild(window);
            if (index >= 0 && getWebViewCount() > 1) {
                removeViewAt(index);
                releaseWebView(window);
                WebView newChildWebView = getChildAt(0);
                // The view underneath needs showing and reloading only when the closed window was
                // the visible top.
                if (index == 0 && newChildWebView != null) {
                    newChildWebView.setVisibility(View.VISIBLE);
                    newChildWebView.reload();
                }
            }

            onWebViewChange();
        }
    }

    class CustomDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            // Downloads are handed to another app as an ACTION_VIEW intent. Any exception, such as
            // no app being able to open the URI, is ignored and nothing is shown.
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }
    private void getList(final boolean isRefresh ){
        // The dialog is shown here as well as in setDateChange, so both the first load and later
        // reloads display it until onResponse hides it.
        showWaitingDialog();
        HashMap<String, String> paramMap = null;
        paramMap = new HashMap<String, String>();
        paramMap.put("type", "1");
        paramMap.put("time", time);
        String usrId = new SharedPreferencesManager(mContext).readUserId();
        paramMap.put("member_intid",usrId);
        String url = ServerUrl.URL_getWorkPlanList;
        getDataFromServer(Request.Method.POST, url, paramMap, QBStringDataModel.class,new Response.Listener<QBStringDataModel>() {
            @Override
            public void onResponse(Request<?> request, QBStringDataModel response) {
                hideWaitingDialog();
                try {
                    String jsonString = response.getData();
                    JSONObject jsonObjectRoot = new JSONObject(jsonString);
                    String beg_date=jsonObjectRoot.optString("beg_date");
                    String end_date=jsonObjectRoot.optString("end_date");
                    beg_date=DateUtil.getDateString(DateUtil.getDate(beg_date,"yyyy-MM-dd"),"MM.dd");
                    end_date=DateUtil.getDateString(DateUtil.getDate(end_date,"yyyy-MM-dd"),"MM.dd");
                    middleName.setText("工作计划（"+beg_date+"-"+end_date+"）");
                    // resultTable holds the HTML that is shown. It is loaded into the layout's
                    // WebView with no base or history URL, whatever popup is on top.
                    String content = jsonObjectRoot.optString("resultTable");
                    webView.loadDataWithBaseURL(null, content,"text/html", "utf-8", null);
                    JSONArray jsonArray = jsonObjectRoot.optJSONArray("list");
                    ArrayList<WorkPlanBean> list = new ArrayList<WorkPlanBean>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        WorkPlanBean workPlanBean=new WorkPlanBean();
                        JSONObject jsonObject= jsonArray.getJSONObject(i);
                        workPlanBean= JsonUtil.parseJsonToBean(jsonObject,WorkPlanBean.class);
                        list.add(workPlanBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowUtils.showToast("返回数据有错！");
                }
            }
        },mErrorListener);
    }

    public void setDateChange(final String date){
        // Only the stored date changes here; the title is refreshed from the response's date
        // range.
        showWaitingDialog();
        time=date;
        getList(true);
    }
}
