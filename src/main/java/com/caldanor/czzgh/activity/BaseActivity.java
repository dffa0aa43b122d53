/*
 * Gives every screen a shared base. onCreate sets the status-bar colour, registers the activity
 * with the application, and then runs the subclass hooks in a fixed order: window features,
 * layout, views, listeners, data. Network work takes two paths. Volley requests are tagged with
 * the activity so they can be cancelled together on destroy or when the loading dialog is backed
 * out of. Web-service calls run on the application's executor and post their string result to a
 * caller-supplied Handler. One lazily created loading-dialog helper serves the show, hide,
 * key-back and error paths, and navigation methods apply slide transitions.
 */
package com.caldanor.czzgh.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.android.bitmapfun.ImageFetcher;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caldanor.applib.controller.HXSDKHelper;
import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.httpservice.WebServiceClient;
import com.caldanor.czzgh.httpservice.WebServiceConstantsUtil;
import com.caldanor.czzgh.net.http.QBaoJsonRequest;
import com.caldanor.czzgh.utils.Utils;
import com.caldanor.czzgh.views.LoadingDialogHelper;
import com.caldanor.czzgh.views.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * 基础的Activity类
 */
public abstract class BaseActivity extends Activity implements
		InitViews {
	protected Context mContext = null;

	private LoadingDialogHelper loadingDialogHelper = null;

	public CustomProgressDialog progressDialog = null;

	protected ImageFetcher mImageFetcher;

	public ImageFetcher getImageFetcher() {
		return mImageFetcher;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.setWindowStatusBarColor(this, R.color.statu_bar_color);
		// Paired with removeActivity in onDestroy, so the application only holds activities that
		// have not been destroyed.
		DingDingApplication.getInstance().pushActivity(this);
		mContext = this;
		// Runs before setContentView because Android requires window features to be requested
		// before content is set.
		addWindowFeatures();
		setContentView(getLayoutId());
		// The root is null here because the activity's own content view is used; fragments pass
		// their inflated root instead.
		initViews(this, null);
		bindListener();
		initData();
	}

	@Override
	protected void onDestroy() {
		DingDingApplication.getInstance().removeActivity(this);
		super.onDestroy();
		// Goes through ensureLoadingDialogHelper, so a helper is created here even if no dialog
		// was ever shown.
		hideWaitingDialog();
		// Cancels every Volley request tagged with this activity, so their listeners are not
		// called after it is destroyed.
		cancelRequest();
	}

	/**
	 * Empty hook for subclasses, called before the layout is set.
	 */
	protected void addWindowFeatures() {
	}

	public void setOnDialogKeyBackListener(
			LoadingDialogHelper.OnDialogKeyBackListener onDialogKeyBackListener) {
		ensureLoadingDialogHelper();
		loadingDialogHelper
				.setOnDialogKeyBackListener(onDialogKeyBackListener);
	}

	private void ensureLoadingDialogHelper() {
		if (loadingDialogHelper == null) {
			// The field is assigned before setOnDialogKeyBackListener runs; that method calls back
			// into this one, and the non-null check stops the recursion.
			loadingDialogHelper = new LoadingDialogHelper(this);
			setOnDialogKeyBackListener(new LoadingDialogHelper.OnDialogKeyBackListener() {
				@Override
				public void onKeyBackListener() {
					// By default, pressing back on the waiting dialog cancels this activity's
					// pending requests.
					cancelRequest();
				}
			});
		}
	}

	public void showWaitingDialog() {
		ensureLoadingDialogHelper();
		loadingDialogHelper.showWaitingDialog();
	}

	public void hideWaitingDialog() {
		ensureLoadingDialogHelper();
		loadingDialogHelper.hideWaitingDialog();
	}

	/**
	 * 请求网络接口时使用
	 */
	public <T> void getDataFromServer(int method, String url,
			HashMap<String, String> params, Class<T> clazz,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		QBaoJsonRequest<T> qBaoJsonRequest = new QBaoJsonRequest<T>(method,
				url, clazz, listener, errorListener);
		// Null params are allowed; the request is then sent with none added.
		if (params != null) {
			qBaoJsonRequest.addParams(params);
		}
		executeRequest(qBaoJsonRequest);
	}

	/**
	 * 请求Request
	 */
	protected void executeRequest(Request<?> request) {
		// The tag is what cancelRequest() matches on.
		request.setTag(this);
		DingDingApplication.getInstance().getRequestQueue().add(request);
	}

	/**
	 * The Thread object is only used as a Runnable, so run executes on an executor worker, not a
	 * new thread. The response string reaches the handler as msg.obj, with msg.what set to the
	 * caller's code so one handler can tell calls apart.
	 */
	public static <T> void getDataFromServer(final int what, final Handler handler,
			final Map<String, Object> paramMap, final String url, final String methodName, final String namespace) {
		ExecutorService executorService = DingDingApplication.getInstance().getExecutor();
		Thread thread = new Thread() {
			@Override
			public void run() {
				String value = WebServiceClient.getInstance().invokeWebService(paramMap, url, methodName, namespace);
				Message msg = new Message();
				msg.what = what;
				msg.obj = value;
				handler.sendMessage(msg);
			}
		};
		executorService.execute(thread);
	}

	public static <T> void getDataFromServer(final int what, final Handler handler,
			final Map<String, Object> paramMap, final String methodName) {
		ExecutorService executorService = DingDingApplication.getInstance().getExecutor();
		Thread thread = new Thread() {
			@Override
			public void run() {
				// Same flow as the overload above, but with the fixed WEBSERVICE_URL and no
				// namespace argument.
				String value = WebServiceClient.getInstance().invokeWebService(paramMap,
						WebServiceConstantsUtil.BaseConstants.WEBSERVICE_URL, methodName);
				Message msg = new Message();
				msg.what = what;
				msg.obj = value;
				handler.sendMessage(msg);
			}
		};
		executorService.execute(thread);
	}

	protected void cancelRequest() {
		cancelRequest(this);
	}

	protected void cancelRequest(Object requestTag) {
		DingDingApplication.getInstance().getRequestQueue()
				.cancelAll(requestTag);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// mImageFetcher stays null unless a subclass assigns it, so both lifecycle hooks guard
		// against that.
		if (mImageFetcher != null) {
			mImageFetcher.setExitTasksEarly(false);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mImageFetcher != null) {
			// On stop, pending image work is told to exit early and the cache is flushed; onStart
			// re-enables the work.
			mImageFetcher.setExitTasksEarly(true);
			mImageFetcher.flushCache();
		}
	}

	/**
	 * Shared error handler for requests: it closes the waiting dialog before reporting the Volley
	 * error.
	 */
	public Response.ErrorListener mErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(Request<?> request, VolleyError error) {
			hideWaitingDialog();
			Utils.showError(mContext, error);
		}
	};

	public void startProgressDialog() {
		showWaitingDialog();
	}

	public void stopProgressDialog() {
		hideWaitingDialog();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Forward navigation slides left; finish() uses the right-slide pair for the reverse
		// direction.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public void startActivityLeftToRight(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public void startActivityNoAnim(Intent intent) {
		// Skips overridePendingTransition, so the system default transition applies.
		super.startActivity(intent);
	}

	//返回关闭当前的Activity
		public void back(View view) {  
		// Calls the overridden finish, so the right-slide exit animation applies.
		finish();  
		} 
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	public void finishTopToButtom() {
	    // Calls super.finish directly to bypass the right-slide override; 0 means no enter
	    // animation, with dialog_exit for the leaving screen.
	    super.finish();  
	    overridePendingTransition(0, R.anim.dialog_exit);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 友盟数据统计
		MobclickAgent.onResume(this);
        // Runs on every resume.
        HXSDKHelper.getInstance().getNotifier().reset(); 
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟数据统计
		MobclickAgent.onPause(this);
	}
}
