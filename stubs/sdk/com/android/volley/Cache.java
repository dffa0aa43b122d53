// Stand-in for the maker's modified Volley, written from the app's callers.
package com.android.volley;

import java.util.Collections;
import java.util.Map;

/**
 * Only Cache.Entry is used; nothing is cached on disk here.
 */
public interface Cache {

	/** Cache metadata parsed from response headers. */
	public static class Entry {
		public byte[] data;
		public String etag;
		public long serverDate;
		public long ttl;
		public long softTtl;
		public Map<String, String> responseHeaders = Collections.emptyMap();
	}
}
