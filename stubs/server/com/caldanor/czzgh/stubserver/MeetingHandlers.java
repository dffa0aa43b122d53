// Stands in for the app's JSON server: the meeting notices (/appMeetingNew and /appMeeting).
package com.caldanor.czzgh.stubserver;

import static com.caldanor.czzgh.stubserver.FormpostHandlers.first;
import static com.caldanor.czzgh.stubserver.FormpostHandlers.reply;
import static com.caldanor.czzgh.stubserver.FormpostHandlers.titled;
import static com.caldanor.czzgh.stubserver.StubServer.fail;
import static com.caldanor.czzgh.stubserver.StubServer.ok;
import static com.caldanor.czzgh.stubserver.StubServer.okList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.caldanor.czzgh.stubserver.StubServer.JsonHandler;

/**
 * A meeting is a form post of formtype 1033 in table "formpost" (so the approval tabs list and
 * verify it): title, begin_date, content, address, user_ids (attendees), user_names, file_ids,
 * read_ids (attendees who opened it); a leader approves it. Replies are in table "meeting_reply"
 * {meeting_id, user_id, actual_person, leave_person}, attend/absent answers in "meeting_receipt"
 * {meeting_id, user_id, is_attend}. In the meeting lists "status" is the user's reply state
 * (0 to fill in, 1 filled in, 2 not an attendee).
 */
final class MeetingHandlers {

	private MeetingHandlers() {
	}

