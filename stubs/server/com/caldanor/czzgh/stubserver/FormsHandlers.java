// Stands in for the app's JSON server: rest-leave days, time-off exchange and my task list (the forms themselves are in FormpostHandlers).
package com.caldanor.czzgh.stubserver;

import static com.caldanor.czzgh.stubserver.StubServer.fail;
import static com.caldanor.czzgh.stubserver.StubServer.ok;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.caldanor.czzgh.stubserver.StubServer.JsonHandler;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Table "rest_days" {user_id, annual_days, exchange_days} seeds each user's allowance; "exchange" and "my_task" hold what the app sends. */
final class FormsHandlers {

	private FormsHandlers() {
	}

	static void register(StubServer s) {
		final Store db = s.store;

		// URL_GETRESTLEAVEDAYS: user_id -> {days}: annual days less the annual leave (type 0) applied for and not rejected or cancelled
		s.json("/appFindDays/getRestLeaveDays", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				double days = allowance(db, p.get("user_id"), "annual_days");
				for (JsonObject ext : forms(db, p.get("user_id"), "1012", "0", "1")) {
					if ("0".equals(text(ext, "leave_type"))) {
						days -= number(text(ext, "days"));
					}
				}
				return ok(daysReply(days));
			}
		});

		// URL_GETCANSUMEXCHANGEDAYS: user_id -> {days}: allowance plus passed overtime taken as time off, less the days exchanged
		s.json("/appExchange/getCanSumExchangedays", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				return ok(daysReply(exchangeable(db, p.get("user_id"))));
			}
		});

		// URL_EXCHANGE: days, user_id, selected_member_ids (approvers), remark -> an exchange record (type 2, time off), refused past the days left
		s.json("/appExchange/exchange", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				Map<String, Object> u = db.find("user", "int_id", p.get("user_id"));
				int days = Store.toInt(p.get("days"), 0);
				if (u == null) {
					return fail("用户不存在");
				}
				if (days <= 0) {
					return fail("请输入调休天数");
				}
				if (days > exchangeable(db, p.get("user_id"))) {
					return fail("天数不可大于可调休天数");
				}
				String now = FormpostHandlers.now();
				Map<String, Object> r = new LinkedHashMap<String, Object>();
				r.put("apply_user_id", u.get("int_id"));
				r.put("username", u.get("username"));
				r.put("days", days);
				r.put("exchange_type", "2");
				r.put("exchange_time", now.substring(0, 10));
				r.put("exchange_month", now.substring(0, 7));
				r.put("create_time", now);
				r.put("status", "1");
				r.put("selected_member_ids", p.get("selected_member_ids"));
				r.put("remark", p.get("remark"));
				return FormpostHandlers.reply("调休申请成功", db.add("exchange", r));
			}
		});

		// URL_GETEXCHANGELIST: currentPage, pageSize, exchange_month ("" = all), user_id -> the user's exchanges, newest first
		s.json("/appExchange/getExchangeList", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				String month = p.get("exchange_month") == null ? "" : p.get("exchange_month");
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> r : db.findAll("exchange", "apply_user_id", p.get("user_id"))) {
					if (month.isEmpty() || month.equals(r.get("exchange_month"))) {
						out.add(0, r);
					}
				}
				return ok(Store.numberedPage(out, p));
			}
		});

		// URL_MYTASKLIST: currentPage, pageSize, order (0 newest first), user_id -> the user's tasks
		s.json("/appMyTask/myTaskList", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> r : db.findAll("my_task", "user_id", p.get("user_id"))) {
					if ("0".equals(p.get("order"))) {
						out.add(0, r);
					} else {
						out.add(r);
					}
				}
				return ok(Store.numberedPage(out, p));
			}
		});

		// URL_ADDMYTASK: user_id, title, content -> the task, unread, timed now
		s.json("/appMyTask/addMyTask", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				if (db.find("user", "int_id", p.get("user_id")) == null) {
					return fail("用户不存在");
				}
				Map<String, Object> r = new LinkedHashMap<String, Object>(p);
				r.remove("int_id");
				r.put("time", FormpostHandlers.now());
				r.put("is_read", "0");
				return FormpostHandlers.reply("添加成功", db.add("my_task", r));
			}
		});
	}

	/** Whole days the user may still exchange. */
	static int exchangeable(Store db, String user) {
		double days = allowance(db, user, "exchange_days");
		for (JsonObject ext : forms(db, user, "1016", "1")) {
			if ("2".equals(text(ext, "duihuanfangshi"))) {
				days += number(text(ext, "overtime_length"));
			}
		}
		for (Map<String, Object> r : db.findAll("exchange", "apply_user_id", user)) {
			days -= number(String.valueOf(r.get("days")));
		}
		return (int) Math.floor(days);
	}

	static double allowance(Store db, String user, String key) {
		Map<String, Object> r = db.find("rest_days", "user_id", user);
		return r == null ? 0 : number(String.valueOf(r.get(key)));
	}

	/** The ext of the user's forms of this type in one of these statuses. */
	static List<JsonObject> forms(Store db, String user, String type, String... statuses) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (Map<String, Object> r : db.findAll("formpost", "member_int_id", user)) {
			if (type.equals(r.get("formtype")) && java.util.Arrays.asList(statuses).contains(r.get("status"))) {
				out.add(JsonParser.parseString(String.valueOf(r.get("ext"))).getAsJsonObject());
			}
		}
		return out;
	}

	static String text(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	static double number(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static Map<String, Object> daysReply(double days) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("days", days == Math.floor(days) ? (Object) (long) days : (Object) days);
		return m;
	}
}
