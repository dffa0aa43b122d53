// Stand-in for the maker's modified Volley, written from the app's callers.
package com.android.volley;

import java.net.CookieHandler;
import java.net.CookiePolicy;

/**
 * Keeps session cookies across requests by installing a java.net.CookieManager
 * as the default CookieHandler (which HttpURLConnection uses).
 */
public class CookieManager {
	private static CookieManager sInstance;

	private final java.net.CookieManager mManager;

	private CookieManager() {
		mManager = new java.net.CookieManager(null, CookiePolicy.ACCEPT_ALL);
	}

	/** Returns the singleton, (re)installing it as the default handler. */
	public static synchronized CookieManager createInstance() {
		if (sInstance == null) {
			sInstance = new CookieManager();
		}
		if (CookieHandler.getDefault() != sInstance.mManager) {
			CookieHandler.setDefault(sInstance.mManager);
		}
		return sInstance;
	}
}
