// Stands in for the app's JSON server: the generic form posts (/appFormpost and /appFormpost1), shared by every form.
package com.caldanor.czzgh.stubserver;

import static com.caldanor.czzgh.stubserver.StubServer.fail;
import static com.caldanor.czzgh.stubserver.StubServer.ok;
import static com.caldanor.czzgh.stubserver.StubServer.without;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.caldanor.czzgh.stubserver.StubServer.JsonHandler;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Table "formpost": every param the app sent (ext as a JSON string), formtype, the applicant's
 * member_name and dept, create_time, status (VacateDataManager: 0 pending, 1 passed, 2 rejected,
 * 3 cancelled), next_verify_member_int_id and verifyflowList (rows: 0 waiting, 2 agreed,
 * 3 rejected, 4 comment, 5 transferred). Both generations share the table.
 */
final class FormpostHandlers {

	/** The form types' names (ModuleValue), for a form's title when its ext has none. */
	static final Map<String, String> NAMES = new LinkedHashMap<String, String>();
	static {
		String[] names = { "1002", "通知公告", "1004", "会议室申请", "1008", "用车申请", "1010", "物资申请", "1012", "请假申请",
				"1016", "加班申请", "1028", "用餐申请", "1030", "出差申请", "1031", "公务接待", "1033", "会议申请", "1092", "公文" };
		for (int i = 0; i < names.length; i += 2) {
			NAMES.put(names[i], names[i + 1]);
		}
	}

	private FormpostHandlers() {
	}

