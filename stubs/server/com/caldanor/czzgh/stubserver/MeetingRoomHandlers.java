// Stands in for the app's JSON server: the meeting rooms and the room-specific lists of meeting-room applications.
package com.caldanor.czzgh.stubserver;

import static com.caldanor.czzgh.stubserver.FormsHandlers.text;
import static com.caldanor.czzgh.stubserver.StubServer.ok;
import static com.caldanor.czzgh.stubserver.StubServer.okList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.caldanor.czzgh.stubserver.StubServer.JsonHandler;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The rooms are the static list "meetingRoom" {NAME, VALUE}. An application is a form post of
 * formtype 1004 in table "formpost" (added, approved and revoked through the form-post endpoints),
 * its ext holding meeting_room (the room's name), starttime, endtime, title, num, remark...
 */
final class MeetingRoomHandlers {

	private MeetingRoomHandlers() {
	}

	static void register(StubServer s) {
		final Store db = s.store;

		// URL_getRoomList: -> the rooms [{NAME, VALUE}]
		s.json("/appMeetingRoom/getRoomList", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				return okList(db.statics("meetingRoom"));
			}
		});

		// URL_getMeetingRoomList: currentPage, pageSize, status (ApprovalBean code, "" = all), title, user_int_id -> the user's
		// applications {list, pages}, newest first
		s.json("/appMeetingRoom/getMeetingRoomList", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				String status = FormpostHandlers.first(p, "status");
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> r : db.findAll("formpost", "member_int_id", p.get("user_int_id"))) {
					Map<String, Object> m = FormpostHandlers.row(db, r);
					String st = String.valueOf(r.get("status"));
					m.put("status", "1".equals(st) ? "2" : "2".equals(st) ? "1" : st);
					m.put("user_id", r.get("member_int_id"));
					if ("1004".equals(r.get("formtype")) && (status.isEmpty() || status.equals(m.get("status")))
							&& FormpostHandlers.titled(m, p)) {
						out.add(0, m);
					}
				}
				return ok(Store.page(out, p.get("currentPage"), p.get("pageSize")));
			}
		});
	}

	/**
	 * The clash answer to a new application p (ext: meeting_room, starttime, endtime): {is_use 3} if the
	 * room is booked by an approved application at an overlapping time, {is_use 2} if another person's
	 * pending application overlaps and the applicant has not confirmed (is_compel "1"); else null.
	 */
	static Map<String, Object> clash(Store db, Map<String, String> p) {
		JsonObject ext = JsonParser.parseString(FormpostHandlers.first(p, "ext")).getAsJsonObject();
		int use = 0;
		for (Map<String, Object> r : db.findAll("formpost", "formtype", "1004")) {
			JsonObject o = JsonParser.parseString(String.valueOf(r.get("ext"))).getAsJsonObject();
			boolean overlap = text(o, "meeting_room").equals(text(ext, "meeting_room"))
					&& text(o, "starttime").compareTo(text(ext, "endtime")) < 0 && text(ext, "starttime").compareTo(text(o, "endtime")) < 0;
			if (overlap && "1".equals(r.get("status"))) {
				use = 3;
			} else if (overlap && "0".equals(r.get("status")) && !String.valueOf(p.get("member_int_id")).equals(r.get("member_int_id"))
					&& !"1".equals(p.get("is_compel")) && use == 0) {
				use = 2;
			}
		}
		if (use == 0) {
			return null;
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("is_use", use);
		return m;
	}
}
