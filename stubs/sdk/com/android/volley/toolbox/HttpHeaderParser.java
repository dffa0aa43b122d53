// Stand-in for the maker's modified Volley, written from the app's callers.
package com.android.volley.toolbox;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Helpers for response headers.
 */
public class HttpHeaderParser {

	private static final String DEFAULT_CHARSET = "UTF-8";

	/** Charset from Content-Type; UTF-8 when absent (the server sends UTF-8 JSON). */
	public static String parseCharset(Map<String, String> headers) {
		return parseCharset(headers, DEFAULT_CHARSET);
	}

	public static String parseCharset(Map<String, String> headers, String defaultCharset) {
		String contentType = header(headers, "Content-Type");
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
		return defaultCharset;
	}

	/** Cache entry from Date / Cache-Control / Expires / ETag. */
	public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
		long now = System.currentTimeMillis();
		Map<String, String> headers = response.headers;
		long serverDate = parseDateAsEpoch(header(headers, "Date"));
		long expires = parseDateAsEpoch(header(headers, "Expires"));
		long maxAge = -1;
		boolean noCache = false;
		String cacheControl = header(headers, "Cache-Control");
		if (cacheControl != null) {
			for (String token : cacheControl.split(",")) {
				token = token.trim();
				if (token.equals("no-cache") || token.equals("no-store")) {
					noCache = true;
				} else if (token.startsWith("max-age=")) {
					try {
						maxAge = Long.parseLong(token.substring(8));
					} catch (NumberFormatException ignored) {
						// keep -1
					}
				}
			}
		}
		long ttl = now;
		if (!noCache) {
			if (maxAge >= 0) {
				ttl = now + maxAge * 1000;
			} else if (serverDate > 0 && expires >= serverDate) {
				ttl = now + (expires - serverDate);
			}
		}
		Cache.Entry entry = new Cache.Entry();
		entry.data = response.data;
		entry.etag = header(headers, "ETag");
		entry.serverDate = serverDate;
		entry.ttl = ttl;
		entry.softTtl = ttl;
		entry.responseHeaders = headers;
		return entry;
	}

	/** RFC 1123 date to epoch millis, 0 if absent or bad. */
	public static long parseDateAsEpoch(String dateStr) {
		if (dateStr == null) {
			return 0;
		}
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			return format.parse(dateStr).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	// case-insensitive lookup
	private static String header(Map<String, String> headers, String name) {
		if (headers == null) {
			return null;
		}
		String value = headers.get(name);
		if (value != null) {
			return value;
		}
		for (Map.Entry<String, String> entry : headers.entrySet()) {
			if (name.equalsIgnoreCase(entry.getKey())) {
				return entry.getValue();
			}
		}
		return null;
	}
}
