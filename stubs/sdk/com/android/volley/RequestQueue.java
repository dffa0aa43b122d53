// Stand-in for the maker's modified Volley, written from the app's callers.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs requests on a small worker pool with HttpURLConnection, parses them
 * there, and delivers results on the main thread.
 */
public class RequestQueue {

	private static final int THREAD_POOL_SIZE = 4;
	private static final int TIMEOUT_MS = 15000;

	private final Set<Request<?>> mCurrentRequests = new HashSet<Request<?>>();
	private final ThreadPoolExecutor mExecutor;

	/**
	 * Worker threads take requests as soon as the queue is built, whereas Volley's RequestQueue
	 * dispatches nothing until start() is called.
	 */
	public RequestQueue() {
		final AtomicInteger count = new AtomicInteger();
		mExecutor = new ThreadPoolExecutor(THREAD_POOL_SIZE, THREAD_POOL_SIZE, 30, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread t = new Thread(r, "Volley-" + count.incrementAndGet());
						t.setDaemon(true);
						return t;
					}
				});
		mExecutor.allowCoreThreadTimeOut(true);
	}

	/** Read when each request is sent; none unless overridden (Volley.newRequestQueue does). */
	protected String getUserAgent() {
		return null;
	}

	public <T> Request<T> add(final Request<T> request) {
		synchronized (mCurrentRequests) {
			mCurrentRequests.add(request);
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				process(request);
			}
		});
		return request;
	}

	/** Cancels every queued or in-flight request whose tag equals the given tag. */
	public void cancelAll(Object tag) {
		// A null tag quietly cancels nothing in this stub, whereas Volley's RequestQueue throws
		// IllegalArgumentException for a null tag.
		if (tag == null) {
			return;
		}
		synchronized (mCurrentRequests) {
			for (Request<?> request : mCurrentRequests) {
				if (tag.equals(request.getTag())) {
					request.cancel();
				}
			}
		}
	}

	private void finish(Request<?> request) {
		synchronized (mCurrentRequests) {
			mCurrentRequests.remove(request);
		}
	}

	// worker thread: fetch and parse
	private <T> void process(final Request<T> request) {
		if (request.isCanceled()) {
			finish(request);
			return;
		}
		Response<T> response;
		try {
			NetworkResponse networkResponse = performRequest(request);
			try {
				response = request.parseNetworkResponse(networkResponse);
				if (response == null) {
					response = Response.error(new ParseError());
				}
			} catch (RuntimeException e) {
				VolleyLog.e(e, "Parse failed for %s", request.getUrl());
				response = Response.error(new ParseError(e));
			}
		} catch (VolleyError e) {
			response = Response.error(e);
		}
		final Response<T> result = response;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				finish(request);
				if (request.isCanceled()) {
					return;
				}
				if (result.isSuccess()) {
					request.deliverResponse(result.result);
				} else {
					request.deliverError(request.parseNetworkError(result.error));
				}
			}
		});
	}

	private NetworkResponse performRequest(Request<?> request) throws VolleyError {
		String url = request.getUrl();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Each attempt gets a fixed 15-second timeout and is never retried, whereas Volley
			// takes the timeout and the retries from each request's RetryPolicy.
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setUseCaches(false);
			conn.setDoInput(true);
			String userAgent = getUserAgent();
			if (userAgent != null) {
				conn.setRequestProperty("User-Agent", userAgent);
			}
			for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
			if (request.getMethod() == Request.Method.POST) {
				conn.setRequestMethod("POST");
				byte[] body = request.getBody();
				if (body != null) {
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", request.getBodyContentType());
					OutputStream out = conn.getOutputStream();
					try {
						out.write(body);
					} finally {
						out.close();
					}
				}
			} else {
				conn.setRequestMethod("GET");
			}
			int status = conn.getResponseCode();
			if (status == -1) {
				throw new IOException("Could not retrieve response code from HttpUrlConnection.");
			}
			Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
			for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
				if (header.getKey() != null && header.getValue() != null && !header.getValue().isEmpty()) {
					headers.put(header.getKey(), header.getValue().get(0));
				}
			}
			// Any status outside 200–299, 401 and 403 included, becomes a ServerError here,
			// whereas Volley's BasicNetwork turns 401 and 403 into AuthFailureError.
			if (status < 200 || status > 299) {
				throw new ServerError("HTTP " + status + " for " + url);
			}
			return new NetworkResponse(readAll(conn.getInputStream()), headers);
		} catch (VolleyError e) {
			throw e;
		} catch (SocketTimeoutException e) {
			throw new TimeoutError("Timeout: " + url, e);
		} catch (ConnectException e) {
			throw new NoConnectionError("Cannot connect: " + url, e);
		} catch (UnknownHostException e) {
			throw new NoConnectionError("Unknown host: " + url, e);
		} catch (NoRouteToHostException e) {
			throw new NoConnectionError("No route: " + url, e);
		} catch (IOException e) {
			throw new NetworkError("Network error for " + url + ": " + e, e);
		} catch (RuntimeException e) {
			// bad URL etc.
			throw new NetworkError("Bad request " + url + ": " + e, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toByteArray();
		} finally {
			in.close();
		}
	}
}
