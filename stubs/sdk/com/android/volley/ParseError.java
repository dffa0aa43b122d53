// Stand-in for the maker's modified Volley, written from the app's callers.
package com.android.volley;

/**
 * The response body could not be parsed.
 */
@SuppressWarnings("serial")
public class ParseError extends VolleyError {
	public ParseError() {
		super();
	}

	public ParseError(Throwable cause) {
		super(cause);
	}
}
