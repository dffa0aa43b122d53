// Stand-in for the maker's modified Volley, written from the app's callers.
package com.android.volley;

/**
 * I/O failure while talking to the server.
 */
@SuppressWarnings("serial")
public class NetworkError extends VolleyError {
	public NetworkError(String message, Throwable cause) {
		super(message, cause);
	}
}