	static void register(StubServer s) {
		final Store db = s.store;
		for (Map<String, Object> r : db.list("formpost")) {
			if (!r.containsKey("verifyflowList")) {
				fill(db, r);// seeded with its approvers only
			}
		}

		// URL_APPFORMPOST_ADD(1): member_int_id, formtype, selected_member_ids (approvers in order), ext, ... -> the form
		JsonHandler add = new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				if (db.find("user", "int_id", p.get("member_int_id")) == null) {
					return fail("用户不存在");
				}
				Map<String, Object> busy = CarHandlers.busySlot(db, p);
				if (busy != null) {
					return busy;
				}
				// a meeting room's clash answer {is_use} instead of the form
				Map<String, Object> clash = "1004".equals(first(p, "formtype")) ? MeetingRoomHandlers.clash(db, p) : null;
				if (clash != null) {
					return ok(clash);
				}
				Map<String, Object> r = addForm(db, p);
				return reply("提交成功", row(db, r));
			}
		};
		s.json("/appFormpost/add", add);
		s.json("/appFormpost1/add", add);

		// URL_GETFORMPOSTLIST(1): currentPage, pageSize, member_int_id (or user_id), formType or form_type ("" or 0 = all),
		// my_type (1 mine, 2 waiting for me, 3 handled by me, none = mine or mine to approve), status, title -> page, newest first
		JsonHandler list = new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				String me = first(p, "member_int_id", "user_id", "user_int_id");
				String type = first(p, "formType", "form_type", "formtype");
				String myType = first(p, "my_type");
				String status = first(p, "status");
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> r : db.list("formpost")) {
					boolean mine = me.equals(r.get("member_int_id"));
					boolean waiting = "0".equals(r.get("status")) && me.equals(r.get("next_verify_member_int_id"));
					boolean shown = "1".equals(myType) ? mine : "2".equals(myType) ? waiting
							: "3".equals(myType) ? handledBy(r, me) : mine || approver(r, me);
					if (shown && (type.isEmpty() || "0".equals(type) || type.equals(r.get("formtype")))
							&& (status.isEmpty() || status.equals(r.get("status")))
							&& titled(r, p)) {
						out.add(0, row(db, r));
					}
				}
				return ok(Store.numberedPage(out, p));
			}
		};
		s.json("/appFormpost/getFormpostList", list);
		s.json("/appFormpost1/getFormpostList", list);

		// URL_GETFORMPOSTDETAILANDFLOW1: formpost_int_id, member_int_id -> {formPostDto (with verifyflowList), button_type
		// (0 none, 1 cancel, 3 agree and disagree), AwayMemberList, ComeMemberList, WithMemberList}
		s.json("/appFormpost1/getFormpostDetailAndFlow", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				Map<String, Object> r = db.find("formpost", "int_id", p.get("formpost_int_id"));
				if (r == null) {
					return fail("表单不存在");
				}
				String me = first(p, "member_int_id", "user_id");
				Map<String, Object> d = new LinkedHashMap<String, Object>();
				Map<String, Object> dto = row(db, r);
				dto.put("verifyflowList", r.get("verifyflowList"));
				d.put("formPostDto", dto);
				d.put("button_type", !"0".equals(r.get("status")) ? 0 : me.equals(r.get("member_int_id")) ? 1
						: me.equals(r.get("next_verify_member_int_id")) ? 3 : 0);
				JsonArray away = new JsonArray();
				for (JsonElement e : array(r.get("awaymember_json"))) {
					JsonObject m = e.getAsJsonObject();
					Map<String, Object> u = db.find("user", "int_id", m.has("away_member_id") ? m.get("away_member_id").getAsString() : null);
					m.addProperty("username", u == null ? "" : String.valueOf(u.get("username")));
					m.addProperty("dept_name", u == null ? "" : String.valueOf(u.get("dept_name")));
					away.add(m);
				}
				d.put("AwayMemberList", away);
				d.put("ComeMemberList", array(r.get("come_member_json")));
				d.put("WithMemberList", array(r.get("with_member_json")));
				return ok(d);
			}
		});

		// URL_VERIFYFORMPOST1: formpost_int_id, member_int_id, status (2 agree, 3 disagree, 4 comment, 5 transfer),
		// remark, ext (merged into the form's), next_member_int_id (the next approver) -> the flow and status move on
		s.json("/appFormpost1/verifyFormpost", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				return verify(db, p.get("formpost_int_id"), p.get("member_int_id"), first(p, "status"), first(p, "remark"),
						p.get("ext"), p.get("next_member_int_id"));
			}
		});

		// URL_VERIFYFORMPOST: type, user_id, formpost_int_id, status (1 reject, 2 agree, 3 withdraw), reason
		s.json("/appFormpost/verifyFormpost", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				String st = first(p, "status");
				if ("3".equals(st)) {
					return cancel(db, p.get("formpost_int_id"), p.get("user_id"));
				}
				Map<String, Object> m = verify(db, p.get("formpost_int_id"), p.get("user_id"), "1".equals(st) ? "3" : st, first(p, "reason"), null, null);
				NoticeHandlers.approved(db, p.get("formpost_int_id"));
				return m;
			}
		});

		// URL_CANCELFORMPOST1: formpost_int_id, member_int_id (the applicant) -> status 3
		s.json("/appFormpost1/cancelFormPost", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				return cancel(db, p.get("formpost_int_id"), p.get("member_int_id"));
			}
		});
	}

	/** Stores a form as sent, with the applicant, time, status 0 and a waiting flow row per approver. */
	static Map<String, Object> addForm(Store db, Map<String, String> p) {
		Map<String, Object> r = new LinkedHashMap<String, Object>(p);
		r.remove("int_id");
		r.put("create_time", now());
		return db.add("formpost", fill(db, r));
	}

	/** Completes a form record (sent or seeded): type under both spellings, applicant, status and flow. */
	static Map<String, Object> fill(Store db, Map<String, Object> r) {
		String type = String.valueOf(r.containsKey("formtype") ? r.get("formtype") : r.containsKey("form_type") ? r.get("form_type") : r.get("formType"));
		r.put("formtype", type);
		r.put("form_type", type);
		Map<String, Object> u = db.find("user", "int_id", r.get("member_int_id"));
		r.put("member_name", u == null ? "" : u.get("username"));
		r.put("dept_int_id", u == null ? "" : u.get("dept_id"));
		r.put("dept_name", u == null ? "" : u.get("dept_name"));
		if (!r.containsKey("ext") || String.valueOf(r.get("ext")).isEmpty()) {
			r.put("ext", "{}");
		}
		JsonElement ext = JsonParser.parseString(String.valueOf(r.get("ext")));
		if (!r.containsKey("title")) {
			String name = NAMES.containsKey(type) ? NAMES.get(type) : "申请";
			r.put("title", ext.isJsonObject() && ext.getAsJsonObject().has("title") ? ext.getAsJsonObject().get("title").getAsString()
					: r.get("member_name") + "的" + name);
		}
		if (!r.containsKey("create_time")) {
			r.put("create_time", now());
		}
		if (!r.containsKey("status")) {
			r.put("status", "0");
		}
		List<Map<String, Object>> flow = new ArrayList<Map<String, Object>>();
		for (String id : String.valueOf(r.get("selected_member_ids")).split(",")) {
			if (!id.trim().isEmpty() && !"null".equals(id.trim())) {
				flow.add(flowRow(db, id.trim(), "0", ""));
				flow.get(flow.size() - 1).put("create_time", r.get("create_time"));
			}
		}
		r.put("verifyflowList", flow);
		r.put("next_verify_member_int_id", flow.isEmpty() ? "" : flow.get(0).get("member_int_id"));
		r.put("next_verify_member_name", flow.isEmpty() ? "" : flow.get(0).get("member_name"));
		return r;
	}

	/** Agree (2), disagree (3), comment (4) or transfer (5) by member on form id. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> verify(Store db, String id, String member, String status, String remark, String ext, String nextMember) {
		Map<String, Object> r = db.find("formpost", "int_id", id);
		if (r == null) {
			return fail("表单不存在");
		}
		if (db.find("user", "int_id", member) == null) {
			return fail("用户不存在");
		}
		synchronized (r) {
			List<Map<String, Object>> flow = (List<Map<String, Object>>) r.get("verifyflowList");
			if (!"4".equals(status)) {
				String next = String.valueOf(r.get("next_verify_member_int_id"));
				if (!"0".equals(r.get("status")) || !next.isEmpty() && !member.equals(next)) {
					return fail("该申请不在您的审批中");
				}
				if (!"2".equals(status) && !"3".equals(status) && !"5".equals(status)) {
					return fail("未知的审批操作");
				}
			}
			if (ext != null && !ext.trim().isEmpty()) {
				JsonObject merged = JsonParser.parseString(String.valueOf(r.get("ext"))).getAsJsonObject();
				for (Map.Entry<String, JsonElement> e : JsonParser.parseString(ext).getAsJsonObject().entrySet()) {
					merged.add(e.getKey(), e.getValue());
				}
				r.put("ext", merged.toString());
			}
			// the member's waiting row takes the action; a comment goes before the waiting rows
			int at = 0;
			Map<String, Object> mine = null;
			for (; at < flow.size() && !"0".equals(flow.get(at).get("status")); at++) {
			}
			if (!"4".equals(status) && at < flow.size() && member.equals(flow.get(at).get("member_int_id"))) {
				mine = flow.get(at);
				mine.put("status", status);
				mine.put("remark", remark);
				mine.put("create_time", now());
				mine.put("flow_time", now());
			} else {
				mine = flowRow(db, member, status, remark);
				flow.add(at, mine);
			}
			if (nextMember != null && !nextMember.trim().isEmpty() && !"4".equals(status)) {
				flow.add(flow.indexOf(mine) + 1, flowRow(db, nextMember.trim(), "0", ""));
			}
			if ("3".equals(status)) {
				r.put("status", "2");
				dropWaiting(flow);
			}
			if (!"4".equals(status)) {
				Map<String, Object> next = null;
				for (Map<String, Object> f : flow) {
					if ("0".equals(f.get("status"))) {
						next = f;
						break;
					}
				}
				if (next == null && "0".equals(r.get("status"))) {
					r.put("status", "1");
				}
				r.put("next_verify_member_int_id", next == null || !"0".equals(r.get("status")) ? "" : next.get("member_int_id"));
				r.put("next_verify_member_name", next == null || !"0".equals(r.get("status")) ? "" : next.get("member_name"));
			}
		}
		return reply("4".equals(status) ? "评论成功" : "审批成功", row(db, r));
	}

	/** The applicant withdraws a pending form: status 3. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> cancel(Store db, String id, String member) {
		Map<String, Object> r = db.find("formpost", "int_id", id);
		if (r == null) {
			return fail("表单不存在");
		}
		if (!String.valueOf(member).equals(r.get("member_int_id"))) {
			return fail("只有申请人可以撤销");
		}
		if (!"0".equals(r.get("status"))) {
			return fail("该申请已处理，不能撤销");
		}
		r.put("status", "3");
		dropWaiting((List<Map<String, Object>>) r.get("verifyflowList"));
		r.put("next_verify_member_int_id", "");
		r.put("next_verify_member_name", "");
		return reply("撤销成功", row(db, r));
	}

	/** A form that is closed waits for no one. */
	static void dropWaiting(List<Map<String, Object>> flow) {
		for (java.util.Iterator<Map<String, Object>> it = flow.iterator(); it.hasNext();) {
			if ("0".equals(it.next().get("status"))) {
				it.remove();
			}
		}
	}

	/** A list row: the record without its flow, the applicant's head_url, and the ext fields flat for readers of the old list. */
	static Map<String, Object> row(Store db, Map<String, Object> r) {
		Map<String, Object> m = without(r, "verifyflowList");
		Map<String, Object> u = db.find("user", "int_id", r.get("member_int_id"));
		m.put("member_headurl", u == null ? "" : u.get("head_url"));
		JsonElement ext = JsonParser.parseString(String.valueOf(r.get("ext")));
		if (ext.isJsonObject()) {
			for (Map.Entry<String, JsonElement> e : ext.getAsJsonObject().entrySet()) {
				if (!m.containsKey(e.getKey())) {
					m.put(e.getKey(), e.getValue());
				}
			}
		}
		return m;
	}

	/** True if member had acted on the form as one of its approvers. */
	@SuppressWarnings("unchecked")
	static boolean handledBy(Map<String, Object> r, String member) {
		for (Map<String, Object> f : (List<Map<String, Object>>) r.get("verifyflowList")) {
			if (member.equals(f.get("member_int_id")) && !"0".equals(f.get("status")) && !"4".equals(f.get("status"))) {
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	static boolean approver(Map<String, Object> r, String member) {
		for (Map<String, Object> f : (List<Map<String, Object>>) r.get("verifyflowList")) {
			if (member.equals(f.get("member_int_id"))) {
				return true;
			}
		}
		return false;
	}

	static Map<String, Object> flowRow(Store db, String member, String status, String remark) {
		Map<String, Object> u = db.find("user", "int_id", member);
		Map<String, Object> f = new LinkedHashMap<String, Object>();
		f.put("int_id", member + "_" + System.nanoTime());
		f.put("member_int_id", member);
		f.put("member_name", u == null ? "" : u.get("username"));
		f.put("member_headurl", u == null ? "" : u.get("head_url"));
		f.put("status", status);
		f.put("remark", remark);
		f.put("create_time", now());
		f.put("flow_time", "0".equals(status) ? "" : now());
		return f;
	}

	/** ok(result) with its own description (toasted by the callers). */
	static Map<String, Object> reply(String description, Object result) {
		Map<String, Object> m = ok(result);
		m.put("description", description);
		return m;
	}

	/** The first of these params that is set, else "". */
	/** Whether a listed row holds the search text "title" ("" = all) in its title, sender or form fields. */
	static boolean titled(Map<String, Object> r, Map<String, String> p) {
		String title = first(p, "title");
		return title.isEmpty() || (r.get("title") + " " + r.get("member_name") + " " + r.get("ext")).contains(title);
	}

	static String first(Map<String, String> p, String... keys) {
		for (String k : keys) {
			if (p.get(k) != null && !p.get(k).isEmpty()) {
				return p.get(k);
			}
		}
		return "";
	}

	static JsonArray array(Object json) {
		if (json == null || String.valueOf(json).trim().isEmpty()) {
			return new JsonArray();
		}
		JsonElement e = JsonParser.parseString(String.valueOf(json));
		return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
