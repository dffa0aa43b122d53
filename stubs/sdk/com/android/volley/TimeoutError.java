// Stand-in for the maker's modified Volley, written from the app's callers.
package com.android.volley;

/**
 * Connect or read timed out.
 */
@SuppressWarnings("serial")
public class TimeoutError extends VolleyError {
	public TimeoutError(String message, Throwable cause) {
		super(message, cause);
	}
}
