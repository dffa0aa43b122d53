/*
 * Material request on top of FormBean: material type ids, reason, department, applicant id,
 * quantity and a form kind that is either requisition or equipment purchase. It adds a text label
 * for the kind and overrides the member name with a lookup by applicant id.
 */
package com.caldanor.czzgh.bean.form;

import com.caldanor.czzgh.DingDingApplication;

import java.io.Serializable;

/**
 * 物资申请 (formtype 1010)，字段来自表单的 ext
 */
public class WuzhiBean extends FormBean implements Serializable {
	/**
	 * 表单种类 1：物资申领 2：设备购置
	 */
	public final static int materialformtype_shenling = 1;
	public final static int materialformtype_gouzhi = 2;

	/**
	 * 物资类型id，逗号分隔
	 */
	private String material_type = "";
	/**
	 * 申请事由
	 */
	private String remark = "";
	/**
	 * 申请部门
	 */
	private String dept_name = "";
	/**
	 * 申请人id
	 */
	private String apply_user_id = "";
	/**
	 * 表单种类
	 */
	private int materialformtype = materialformtype_shenling;
	/**
	 * 数量
	 */
	private String num = "";

	public WuzhiBean() {
	}

	public String getMaterial_type() {
		return material_type;
	}

	public void setMaterial_type(String material_type) {
		this.material_type = material_type;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getDept_name() {
		return dept_name;
	}

	public void setDept_name(String dept_name) {
		this.dept_name = dept_name;
	}

	public String getApply_user_id() {
		return apply_user_id;
	}

	public void setApply_user_id(String apply_user_id) {
		this.apply_user_id = apply_user_id;
	}

	public int getMaterialformtype() {
		return materialformtype;
	}

	/**
	 * Any int is accepted; nothing limits the value to the two constants.
	 */
	public void setMaterialformtype(int materialformtype) {
		this.materialformtype = materialformtype;
	}

	/**
	 * 表单种类文字
	 */
	public String getMaterialformtypeStr() {
		// Only 2 yields the purchase label; 1 or any other value, 0 included, falls back to the
		// requisition label.
		return materialformtype == materialformtype_gouzhi ? "设备购置" : "物资申领";
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	/**
	 * 申请人姓名，按 apply_user_id 查找；没有时用表单的执行人
	 */
	@Override
	public String getMemberName() {
		// A null or empty applicant id defers to FormBean's own member name; any other value is
		// passed to DingDingApplication.searchNameByAccount.
		if (apply_user_id == null || apply_user_id.length() == 0) {
			return super.getMemberName();
		}
		return DingDingApplication.searchNameByAccount(apply_user_id);
	}
}
