// Stand-in for the maker's modified Volley, written from the app's callers.
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.caldanor.czzgh.config.GlobalVariable;

/**
 * Builds the app's request queue.
 */
public class Volley {

	/** The stack is ignored; User-Agent is GlobalVariable.USER_AGENT at send time. */
	public static RequestQueue newRequestQueue(Context context, HttpStack stack) {
		return new RequestQueue() {
			@Override
			protected String getUserAgent() {
				return GlobalVariable.USER_AGENT;
			}
		};
	}
}
