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
	public final VolleyError error;

	/** The cache entry is not kept: nothing is cached here. */
	public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
		return new Response<T>(result, null);
	}

	public static <T> Response<T> error(VolleyError error) {
		return new Response<T>(null, error);
	}

	public boolean isSuccess() {
		return error == null;
	}

	private Response(T result, VolleyError error) {
		this.result = result;
		this.error = error;
	}
}
