/*
 * Collects registration details through setters and turns them into a JSON string with toJson;
 * there are no getters, so toJson is the only way the values leave.
 */
package com.caldanor.czzgh.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册信息
 */
public class RegisterBean {

	private String name;
	private String password;
	private String mobile;
	private String dept_id;
	private String nature;
	private String email;

	public void setName(String name) {
		this.name = name;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setDept_id(String dept_id) {
		this.dept_id = dept_id;
	}

	public void setNature(String nature) {
		this.nature = nature;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			// Keys match the field names; a field never set is null, and JSONObject.put with null
			// removes the key, so unset fields are absent from the output.
			json.put("name", name);
			json.put("password", password);
			json.put("mobile", mobile);
			json.put("dept_id", dept_id);
			json.put("nature", nature);
			json.put("email", email);
		} catch (JSONException e) {
			// The exception is only printed, and the keys already added are still returned.
			e.printStackTrace();
		}
		return json.toString();
	}
}
