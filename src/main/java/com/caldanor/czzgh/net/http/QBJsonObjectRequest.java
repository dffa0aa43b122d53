/*
 * Volley request that hands the reply to its listener as a JSONObject. A JSON body given at
 * construction is serialised once and sent as UTF-8 with a JSON content type. Without one, the
 * body and content type fall back to the parent's behaviour. A reply that is not a JSON object, or
 * that has an unknown charset, reaches the error listener as a ParseError.
 */
package com.caldanor.czzgh.net.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request whose reply is delivered as a raw JSONObject. An optional JSON body
 * is sent as application/json; otherwise params are sent as usual.
 */
public class QBJsonObjectRequest extends Request<JSONObject> {

	private static final String PROTOCOL_CHARSET = "utf-8";
	private static final String JSON_CONTENT_TYPE = "application/json; charset=" + PROTOCOL_CHARSET;

	private final Response.Listener<JSONObject> mListener;
	private final String mRequestBody;

	public QBJsonObjectRequest(int method, String url, JSONObject jsonRequest,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
		// The text is captured here, so changes made to jsonRequest after construction are not
		// sent.
		mRequestBody = jsonRequest == null ? null : jsonRequest.toString();
	}

	/** Same as addParams; null is ignored. */
	public void setParams(Map<String, String> params) {
		addParams(params);
	}

	@Override
	public String getBodyContentType() {
		// Uses the same null check as getBody, so the header and the bytes always agree.
		return mRequestBody == null ? super.getBodyContentType() : JSON_CONTENT_TYPE;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		if (mRequestBody == null) {
			return super.getBody();
		}
		try {
			return mRequestBody.getBytes(PROTOCOL_CHARSET);
		} catch (UnsupportedEncodingException e) {
			VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
					mRequestBody, PROTOCOL_CHARSET);
			return null;
		}
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			return Response.success(new JSONObject(jsonString),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		// With a null listener, successful replies are dropped silently.
		if (mListener != null) {
			mListener.onResponse(this, response);
		}
	}
}
