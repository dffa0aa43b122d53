// Stand-in for the maker's modified Volley, written from the app's callers.
package com.android.volley;

import android.util.Log;

import java.util.Locale;

/**
 * Formatted logging under the "Volley" tag.
 */
public class VolleyLog {
	public static String TAG = "Volley";

	public static void e(Throwable tr, String format, Object... args) {
		Log.e(TAG, build(format, args), tr);
	}

	public static void wtf(String format, Object... args) {
		Log.wtf(TAG, build(format, args));
	}

	private static String build(String format, Object... args) {
		if (format == null) {
			return "";
		}
		if (args == null || args.length == 0) {
			return format;
		}
		try {
			return String.format(Locale.US, format, args);
		} catch (RuntimeException e) {
			// bad format string: log it raw
			return format;
		}
	}
}
