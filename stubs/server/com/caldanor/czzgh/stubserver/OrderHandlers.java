// Stands in for the app's JSON server: work appointments (/appBespeak).
package com.caldanor.czzgh.stubserver;

import static com.caldanor.czzgh.stubserver.StubServer.fail;
import static com.caldanor.czzgh.stubserver.StubServer.ok;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.caldanor.czzgh.stubserver.StubServer.JsonHandler;

/**
 * Table "bespeak": bespeak_userId books bespeaked_userId for bespeak_matter at bespeak_time.
 * status: 0 待确认, 1 已同意 (at the time the booked person gave), 2 暂缓, 3 已取消.
 */
final class OrderHandlers {

	private OrderHandlers() {
	}

	static void register(StubServer s) {
		final Store db = s.store;

		// URL_ADDBESPEAK: bespeak_userId, bespeaked_userId, bespeak_matter, bespeak_time -> a booking waiting for an answer
		s.json("/appBespeak/addBespeak", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				Map<String, Object> booked = db.find("user", "int_id", p.get("bespeaked_userId"));
				if (db.find("user", "int_id", p.get("bespeak_userId")) == null || booked == null) {
					return fail("预约人不存在");
				}
				Map<String, Object> r = new LinkedHashMap<String, Object>(p);
				r.remove("int_id");
				r.put("bespeaked_username", booked.get("username"));
				r.put("create_time", FormpostHandlers.now());
				r.put("status", "0");
				return FormpostHandlers.reply("预约成功", db.add("bespeak", r));
			}
		});

		// URL_GETBESPEAKLIST: user_id, currentPage, pageSize, type -> the bookings the user made or got, newest first
		s.json("/appBespeak/getBespeakList", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> r : db.list("bespeak")) {
					if (String.valueOf(p.get("user_id")).equals(r.get("bespeak_userId"))
							|| String.valueOf(p.get("user_id")).equals(r.get("bespeaked_userId"))) {
						out.add(0, r);
					}
				}
				return ok(Store.page(out, p.get("currentPage"), p.get("pageSize")));
			}
		});

		// URL_GETBESPEAKDETAIL: bespeak_userId (the reader), bespeak_int_id -> the booking
		s.json("/appBespeak/getBespeakDetail", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				Map<String, Object> r = db.find("bespeak", "int_id", p.get("bespeak_int_id"));
				return r == null ? fail("预约不存在") : ok(r);
			}
		});

		// URL_RESPONSETOBESPEAK: int_id, user_id, status (1 agree at date, 2 defer: the booked person; 3 cancel: the booker)
		s.json("/appBespeak/responseToBespeak", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				Map<String, Object> r = db.find("bespeak", "int_id", p.get("int_id"));
				if (r == null) {
					return fail("预约不存在");
				}
				String status = String.valueOf(p.get("status"));
				String who = "3".equals(status) ? "bespeak_userId" : "bespeaked_userId";
				if (!"1".equals(status) && !"2".equals(status) && !"3".equals(status)
						|| !String.valueOf(p.get("user_id")).equals(r.get(who))) {
					return fail("无权处理该预约");
				}
				r.put("status", status);
				if ("1".equals(status) && p.get("date") != null && !p.get("date").isEmpty()) {
					r.put("bespeak_time", p.get("date"));
				}
				r.put("time_stamp", FormpostHandlers.now());
				return FormpostHandlers.reply("操作成功", r);
			}
		});

		// URL_EDITBESPEAK: int_id, bespeak_userId (the booker), bespeaked_userId, bespeak_matter, bespeak_time -> waiting again
		s.json("/appBespeak/editBespeak", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				Map<String, Object> r = db.find("bespeak", "int_id", p.get("int_id"));
				Map<String, Object> booked = db.find("user", "int_id", p.get("bespeaked_userId"));
				if (r == null || booked == null || !String.valueOf(p.get("bespeak_userId")).equals(r.get("bespeak_userId"))) {
					return fail("无权修改该预约");
				}
				r.put("bespeaked_userId", p.get("bespeaked_userId"));
				r.put("bespeaked_username", booked.get("username"));
				r.put("bespeak_matter", p.get("bespeak_matter"));
				r.put("bespeak_time", p.get("bespeak_time"));
				r.put("status", "0");
				r.put("time_stamp", FormpostHandlers.now());
				return FormpostHandlers.reply("修改成功", r);
			}
		});
	}
}
