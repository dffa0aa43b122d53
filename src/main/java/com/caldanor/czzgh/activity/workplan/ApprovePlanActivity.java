/*
 * Shows a weekly work plan as server-built HTML in a WebView and lets the signed-in user approve
 * or reject it. initData fetches the plan detail with the collect id and user id, loads its
 * resultTable HTML and shows or hides the approval bar based on the plan status and the leader
 * comment list. The two buttons set isAgress to "1" or "2" and call leaderCheck, which POSTs the
 * decision and finishes the activity once a response arrives. Windows opened by the page are
 * stacked as extra WebViews at index 0 of webViewParentView. Back presses, page-closed windows and
 * onDestroy pop that stack and destroy the WebViews they remove.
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
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.JsonObject;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.config.GlobalVariable;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.push.MessageReceiver;
import com.caldanor.czzgh.utils.DateUtil;
import com.caldanor.czzgh.utils.LogX;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.utils.Utils;
import com.caldanor.czzgh.utils.timePicket.TimePickerShow;
import com.caldanor.czzgh.views.MyPromptDialog;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApprovePlanActivity extends BaseActivity {


    public final String TAG = getClass().getSimpleName();

    protected WebView webView;

    protected RelativeLayout rootView;

    protected RelativeLayout webViewParentView;

    protected String title;

    protected boolean isVisibleLoadingProgress = true; //是否显示顶部进度条，默认true

    protected ProgressBar progress;

    protected String url;

    /**
     * Intent extra key for the page address; initViews reads it into url.
     */
    public final static String URL_EXTRA = "url";

    public final static String TITLE_EXTRA = "title";

    /**
     * Boolean extra key that sets isVisibleLoadingProgress; a missing extra keeps the default of
     * true.
     */
    public final static String PROGRESST_EXTRA = "progress";

    /**
     * Boolean extra key; when true, webViewSetting replaces the user agent with
     * GlobalVariable.USER_AGENT. A missing extra counts as false.
     */
    public final static String USER_AGENT_EXTRA = "userAgent";

    public final static String PARAMETER_EXTRA = "parameter";

    /**
     * 加载的URL参数
     */
     private HashMap<String, String> headers = new HashMap<String, String>();

    private TextView middleName;
    /**
     * Created in bindListener and kept in fields so onCreateWindow can give every child WebView
     * the same instances. All stacked windows then report progress, errors and downloads through
     * the same handlers.
     */
    CustomWebChromeClient webChromeClient = null;
    CustomWebViewClient webViewClient = null;
    CustomDownloadListener downloadListener = null;

    @Override
    public int getLayoutId() {

        return R.layout.activity_approveplan_html;
    }

    private TimePickerShow timePickerShow;

    /**
     * Free-text box whose trimmed text is sent as content for both approve and reject.
     */
    private EditText navigation_reason;
    private TextView reject_plan;
    private TextView approve_plan;
    private String description;
    /**
     * Starts empty and is overwritten from the text box on each button press.
     */
    private String reason = "";
    /**
     * Plan id from the "id" extra. It is used for the notification cancel and as collect_id in
     * both the detail request and the decision request.
     */
    private String id = "";

    /**
     * Read from the "type" extra. Bundle.getInt yields 0 when the extra is absent, as with the
     * Intents built by the static helpers at the end of the class.
     */
    private int type = -1;

    /**
     * Reads the launching Intent's extras, binds the views and wires the two decision buttons.
     * getExtras() must be non-null, which holds whenever the Intent carries "id". Only the
     * settings are applied to the WebView here; its clients are attached in bindListener.
     */
    @Override
    public void initViews(Context context, View view) {

        url = getIntent().getStringExtra(URL_EXTRA);
        id = getIntent().getExtras().getString("id");
        type = getIntent().getExtras().getInt("type");
        MessageReceiver.cancelNotificaton(id);
        isVisibleLoadingProgress = getIntent().getBooleanExtra(PROGRESST_EXTRA, true);
        boolean isSetUserAgent = getIntent().getBooleanExtra(USER_AGENT_EXTRA, false);


        rootView = (RelativeLayout) findViewById(R.id.root_layout);
        webViewParentView = (RelativeLayout) findViewById(R.id.webview_parent);
        webView = (WebView) findViewById(R.id.webView);
        progress = (ProgressBar) findViewById(R.id.progress);
        webViewSetting(webView, isSetUserAgent);
        setHeaders(url);
        leftImage = (ImageView) findViewById(R.id.left_image);
        middleName = (TextView) findViewById(R.id.middle_name);
        middleName.setText("一周工作安排");
        timePickerShow=new TimePickerShow(mContext);
        navigation_reason = ((EditText) findViewById(R.id.navigation_reason));
        reject_plan = (TextView) findViewById(R.id.reject_plan);
        approve_plan = (TextView) findViewById(R.id.approve_plan);

        // Reject path: the reason goes in content and is_agree becomes "2". leaderCheck reads both
        // fields, so they must be set before it is called.
        reject_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                reason = navigation_reason.getText().toString().trim(); //驳回理由
                isAgress = "2";
                if (reason==null){
                    reason="";
                }
                leaderCheck();
            }
        });


        // Same flow as reject but with is_agree "1". An empty box is sent as an empty content
        // string.
        approve_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reason = navigation_reason.getText().toString().trim();
                isAgress = "1";
                if (reason==null){
                    reason="";
                }
                leaderCheck();
            }
        });

    }

    private String returnCode;
    /**
     * Holds "1" for approve or "2" for reject. Each button handler sets it just before
     * leaderCheck.
     */
    private String isAgress;
    /**
     * POSTs the decision to URL_leaderCheck with collect_id, the stored user id as leader_id,
     * is_agree and content. Any response delivered to the listener shows a success toast and
     * finishes the activity. Request failures go to the inherited mErrorListener.
     */
    private void leaderCheck() {
        showWaitingDialog();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("collect_id", id);
        paramMap.put("leader_id", new SharedPreferencesManager(mContext).readUserId());
        paramMap.put("is_agree", isAgress);
        paramMap.put("content", reason);


        String url = ServerUrl.URL_leaderCheck;
        getDataFromServer(Request.Method.POST, url, paramMap,
                QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {
                    @Override
                    public void onResponse(Request<?> request, QBStringDataModel response) {
                        try {
                            String jsonString = response.getData();
                            stopProgressDialog();
                            Toast.makeText(mContext, "审批成功！", Toast.LENGTH_SHORT).show();
                            finish();
                        } catch (Exception e) {
                            stopProgressDialog();
                            Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, mErrorListener);
    }

    /**
     * Applied to the layout WebView and to every child window. Multiple-window support is what
     * lets the page's window-opening calls reach onCreateWindow. Network images are blocked here
     * and unblocked in onPageFinished, so text renders before images download. Caching is disabled
     * so each load fetches fresh content.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void webViewSetting(WebView webView, boolean isSetUserAgent) {
        WebSettings settings = webView.getSettings();
        settings.setSupportMultipleWindows(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setBlockNetworkImage(true);//先把图片加载给阻止了
        if (isSetUserAgent) {
            settings.setUserAgentString(GlobalVariable.USER_AGENT);
        }
        // Gives the WebView focus so the page can take keyboard input.
        webView.requestFocus();
    }

    /**
     * Hides the built-in zoom buttons. API 11 and later use setDisplayZoomControls; older versions
     * fall back to the reflection path below.
     */
    @SuppressLint("NewApi")
    private void goneZoomControl() {
        if (Build.VERSION.SDK_INT >= 11) {
            webView.getSettings().setDisplayZoomControls(false);
        } else {
            setZoomControlGone(webView);
        }
    }

    /**
     * 通过反射去掉h5页面自带放大缩小按钮
     *
     * @param webView
     */
    public void setZoomControlGone(WebView webView) {
        Class classType;
        Field field = null;
        try {
            classType = WebView.class;
            // Replaces WebView's private mZoomButtonsController with a controller whose controls
            // are hidden. If the field does not exist on the running platform,
            // NoSuchFieldException is caught and logged and nothing changes.
            field = classType.getDeclaredField("mZoomButtonsController");
            field.setAccessible(true);
            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(
                    webView);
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


    /**
     * Counts every child of webViewParentView, which this class treats as a stack of WebViews with
     * the newest at index 0.
     */
    public int getWebViewCount() {
        return webViewParentView.getChildCount();
    }

    /**
     * Returns null for an empty parent or a negative index. The child is cast to WebView, so
     * webViewParentView must hold only WebViews.
     */
    public WebView getChildAt(int index) {
        if (getWebViewCount() == 0 || index < 0) {
            return null;
        }
        WebView webView = (WebView) webViewParentView.getChildAt(index);
        return webView;
    }

    /**
     * Does nothing on an empty parent or a negative index.
     */
    private void removeViewAt(int index) {
        if (getWebViewCount() > 0 && index >= 0) {
            webViewParentView.removeViewAt(index);
        }
    }


    /**
     * Only the top window at index 0 is resumed or paused. Hidden windows below it are left as
     * they are.
     */
    @Override
    protected void onResume() {
        super.onResume();
        WebView webView = getChildAt(0);
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebView webView = getChildAt(0);
        if (webView != null) {
            webView.onPause();
        }
    }

    /**
     * Attaches the three handlers to the layout WebView and keeps them in fields for reuse by
     * child windows. The left image finishes the activity directly, bypassing the history handling
     * in goBack.
     */
    @Override
    public void bindListener() {
        webChromeClient = new CustomWebChromeClient();
        webView.setWebChromeClient(webChromeClient);

        webViewClient = new CustomWebViewClient();
        webView.setWebViewClient(webViewClient);

        downloadListener = new CustomDownloadListener();
        webView.setDownloadListener(downloadListener);

        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        EditText et_msg_input = new EditText(mContext);
        et_msg_input.setText(DateUtil.getCurrentDateString("yyyy-MM-dd"));
        et_msg_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    /**
     * Called after the window stack changes: a child added, a window closed or a window popped by
     * back. It is empty here, and a subclass may override it.
     */
    public void onWebViewChange() {
    }


    /**
     * Shared by the main WebView and all child WebViews. It hides the progress bar and lifts the
     * image block when a page finishes, and turns load errors into a retry dialog.
     */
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
            // Lifts the image block set in webViewSetting now that the page has loaded.
            view.getSettings().setBlockNetworkImage(false);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url,
                                           boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        /**
         * The dialog text is the WebView's error description, or connect_default_error when that
         * description is empty.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            String s=TextUtils.isEmpty(description) ? getString(R.string.connect_default_error)
                    : description;
            showWarning(s);
        }

        /**
         * Resends the form data whenever the page asks, instead of WebView's default of not
         * resending.
         */
        @Override
        public void onFormResubmission(WebView view, Message dontResend,
                                       Message resend) {
            resend.sendToTarget();
        }

    }

    class CustomWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        /**
         * Example: 40 sets the bar to 40 and shows it; 100 hides it and resets it to 0, so the
         * next load starts from empty. The whole block is skipped when the progress extra disabled
         * the bar.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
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

        /**
         * Dialog requests get the default handling. Any other request gets a new WebView with the
         * same settings and shared handlers, pushed at index 0, while the previous top window is
         * stopped and hidden. The new view goes back through the WebViewTransport in resultMsg,
         * and sending the message binds it as the opened window. Returning true tells WebView that
         * a window was created.
         */
        @Override
        public boolean onCreateWindow(WebView view,
                                      boolean isDialog, boolean isUserGesture, Message resultMsg) {
            boolean ret = false;
            if (isDialog) {
                ret = super.onCreateWindow(view, isDialog, isUserGesture,
                        resultMsg);
            } else {
                LogX.getInstance().d(WorkPlanActivityWV.class.getName(),
                        "create new window!");
                WebView chileWebView = new WebView(mContext);
                webViewSetting(chileWebView,false);
                chileWebView.setWebViewClient(webViewClient);
                chileWebView.setWebChromeClient(this);
                chileWebView.setDownloadListener(downloadListener);
                chileWebView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                // Clears the WebView cache, including disk files, before the child loads anything.
                chileWebView.clearCache(true);

                WebView webView = getChildAt(0);
                if (webView != null) {
                    webView.stopLoading();
                    webView.setVisibility(View.GONE);
                }
                webViewParentView.addView(chileWebView, 0);

                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(chileWebView);
                resultMsg.sendToTarget();

                onWebViewChange();
                ret = true;
            }
            return ret;
        }

        /**
         * Removes the window only if it is in the stack and is not the last one. Example: with two
         * windows, closing index 0 destroys it, and the remaining window is shown again and
         * reloaded. A lone window stays in place, but onWebViewChange still fires.
         */
        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            LogX.getInstance().d(WorkPlanActivityWV.class.getName(),
                    "close window!");
            int index = webViewParentView.indexOfChild(window);
            if (index >= 0 && getWebViewCount() > 1) {
                removeViewAt(index);
                releaseWebView(window);
                WebView topView = getChildAt(0);
                if (topView != null) {
                    topView.setVisibility(View.VISIBLE);
                    topView.reload();
                }
            }
            onWebViewChange();
        }

    }

    /**
     * Hands any download URL to an ACTION_VIEW Intent so another app handles it. If no app can
     * take it or parsing fails, the exception is swallowed and nothing happens.
     */
    class CustomDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Back arrow in the title bar, bound in bindListener.
     */
    private ImageView leftImage;

    /**
     * Leaves the activity only when goBack had nothing to undo.
     */
    @Override
    public void onBackPressed() {
        if (!goBack()) {
            super.onBackPressed();
        }
    }

    /**
     * Tries the top window's page history first, then popping a child window, and otherwise
     * returns false. Example: with two windows and no history on the top, the top is removed and
     * destroyed, and the other is shown, reloaded and true is returned. With one window and no
     * history it returns false, so the activity closes.
     */
    public boolean goBack() {
        boolean ret = false;
        WebView childView;
        int count = getWebViewCount();
        if (count > 0 && (childView = getChildAt(0)) != null) {
            if (childView.canGoBack()) {
                childView.goBack();
                ret = true;
            } else {
                if (count > 1) {
                    removeViewAt(0);
                    releaseWebView(childView);
                    onWebViewChange();
                    if ((childView = getChildAt(0)) != null) {
                        childView.setVisibility(View.VISIBLE);
                        childView.reload();
                        ret = true;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Fills headers with the device type, request type, source type and the stored user id.
     */
    private void setHeaders(String url) {
        headers.put("devType", "android");
        headers.put("requestType", "wap");
        headers.put("sourceType", "client");
        headers.put("userId", new SharedPreferencesManager(mContext).readUserId());//用户ID
    }

    /**
     * Builds a two-button prompt whose confirm label reads as a retry. The cancel and back-key
     * callbacks take no action here.
     */
    protected void showWarning(String warning) {
        MyPromptDialog mpd = new MyPromptDialog(mContext);
        mpd.setButtonVisiableModel(MyPromptDialog.BOTH_BUTTON_VISIABLE);
        mpd.setTitle("提示");
        mpd.setWebMsg(warning);
        mpd.setConfirmButtonText("重试");
        mpd.setClickListener(new MyPromptDialog.ClickListener() {
            @Override
            public void confirmButtonClick(View view) {
                // With no network, another warning dialog is shown on top. Otherwise the topmost
                // window is reloaded.
                if (!Utils.isNetValid(mContext)) {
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
     * 释放WebView的（webView.destroy()）
     * 如果不先释放WebView，其会一直占用内存
     *
     * @param webView
     */
    private void releaseWebView(WebView webView) {
        // Accepts null. Children are removed before destroy(), and every call site detaches the
        // view from webViewParentView first.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    /**
     * Pops and destroys from index 0 until getChildAt returns null, so the loop ends once
     * webViewParentView is empty.
     */
    private void removeAllViews() {
        // 当WebView不是通过XML来定义，而是通过new WebView来创建时，
        // 则需要在退出时将webView remove掉，否则会报错
        WebView webView;
        while ((webView = getChildAt(0)) != null) {
            removeViewAt(0);
            releaseWebView(webView);
        }
    }

    /**
     * Releases every stacked WebView before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        removeAllViews();
        super.onDestroy();
    }

    /**
     * Requests the plan detail whatever the type value is.
     */
    @Override
    public void initData() {
        if (type == 11) {
            getCollectWeekPlanDetail2();
        } else {
            getCollectWeekPlanDetail2();

        }

    }

    //获取周计划详情，并根据审批状态显示审批栏
    private void getCollectWeekPlanDetail2() {


        showWaitingDialog();

        HashMap<String, String> paramMap = new HashMap<String, String>();

        JsonObject json = new JsonObject();
        paramMap.put("collect_id", id);
        // The detail is a GET with collect_id and the stored user id as member_intid.
        paramMap.put("member_intid", new SharedPreferencesManager(mContext).readUserId());

        String url = ServerUrl.URL_getCollectWeekPlanDetail2;
        getDataFromServer(Request.Method.GET, url, paramMap,
                QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {
                    @Override
                    public void onResponse(Request<?> request, QBStringDataModel response) {
                        // Hides the waiting dialog before parsing, so a parse failure still leaves
                        // the screen usable.
                        hideWaitingDialog();

                        try {
                            String data = response.getData();
                            JSONObject jo_data = new JSONObject(data);

                            String beg_date=jo_data.optString("beg_date");
                            String end_date=jo_data.optString("end_date");
                            Date begDate=DateUtil.getDate(beg_date,"yyyy-MM-dd");//周计划开始时间
                            Date endDate=DateUtil.getDate(end_date,"yyyy-MM-dd");//周计划结束时间
                            String begToDate= DateUtil.getDateString(begDate,"MM.dd");
                            String endToDate=DateUtil.getDateString(endDate,"MM.dd");

                            String resultTable = jo_data.optString("resultTable");

                            // Renders the server-built HTML directly with no base URL. A missing
                            // resultTable key gives an empty string and a blank page.
                            webView.loadDataWithBaseURL(null, resultTable, "text/html", "utf-8", null);


                            // If "result" is missing, optJSONObject returns null and this call
                            // throws. The catch below then turns that into the error toast.
                            String  status=jo_data.optJSONObject("result").optString("status");
                            // The approval bar is shown only for status "2" and only when the
                            // current user has a pending "0" entry in week_leaders_comment.
                            // Statuses "1", "3", "4" and "5" hide it, and any other value leaves
                            // the layout's visibility unchanged.
                            if (status.equals("1")){
                                findViewById(R.id.navigation_bar).setVisibility(View.GONE);
                            }else if (status.equals("2")){

                                String resultJSONArray=jo_data.optJSONObject("result").optString("week_leaders_comment");
                                JSONArray weekLeaders_Comment =new JSONArray(resultJSONArray);
                                // Example: entries [another leader with status 1, this user with
                                // status 0]. The first hides the bar, then this user's pending
                                // entry shows it and the loop stops. If no entry matches, the bar
                                // ends hidden; an empty array changes nothing.
                                for (int i=0;i<weekLeaders_Comment.length();i++){
                                    JSONObject jsonObject=weekLeaders_Comment.optJSONObject(i);
                                    if (new SharedPreferencesManager(mContext).readUserId().equals(jsonObject.optString("leaderId"))
                                            && "0".equals(jsonObject.optString("status"))){
                                        if ("0".equals(jsonObject.optString("status"))){
                                            findViewById(R.id.navigation_bar).setVisibility(View.VISIBLE);
                                        }else{
                                         findViewById(R.id.navigation_bar).setVisibility(View.GONE);
                                        }
                                        break;
                                    }else{
                                        findViewById(R.id.navigation_bar).setVisibility(View.GONE);
                                    }
                                }

                            }else if (status.equals("3")){
                                findViewById(R.id.navigation_bar).setVisibility(View.GONE);
                            }else if (status.equals("4")){
                                findViewById(R.id.navigation_bar).setVisibility(View.GONE);
                            }else if (status.equals("5")){
                                findViewById(R.id.navigation_bar).setVisibility(View.GONE);
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                            ShowUtils.showToast("返回数据有错！");
                        }


                    }
                }, mErrorListener);
    }
    /**
     * Builds an Intent carrying only the id extra. With no url or type extras, url stays null and
     * type reads as 0.
     */
    public static Intent getIntent(Context context, String id) {
        Intent intent = new Intent(context, ApprovePlanActivity.class);
        intent.putExtra("id", id);
        return intent;
    }
    /**
     * Builds the same id-only Intent and starts it at once from the given context.
     */
    public static void skipApprovePlanActivity(Context context, String id) {
        Intent intent = new Intent(context, ApprovePlanActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }
}
