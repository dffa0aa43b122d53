/*
 * Base activity that wires each screen into the application: onCreate registers it in the
 * application's activity list and runs the subclass setup hooks, and onDestroy unregisters it.
 * Network requests are tagged with the activity and added to the application's shared queue, so
 * cancelRequest can drop them on destroy or on the loading dialog's back key. Image loading is
 * paused and flushed in onStop and resumed in onStart. A static helper runs web-service calls on
 * the application's thread pool and returns results through a Handler.
 */
package com.caldanor.czzgh;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.android.bitmapfun.ImageFetcher;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caldanor.applib.controller.HXSDKHelper;
import com.caldanor.czzgh.activity.InitViews;
import com.caldanor.czzgh.httpservice.WebServiceClient;
import com.caldanor.czzgh.net.http.PostJsonRequest;
import com.caldanor.czzgh.net.http.QBaoJsonRequest;
import com.caldanor.czzgh.utils.Utils;
import com.caldanor.czzgh.views.LoadingDialogHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/**
 * 
 * 负责全局的操作（如基本配置、异常处理）
 * 
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements InitViews {
	protected Context mContext = null;
	private LoadingDialogHelper loadingDialogHelper = null;
	protected ImageFetcher mImageFetcher; 
	
	public ImageFetcher getImageFetcher() {
		return mImageFetcher;
	}
	
	/**
	 * Shared error listener subclasses can pass to getDataFromServer: it closes the loading dialog
	 * and shows the error.
	 */
	public Response.ErrorListener mErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(Request<?> request, VolleyError error) {
			hideWaitingDialog();
			Utils.showError(mContext, error);
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 状态栏颜色
	    Utils.setWindowStatusBarColor(this, R.color.statu_bar_color);
		// Registered so DingDingApplication.finish() can close it; onDestroy removes it again.
		DingDingApplication.getInstance().pushActivity(this);
		mContext = this;
		// Runs before setContentView because Android only accepts window features requested before
		// content is set.
		addWindowFeatures();
		setContentView(getLayoutId());
		// Views are set up first, then listeners, then data, so initData can rely on both.
		initViews(this, null);
		bindListener();
		initData();
	}
	
	@Override
	protected void onDestroy() {
		DingDingApplication.getInstance().removeActivity(this);
		super.onDestroy();
		// hideWaitingDialog creates the helper if it does not exist yet, so this may build one
		// just to hide it.
		hideWaitingDialog();
		// Drops every queued request tagged with this activity so none delivers to a destroyed
		// screen.
		cancelRequest();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		HXSDKHelper.getInstance().getNotifier().reset();
	}
	
	protected void addWindowFeatures() {
	}

	/**
	 * 设置加载Dialog的返回键事件
	 * 
	 * @param listener
	 */
	public void setOnDialogKeyBackListener(
			LoadingDialogHelper.OnDialogKeyBackListener listener) {
		ensureLoadingDialogHelper();
		this.loadingDialogHelper.setOnDialogKeyBackListener(listener);
	}

	/**
	 * Lazily creates the helper with a back-key listener that cancels this activity's requests.
	 * The nested setOnDialogKeyBackListener call does not recurse, because the field is already
	 * non-null by then.
	 */
	private void ensureLoadingDialogHelper() {
		if (loadingDialogHelper == null) {
			loadingDialogHelper = new LoadingDialogHelper(this);
			setOnDialogKeyBackListener(new LoadingDialogHelper.OnDialogKeyBackListener() {
				@Override
				public void onKeyBackListener() {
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
	
	public <T> void getDataFromServer(int method,
			String url, Class<T> clazz,
			Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		QBaoJsonRequest<T> qBaoJsonRequest = new QBaoJsonRequest<T>(method,
				url, clazz, listener, errorListener);
		executeRequest(qBaoJsonRequest);
	}
	
	public <T> void getDataFromServer(int method,
			String url, HashMap<String, String> param, Class<T> clazz,
			Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		QBaoJsonRequest<T> qBaoJsonRequest = new QBaoJsonRequest<T>(method,
				url, clazz, listener, errorListener);
		// A null map sends the request without extra parameters.
		if (null != param) {
			qBaoJsonRequest.addParams(param);
		}
		executeRequest(qBaoJsonRequest);
	}
	
	public <T> void getDataFromServer(String url, JSONObject param,
			Class<T> clazz,
			Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		// Sends param as a JSON body through PostJsonRequest, so this overload takes no method
		// argument.
		QBaoJsonRequest<T> qBaoJsonRequest = new PostJsonRequest<T>(url, clazz, param,
				listener, errorListener);
		executeRequest(qBaoJsonRequest);
	}

	/**
	 * 开启网络请求队列
	 */
	protected void executeRequest(Request<?> request) {
		// The tag is this activity, which is what cancelRequest() matches.
		request.setTag(this);
		DingDingApplication.getInstance().getRequestQueue().add(request);
	}

	/**
	 * 取消网络请求队列
	 */
	protected void cancelRequest() {
		cancelRequest(this);
	}

	protected void cancelRequest(Object tag) {
		DingDingApplication.getInstance().getRequestQueue().cancelAll(tag);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// mImageFetcher stays null unless a subclass assigns it.
		if (mImageFetcher != null) {
			mImageFetcher.setExitTasksEarly(false);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mImageFetcher != null) {
			// Image tasks exit early while stopped and the cache is flushed; onStart clears the
			// flag.
			mImageFetcher.setExitTasksEarly(true);
			mImageFetcher.flushCache();
		}
	}
	
	/**
	 * 使用多线程访问网络 
	 * @param what 结果值
	 * @param handler 
	 * @param paramMap 参数
	 * @param url 网址
	 * @param methodName 方法名
	 * @param namespace 命名空间
	 */
	public static  <T> void getDataFromServer(
			final int what,final Handler handler,final Map<String, Object> paramMap,
		    final String url, final String methodName, final String namespace) {

		// The web-service result string is posted to handler as msg.obj with msg.what set to what,
		// so it arrives on the handler's thread.
		ExecutorService executorService = DingDingApplication.getInstance().getExecutor();
		
		// Used only as a Runnable: the executor calls run() on a pool thread and this Thread is
		// never started.
		Thread thread = new Thread(){
			@Override
			public void run() {
				String ws = WebServiceClient.getInstance().invokeWebService(paramMap, url, methodName,namespace);
				
				Message msg = new Message();
			    msg.what = what;
			    msg.obj = ws;
			    handler.sendMessage(msg);
			}
		};

		executorService.execute(thread);
	}
	
	
}
