// Stand-in for the maker's modified Volley, written from the app's callers.
package com.android.volley;

/**
 * The server answered with an HTTP error status.
 */
@SuppressWarnings("serial")
public class ServerError extends VolleyError {
	public ServerError(String message) {
		super(message);
	}
}
