// Stands in for the app's two servers: login, contacts and departments, the home tab's to-dos, schedules, search and duty; registers the other areas' handlers.
package com.caldanor.czzgh.stubserver;

import static com.caldanor.czzgh.stubserver.StubServer.fail;
import static com.caldanor.czzgh.stubserver.StubServer.ok;
import static com.caldanor.czzgh.stubserver.StubServer.okList;
import static com.caldanor.czzgh.stubserver.StubServer.soapOk;
import static com.caldanor.czzgh.stubserver.StubServer.without;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.caldanor.czzgh.stubserver.StubServer.JsonHandler;
import com.caldanor.czzgh.stubserver.StubServer.SoapHandler;

/** Endpoints; JSON paths are relative to /czzghoa-ws/v1 (see ServerUrl). */
final class Handlers {

	private Handlers() {
	}

	static void register(StubServer s) {
		final Store db = s.store;

		// URL_LOGIN_IN: account + MD5 password -> parent_dept_id, is_leader, result = user
		s.json("/appLogin/login", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				Map<String, Object> u = db.find("user", "account", p.get("account"));
				if (u == null || !String.valueOf(u.get("password")).equalsIgnoreCase(p.get("password"))) {
					return fail("用户名或密码错误");
				}
				Map<String, Object> r = new LinkedHashMap<String, Object>();
				r.put("parent_dept_id", u.get("parent_dept_id"));
				r.put("is_leader", u.get("is_leader"));
				r.put("result", without(u, "password"));
				return ok(r);
			}
		});

		// URL_GETUSERDETAIL: user_int_id -> the user's fields
		s.json("/appLogin/getUserDetail", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				Map<String, Object> u = db.find("user", "int_id", p.get("user_int_id"));
				return u == null ? fail("用户不存在") : ok(without(u, "password"));
			}
		});

		// URL_GETALLWELCOMEIMG: the welcome pictures {start_time, end_time, picUrl}
		s.json("/app/getAllWelcomeImgList", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				return okList(db.list("welcome_img"));
			}
		});

		// URL_getAuthList: user_int_id -> [{resources_id, description}] from the user's "auth" ids
		s.json("/appLogin/getAuthList", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				Map<String, Object> u = db.find("user", "int_id", p.get("user_int_id"));
				if (u == null) {
					return fail("用户不存在");
				}
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (String id : String.valueOf(u.get("auth")).split(",")) {
					Map<String, Object> a = db.find("auth", "resources_id", id.trim());
					if (a != null) {
						out.add(a);
					}
				}
				return okList(out);
			}
		});

		// URL_UPDATETOKEN: user_int_id, token -> kept on the user
		s.json("/appLogin/updateToken", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				Map<String, Object> u = db.find("user", "int_id", p.get("user_int_id"));
				if (u == null) {
					return fail("用户不存在");
				}
				u.put("token", p.get("token"));
				return ok(null);
			}
		});

		// URL_GETAPPLATESTVERSION: appid -> the newest release {app_version, url, description, is_force}
		s.json("/app/getAppLatestVersion", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				List<Map<String, Object>> all = db.findAll("app_version", "appid", p.get("appid"));
				return all.isEmpty() ? fail("没有版本信息") : ok(all.get(all.size() - 1));
			}
		});

		// URL_GETSTATICVALUEFROMWEB: the pick lists nature, materialType, materialManager, driver, shebeiType
		s.json("/app/getMaterialTypeListAndShebeiTypeListAndDriverListAndMaterialManagerList", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				Map<String, Object> r = new LinkedHashMap<String, Object>();
				for (String name : new String[] { "nature", "materialType", "materialManager", "driver", "shebeiType" }) {
					r.put(name, db.statics(name));
				}
				return ok(r);
			}
		});

		// URL_GETDEPTMEMLISTTREE: deptId -> that department's sub-departments (each with its tree) and members
		s.json("/appContact/getDeptMemListTree", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				Map<String, Object> d = db.find("dept", "int_id", p.get("deptId") == null ? "1" : p.get("deptId"));
				if (d == null) {
					return fail("部门不存在");
				}
				return okList((List<?>) deptNode(db, d).get("children"));
			}
		});

		// URL_NOREADTODONUM: user_int_id -> {noReadNum} of the user's unread to-dos
		s.json("/appTodo/noReadTodoNum", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				int n = 0;
				for (Map<String, Object> t : db.findAll("todo", "member_int_id", p.get("user_int_id"))) {
					if ("0".equals(String.valueOf(t.get("is_read")))) {
						n++;
					}
				}
				Map<String, Object> r = new LinkedHashMap<String, Object>();
				r.put("noReadNum", n);
				return ok(r);
			}
		});

		// URL_GETGETMYTODO: user_int_id -> all the user's schedules
		s.json("/appTodo/getMyTodo", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				return okList(db.findAll("schedule", "member_int_id", p.get("user_int_id")));
			}
		});

		// URL_GETAPPCONFIG: the tile pictures (FuncList) and the home banner (CarouselList)
		s.json("/app/getAppConfig", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				Map<String, Object> r = new LinkedHashMap<String, Object>();
				r.put("FuncList", db.list("func_pic"));
				r.put("CarouselList", db.list("carousel"));
				return ok(r);
			}
		});

		// URL_GETGETMYTODOBYDAY: day, user_int_id -> the user's schedules starting that day
		s.json("/appTodo/getMyTodoByDay", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				return okList(startingWith(db.findAll("schedule", "member_int_id", p.get("user_int_id")), "start_time", p.get("day")));
			}
		});

		// URL_CHANGEMYTODOPOSE: todo_id, is_finished -> the schedule marked finished or not
		s.json("/appTodo/changeMyTodo", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				return set(db.find("schedule", "int_id", p.get("todo_id")), "is_finished", p.get("is_finished"), "日程不存在");
			}
		});

		// URL_GETTODODETAILBYINT_ID: todo_int_id -> the schedule
		s.json("/appTodo/getTodoDetailByInt_id", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				Map<String, Object> t = db.find("schedule", "int_id", p.get("todo_int_id"));
				return t == null ? fail("日程不存在") : ok(t);
			}
		});

		// URL_DELTODOPOST (todo_int_id: a schedule) and URL_delTodo (todoIds: to-dos)
		s.json("/appTodo/delTodo", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				if (p.get("todo_int_id") != null) {
					db.remove("schedule", p.get("todo_int_id"));
				}
				for (String id : String.valueOf(p.get("todoIds")).split(",")) {
					db.remove("todo", id.trim());
				}
				return ok(null);
			}
		});

		// URL_GETTODOLISTBYPAGE: currentPage, pageSize, todo_type ("" = all), user_int_id -> newest first
		s.json("/appTodo/getTodoListByPage", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> t : db.findAll("todo", "member_int_id", p.get("user_int_id"))) {
					String type = p.get("todo_type");
					if (type == null || type.isEmpty() || type.equals(t.get("todo_type"))) {
						out.add(0, t);
					}
				}
				return ok(Store.page(out, p.get("currentPage"), p.get("pageSize")));
			}
		});

		// URL_readTodoByIds: todoIds (comma list) -> marked read
		s.json("/appTodo/readTodoByIds", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				for (String id : String.valueOf(p.get("todoIds")).split(",")) {
					Map<String, Object> t = db.find("todo", "int_id", id.trim());
					if (t != null) {
						t.put("is_read", "1");
					}
				}
				return ok(null);
			}
		});

		// URL_GETSOLRLIST: query, user_id, currentPage, pageSize -> the user's schedules whose title or content hold the query
		s.json("/appSolr/getSolrList", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				String q = p.get("query") == null ? "" : p.get("query");
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> t : db.findAll("schedule", "member_int_id", p.get("user_id"))) {
					if (String.valueOf(t.get("todo_title")).contains(q) || String.valueOf(t.get("todo_content")).contains(q)) {
						Map<String, Object> hit = new LinkedHashMap<String, Object>();
						hit.put("id", t.get("int_id"));
						hit.put("title_ik", t.get("todo_title"));
						hit.put("content_ik", t.get("todo_content"));
						hit.put("time_dt", t.get("start_time"));
						hit.put("code_s", t.get("todo_type"));
						hit.put("userids_s", t.get("member_int_id"));
						out.add(hit);
					}
				}
				return ok(Store.page(out, p.get("currentPage"), p.get("pageSize")));
			}
		});

		// URL_GETDUTYLIST: year_month -> that month's duties
		s.json("/appDuty/getDutyList", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				return okList(startingWith(db.list("duty"), "duty_day", p.get("year_month")));
			}
		});

		// URL_changeExchangeTypeForDuty: duty_id, exchange_type -> the duty's swap state
		s.json("/appDuty/changeExchangeTypeForDuty", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				return set(db.find("duty", "int_id", p.get("duty_id")), "exchange_type", p.get("exchange_type"), "值班记录不存在");
			}
		});

		// SOAP getDeptByParent: arg0 = parent id ("0" = top) -> {int_id, dept_name, isparent}
		s.soap("getDeptByParent", new SoapHandler() {
			public Map<String, Object> handle(Map<String, String> a) {
				String parent = a.get("arg0") == null || a.get("arg0").isEmpty() ? "0" : a.get("arg0");
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> d : db.findAll("dept", "parent_id", parent)) {
					Map<String, Object> m = new LinkedHashMap<String, Object>(d);
					m.put("isparent", db.find("dept", "parent_id", d.get("int_id")) == null ? "0" : "1");
					out.add(m);
				}
				return soapOk(out);
			}
		});
		FormpostHandlers.register(s);
		NoticeHandlers.register(s);
		MeetingRoomHandlers.register(s);
		ScheduleHandlers.register(s);
		MeetingHandlers.register(s);
		WorkCircleHandlers.register(s);
		CarHandlers.register(s);
		MineHandlers.register(s);
		WorkPlanHandlers.register(s);
		DocHandlers.register(s);
		OrderHandlers.register(s);
		FormsHandlers.register(s);
		SigninHandlers.register(s);
	}

	/** The records whose field starts with prefix (dates as text: a day or a month). */
	static List<Map<String, Object>> startingWith(List<Map<String, Object>> all, String key, String prefix) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : all) {
			if (String.valueOf(r.get(key)).startsWith(String.valueOf(prefix))) {
				out.add(r);
			}
		}
		return out;
	}

	/** Sets one field of the record, or fail(missing) when there is no record. */
	static Map<String, Object> set(Map<String, Object> rec, String key, String value, String missing) {
		if (rec == null) {
			return fail(missing);
		}
		rec.put(key, value);
		return ok(null);
	}

	/** A department node {int_id, name, type "dept", children: sub-departments then members}. */
	static Map<String, Object> deptNode(Store db, Map<String, Object> d) {
		Map<String, Object> n = new LinkedHashMap<String, Object>();
		n.put("int_id", d.get("int_id"));
		n.put("name", d.get("dept_name"));
		n.put("type", "dept");
		n.put("tel", "");
		n.put("mobile", "");
		List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> sub : db.findAll("dept", "parent_id", d.get("int_id"))) {
			children.add(deptNode(db, sub));
		}
		for (Map<String, Object> u : db.findAll("user", "dept_id", d.get("int_id"))) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("int_id", u.get("int_id"));
			m.put("name", u.get("username"));
			m.put("type", "member");
			m.put("tel", u.get("tel"));
			m.put("mobile", u.get("mobile"));
			m.put("account", u.get("account"));
			m.put("head_url", u.get("head_url"));
			m.put("dept_id", u.get("dept_id"));
			m.put("children", new ArrayList<Object>());
			children.add(m);
		}
		n.put("children", children);
		return n;
	}
}
