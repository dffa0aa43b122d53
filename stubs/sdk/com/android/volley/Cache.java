// Stand-in for the maker's modified Volley, written from the app's callers.
package com.android.volley;

/**
 * Only Cache.Entry is used, as the type the callers hand to Response.success; nothing is cached here.
 */
public interface Cache {

	public static class Entry {
	}
}
