package com.caldanor.czzgh;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.RuntimeEnvironment;

import android.os.Looper;

import com.caldanor.czzgh.device.Phone;
import com.caldanor.czzgh.utils.SharedPreferencesManager;

import com.caldanor.czzgh.stubserver.Store;
import com.caldanor.czzgh.stubserver.StubServer;

/** Starts the server stand-in once and points the app at it; runs the main looper until a condition holds. */
public class TestServer {

	private static StubServer server;

	public static synchronized StubServer start() {
		if (server == null) {
			try {
				server = StubServer.start(0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("czzgh.server", server.getBaseUrl());
		}
		return server;
	}

	/**
	 * The app started past its first run, logged in with a seeded account, on the main screen. In a
	 * test that was logged in before, as after logging out: the start asks for an account.
	 */
	public static Phone loggedIn(String account) {
		start();
		SharedPreferencesManager prefs = new SharedPreferencesManager(RuntimeEnvironment.getApplication());
		prefs.saveFirstRunApp(false);
		prefs.writeIsLogined(false);
		Phone phone = new Phone().start();
		phone.play("wait 2500");
		phone.play("type username " + account);
		phone.play("type password 123456");
		phone.play("tap login_button");
		phone.play("wait 1500");
		return phone;
	}

	/**
	 * Pulls the list down until a request goes out, which the endpoint answers with a failure, then
	 * until a second one goes out, answered as before (three pulls at most each, as a short list
	 * can need two); returns how many requests the endpoint got.
	 */
	public static int pullAfterFailure(Phone phone, String list, String path) {
		StubServer s = start();
		final StubServer.JsonHandler real = s.jsonHandler(path);
		final AtomicInteger calls = new AtomicInteger();
		s.json(path, new StubServer.JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) throws Exception {
				return calls.incrementAndGet() == 1 ? StubServer.fail("服务器繁忙") : real.handle(p);
			}
		});
		try {
			// a short list may take more than one pull to start a refresh
			for (int pulls = 0; pulls < 3 && calls.get() < 1; pulls++) {
				phone.play("swipe " + list + " down");
				phone.play("wait 500");
			}
			for (int pulls = 0; pulls < 3 && calls.get() < 2; pulls++) {
				phone.play("swipe " + list + " down");
				phone.play("wait 500");
			}
		} finally {
			s.json(path, real);
		}
		return calls.get();
	}

	/**
	 * Stores two requests of formtype for wangwu, from 甲单位 and 乙单位 (also their titles), starts the
	 * screen as him and returns what it shows; the requests are removed afterwards.
	 */
	public static String ownList(String formtype, String screen) {
		Store db = start().store;
		List<Object> ids = new ArrayList<Object>();
		for (String name : new String[] { "甲单位", "乙单位" }) {
			Map<String, Object> r = new HashMap<String, Object>();
			r.put("formtype", formtype);
			r.put("member_int_id", "4");
			r.put("title", name);
			r.put("come_company", name);
			r.put("status", "0");
			ids.add(db.add("formpost", r).get("int_id"));
		}
		try {
			Phone phone = loggedIn("wangwu");
			phone.play("start " + screen);
			return phone.play("wait 1000");
		} finally {
			for (Object id : ids) {
				db.remove("formpost", id);
			}
		}
	}

	public interface Condition {
		boolean holds();
	}

	/** Runs the main looper (network replies arrive on it) until the condition holds, 10 s at most. */
	public static void await(Condition condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
