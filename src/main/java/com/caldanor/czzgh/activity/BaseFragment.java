/*
 * Gives fragments a shared base. The root view is inflated once and reused on later onCreateView
 * calls, so the initialisation hooks run only the first time. Volley requests are tagged with the
 * fragment and cancelled on destroy. initData borrows the image fetcher from the hosting activity.
 * The waiting-dialog helper is created lazily and, unlike the activity base, gets no default back
 * listener. Web-service calls run on the application executor and post their string result to a
 * Handler.
 */
package com.caldanor.czzgh.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.android.bitmapfun.ImageFetcher;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caldanor.czzgh.BaseFragmentActivity;
import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.httpservice.WebServiceClient;
import com.caldanor.czzgh.httpservice.WebServiceConstantsUtil;
import com.caldanor.czzgh.net.http.QBJsonObjectRequest;
import com.caldanor.czzgh.net.http.QBaoJsonRequest;
import com.caldanor.czzgh.utils.Utils;
import com.caldanor.czzgh.views.LoadingDialogHelper;
import com.caldanor.czzgh.views.CustomProgressDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

@SuppressLint("NewApi")
public abstract class BaseFragment extends Fragment implements
		InitViews {

	protected ImageFetcher mImageFetcher;

	private LoadingDialogHelper loadingDialogHelper = null;
	private View mRoot = null;
	protected Context mContext = null;

	public CustomProgressDialog progressDialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		// A later call, such as after the view is recreated, reuses mRoot. A View may have only
		// one parent, so it is detached from its old one before being returned.
		if (mRoot == null) {
			// Inflated with no parent; the container passed to onCreateView attaches it.
			mRoot = inflater.inflate(getLayoutId(), null);
			initViews(getActivity(), mRoot);
			bindListener();
			initData();
		} else {
			ViewParent p = mRoot.getParent();
			if (p instanceof ViewGroup) {
				((ViewGroup) p).removeView(mRoot);
			}
		}
		return mRoot;
	}

	@Override
	public void bindListener() {
	}

	@Override
	public void initData() {
		// The cast requires the host to be a BaseFragmentActivity; any other host throws
		// ClassCastException. Overrides must call super to get the fetcher.
		mImageFetcher = ((BaseFragmentActivity)getActivity()).getImageFetcher();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		hideWaitingDialog();
		cancelRequest();
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// This flag stops the calling activity from receiving onUserLeaveHint. It is added to the
		// caller's own Intent object, which is changed in place.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void startActivity(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		super.startActivity(intent);
	}

	public boolean callBeforeBack() {
		// Default hook result for subclasses to override.
		return false;
	}

	public void setOnDialogKeyBackListener(
			LoadingDialogHelper.OnDialogKeyBackListener onDialogKeyBackListener) {
		ensureLoadingDialogHelper();
		loadingDialogHelper
				.setOnDialogKeyBackListener(onDialogKeyBackListener);
	}

	public void showWaitingDialog() {
		ensureLoadingDialogHelper();
		loadingDialogHelper.showWaitingDialog();
	}

	public void hideWaitingDialog() {
		ensureLoadingDialogHelper();
		loadingDialogHelper.hideWaitingDialog();
	}

	private void ensureLoadingDialogHelper() {
		if (loadingDialogHelper == null) {
			// No key-back listener is registered here, so backing out of the dialog cancels
			// nothing unless one is set.
			loadingDialogHelper = new LoadingDialogHelper(getActivity());
		}
	}

	public <T> void getDataFromServer(int method, String url,
			HashMap<String, String> params, Class<T> clazz,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		QBaoJsonRequest<T> qBaoJsonRequest = new QBaoJsonRequest<T>(method,
				url, clazz, listener, errorListener);
		if (params != null) {
			qBaoJsonRequest.addParams(params);
		}
		executeRequest(qBaoJsonRequest);
	}

	protected void executeRequest(int method, String url,
			Map<String, String> params, Response.Listener<JSONObject> listener) {
		// The request is built with a null body; params are attached separately, and failures go
		// to the shared mErrorListener.
		QBJsonObjectRequest request = new QBJsonObjectRequest(method, url, null,
				listener, mErrorListener);
		request.setParams(params);
		executeRequest(request);
	}

	protected void executeRequest(int method, String url,
			Map<String, String> params, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// Same as above, but with a caller-supplied error listener.
		QBJsonObjectRequest request = new QBJsonObjectRequest(method, url, null,
				listener, errorListener);
		request.setParams(params);
		executeRequest(request);
	}

	protected void executeRequest(Request<?> request) {
		// The tag lets cancelRequest() and onDestroy cancel this fragment's requests.
		request.setTag(this);
		DingDingApplication.getInstance().getRequestQueue().add(request);
	}

	protected void cancelRequest() {
		cancelRequest(this);
	}

	protected void cancelRequest(Object requestTag) {
		DingDingApplication.getInstance().getRequestQueue()
				.cancelAll(requestTag);
	}

	protected String getQBString(int resId, Object... formatArgs) {
		// Reads from the application context, so this does not depend on the fragment being
		// attached. It returns an empty string when resources are null.
		Resources resources = DingDingApplication.getInstance()
				.getApplicationContext().getResources();
		return resources != null ? resources.getString(resId, formatArgs) : "";
	}

	protected View getRootView() {
		return mRoot;
	}

	/**
	 * Closes the waiting dialog before reporting the error through mContext, which is set in
	 * onCreateView.
	 */
	public Response.ErrorListener mErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(Request<?> request, VolleyError error) {
			hideWaitingDialog();
			Utils.showError(mContext, error);
		}
	};
	
	/**
	 * Unlike the activity version, this is an instance method; the behaviour is the same, and the
	 * result is posted with msg.what as the caller's code.
	 */
	public <T> void getDataFromServer(final int what, final Handler handler,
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

	public <T> void getDataFromServer(final int what, final Handler handler,
			final Map<String, Object> paramMap, final String methodName) {
		ExecutorService executorService = DingDingApplication.getInstance().getExecutor();
		Thread thread = new Thread() {
			@Override
			public void run() {
				// Uses the fixed WEBSERVICE_URL and no namespace.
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
}
