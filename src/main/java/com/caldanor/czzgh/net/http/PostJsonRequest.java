/*
 * Sends a JSONObject body with a UTF-8 JSON content type and leaves the rest of the request and
 * the reply parsing to QBaoJsonRequest.
 */
package com.caldanor.czzgh.net.http;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * POSTs a JSON body and parses the reply like QBaoJsonRequest.
 */
public class PostJsonRequest<T> extends QBaoJsonRequest<T> {

	private static final String JSON_CONTENT_TYPE = "application/json; charset=utf-8";

	public PostJsonRequest(String url, Class<T> clazz, JSONObject jsonRequest,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(url, clazz, jsonRequest, listener, errorListener);
	}

	/**
	 * Only the declared type is overridden; the bytes sent still come from the parent's body.
	 */
	@Override
	public String getBodyContentType() {
		return JSON_CONTENT_TYPE;
	}
}
