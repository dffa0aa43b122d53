// Stands in for the app's JSON server: weekly work plans, their leaders' approval and the published table.
package com.caldanor.czzgh.stubserver;

import static com.caldanor.czzgh.stubserver.StubServer.fail;
import static com.caldanor.czzgh.stubserver.StubServer.ok;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.caldanor.czzgh.stubserver.StubServer.JsonHandler;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * Table "weekplan": a department member's plan for one week (plan_status 5 审批中, 7 已同意, 8 已驳回,
 * 9 已发布); "weekplan_item": its items (plan_id). A submitted plan goes to the office as a
 * "weekplan_collect" (status 2 审批中, 4 已驳回, 5 已发布) that every leader (auth 21) approves;
 * week_leaders_comment holds [{leaderId, status 0 waiting / 1 agreed / 2 rejected, content}].
 * One rejection rejects it; when all have agreed the office publishes it.
 */
final class WorkPlanHandlers {

	private WorkPlanHandlers() {
	}

	static void register(StubServer s) {
		final Store db = s.store;

		// URL_addWeekPlan: submitPeopleId, monday, sunday, plan_name, plan_children (JSON array of items) -> the plan
		s.json("/workPlan/addWeekPlan", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				Map<String, Object> u = db.find("user", "int_id", p.get("submitPeopleId"));
				if (u == null) {
					return fail("用户不存在");
				}
				Map<String, Object> plan = new LinkedHashMap<String, Object>();
				plan.put("plan_name", p.get("plan_name"));
				plan.put("monday", p.get("monday"));
				plan.put("sunday", p.get("sunday"));
				plan.put("create_time", FormpostHandlers.now());
				plan.put("member_int_id", u.get("int_id"));
				plan.put("member_name", u.get("username"));
				plan.put("dept_id", u.get("dept_id"));
				plan.put("dept_name", u.get("dept_name"));
				plan.put("plan_status", "5");
				db.add("weekplan", plan);
				for (JsonElement e : JsonParser.parseString(p.get("plan_children")).getAsJsonArray()) {
					Map<String, Object> item = MineHandlers.fields(e.toString());
					item.put("int_id", "");
					item.put("plan_id", plan.get("int_id"));
					db.add("weekplan_item", item);
				}
				List<Map<String, Object>> leaders = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> l : db.list("user")) {
					if (("," + l.get("auth") + ",").contains(",21,")) {
						Map<String, Object> c = new LinkedHashMap<String, Object>();
						c.put("leaderId", l.get("int_id"));
						c.put("status", "0");
						c.put("content", "");
						leaders.add(c);
					}
				}
				Map<String, Object> collect = new LinkedHashMap<String, Object>();
				collect.put("title", plan.get("dept_name") + " " + plan.get("plan_name"));
				collect.put("monday", plan.get("monday"));
				collect.put("sunday", plan.get("sunday"));
				collect.put("create_time", plan.get("create_time"));
				collect.put("status", "2");
				collect.put("member_name", plan.get("member_name"));
				collect.put("dept_name", plan.get("dept_name"));
				collect.put("planids", plan.get("int_id"));
				collect.put("week_leaders_comment", StubServer.GSON.toJson(leaders));
				db.add("weekplan_collect", collect);
				return ok(plan);
			}
		});

		// URL_getWeekPlanList: currentPage, pageSize, dept_id, monday, sunday -> {pageNum, list}: the department's plans of that week
		s.json("/workPlan/getWeekPlanList", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> plan : db.findAll("weekplan", "dept_id", p.get("dept_id"))) {
					if (inWeek(plan, p.get("monday"), p.get("sunday"))) {
						out.add(plan);
					}
				}
				Collections.reverse(out);
				return paged(out, p);
			}
		});

		// URL_getWeekPlanDetail: plan_id, member_int_id -> {result: the plan with contentList, as JSON text}
		s.json("/workPlan/getWeekPlanDetail", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				Map<String, Object> plan = db.find("weekplan", "int_id", p.get("plan_id"));
				if (plan == null) {
					return fail("工作计划不存在");
				}
				Map<String, Object> r = new LinkedHashMap<String, Object>(plan);
				r.put("contentList", db.findAll("weekplan_item", "plan_id", plan.get("int_id")));
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("result", StubServer.GSON.toJson(r));
				return ok(m);
			}
		});

		// URL_editWeekPlanItem: planchild_id, plan_datestr, plan_timestr, plan_place, plan_content, participantsId, participants, deptname, remark
		s.json("/workPlan/editWeekPlanItem", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				Map<String, Object> item = db.find("weekplan_item", "int_id", p.get("planchild_id"));
				if (item == null) {
					return fail("计划内容不存在");
				}
				for (String k : new String[] { "plan_datestr", "plan_timestr", "plan_place", "plan_content", "participants", "deptname", "remark" }) {
					item.put(k, p.get(k));
				}
				item.put("participantsid", p.get("participantsId"));
				return ok(item);
			}
		});

		// URL_getCollectWeekPlanList: currentPage, pageSize, user_id -> {pageNum, list}: the plans this leader approves, newest first
		s.json("/workPlan/getCollectWeekPlanList", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> c : db.list("weekplan_collect")) {
					if (leader(c, p.get("user_id")) != null) {
						out.add(c);
					}
				}
				Collections.reverse(out);
				return paged(out, p);
			}
		});

		// URL_getCollectWeekPlanDetail2 (GET): collect_id, member_intid -> {beg_date, end_date, resultTable, result: the collect}
		s.json("/workPlan/getCollectWeekPlanDetail2", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				Map<String, Object> c = db.find("weekplan_collect", "int_id", p.get("collect_id"));
				if (c == null) {
					return fail("工作计划不存在");
				}
				Map<String, Object> r = new LinkedHashMap<String, Object>();
				r.put("beg_date", c.get("monday"));
				r.put("end_date", c.get("sunday"));
				r.put("resultTable", table(String.valueOf(c.get("title")), items(db, c)));
				r.put("result", c);
				return ok(r);
			}
		});

		// URL_leaderCheck: collect_id, leader_id, is_agree (1 agree, 2 reject), content
		s.json("/workPlan/leaderCheck", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				Map<String, Object> c = db.find("weekplan_collect", "int_id", p.get("collect_id"));
				List<Map<String, Object>> leaders = c == null ? null : leaders(c);
				Map<String, Object> me = c == null ? null : leader(c, p.get("leader_id"));
				if (me == null || !"2".equals(c.get("status")) || !"0".equals(me.get("status"))) {
					return fail("该计划不需要您审批");
				}
				for (Map<String, Object> l : leaders) {
					if (String.valueOf(p.get("leader_id")).equals(l.get("leaderId"))) {
						l.put("status", "1".equals(p.get("is_agree")) ? "1" : "2");
						l.put("content", p.get("content"));
					}
				}
				c.put("week_leaders_comment", StubServer.GSON.toJson(leaders));
				boolean all = true;
				for (Map<String, Object> l : leaders) {
					all &= "1".equals(l.get("status"));
				}
				String status = "1".equals(p.get("is_agree")) ? all ? "5" : "2" : "4";
				c.put("status", status);
				Map<String, Object> plan = db.find("weekplan", "int_id", c.get("planids"));
				if (plan != null) {
					plan.put("plan_status", "5".equals(status) ? "9" : "4".equals(status) ? "8" : "5");
				}
				return ok(c);
			}
		});

		// URL_getWorkPlanList: type (1), time, member_intid -> {beg_date, end_date, resultTable, list}: the published items of time's week
		s.json("/workPlan/getWorkPlanList", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				String[] week = week(p.get("time"));
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> c : db.findAll("weekplan_collect", "status", "5")) {
					if (inWeek(c, week[0], week[1])) {
						out.addAll(items(db, c));
					}
				}
				Map<String, Object> r = new LinkedHashMap<String, Object>();
				r.put("beg_date", week[0]);
				r.put("end_date", week[1]);
				r.put("resultTable", out.isEmpty() ? "" : table("工作安排（" + week[0] + " ~ " + week[1] + "）", out));
				r.put("list", out);
				return ok(r);
			}
		});
	}

	static Map<String, Object> paged(List<Map<String, Object>> all, Map<String, String> p) {
		Map<String, Object> page = Store.page(all, p.get("currentPage"), p.get("pageSize"));
		page.put("pageNum", page.get("pages"));
		return ok(page);
	}

	/** The week's range overlaps the record's monday..sunday (yyyy-MM-dd compare as text). */
	static boolean inWeek(Map<String, Object> r, String monday, String sunday) {
		return String.valueOf(r.get("monday")).compareTo(String.valueOf(sunday)) <= 0
				&& String.valueOf(r.get("sunday")).compareTo(String.valueOf(monday)) >= 0;
	}

	/** Monday and Sunday (yyyy-MM-dd) of the week holding day. */
	static String[] week(String day) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(f.parse(day));
		} catch (Exception e) {
			// today
		}
		c.add(Calendar.DAY_OF_YEAR, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		String monday = f.format(c.getTime());
		c.add(Calendar.DAY_OF_YEAR, 6);
		return new String[] { monday, f.format(c.getTime()) };
	}

	static List<Map<String, Object>> leaders(Map<String, Object> collect) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (JsonElement e : JsonParser.parseString(String.valueOf(collect.get("week_leaders_comment"))).getAsJsonArray()) {
			Map<String, Object> l = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
				l.put(f.getKey(), f.getValue().getAsString());
			}
			out.add(l);
		}
		return out;
	}

	static Map<String, Object> leader(Map<String, Object> collect, String id) {
		for (Map<String, Object> l : leaders(collect)) {
			if (String.valueOf(id).equals(l.get("leaderId"))) {
				return l;
			}
		}
		return null;
	}

	/** The items of the collect's plans, by date and time. */
	static List<Map<String, Object>> items(Store db, Map<String, Object> collect) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (String id : String.valueOf(collect.get("planids")).split(",")) {
			out.addAll(db.findAll("weekplan_item", "plan_id", id.trim()));
		}
		Collections.sort(out, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return (a.get("plan_datestr") + " " + a.get("plan_timestr")).compareTo(b.get("plan_datestr") + " " + b.get("plan_timestr"));
			}
		});
		return out;
	}

	/** The items as the HTML table the app's WebViews show. */
	static String table(String title, List<Map<String, Object>> items) {
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>").append(StubServer.esc(title))
				.append("</h3><table border=\"1\" cellspacing=\"0\" cellpadding=\"4\"><tr><th>日期</th><th>时间</th><th>地点</th>"
						+ "<th>工作内容</th><th>责任部门</th><th>出席领导</th><th>备注</th></tr>");
		for (Map<String, Object> i : items) {
			sb.append("<tr>");
			for (String k : new String[] { "plan_datestr", "plan_timestr", "plan_place", "plan_content", "deptname", "participants", "remark" }) {
				sb.append("<td>").append(StubServer.esc(i.get(k) == null ? "" : String.valueOf(i.get(k)))).append("</td>");
			}
			sb.append("</tr>");
		}
		return sb.append("</table></body></html>").toString();
	}
}
