// Stands in for the app's JSON server: the work circle (posts, likes, comments and the messages they leave).
package com.caldanor.czzgh.stubserver;

import static com.caldanor.czzgh.stubserver.FormpostHandlers.now;
import static com.caldanor.czzgh.stubserver.FormpostHandlers.reply;
import static com.caldanor.czzgh.stubserver.StubServer.fail;
import static com.caldanor.czzgh.stubserver.StubServer.ok;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.caldanor.czzgh.stubserver.StubServer.JsonHandler;

/**
 * Tables "workcircle" (posts, with fileList built from the uploaded files), "workcircle_like" and
 * "workcircle_comment". A message is a like on my post or a comment whose tip_member_id is me,
 * left by someone else; is_read on the like or comment marks it seen.
 */
final class WorkCircleHandlers {

	private WorkCircleHandlers() {
	}

	static void register(StubServer s) {
		final Store db = s.store;

		// URL_GETWORKCIRCLE: member_id, currentPage, pageSize -> {pages, total, list (newest first, with fileList), likelist, commentlist}
		s.json("/appWorkcircle/getWorkCircle", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				List<Map<String, Object>> all = db.list("workcircle");
				Collections.reverse(all);
				Map<String, Object> page = Store.page(all, p.get("currentPage"), p.get("pageSize"));
				List<Object> likes = new ArrayList<Object>();
				List<Object> comments = new ArrayList<Object>();
				for (Object o : (List<?>) page.get("list")) {
					Object id = ((Map<?, ?>) o).get("int_id");
					likes.addAll(db.findAll("workcircle_like", "workcircle_int_id", id));
					comments.addAll(db.findAll("workcircle_comment", "workcircle_int_id", id));
				}
				page.put("likelist", likes);
				page.put("commentlist", comments);
				return ok(page);
			}
		});

		// URL_ADDWORKCIRCLE: member_id, member_name, content, imgs_num, file_ids, can/no_see_member_ids and names, nick_name_flag -> {int_id}
		s.json("/appWorkcircle/addWorkCircle", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				Map<String, Object> u = db.find("user", "int_id", p.get("member_id"));
				if (u == null) {
					return fail("用户不存在");
				}
				List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();
				List<String> paths = new ArrayList<String>();
				for (String id : String.valueOf(p.get("file_ids")).split(",")) {
					Map<String, Object> f = db.find("file", "int_id", id.trim());
					if (f != null) {
						Map<String, Object> file = new LinkedHashMap<String, Object>(f);
						file.put("file_zip_web_path", f.get("file_web_path"));
						files.add(file);
						paths.add(String.valueOf(f.get("file_web_path")));
					}
				}
				Map<String, Object> r = new LinkedHashMap<String, Object>(p);
				r.remove("file_ids");
				r.put("head_url", u.get("head_url"));
				r.put("imgs_num", String.valueOf(files.size()));
				r.put("imgs_paths", join(paths));
				r.put("img_zip_paths", join(paths));
				r.put("fileList", files);
				r.put("create_time", now());
				db.add("workcircle", r);
				return reply("发表成功", r);
			}
		});

		// URL_WORKCIRCLELIKE: member_id, member_name, workcircle_int_id, tip_user_id (the author), nick_name_flag
		s.json("/appWorkcircle/workCircleLike", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				if (db.find("workcircle", "int_id", p.get("workcircle_int_id")) == null) {
					return fail("该工作圈已删除");
				}
				return leave(db, "workcircle_like", p, "点赞成功");
			}
		});

		// URL_WORKCIRCLECOMMENT: from_member_id/name/nick_name_flag, to_member_id ("0" on the post)/name/nick_name_flag,
		// workcircle_int_id, content, tip_member_id (who is told), type (1 post, 2 reply), nick_name_flag -> {int_id}
		s.json("/appWorkcircle/workCircleComment", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				if (db.find("workcircle", "int_id", p.get("workcircle_int_id")) == null) {
					return fail("该工作圈已删除");
				}
				if (String.valueOf(p.get("content")).trim().isEmpty()) {
					return fail("评论内容不能为空");
				}
				return leave(db, "workcircle_comment", p, "评论成功");
			}
		});

		// URL_CANCELWORKCIRCLELIKEORCOMMENT: member_id, type (1 like, 2 comment), workcircle_int_id, comment_int_id
		s.json("/appWorkcircle/cancelWorkCircleLikeOrComment", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				if ("1".equals(p.get("type"))) {
					for (Map<String, Object> l : db.findAll("workcircle_like", "workcircle_int_id", p.get("workcircle_int_id"))) {
						if (String.valueOf(p.get("member_id")).equals(l.get("member_id"))) {
							db.remove("workcircle_like", l.get("int_id"));
						}
					}
					return reply("已取消赞", null);
				}
				Map<String, Object> c = db.find("workcircle_comment", "int_id", p.get("comment_int_id"));
				if (c == null || !String.valueOf(p.get("member_id")).equals(c.get("from_member_id"))) {
					return fail("只能删除自己的评论");
				}
				db.remove("workcircle_comment", c.get("int_id"));
				return reply("删除评论成功", null);
			}
		});

		// URL_DELWORKCIRCLE: user_id, workcircle_id -> the author's post goes, with its likes and comments
		s.json("/appWorkcircle/delWorkCircle", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				Map<String, Object> w = db.find("workcircle", "int_id", p.get("workcircle_id"));
				if (w == null || !String.valueOf(p.get("user_id")).equals(w.get("member_id"))) {
					return fail("只能删除自己的工作圈");
				}
				db.remove("workcircle", w.get("int_id"));
				for (String t : new String[] { "workcircle_like", "workcircle_comment" }) {
					for (Map<String, Object> r : db.findAll(t, "workcircle_int_id", w.get("int_id"))) {
						db.remove(t, r.get("int_id"));
					}
				}
				return reply("删除成功", null);
			}
		});

		// URL_GETWORKCIRCLEDETAIL (GET): workcircle_int_id -> {result: the post, likelist, commentlist}
		s.json("/appWorkcircle/getWorkCircleDetail", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				Map<String, Object> w = db.find("workcircle", "int_id", p.get("workcircle_int_id"));
				if (w == null) {
					return fail("该工作圈已删除");
				}
				Map<String, Object> r = new LinkedHashMap<String, Object>();
				r.put("result", w);
				r.put("likelist", db.findAll("workcircle_like", "workcircle_int_id", w.get("int_id")));
				r.put("commentlist", db.findAll("workcircle_comment", "workcircle_int_id", w.get("int_id")));
				return ok(r);
			}
		});

		// URL_GETWORKCIRCLEMSGLIST: member_id, currentPage, pageSize -> {pages, total, list (newest first)}:
		// member_id/name, type ("2" like, "1" comment), comment, the post's content, imgs_paths, img_list
		s.json("/appWorkcircle/getWorkCircleMsgList", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> m : messages(db, p.get("member_id"))) {
					Map<String, Object> w = db.find("workcircle", "int_id", m.get("workcircle_int_id"));
					boolean like = m.containsKey("tip_user_id");
					Map<String, Object> r = new LinkedHashMap<String, Object>();
					r.put("int_id", (like ? "l" : "c") + m.get("int_id"));
					r.put("member_id", like ? m.get("member_id") : m.get("from_member_id"));
					r.put("member_name", like ? m.get("member_name") : m.get("from_member_name"));
					r.put("nick_name_flag", like ? m.get("nick_name_flag") : m.get("from_nick_name_flag"));
					r.put("type", like ? "2" : "1");
					r.put("comment", like ? "" : m.get("content"));
					r.put("workcircle_int_id", m.get("workcircle_int_id"));
					r.put("tip_member_id", p.get("member_id"));
					r.put("is_read", m.get("is_read"));
					r.put("create_time", m.get("create_time"));
					r.put("content", w == null ? "" : w.get("content"));
					r.put("imgs_paths", w == null ? "" : w.get("imgs_paths"));
					r.put("img_list", w == null ? new ArrayList<Object>() : w.get("fileList"));
					out.add(r);
				}
				return ok(Store.page(newestFirst(out), p.get("currentPage"), p.get("pageSize")));
			}
		});

		// URL_GETWORKCIRCLETIP: member_id -> {count} of unread messages
		s.json("/appWorkcircle/getWorkCircleTip", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				int n = 0;
				for (Map<String, Object> m : messages(db, p.get("member_id"))) {
					if (!"1".equals(m.get("is_read"))) {
						n++;
					}
				}
				Map<String, Object> r = new LinkedHashMap<String, Object>();
				r.put("count", n);
				return ok(r);
			}
		});

		// URL_CLEARWORKCIRCLTIP: member_id -> all the member's messages read
		s.json("/appWorkcircle/clearWorkCirclTip", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				for (Map<String, Object> m : messages(db, p.get("member_id"))) {
					m.put("is_read", "1");
				}
				return ok(null);
			}
		});
	}

	/** Likes on the member's posts and comments told to the member, left by others. */
	static List<Map<String, Object>> messages(Store db, String me) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> w : db.findAll("workcircle", "member_id", me)) {
			for (Map<String, Object> l : db.findAll("workcircle_like", "workcircle_int_id", w.get("int_id"))) {
				if (!String.valueOf(me).equals(l.get("member_id"))) {
					out.add(l);
				}
			}
		}
		for (Map<String, Object> c : db.findAll("workcircle_comment", "tip_member_id", me)) {
			if (!String.valueOf(me).equals(c.get("from_member_id")) && db.find("workcircle", "int_id", c.get("workcircle_int_id")) != null) {
				out.add(c);
			}
		}
		return out;
	}

	/** A like or comment as sent, timed now and unread by the one it tells. */
	static Map<String, Object> leave(Store db, String table, Map<String, String> p, String description) {
		Map<String, Object> r = new LinkedHashMap<String, Object>(p);
		r.put("create_time", now());
		r.put("is_read", "0");
		return reply(description, db.add(table, r));
	}

	/** Sorted by create_time, newest first; the later added first on a tie. */
	static List<Map<String, Object>> newestFirst(List<Map<String, Object>> all) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>(all);
		Collections.reverse(out);
		Collections.sort(out, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return String.valueOf(b.get("create_time")).compareTo(String.valueOf(a.get("create_time")));
			}
		});
		return out;
	}

	private static String join(List<String> parts) {
		StringBuilder sb = new StringBuilder();
		for (String s : parts) {
			sb.append(sb.length() > 0 ? "," : "").append(s);
		}
		return sb.toString();
	}
}
