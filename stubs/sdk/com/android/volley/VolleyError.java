// Stand-in for the maker's modified Volley, written from the app's callers.
package com.android.volley;

/**
 * Base error handed to Response.ErrorListener.
 */
@SuppressWarnings("serial")
public class VolleyError extends Exception {
	/** Response that caused the error, or null. */
	public final NetworkResponse networkResponse;
	/** App-level code; CommonFailError and VersionUpdateError set -6. */
	public int errorCode;

	public VolleyError() {
		networkResponse = null;
	}

	public VolleyError(String message) {
		super(message);
		networkResponse = null;
	}

	public VolleyError(String message, Throwable cause) {
		super(message, cause);
		networkResponse = null;
	}

	public VolleyError(Throwable cause) {
		super(cause);
		networkResponse = null;
	}

	public VolleyError(NetworkResponse response) {
		networkResponse = response;
	}

	public VolleyError(String message, NetworkResponse response) {
		super(message);
		networkResponse = response;
	}
}
