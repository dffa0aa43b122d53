// Stands in for the app's two servers: the me tab's endpoints (profile, password, feedback, quota page) and registration.
package com.caldanor.czzgh.stubserver;

import static com.caldanor.czzgh.stubserver.FormpostHandlers.now;
import static com.caldanor.czzgh.stubserver.FormpostHandlers.reply;
import static com.caldanor.czzgh.stubserver.StubServer.fail;
import static com.caldanor.czzgh.stubserver.StubServer.ok;
import static com.caldanor.czzgh.stubserver.StubServer.soapFail;
import static com.caldanor.czzgh.stubserver.StubServer.soapOk;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import com.caldanor.czzgh.stubserver.StubServer.JsonHandler;
import com.caldanor.czzgh.stubserver.StubServer.SoapHandler;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class MineHandlers {

	// fixed seed: the codes a run sends repeat in the next run, so that a steps file can type them
	private final Random random = new Random(10);

	private MineHandlers() {
	}

	static void register(StubServer s) {
		final Store db = s.store;
		final MineHandlers self = new MineHandlers();

		// URL_EDITUSERINFO: int_id, member_name, username, nick_name, nick_name_flag, nature, dept_id, tel, mobile, email, head_url
		s.json("/appLogin/editUserInfo", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				Map<String, Object> u = db.find("user", "int_id", p.get("int_id"));
				if (u == null) {
					return fail("用户不存在");
				}
				for (String k : new String[] { "username", "nick_name", "nick_name_flag", "nature", "tel", "mobile", "email", "head_url" }) {
					if (p.containsKey(k)) {
						u.put(k, p.get(k));
					}
				}
				Map<String, Object> d = db.find("dept", "int_id", p.get("dept_id"));
				if (d != null) {
					u.put("dept_id", d.get("int_id"));
					u.put("dept_name", d.get("dept_name"));
				}
				return reply("修改成功", null);
			}
		});

		// URL_UPDATEPWD: user_int_id, oldPwd, newPwd (both MD5)
		s.json("/appLogin/updatePWD", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				Map<String, Object> u = db.find("user", "int_id", p.get("user_int_id"));
				if (u == null) {
					return fail("用户不存在");
				}
				if (!String.valueOf(u.get("password")).equalsIgnoreCase(p.get("oldPwd"))) {
					return fail("原密码不正确");
				}
				u.put("password", p.get("newPwd"));
				return ok(null);
			}
		});

		// WebServiceConstantsUtil server_ip + "/activity/capacity": account, pwd (MD5) -> the user's data quota page
		s.page("/appoa/activity/capacity", new JsonHandler() {
			public Map<String, Object> handle(Map<String, String> p) {
				Map<String, Object> u = db.find("user", "account", p.get("account"));
				Map<String, Object> r = new LinkedHashMap<String, Object>();
				if (u == null || !String.valueOf(u.get("password")).equalsIgnoreCase(p.get("pwd"))) {
					r.put("html", "<html><body>用户名或密码错误</body></html>");
				} else {
					r.put("html", "<html><body><h3>" + u.get("username") + " 的流量</h3><p>本月流量：" + u.get("liul")
							+ "M</p></body></html>");
				}
				return r;
			}
		});

		// SOAP addFeedback: arg0 = {title, content, memberId, picUrl}
		s.soap("addFeedback", new SoapHandler() {
			public Map<String, Object> handle(Map<String, String> a) {
				Map<String, Object> f = fields(a.get("arg0"));
				f.put("create_time", now());
				db.add("feedback", f);
				Map<String, Object> r = soapOk(f);
				r.put("description", "反馈成功，谢谢您的意见");
				return r;
			}
		});

		// SOAP sendCode: arg0 = mobile -> a new code, printed in the server's log (there is no SMS here)
		s.soap("sendCode", new SoapHandler() {
			public Map<String, Object> handle(Map<String, String> a) {
				String mobile = a.get("arg0");
				if (db.find("user", "mobile", mobile) != null) {
					return soapFail("该手机号已注册");
				}
				Map<String, Object> c = new LinkedHashMap<String, Object>();
				c.put("mobile", mobile);
				c.put("code", String.format("%06d", self.random.nextInt(1000000)));
				db.add("sms_code", c);
				System.out.println("[server] 验证码 " + mobile + ": " + c.get("code"));
				Map<String, Object> r = soapOk(new LinkedHashMap<String, Object>());
				r.put("description", "验证码已发送");
				return r;
			}
		});

		// SOAP checkCode: arg0 = mobile, arg1 = code -> the newest code sent to that mobile must match
		s.soap("checkCode", new SoapHandler() {
			public Map<String, Object> handle(Map<String, String> a) {
				Object code = null;
				for (Map<String, Object> c : db.findAll("sms_code", "mobile", a.get("arg0"))) {
					code = c.get("code");
				}
				return code != null && code.equals(a.get("arg1")) ? soapOk(new LinkedHashMap<String, Object>()) : soapFail("验证码不正确");
			}
		});

		// SOAP register: arg0 = {name, password (MD5), mobile, dept_id, nature, email} -> a registration waiting for approval (issh 1)
		s.soap("register", new SoapHandler() {
			public Map<String, Object> handle(Map<String, String> a) {
				Map<String, Object> reg = fields(a.get("arg0"));
				Map<String, Object> d = db.find("dept", "int_id", reg.get("dept_id"));
				reg.put("dept_name", d == null ? "" : d.get("dept_name"));
				reg.put("issh", 1);
				reg.put("create_time", now());
				db.add("register", reg);
				System.out.println("[server] 注册申请 register_id " + reg.get("int_id") + ": " + reg.get("name") + " " + reg.get("mobile"));
				Map<String, Object> r = soapOk(new LinkedHashMap<String, Object>());
				r.put("description", "注册成功，请等待审核");
				return r;
			}
		});

		// SOAP registerDetail: arg0 = {member_id, register_id} -> resultList = the registration {name, dept_name, nature, email, mobile, issh}
		s.soap("registerDetail", new SoapHandler() {
			public Map<String, Object> handle(Map<String, String> a) {
				Map<String, Object> reg = db.find("register", "int_id", fields(a.get("arg0")).get("register_id"));
				return reg == null ? soapFail("注册信息不存在") : soapOk(StubServer.without(reg, "password"));
			}
		});

		// SOAP registerVerify: arg0 = {member_int_id, register_int_id, remark, status "2" approve / "3" reject}; approval adds the user (account = mobile)
		s.soap("registerVerify", new SoapHandler() {
			public Map<String, Object> handle(Map<String, String> a) {
				Map<String, Object> v = fields(a.get("arg0"));
				Map<String, Object> reg = db.find("register", "int_id", v.get("register_int_id"));
				if (reg == null || !"1".equals(String.valueOf(reg.get("issh")))) {
					return soapFail("该注册已审核");
				}
				reg.put("issh", v.get("status"));
				reg.put("verify_member_id", v.get("member_int_id"));
				if ("2".equals(v.get("status"))) {
					Map<String, Object> d = db.find("dept", "int_id", reg.get("dept_id"));
					Map<String, Object> u = new LinkedHashMap<String, Object>();
					u.put("account", reg.get("mobile"));
					u.put("username", reg.get("name"));
					u.put("password", reg.get("password"));
					u.put("dept_id", reg.get("dept_id"));
					u.put("dept_name", reg.get("dept_name"));
					u.put("parent_dept_id", d == null ? "" : d.get("parent_id"));
					u.put("is_leader", "0");
					u.put("nick_name", "");
					u.put("nick_name_flag", "0");
					u.put("mobile", reg.get("mobile"));
					u.put("tel", "");
					u.put("email", reg.get("email"));
					u.put("head_url", "");
					u.put("nature", reg.get("nature"));
					u.put("jifen", "0");
					u.put("liul", "0");
					u.put("sign_time", "");
					u.put("auth", "");
					db.add("user", u);
					u.put("member_id", String.valueOf(1000 + Integer.parseInt((String) u.get("int_id"))));
				}
				return soapOk(new LinkedHashMap<String, Object>());
			}
		});
	}

	/** The fields of a JSON object argument, as text. */
	static Map<String, Object> fields(String json) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		JsonObject o = JsonParser.parseString(json == null || json.isEmpty() ? "{}" : json).getAsJsonObject();
		for (String k : o.keySet()) {
			m.put(k, o.get(k).isJsonNull() ? "" : o.get(k).getAsString());
		}
		return m;
	}
}
