// Stand-in for the maker's modified Volley, written from the app's callers.
package com.android.volley;

/**
 * The server could not be reached at all (refused, unknown host).
 */
@SuppressWarnings("serial")
public class NoConnectionError extends NetworkError {
	public NoConnectionError(String message, Throwable cause) {
		super(message, cause);
	}
}
