// Stand-in for the maker's modified Volley, written from the app's callers.
package com.android.volley;

/**
 * Parsed result of a request: either a result or an error.
 */
public class Response<T> {

	/** Success callback; this Volley passes the request too. */
	public interface Listener<T> {
		void onResponse(Request<?> request, T response);
	}

	/** Error callback; this Volley passes the request too. */
	public interface ErrorListener {
		void onErrorResponse(Request<?> request, VolleyError error);
	}

	public final T result;
	public final Cache.Entry cacheEntry;
	public final VolleyError error;

	public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
		return new Response<T>(result, cacheEntry);
	}

	public static <T> Response<T> error(VolleyError error) {
		return new Response<T>(error);
	}

	public boolean isSuccess() {
		return error == null;
	}

	private Response(T result, Cache.Entry cacheEntry) {
		this.result = result;
		this.cacheEntry = cacheEntry;
		this.error = null;
	}

	private Response(VolleyError error) {
		this.result = null;
		this.cacheEntry = null;
		this.error = error;
	}
}
