// Stand-in for the maker's modified Volley, written from the app's callers.
package com.android.volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base request. Params added with addParams go into the query string for GET
 * and into a form-encoded body for POST.
 */
public abstract class Request<T> {

	private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

	/** HTTP methods used by the app. */
	public interface Method {
		int GET = 0;
		int POST = 1;
	}

	private final int mMethod;
	private final String mUrl;
	private final Response.ErrorListener mErrorListener;
	private final Map<String, String> mParams = new LinkedHashMap<String, String>();
	private Object mTag;
	private volatile boolean mCanceled;

	public Request(int method, String url, Response.ErrorListener listener) {
		mMethod = method;
		mUrl = url;
		mErrorListener = listener;
	}

	public int getMethod() {
		return mMethod;
	}

	public Request<?> setTag(Object tag) {
		mTag = tag;
		return this;
	}

	public Object getTag() {
		return mTag;
	}

	/** URL as given; for GET the params are appended as a query. */
	public String getUrl() {
		if (mMethod != Method.GET || mUrl == null) {
			return mUrl;
		}
		String query = encodeParameters(getParams());
		if (query.length() == 0) {
			return mUrl;
		}
		if (mUrl.endsWith("?") || mUrl.endsWith("&")) {
			return mUrl + query;
		}
		return mUrl + (mUrl.indexOf('?') >= 0 ? "&" : "?") + query;
	}

	/** Adds (or replaces) request params; null is ignored. */
	public void addParams(Map<String, String> params) {
		if (params != null) {
			mParams.putAll(params);
		}
	}

	public Map<String, String> getParams() {
		return mParams;
	}

	/** Extra request headers; none by default. */
	public Map<String, String> getHeaders() throws AuthFailureError {
		return Collections.emptyMap();
	}

	public String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=" + DEFAULT_PARAMS_ENCODING;
	}

	/** Form-encoded params, or null when there are none. */
	public byte[] getBody() throws AuthFailureError {
		String body = encodeParameters(getParams());
		if (body.length() == 0) {
			return null;
		}
		try {
			return body.getBytes(DEFAULT_PARAMS_ENCODING);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public void cancel() {
		mCanceled = true;
	}

	public boolean isCanceled() {
		return mCanceled;
	}

	/** Runs on a worker thread. */
	protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

	/** Hook to refine a network error before delivery. */
	protected VolleyError parseNetworkError(VolleyError volleyError) {
		return volleyError;
	}

	/** Runs on the main thread. */
	protected abstract void deliverResponse(T response);

	/** Runs on the main thread. */
	public void deliverError(VolleyError error) {
		if (mErrorListener != null) {
			mErrorListener.onErrorResponse(this, error);
		}
	}

	private static String encodeParameters(Map<String, String> params) {
		if (params == null || params.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (entry.getKey() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				String value = entry.getValue() == null ? "" : entry.getValue();
				sb.append(URLEncoder.encode(entry.getKey(), DEFAULT_PARAMS_ENCODING));
				sb.append('=');
				sb.append(URLEncoder.encode(value, DEFAULT_PARAMS_ENCODING));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Encoding not supported: " + DEFAULT_PARAMS_ENCODING, e);
		}
		return sb.toString();
	}
}
