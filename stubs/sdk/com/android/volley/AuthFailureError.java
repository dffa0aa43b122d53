// Stand-in for the maker's modified Volley, written from the app's callers.
package com.android.volley;

/**
 * Thrown by Request.getBody()/getHeaders(); kept for the callers' signatures.
 */
@SuppressWarnings("serial")
public class AuthFailureError extends VolleyError {
}
