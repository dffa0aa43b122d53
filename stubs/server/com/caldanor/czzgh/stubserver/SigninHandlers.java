// Stands in for the app's two servers: sign-in on the map (JSON) and the red-envelope welfare points (SOAP).
package com.caldanor.czzgh.stubserver;

import static com.caldanor.czzgh.stubserver.StubServer.fail;
import static com.caldanor.czzgh.stubserver.StubServer.ok;
import static com.caldanor.czzgh.stubserver.StubServer.soapFail;
import static com.caldanor.czzgh.stubserver.StubServer.soapOk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.caldanor.czzgh.stubserver.StubServer.JsonHandler;
import com.caldanor.czzgh.stubserver.StubServer.SoapHandler;

final class SigninHandlers {

	private SigninHandlers() {
	}

	static void register(StubServer s) {
		final Store db = s.store;

		// URL_GETTODAYSIGNSTATUS: user_id -> last_sign_status, the sign_type of today's last record (0 = none)
		s.json("/appSign/getTodaySignStatus", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				String today = FormpostHandlers.now().substring(0, 10);
				Object last = "0";
				for (Map<String, Object> r : db.findAll("sign", "user_id", p.get("user_id"))) {
					if (String.valueOf(r.get("create_time")).startsWith(today)) {
						last = r.get("sign_type");
					}
				}
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("last_sign_status", last);
				return ok(m);
			}
		});

		// URL_SIGN: user_id, lng, lat, address, sign_type (1 in, 2 out), leader_id, leader_name
		s.json("/appSign/sign", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				if (db.find("user", "int_id", p.get("user_id")) == null) {
					return fail("用户不存在");
				}
				Map<String, Object> r = new LinkedHashMap<String, Object>(p);
				r.put("create_time", FormpostHandlers.now());
				db.add("sign", r);
				return FormpostHandlers.reply("2".equals(p.get("sign_type")) ? "签退成功" : "签到成功", r);
			}
		});

		// URL_USER_SIGN_DETAIL: user_id, currentPage, pageSize -> the user's records, newest first
		s.json("/appSign/user_sign_detail", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> r : db.findAll("sign", "user_id", p.get("user_id"))) {
					out.add(0, r);
				}
				return ok(Store.page(out, p.get("currentPage"), p.get("pageSize")));
			}
		});

		// SOAP getRedEnvelopeInfo: arg0 = {red_envelope_id, member_id} -> is_expiry, is_extract, is_extract_over, rest_point
		s.soap("getRedEnvelopeInfo", new SoapHandler() {
			public Map<String, Object> handle(Map<String, String> a) {
				Map<String, Object> q = MineHandlers.fields(a.get("arg0"));
				Map<String, Object> e = db.find("red_envelope", "int_id", q.get("red_envelope_id"));
				if (e == null) {
					return soapFail("红包不存在");
				}
				Map<String, Object> r = soapOk(new ArrayList<Object>());
				r.put("is_expiry", String.valueOf(e.get("end_time")).compareTo(FormpostHandlers.now()) < 0);
				r.put("is_extract", grab(db, e, q.get("member_id")) != null);
				r.put("is_extract_over", Integer.parseInt(String.valueOf(e.get("rest_point"))) <= 0);
				r.put("rest_point", e.get("rest_point"));
				return r;
			}
		});

		// SOAP extractRedEnvelope: arg0 = {red_envelope_id, member_id} -> extractPoint, added to the user's jifen; once a member
		s.soap("extractRedEnvelope", new SoapHandler() {
			public Map<String, Object> handle(Map<String, String> a) {
				Map<String, Object> q = MineHandlers.fields(a.get("arg0"));
				Map<String, Object> e = db.find("red_envelope", "int_id", q.get("red_envelope_id"));
				Map<String, Object> u = db.find("user", "int_id", q.get("member_id"));
				if (e == null || u == null) {
					return soapFail("红包不存在");
				}
				if (grab(db, e, u.get("int_id")) != null) {
					return soapFail("您已经抢过这个红包了");
				}
				int rest = Integer.parseInt(String.valueOf(e.get("rest_point")));
				if (rest <= 0 || String.valueOf(e.get("end_time")).compareTo(FormpostHandlers.now()) < 0) {
					return soapFail("红包已抢完或已过期");
				}
				int point = Math.min(rest, Integer.parseInt(String.valueOf(e.get("point"))));
				e.put("rest_point", String.valueOf(rest - point));
				u.put("jifen", String.valueOf(Store.toInt(String.valueOf(u.get("jifen")), 0) + point));
				Map<String, Object> g = new LinkedHashMap<String, Object>();
				g.put("red_envelope_id", e.get("int_id"));
				g.put("member_id", u.get("int_id"));
				g.put("member_name", u.get("username"));
				g.put("head_url", u.get("head_url"));
				g.put("extract_point", String.valueOf(point));
				g.put("create_time", FormpostHandlers.now());
				db.add("red_envelope_grab", g);
				Map<String, Object> r = soapOk(new ArrayList<Object>());
				r.put("extractPoint", String.valueOf(point));
				return r;
			}
		});

		// SOAP getRedEnvelopeList: arg0 = {red_envelope_id} -> who grabbed how many points, newest first
		s.soap("getRedEnvelopeList", new SoapHandler() {
			public Map<String, Object> handle(Map<String, String> a) {
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> g : db.findAll("red_envelope_grab", "red_envelope_id",
						MineHandlers.fields(a.get("arg0")).get("red_envelope_id"))) {
					out.add(0, g);
				}
				return soapOk(out);
			}
		});
	}

	/** The member's grab of this envelope, or null. */
	private static Map<String, Object> grab(Store db, Map<String, Object> envelope, Object memberId) {
		for (Map<String, Object> g : db.findAll("red_envelope_grab", "red_envelope_id", envelope.get("int_id"))) {
			if (String.valueOf(g.get("member_id")).equals(String.valueOf(memberId))) {
				return g;
			}
		}
		return null;
	}
}
