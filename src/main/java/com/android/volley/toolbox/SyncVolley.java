/*
 * Runs Volley requests on the calling thread instead of through a request queue. The constructor
 * picks an HTTP stack by platform level (HurlStack from API 9, an AndroidHttpClient stack below),
 * wraps it in a BasicNetwork and hands that to a SyncNetworkDispatcher. The two perform methods
 * then use that dispatcher.
 */
package com.android.volley.toolbox;

import android.net.http.AndroidHttpClient;
import android.os.Build;

import com.android.volley.ExecutorDelivery;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.SyncNetworkDispatcher;
import com.android.volley.VolleyError;
import com.caldanor.czzgh.config.GlobalVariable;

/**
 * 在调用线程中同步执行网络请求
 *
 */
public class SyncVolley {
	private SyncNetworkDispatcher mSyncNetworkDispatcher;
	
	public SyncVolley() {
		this(GlobalVariable.USER_AGENT);
	}
	
	public SyncVolley(String userAgent) {
        HttpStack stack;
        if (Build.VERSION.SDK_INT >= 9) {
            stack = new HurlStack(new Volley.BasicUrlRewriter(), userAgent);
        } else {
            stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent),
            		new Volley.BasicUrlRewriter());
        }
        BasicNetwork network = new BasicNetwork(stack);
        
        ExecutorDelivery executorDelivery = new ExecutorDelivery();
        mSyncNetworkDispatcher = new SyncNetworkDispatcher(network, null, executorDelivery);
	}
	
	public NetworkResponse performRequestWithResponse(Request<?> request) throws VolleyError {
		// Calls the network directly, bypassing the dispatcher, so the caller gets the raw
		// response or a thrown VolleyError.
		return mSyncNetworkDispatcher.getNetwork().performRequest(request);
	}
	
	public void performRequest(Request<?> request) {
		mSyncNetworkDispatcher.performRequest(request);
	}
		
}
