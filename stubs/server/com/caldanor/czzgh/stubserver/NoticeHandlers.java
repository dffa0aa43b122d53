// Stands in for the app's JSON server and SOAP server: news and notices (bulletins).
package com.caldanor.czzgh.stubserver;

import static com.caldanor.czzgh.stubserver.StubServer.fail;
import static com.caldanor.czzgh.stubserver.StubServer.ok;
import static com.caldanor.czzgh.stubserver.StubServer.okList;
import static com.caldanor.czzgh.stubserver.StubServer.soapOk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.caldanor.czzgh.stubserver.StubServer.JsonHandler;
import com.caldanor.czzgh.stubserver.StubServer.SoapHandler;

/**
 * Table "news" (seeded). A notice is a form post of formtype 1002 in table "formpost" (approved,
 * rejected and withdrawn through the form-post endpoints); its recipients are rec_user_ids, or
 * everyone when is_whole is "1"; "reads" maps a reader's id to the time the notice was first read.
 */
final class NoticeHandlers {

	private NoticeHandlers() {
	}

	static void register(StubServer s) {
		final Store db = s.store;

		// URL_GETNEWSLIST: currentPage, pageSize, type (news_type 1..4) -> {list, pages, pageNum}, newest first
		s.json("/appNews/getNewsList", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> n : db.list("news")) {
					if (FormpostHandlers.first(p, "type").isEmpty() || p.get("type").equals(n.get("news_type"))) {
						out.add(0, n);
					}
				}
				return ok(Store.numberedPage(out, p));
			}
		});

		// URL_GETNEWSDETAIL: news_int_id -> the news item
		s.json("/appNews/getNewsDetail", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				Map<String, Object> n = db.find("news", "int_id", p.get("news_int_id"));
				return n == null ? fail("新闻不存在") : ok(n);
			}
		});

		// URL_ADDBULLETIN: bulletin_title, user_id, bulletin_type, bulletin_content, rec_user_ids, is_whole, is_system_notice,
		// is_message_notice, file_ids, image_ids -> a pending notice, to be approved by the holders of permission 11
		s.json("/appBulletin/addBulletin", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				if (db.find("user", "int_id", p.get("user_id")) == null) {
					return fail("用户不存在");
				}
				Map<String, String> f = new LinkedHashMap<String, String>(p);
				f.put("member_int_id", p.get("user_id"));
				f.put("formtype", "1002");
				f.put("title", FormpostHandlers.first(p, "bulletin_title"));
				StringBuilder approvers = new StringBuilder();
				for (Map<String, Object> u : db.list("user")) {
					if (("," + u.get("auth") + ",").contains(",11,") && !u.get("int_id").equals(p.get("user_id"))) {
						approvers.append(approvers.length() == 0 ? "" : ",").append(u.get("int_id"));
					}
				}
				f.put("selected_member_ids", approvers.toString());
				Map<String, Object> r = FormpostHandlers.addForm(db, f);
				r.put("reads", new LinkedHashMap<String, Object>());
				for (String id : approvers.toString().split(",")) {
					todo(db, r, id, "公告审批");
				}
				return FormpostHandlers.reply("发布成功，等待审批", notice(db, r, p.get("user_id")));
			}
		});

		// URL_GETBULLETINLIST: currentPage, pageSize, user_int_id, type (bulletin_type, "" = all), status (ApprovalBean code,
		// "" = all), title -> the notices the user sent, and the approved ones sent to the user; newest first
		s.json("/appBulletin/getBulletinList", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				String me = FormpostHandlers.first(p, "user_int_id");
				String type = FormpostHandlers.first(p, "type");
				String status = FormpostHandlers.first(p, "status");
				String title = FormpostHandlers.first(p, "title");
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> r : db.findAll("formpost", "formtype", "1002")) {
					Map<String, Object> n = notice(db, r, me);
					boolean seen = me.equals(r.get("user_id")) || "2".equals(n.get("status")) && recipients(db, r).contains(me);
					if (seen && (type.isEmpty() || type.equals(r.get("bulletin_type"))) && (status.isEmpty() || status.equals(n.get("status")))
							&& String.valueOf(r.get("bulletin_title")).contains(title)) {
						out.add(0, n);
					}
				}
				return ok(Store.page(out, p.get("currentPage"), p.get("pageSize")));
			}
		});

		// URL_getBulletinDetail: user_int_id, bulletin_int_id -> the notice with fileList and imageList; a recipient's
		// first reading is recorded
		s.json("/appBulletin/getBulletinDetail", new JsonHandler() {
			@SuppressWarnings("unchecked")
			public Map<String, Object> handle(Map<String, String> p) {
				Map<String, Object> r = bulletin(db, p.get("bulletin_int_id"));
				String me = FormpostHandlers.first(p, "user_int_id");
				if (r == null) {
					return fail("公告不存在");
				}
				Map<String, Object> reads = (Map<String, Object>) r.get("reads");
				if (recipients(db, r).contains(me) && !reads.containsKey(me)) {
					reads.put(me, FormpostHandlers.now());
				}
				for (Map<String, Object> t : db.findAll("todo", "foreign_id", r.get("int_id"))) {
					if ("1002".equals(t.get("todo_type")) && me.equals(t.get("member_int_id"))) {
						t.put("is_read", "1");
					}
				}
				Map<String, Object> n = notice(db, r, me);
				List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();
				for (String id : String.valueOf(r.get("file_ids")).split(",")) {
					Map<String, Object> file = db.find("file", "int_id", id.trim());
					if (file != null) {
						files.add(file);
					}
				}
				List<Map<String, Object>> images = new ArrayList<Map<String, Object>>();
				for (String id : String.valueOf(r.get("image_ids")).split(",")) {
					Map<String, Object> file = db.find("file", "int_id", id.trim());
					if (file != null) {
						Map<String, Object> img = new LinkedHashMap<String, Object>(file);
						img.put("file_save_path", file.get("file_web_path"));
						images.add(img);
					}
				}
				n.put("fileList", files);
				n.put("imageList", images);
				return ok(n);
			}
		});

		// URL_GETBULLETINRANGELIST: bulletin_int_id -> the recipients [{int_id, username, is_read "0"/"1"}]
		s.json("/appBulletin/getBulletinRangeList", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				Map<String, Object> r = bulletin(db, p.get("bulletin_int_id"));
				if (r == null) {
					return fail("公告不存在");
				}
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> rb : readbacks(db, r)) {
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("int_id", rb.get("member_id"));
					m.put("username", rb.get("member_name"));
					m.put("is_read", rb.get("isread"));
					out.add(m);
				}
				return okList(out);
			}
		});

		// SOAP getResponse: arg0 = notice id, arg1 = page size, arg2 = page -> the recipients' read-backs and totalRecord
		s.soap("getResponse", new SoapHandler() {
			public Map<String, Object> handle(Map<String, String> a) {
				Map<String, Object> r = bulletin(db, a.get("arg0"));
				List<Map<String, Object>> all = r == null ? new ArrayList<Map<String, Object>>() : readbacks(db, r);
				Map<String, Object> page = Store.page(all, a.get("arg2"), a.get("arg1"));
				Map<String, Object> reply = soapOk(page.get("list"));
				reply.put("totalRecord", String.valueOf(all.size()));
				return reply;
			}
		});
	}

	/** After a verify: an approved notice gives each recipient a to-do (once). */
	static void approved(Store db, String id) {
		Map<String, Object> r = bulletin(db, id);
		if (r != null && "1".equals(r.get("status")) && r.put("published", "1") == null) {
			for (String rec : recipients(db, r)) {
				todo(db, r, rec, "通知公告");
			}
		}
	}

	/** A to-do (type 1002) for the user about the notice; the home tab counts the unread ones. */
	static void todo(Store db, Map<String, Object> r, String user, String title) {
		Map<String, Object> u = db.find("user", "int_id", user);
		if (u == null) {
			return;
		}
		Map<String, Object> t = new LinkedHashMap<String, Object>();
		t.put("foreign_id", r.get("int_id"));
		t.put("create_time", FormpostHandlers.now());
		t.put("todo_type", "1002");
		t.put("todo_title", title);
		t.put("todo_content", r.get("bulletin_title"));
		t.put("is_read", "0");
		t.put("member_id", u.get("member_id"));
		t.put("member_int_id", user);
		db.add("todo", t);
	}

	static Map<String, Object> bulletin(Store db, String id) {
		Map<String, Object> r = db.find("formpost", "int_id", id);
		return r != null && "1002".equals(r.get("formtype")) ? r : null;
	}

	/** The recipients' ids: everyone for a notice to all staff, else rec_user_ids. */
	static List<String> recipients(Store db, Map<String, Object> r) {
		List<String> ids = new ArrayList<String>();
		if ("1".equals(r.get("is_whole"))) {
			for (Map<String, Object> u : db.list("user")) {
				ids.add(String.valueOf(u.get("int_id")));
			}
		} else {
			for (String id : String.valueOf(r.get("rec_user_ids")).split(",")) {
				if (!id.trim().isEmpty()) {
					ids.add(id.trim());
				}
			}
		}
		return ids;
	}

	/** One row per recipient: NoticeReadbackBean's fields. */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> readbacks(Store db, Map<String, Object> r) {
		Map<String, Object> reads = (Map<String, Object>) r.get("reads");
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (String id : recipients(db, r)) {
			Map<String, Object> u = db.find("user", "int_id", id);
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("int_id", r.get("int_id") + "_" + id);
			m.put("bid", r.get("int_id"));
			m.put("member_id", id);
			m.put("member_name", u == null ? "" : u.get("username"));
			m.put("dept_id", u == null ? "" : u.get("dept_id"));
			m.put("dept_name", u == null ? "" : u.get("dept_name"));
			m.put("isread", reads.containsKey(id) ? "1" : "0");
			m.put("read_time", reads.containsKey(id) ? reads.get(id) : "");
			m.put("create_time", r.get("create_time"));
			out.add(m);
		}
		return out;
	}

	/** NoticeBean's fields: the status as ApprovalBean codes (2 approved, 1 rejected), sender, time, "0" if unread by me. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> notice(Store db, Map<String, Object> r, String me) {
		Map<String, Object> n = FormpostHandlers.row(db, r);
		n.remove("reads");
		String st = String.valueOf(r.get("status"));
		n.put("status", "1".equals(st) ? "2" : "2".equals(st) ? "1" : st);
		n.put("username", r.get("member_name"));
		n.put("time_stamp", r.get("create_time"));
		n.put("isread", recipients(db, r).contains(me) && !((Map<String, Object>) r.get("reads")).containsKey(me) ? "0" : "1");
		return n;
	}
}
