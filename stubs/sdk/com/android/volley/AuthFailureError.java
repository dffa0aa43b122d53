// Stand-in for the maker's modified Volley, written from the app's callers.
package com.android.volley;

/**
 * Thrown by Request.getBody()/getHeaders(); kept for the callers' signatures.
 */
@SuppressWarnings("serial")
public class AuthFailureError extends VolleyError {
	public AuthFailureError() {
		super();
	}

	public AuthFailureError(String message) {
		super(message);
	}

	public AuthFailureError(String message, Throwable cause) {
		super(message, cause);
	}

	public AuthFailureError(NetworkResponse response) {
		super(response);
	}
}
