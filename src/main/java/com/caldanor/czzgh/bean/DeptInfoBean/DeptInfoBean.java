/*
 * Holds one department's id, name and parent flag as strings; it has only getters, which return
 * null until the fields are filled.
 */
package com.caldanor.czzgh.bean.DeptInfoBean;

/**
 * 部门（注册时选择）
 */
public class DeptInfoBean {

	private String int_id;
	private String dept_name;
	private String isparent;

	public String getInt_id() {
		return int_id;
	}

	public String getDept_name() {
		return dept_name;
	}

	public String getIsparent() {
		return isparent;
	}
}
