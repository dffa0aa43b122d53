// Stand-in for the maker's modified Volley, written from the app's callers.
package com.android.volley.toolbox;

/**
 * Marker for a custom HTTP stack; callers pass null and the queue always
 * uses HttpURLConnection.
 */
public interface HttpStack {
}
