// Stands in for the app's JSON server: official documents (公文) and file transfer (文件传输).
package com.caldanor.czzgh.stubserver;

import static com.caldanor.czzgh.stubserver.FormpostHandlers.now;
import static com.caldanor.czzgh.stubserver.StubServer.fail;
import static com.caldanor.czzgh.stubserver.StubServer.ok;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.caldanor.czzgh.stubserver.StubServer.JsonHandler;

/**
 * A document has an applicant (member), a current handler with the flag that says what the handler
 * may do (0 agree and forward to a colleague, 1 approve or hand on to the publisher, 2 approve,
 * 3 publish), its publisher, and its flow (verifyDetail). A transferred file has its receivers.
 */
final class DocHandlers {

	private DocHandlers() {
	}

	static void register(StubServer s) {
		final Store db = s.store;

		// URL_getDocumentList: currentPage, pageSize, user_int_id, type ("1" the user's documents
		// and the published ones, "2" the approved and published ones), title (part of the reason) -> newest first
		s.json("/appDocument/getDocumentList", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				String me = p.get("user_int_id");
				String title = p.get("title") == null ? "" : p.get("title");
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> d : db.list("document")) {
					String pass = String.valueOf(d.get("is_pass"));
					boolean shown = "2".equals(p.get("type")) ? "1".equals(pass) || "3".equals(pass)
							: joined(d, me) || "3".equals(pass);
					if (shown && String.valueOf(d.get("reason")).contains(title)) {
						out.add(0, row(db, d, me, "1092"));
					}
				}
				return ok(Store.page(out, p.get("currentPage"), p.get("pageSize")));
			}
		});

		// URL_appDoc_getVerifyList: currentPage, pageSize, user_int_id, type ("1" waiting for the
		// user, "2" handled by the user), title (part of the reason) -> newest first
		s.json("/appDocument/getVerifyList", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				String me = p.get("user_int_id");
				String title = p.get("title") == null ? "" : p.get("title");
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> d : db.list("document")) {
					boolean mine = me != null && me.equals(d.get("handler"));
					boolean shown = "2".equals(p.get("type")) ? !mine && acted(d, me) : mine;
					if (shown && String.valueOf(d.get("reason")).contains(title)) {
						out.add(0, row(db, d, me, "1092"));
					}
				}
				return ok(Store.page(out, p.get("currentPage"), p.get("pageSize")));
			}
		});

		// URL_getDocumentDetail: user_int_id, document_int_id -> documentDto (with fileList), flag,
		// is_join, is_verify, taskId, verifyDetail; the user's to-do for it is then read
		s.json("/appDocument/getDocumentDetail", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				Map<String, Object> d = db.find("document", "int_id", p.get("document_int_id"));
				String me = p.get("user_int_id");
				if (d == null) {
					return fail("公文不存在");
				}
				Map<String, Object> dto = row(db, d, me, "1092");
				read(db, me, "1092", d);
				boolean verify = me != null && me.equals(d.get("handler"));
				Map<String, Object> r = new LinkedHashMap<String, Object>();
				r.put("documentDto", dto);
				r.put("flag", verify ? d.get("flag") : "");
				r.put("is_join", joined(d, me) ? "1" : "0");
				r.put("is_verify", verify ? "1" : "0");
				r.put("taskId", d.get("taskId"));
				r.put("verifyDetail", d.get("verifyDetail"));
				return ok(r);
			}
		});

		// URL_appDoc_verify: user_int_id (the handler), int_id, taskId, value ("1" approve, with
		// next_user_int_id: and forward to that colleague; "2" hand on to the publisher; "0" reject
		// with refuse_reason; "" publish as number hao)
		s.json("/appDocument/verify", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				Map<String, Object> d = db.find("document", "int_id", p.get("int_id"));
				String me = p.get("user_int_id");
				if (d == null) {
					return fail("公文不存在");
				}
				if (me == null || !me.equals(d.get("handler")) || !String.valueOf(d.get("taskId")).equals(p.get("taskId"))) {
					return fail("公文已处理或您不是当前处理人");
				}
				String value = p.get("value") == null ? "" : p.get("value");
				String next = p.get("next_user_int_id") == null ? "" : p.get("next_user_int_id");
				Map<String, Object> nextUser = db.find("user", "int_id", next);
				String step;
				if ("1".equals(value) && nextUser != null) {
					step = "同意，转发给" + nextUser.get("username");
					hand(db, d, next, "1");
				} else if ("1".equals(value)) {
					step = "同意";
					d.put("is_pass", "1");
					hand(db, d, String.valueOf(d.get("publisher")), "3");
				} else if ("2".equals(value)) {
					step = "转发";
					hand(db, d, String.valueOf(d.get("publisher")), "2");
				} else if ("0".equals(value)) {
					step = "驳回：" + p.get("refuse_reason");
					d.put("is_pass", "0");
					hand(db, d, "", "");
				} else if (value.isEmpty() && p.get("hao") != null && !p.get("hao").isEmpty()) {
					step = "发布，第 " + p.get("hao") + " 号";
					d.put("hao", p.get("hao"));
					d.put("is_pass", "3");
					d.put("send_date", now());
					hand(db, d, "", "");
				} else {
					return fail("操作不正确");
				}
				flow(db, d, me, step);
				return ok(null);
			}
		});

		// URL_appFile_getBulletinList: currentPage, pageSize, user_int_id -> the files sent to or by
		// the user, newest first, with isread
		s.json("/appFile/getBulletinList", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				String me = p.get("user_int_id");
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> f : db.list("file_transfer")) {
					if (String.valueOf(me).equals(f.get("user_id")) || ids(f.get("receivers")).contains(me)) {
						out.add(0, row(db, f, me, "1090"));
					}
				}
				return ok(Store.page(out, p.get("currentPage"), p.get("pageSize")));
			}
		});

		// URL_appFile_getBulletinDetail: user_int_id, bulletin_int_id -> the file with fileList and
		// imageList; the user's to-do for it is then read
		s.json("/appFile/getBulletinDetail", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				Map<String, Object> f = db.find("file_transfer", "int_id", p.get("bulletin_int_id"));
				if (f == null) {
					return fail("文件不存在");
				}
				Map<String, Object> r = row(db, f, p.get("user_int_id"), "1090");
				read(db, p.get("user_int_id"), "1090", f);
				return ok(r);
			}
		});
	}

	/** A copy of the record for the user, unread ("0") while the user has an unread to-do for it. */
	private static Map<String, Object> row(Store db, Map<String, Object> rec, String me, String type) {
		Map<String, Object> m = new LinkedHashMap<String, Object>(rec);
		m.put("isread", unread(db, me, type, rec).isEmpty() ? "1" : "0");
		return m;
	}

	private static List<Map<String, Object>> unread(Store db, String me, String type, Map<String, Object> rec) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : db.findAll("todo", "member_int_id", me)) {
			if (type.equals(t.get("todo_type")) && rec.get("int_id").equals(t.get("foreign_id")) && "0".equals(t.get("is_read"))) {
				out.add(t);
			}
		}
		return out;
	}

	private static void read(Store db, String me, String type, Map<String, Object> rec) {
		for (Map<String, Object> t : unread(db, me, type, rec)) {
			t.put("is_read", "1");
		}
	}

	/** The applicant, the current handler, or one who acted on the document. */
	private static boolean joined(Map<String, Object> d, String me) {
		return me != null && (me.equals(d.get("member")) || me.equals(d.get("handler")) || acted(d, me));
	}

	@SuppressWarnings("unchecked")
	private static boolean acted(Map<String, Object> d, String me) {
		for (Map<String, Object> f : (List<Map<String, Object>>) d.get("verifyDetail")) {
			if (String.valueOf(f.get("member_int_id")).equals(me)) {
				return true;
			}
		}
		return false;
	}

	/** The document goes to a new handler ("" = nobody) with a new task; the handler gets a to-do (1092). */
	private static void hand(Store db, Map<String, Object> d, String handler, String flag) {
		d.put("handler", handler);
		d.put("flag", flag);
		d.put("taskId", d.get("int_id") + "-" + System.nanoTime());
		Map<String, Object> u = db.find("user", "int_id", handler);
		if (u != null) {
			Map<String, Object> t = new LinkedHashMap<String, Object>();
			t.put("foreign_id", d.get("int_id"));
			t.put("create_time", now());
			t.put("todo_type", "1092");
			t.put("todo_title", "公文处理");
			t.put("todo_content", d.get("reason"));
			t.put("is_read", "0");
			t.put("member_id", u.get("member_id"));
			t.put("member_int_id", handler);
			db.add("todo", t);
		}
	}

	@SuppressWarnings("unchecked")
	private static void flow(Store db, Map<String, Object> d, String me, String step) {
		Map<String, Object> u = db.find("user", "int_id", me);
		Map<String, Object> f = new LinkedHashMap<String, Object>();
		f.put("name", u == null ? "" : u.get("username"));
		f.put("description_name", step);
		f.put("member_headurl", u == null ? "" : u.get("head_url"));
		f.put("member_int_id", me);
		f.put("create_time", now());
		((List<Object>) d.get("verifyDetail")).add(f);
	}

	private static List<String> ids(Object list) {
		List<String> out = new ArrayList<String>();
		if (list instanceof List) {
			for (Object o : (List<?>) list) {
				out.add(String.valueOf(o));
			}
		} else if (list != null) {
			out.addAll(Arrays.asList(String.valueOf(list).split(",")));
		}
		return out;
	}
}