	static void register(StubServer s) {
		final Store db = s.store;

		// URL_ADDMEETING: title, begin_date, content, address, user_ids, user_id, file_ids -> a pending meeting
		s.json("/appMeetingNew/addMeetingNew", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				if (db.find("user", "int_id", p.get("user_id")) == null) {
					return fail("用户不存在");
				}
				Map<String, String> form = new LinkedHashMap<String, String>(p);
				form.put("member_int_id", p.get("user_id"));
				form.put("formtype", "1033");
				form.put("user_names", names(db, p.get("user_ids")));
				// the first leader other than the sender approves it
				for (Map<String, Object> u : db.findAll("user", "is_leader", "1")) {
					if (!u.get("int_id").equals(p.get("user_id"))) {
						form.put("selected_member_ids", String.valueOf(u.get("int_id")));
						break;
					}
				}
				return reply("发送成功", FormpostHandlers.row(db, FormpostHandlers.addForm(db, form)));
			}
		});

		// URL_appMeetingNew_getList: pageIndex, pageSize, user_id -> the user's meetings (sent, or approved and attending), newest first
		s.json("/appMeetingNew/getList", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				String me = p.get("user_id");
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> r : meetings(db)) {
					boolean sent = me.equals(r.get("member_int_id"));
					if (!"3".equals(r.get("status")) && (sent || "1".equals(r.get("status")) && attends(r, me))) {
						out.add(0, row(db, r, me));
					}
				}
				return ok(Store.page(out, p.get("pageIndex"), p.get("pageSize")));
			}
		});

		// URL_GETMEETINGLIST: currentPage, pageSize, user_id, is_mine_attend (2 sent by me, 1 attending, "" both),
		// status_1 (NoticeConditonView: 0 pending, 2 passed, 1 rejected, 3 cancelled), title ("" = all) -> newest first
		s.json("/appMeeting/getMeetingList", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				String me = p.get("user_id");
				String mine = first(p, "is_mine_attend");
				String st = first(p, "status_1", "status");
				// the form's own codes: 0 pending, 1 passed, 2 rejected, 3 cancelled
				st = "2".equals(st) ? "1" : "1".equals(st) ? "2" : st;
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> r : meetings(db)) {
					boolean sent = me.equals(r.get("member_int_id"));
					boolean shown = "2".equals(mine) ? sent : "1".equals(mine) ? attends(r, me) : sent || attends(r, me);
					Map<String, Object> m = row(db, r, me);
					if (shown && (st.isEmpty() || st.equals(r.get("status"))) && titled(m, p)) {
						out.add(0, m);
					}
				}
				return ok(Store.page(out, p.get("currentPage"), p.get("pageSize")));
			}
		});

		// URL_GETMEETINGDETAIL: user_int_id, meeting_int_id -> {meetingNewDto (with fileList), imageList, flag
		// (0 fill in the reply, 1 view it, 2 not an attendee)}; an attendee's opening marks it read
		s.json("/appMeetingNew/getMeetingNewDetail", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				Map<String, Object> r = meeting(db, p.get("meeting_int_id"));
				if (r == null) {
					return fail("会议不存在");
				}
				String me = p.get("user_int_id");
				List<Object> files = new ArrayList<Object>();
				List<Object> images = new ArrayList<Object>();
				for (String id : ids(r.get("file_ids"))) {
					Map<String, Object> f = db.find("file", "int_id", id);
					if (f != null && String.valueOf(f.get("file_name")).toLowerCase().matches(".*\\.(png|jpe?g|gif|bmp)")) {
						Map<String, Object> img = new LinkedHashMap<String, Object>();
						img.put("file_save_path", f.get("file_web_path"));
						images.add(img);
					} else if (f != null) {
						files.add(f);
					}
				}
				Map<String, Object> dto = FormpostHandlers.row(db, r);
				dto.put("fileList", files);
				Map<String, Object> d = new LinkedHashMap<String, Object>();
				d.put("meetingNewDto", dto);
				d.put("imageList", images);
				if (attends(r, me)) {
					if (!ids(r.get("read_ids")).contains(me)) {
						r.put("read_ids", r.get("read_ids") == null ? me : r.get("read_ids") + "," + me);
					}
					d.put("flag", replyOf(db, r, me) == null ? 0 : 1);
				} else {
					d.put("flag", 2);
				}
				return ok(d);
			}
		});

		// URL_EDITMEETING: int_id, meeting_name, begin_time, meeting_content, meeting_spot, attend_userids,
		// is_system_notice, is_message_notice, meeting_userid (the sender) -> the meeting changed
		s.json("/appMeeting/editMeeting", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				Map<String, Object> r = meeting(db, p.get("int_id"));
				if (r == null) {
					return fail("会议不存在");
				}
				if (!String.valueOf(p.get("meeting_userid")).equals(r.get("member_int_id"))) {
					return fail("只有发起人可以修改会议");
				}
				r.put("title", p.get("meeting_name"));
				r.put("begin_date", p.get("begin_time"));
				r.put("content", p.get("meeting_content"));
				r.put("address", p.get("meeting_spot"));
				r.put("user_ids", p.get("attend_userids"));
				r.put("user_names", names(db, p.get("attend_userids")));
				r.put("is_system_notice", p.get("is_system_notice"));
				r.put("is_message_notice", p.get("is_message_notice"));
				return reply("修改成功", null);
			}
		});

		// URL_CANCELMEETING: int_id, user_id (the sender) -> status 3, out of the attendees' list
		s.json("/appMeeting/cancelMeeting", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				Map<String, Object> r = meeting(db, p.get("int_id"));
				if (r == null) {
					return fail("会议不存在");
				}
				if (!String.valueOf(p.get("user_id")).equals(r.get("member_int_id"))) {
					return fail("只有发起人可以取消会议");
				}
				r.put("status", "3");
				r.put("next_verify_member_int_id", "");
				return reply("会议已取消", null);
			}
		});

		// URL_GETATTENDUSERLIST: meeting_id -> [{username, head_url, recepit_state (0 unread, 1 read, 2 attends, 3 absent)}]
		s.json("/appMeeting/getAttendUserList", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				Map<String, Object> r = meeting(db, p.get("meeting_id"));
				if (r == null) {
					return fail("会议不存在");
				}
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (String id : ids(r.get("user_ids"))) {
					Map<String, Object> u = db.find("user", "int_id", id);
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("username", u == null ? "" : u.get("username"));
					m.put("head_url", u == null ? "" : u.get("head_url"));
					m.put("recepit_state", state(db, r, id));
					out.add(m);
				}
				return okList(out);
			}
		});

		// URL_GETATTENDUSERNUMTJINFO: meeting_id -> {totalPNum, attendPNum, notSurePNum, notAttendPNum}
		s.json("/appMeeting/getAttendUserNumTJInfo", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				Map<String, Object> r = meeting(db, p.get("meeting_id"));
				if (r == null) {
					return fail("会议不存在");
				}
				int[] n = new int[4];
				for (String id : ids(r.get("user_ids"))) {
					n[Integer.parseInt(state(db, r, id))]++;
				}
				Map<String, Object> c = new LinkedHashMap<String, Object>();
				c.put("totalPNum", n[0] + n[1] + n[2] + n[3]);
				c.put("attendPNum", n[2]);
				c.put("notSurePNum", n[0] + n[1]);
				c.put("notAttendPNum", n[3]);
				return ok(c);
			}
		});

		// URL_MEETINGRECEIPT: meeting_id, user_id, is_attend (1 attends, 2 absent) -> the attendee's answer
		s.json("/appMeeting/meetingReceipt", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				Map<String, Object> r = meeting(db, p.get("meeting_id"));
				if (r == null || !attends(r, p.get("user_id"))) {
					return fail(r == null ? "会议不存在" : "您不是参会人员");
				}
				for (Map<String, Object> old : db.findAll("meeting_receipt", "meeting_id", r.get("int_id"))) {
					if (p.get("user_id").equals(old.get("user_id"))) {
						db.remove("meeting_receipt", old.get("int_id"));
					}
				}
				Map<String, Object> rec = new LinkedHashMap<String, Object>();
				rec.put("meeting_id", r.get("int_id"));
				rec.put("user_id", p.get("user_id"));
				rec.put("is_attend", p.get("is_attend"));
				db.add("meeting_receipt", rec);
				return reply("1".equals(p.get("is_attend")) ? "已回执：参加" : "已回执：不参加", null);
			}
		});

		// URL_appMeetingNew_addMeetingNewReply: meeting_id, user_id, actual_person, leave_person (JSON arrays) -> the user's reply
		s.json("/appMeetingNew/addMeetingNewReply", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				Map<String, Object> r = meeting(db, p.get("meeting_id"));
				if (r == null) {
					return fail("会议不存在");
				}
				Map<String, Object> old = replyOf(db, r, p.get("user_id"));
				if (old != null) {
					db.remove("meeting_reply", old.get("int_id"));
				}
				Map<String, Object> rec = new LinkedHashMap<String, Object>();
				rec.put("meeting_id", r.get("int_id"));
				rec.put("user_id", p.get("user_id"));
				rec.put("actual_person", first(p, "actual_person"));
				rec.put("leave_person", first(p, "leave_person"));
				rec.put("create_time", FormpostHandlers.now());
				return reply("回执提交成功", db.add("meeting_reply", rec));
			}
		});

		// URL_appMeetingNew_getMeetingNewReplyDetail: meeting_int_id, user_int_id -> {int_id, actual_person, leave_person}
		s.json("/appMeetingNew/getMeetingNewReplyDetail", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				Map<String, Object> r = meeting(db, p.get("meeting_int_id"));
				Map<String, Object> rec = r == null ? null : replyOf(db, r, p.get("user_int_id"));
				return rec == null ? fail("没有回执") : ok(rec);
			}
		});

		// URL_appMeetingNew_delMeetingNewReply: int_id -> the reply removed
		s.json("/appMeetingNew/delMeetingNewReply", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				return db.remove("meeting_reply", p.get("int_id")) ? reply("回执已删除", null) : fail("回执不存在");
			}
		});
	}

	static List<Map<String, Object>> meetings(Store db) {
		return db.findAll("formpost", "formtype", "1033");
	}

	static Map<String, Object> meeting(Store db, String id) {
		Map<String, Object> r = db.find("formpost", "int_id", id);
		return r != null && "1033".equals(r.get("formtype")) ? r : null;
	}

	/** A list row whose status is the user's reply state. */
	static Map<String, Object> row(Store db, Map<String, Object> r, String me) {
		Map<String, Object> m = FormpostHandlers.row(db, r);
		m.put("status", !attends(r, me) ? "2" : replyOf(db, r, me) == null ? "0" : "1");
		return m;
	}

	static boolean attends(Map<String, Object> r, String user) {
		return ids(r.get("user_ids")).contains(user);
	}

	static Map<String, Object> replyOf(Store db, Map<String, Object> r, String user) {
		for (Map<String, Object> rec : db.findAll("meeting_reply", "meeting_id", r.get("int_id"))) {
			if (String.valueOf(user).equals(rec.get("user_id"))) {
				return rec;
			}
		}
		return null;
	}

	/** 0 unread, 1 read, 2 attends, 3 absent: by the reply (does it name who comes), else the attend/absent answer. */
	static String state(Store db, Map<String, Object> r, String user) {
		Map<String, Object> rec = replyOf(db, r, user);
		if (rec != null) {
			return FormpostHandlers.array(rec.get("actual_person")).size() > 0 ? "2" : "3";
		}
		for (Map<String, Object> answer : db.findAll("meeting_receipt", "meeting_id", r.get("int_id"))) {
			if (user.equals(answer.get("user_id"))) {
				return "1".equals(answer.get("is_attend")) ? "2" : "3";
			}
		}
		return ids(r.get("read_ids")).contains(user) ? "1" : "0";
	}

	static List<String> ids(Object commaList) {
		return commaList == null ? new ArrayList<String>() : Arrays.asList(String.valueOf(commaList).split("\\s*,\\s*"));
	}

	static String names(Store db, String commaList) {
		StringBuilder sb = new StringBuilder();
		for (String id : ids(commaList)) {
			Map<String, Object> u = db.find("user", "int_id", id);
			if (u != null) {
				sb.append(sb.length() > 0 ? "," : "").append(u.get("username"));
			}
		}
		return sb.toString();
	}
}
