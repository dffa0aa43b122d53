/*
 * One person on a meeting receipt: name, phone, department and sex, each a string that starts as
 * "".
 */
package com.caldanor.czzgh.bean.meeting;

import java.io.Serializable;

/**
 * 会议回执人员（实际参会或请假人员）
 */
public class HuizhiBean implements Serializable {

	/**
	 * Fixed serialization version for this Serializable bean.
	 */
	private static final long serialVersionUID = 1L;

	private String user_name = "";// 姓名
	private String mobile = "";// 联系电话
	private String dept_name = "";// 部门
	/**
	 * Stored as free text; no check limits it to the two values named.
	 */
	private String sex = "";// 性别 男/女

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getDept_name() {
		return dept_name;
	}

	public void setDept_name(String dept_name) {
		this.dept_name = dept_name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
}
