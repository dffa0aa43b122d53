// Stand-in for the maker's modified Volley, written from the app's callers.
package com.android.volley;

import java.util.Collections;
import java.util.Map;

/**
 * Raw HTTP result: status, body and headers.
 */
public class NetworkResponse {
	public final int statusCode;
	public final byte[] data;
	public final Map<String, String> headers;

	public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
		this.statusCode = statusCode;
		this.data = data == null ? new byte[0] : data;
		this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
	}

	public NetworkResponse(byte[] data) {
		this(200, data, null);
	}
}
