// Stand-in for the maker's modified Volley, written from the app's callers.
package com.android.volley;

/**
 * Base error handed to Response.ErrorListener.
 */
@SuppressWarnings("serial")
public class VolleyError extends Exception {
	/** App-level code; CommonFailError and VersionUpdateError set -6. */
	public int errorCode;

	public VolleyError() {
	}

	public VolleyError(String message) {
		super(message);
	}

	public VolleyError(String message, Throwable cause) {
		super(message, cause);
	}

	public VolleyError(Throwable cause) {
		super(cause);
	}
}
