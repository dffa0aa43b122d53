// Stand-in for the maker's modified Volley, written from the app's callers.
package com.android.volley.toolbox;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;

import java.util.Map;

/**
 * Helpers for response headers.
 */
public class HttpHeaderParser {

	private static final String DEFAULT_CHARSET = "UTF-8";

	/** Charset from Content-Type; UTF-8 when absent (the server sends UTF-8 JSON). */
	public static String parseCharset(Map<String, String> headers) {
		// the queue's header map ignores the case of names
		String contentType = headers.get("Content-Type");
		if (contentType != null) {
			String[] params = contentType.split(";");
			for (int i = 1; i < params.length; i++) {
				String[] pair = params[i].trim().split("=", 2);
				if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset")) {
					String charset = pair[1].trim().replace("\"", "");
					if (charset.length() > 0) {
						return charset;
					}
				}
			}
		}
		return DEFAULT_CHARSET;
	}

	/** An empty entry: nothing is cached here. */
	public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
		return new Cache.Entry();
	}
}
