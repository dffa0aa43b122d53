// Stands in for the app's JSON server: the schedule endpoints that add and edit (list, detail and delete are in Handlers).
package com.caldanor.czzgh.stubserver;

import static com.caldanor.czzgh.stubserver.StubServer.fail;
import static com.caldanor.czzgh.stubserver.StubServer.ok;

import java.util.LinkedHashMap;
import java.util.Map;

import com.caldanor.czzgh.stubserver.StubServer.JsonHandler;

/** Schedule endpoints; paths are relative to /czzghoa-ws/v1 (see ServerUrl). */
final class ScheduleHandlers {

	private ScheduleHandlers() {
	}

	static void register(StubServer s) {
		final Store db = s.store;

		// URL_ADDTODO: todo_title, todo_content, start_time, end_time, member_int_id, foreign_id, todo_type,
		// warning_num (minutes before the start, "" = no reminder) -> a new schedule
		s.json("/appTodo/addTodo", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				Map<String, Object> t = new LinkedHashMap<String, Object>(p);
				t.remove("int_id");
				t.put("create_time", FormpostHandlers.now());
				t.put("is_read", "0");
				t.put("is_finished", "0");
				return ok(db.add("schedule", t));
			}
		});

		// URL_EDITTODOPOST: int_id and the schedule's fields as in addTodo -> the schedule changed
		s.json("/appTodo/editTodo", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				Map<String, Object> t = db.find("schedule", "int_id", p.get("int_id"));
				if (t == null) {
					return fail("日程不存在");
				}
				t.putAll(p);
				return ok(t);
			}
		});
	}
}
