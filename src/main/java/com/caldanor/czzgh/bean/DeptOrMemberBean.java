/*
 * One node of the contact tree, either a department or a person, with its children held in a list.
 * It is Serializable so selected nodes can be passed between screens. Every text getter goes
 * through nn, so a field set to null still reads back as "".
 */
package com.caldanor.czzgh.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录树的节点：部门（type = "dept"）或人员。
 * 选人、选部门界面用它构建树，并通过 "memberBeanList" 以 ArrayList 传回。
 * 文本字段不返回 null（调用处直接 replace、indexOf、compareTo）。
 */
public class DeptOrMemberBean implements Serializable {

	/**
	 * Fixed, so serialized nodes stay readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id = "";
	private String name = "";
	/**
	 * Only the exact value "dept" marks a department; any other value, "" included, is treated as
	 * a person.
	 */
	private String type = "";// "dept" 部门，其他为人员
	private String tel = "";
	private String mobile = "";
	private String account = "";
	private String pinyin = "";
	private String head_url = "";
	private String dept_id = "";
	private String dept_name = "";
	private String job = "";
	/**
	 * Holds the child nodes; setChild can replace it with null, which getChild handles.
	 */
	private ArrayList<DeptOrMemberBean> child = new ArrayList<DeptOrMemberBean>();
	/**
	 * Selection state for the picker screens; it travels with the node when it is serialized.
	 */
	private boolean select = false;

	public DeptOrMemberBean() {
	}

	private static String nn(String s) {
		// Example: after setName(null), getName returns "".
		return s == null ? "" : s;
	}

	public String getId() {
		return nn(id);
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return nn(name);
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return nn(type);
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTel() {
		return nn(tel);
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getMobile() {
		return nn(mobile);
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAccount() {
		return nn(account);
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPinyin() {
		return nn(pinyin);
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getHead_url() {
		return nn(head_url);
	}

	public void setHead_url(String head_url) {
		this.head_url = head_url;
	}

	public String getDept_id() {
		return nn(dept_id);
	}

	public void setDept_id(String dept_id) {
		this.dept_id = dept_id;
	}

	public String getDept_name() {
		return nn(dept_name);
	}

	public void setDept_name(String dept_name) {
		this.dept_name = dept_name;
	}

	public String getJob() {
		return nn(job);
	}

	public void setJob(String job) {
		this.job = job;
	}

	/** 下级节点（部门或人员），没有时为空列表 */
	public List<DeptOrMemberBean> getChild() {
		// If child was set to null, it is recreated here, so callers always get a live list whose
		// changes go straight into this node.
		if (child == null) {
			child = new ArrayList<DeptOrMemberBean>();
		}
		return child;
	}

	/**
	 * The given list is stored by reference, not copied.
	 */
	public void setChild(ArrayList<DeptOrMemberBean> child) {
		this.child = child;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	@Override
	public String toString() {
		// Returns the name through getName, so any view that shows toString gets "" instead of
		// null.
		return getName();
	}
}
