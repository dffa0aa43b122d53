// Stand-in for the maker's modified Volley, written from the app's callers.
package com.android.volley;

import java.util.Map;

/**
 * Raw HTTP result: body and headers.
 */
public class NetworkResponse {
	public final byte[] data;
	public final Map<String, String> headers;

	public NetworkResponse(byte[] data, Map<String, String> headers) {
		this.data = data;
		this.headers = headers;
	}
}
