// Stands in for the app's JSON server: car requests (/appUseCar), the reception list (/appEat) and the busy-slot check of car forms.
package com.caldanor.czzgh.stubserver;

import static com.caldanor.czzgh.stubserver.StubServer.fail;
import static com.caldanor.czzgh.stubserver.StubServer.ok;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.caldanor.czzgh.stubserver.StubServer.JsonHandler;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * Car (formtype 1008) and reception (1031) requests are form posts (table "formpost"). These
 * older endpoints give them flat, with user_id/user_name and the status in ApprovalBean's codes
 * (0 pending, 1 rejected, 2 passed, 3 withdrawn).
 */
final class CarHandlers {

	private CarHandlers() {
	}

	static void register(StubServer s) {
		final Store db = s.store;

		// URL_getUseCarList: currentPage, pageSize, status ("" = all), title ("" = all), user_int_id -> the user's car requests, newest first
		s.json("/appUseCar/getUseCarList", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				return ok(Store.page(mine(db, "1008", p), p.get("currentPage"), p.get("pageSize")));
			}
		});

		// URL_getEatList: currentPage, pageSize, status ("" = all), title ("" = all), user_int_id -> the user's reception requests
		s.json("/appEat/getEatList", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				return ok(Store.page(mine(db, "1031", p), p.get("currentPage"), p.get("pageSize")));
			}
		});

		// URL_getUseCarDetail: usecar_int_id (the form's int_id), user_int_id -> the request with route, verify_userid, reason, verify_time
		s.json("/appUseCar/getUseCarDetail", new JsonHandler() {
			@SuppressWarnings("unchecked")
			public Map<String, Object> handle(Map<String, String> p) {
				Map<String, Object> r = db.find("formpost", "int_id", p.get("usecar_int_id"));
				if (r == null || !"1008".equals(r.get("formtype"))) {
					return fail("用车申请不存在");
				}
				Map<String, Object> d = flat(db, r);
				for (Map<String, Object> f : (List<Map<String, Object>>) r.get("verifyflowList")) {
					if ("2".equals(f.get("status")) || "3".equals(f.get("status"))) {
						d.put("verify_userid", f.get("member_int_id"));
						d.put("reason", f.get("remark"));
						d.put("verify_time", f.get("flow_time"));
					}
				}
				return ok(d);
			}
		});
	}

	/**
	 * The busy-slot answer to a car form (use_start_time..use_end_time in ext) before it is added:
	 * {is_use: 3} if another person's passed request holds the car then, {is_use: 2} if another
	 * person's pending request does (unless is_compel is "1"), else null.
	 */
	static Map<String, Object> busySlot(Store db, Map<String, String> p) {
		if (!"1008".equals(FormpostHandlers.first(p, "formtype", "form_type", "formType"))) {
			return null;
		}
		int isUse = 0;
		for (Map<String, Object> r : db.findAll("formpost", "formtype", "1008")) {
			// times are "yyyy-MM-dd HH:mm" texts, so they compare as text
			if (!String.valueOf(r.get("member_int_id")).equals(p.get("member_int_id"))
					&& ext(p.get("ext"), "use_start_time").compareTo(ext(r.get("ext"), "use_end_time")) < 0
					&& ext(r.get("ext"), "use_start_time").compareTo(ext(p.get("ext"), "use_end_time")) < 0) {
				isUse = "1".equals(r.get("status")) ? 3 : "0".equals(r.get("status")) ? Math.max(isUse, 2) : isUse;
			}
		}
		if (isUse == 0 || isUse == 2 && "1".equals(p.get("is_compel"))) {
			return null;
		}
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("is_use", isUse);
		return FormpostHandlers.reply(isUse == 3 ? "所选时间段车辆已被使用" : "所选时间段已有其他人的用车申请", d);
	}

	static String ext(Object ext, String key) {
		JsonElement e = JsonParser.parseString(String.valueOf(ext));
		return e.isJsonObject() && e.getAsJsonObject().has(key) ? e.getAsJsonObject().get(key).getAsString() : "";
	}

	/** The user's forms of one type, flat, filtered by status in ApprovalBean's codes, newest first. */
	static List<Map<String, Object>> mine(Store db, String formtype, Map<String, String> p) {
		String status = FormpostHandlers.first(p, "status");
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : db.findAll("formpost", "member_int_id", p.get("user_int_id"))) {
			Map<String, Object> m = flat(db, r);
			if (formtype.equals(r.get("formtype")) && (status.isEmpty() || status.equals(String.valueOf(m.get("status"))))
					&& FormpostHandlers.titled(m, p)) {
				out.add(0, m);
			}
		}
		return out;
	}

	/** A form as the old car and reception endpoints give it. */
	static Map<String, Object> flat(Store db, Map<String, Object> r) {
		Map<String, Object> m = FormpostHandlers.row(db, r);
		m.put("user_id", r.get("member_int_id"));
		m.put("user_name", r.get("member_name"));
		m.put("user_deptname", r.get("dept_name"));
		// the car table keeps its times as datetimes (yyyy-MM-dd HH:mm:ss)
		for (String k : new String[] { "use_start_time", "use_end_time" }) {
			if (ext(r.get("ext"), k).length() == 16) {
				m.put(k, ext(r.get("ext"), k) + ":00");
			}
		}
		String st = String.valueOf(r.get("status"));
		m.put("status", "1".equals(st) ? 2 : "2".equals(st) ? 1 : Store.toInt(st, 0));
		return m;
	}
}
