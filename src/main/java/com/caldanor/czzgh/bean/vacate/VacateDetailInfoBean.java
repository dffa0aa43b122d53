/*
 * Holds the full detail of one leave request: applicant, department, timing, current status, the
 * next approver, the office decision and the approval steps. Every string field starts empty and
 * office_status starts at 0, so a freshly built bean holds no nulls until a setter stores one. The
 * nested verifyflowList carries VacateFeedbackBean entries, each with its own status, remark and
 * signature picture.
 */
package com.caldanor.czzgh.bean.vacate;

import java.util.ArrayList;

public class VacateDetailInfoBean {
    private String int_id = "";// 请假ID
    private String title = "";// 请假原因
    private String formtype = "";// 表单类型
    private String create_time = "";// 请假开始时间
    private String member_int_id = "";// 申请人ID
    private String member_name = "";// 申请人名称
    private String dept_int_id = "";// 所在部门ID
    private String dept_name = "";// 申请部门名称
    /**
     * Status is kept as text, so compare it with equals on the string values rather than as a
     * number.
     */
    private String status = "";// 0/1/2
    /**
     * Set and read separately from status; nothing here ties the two together.
     */
    private String response_status = "";
    private String next_verify_member_int_id = "";// 下一个审批人ID
    private String next_verify_member_name = "";// 下一个审批人名称
    private String ext = "";// 请假结束时间
    /**
     * Created empty so callers can add entries without a null check.
     */
    private ArrayList<VacateFeedbackBean> verifyflowList = new ArrayList<VacateFeedbackBean>();
    /**
     * The only primitive field here; as an int it cannot be null and reads 0 until set.
     */
    private int office_status = 0; // 办公室审批的状态, 通过或驳回
	private String office_name = "";
	private String office_remark = "";
	private String sign_pic = "";

	public int getOffice_status() {
		return office_status;
	}

	public void setOffice_status(int office_status) {
		this.office_status = office_status;
	}

	public String getOffice_name() {
		return office_name;
	}

	public void setOffice_name(String office_name) {
		this.office_name = office_name;
	}

	public String getOffice_remark() {
		return office_remark;
	}

	public void setOffice_remark(String office_remark) {
		this.office_remark = office_remark;
	}

	public String getSign_pic() {
		return sign_pic;
	}

	public void setSign_pic(String sign_pic) {
		this.sign_pic = sign_pic;
	}

	public String getInt_id() {
        return int_id;
    }

    public void setInt_id(String int_id) {
        this.int_id = int_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFormtype() {
        return formtype;
    }

    public void setFormtype(String formtype) {
        this.formtype = formtype;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getMember_int_id() {
        return member_int_id;
    }

    public void setMember_int_id(String member_int_id) {
        this.member_int_id = member_int_id;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getDept_int_id() {
        return dept_int_id;
    }

    public void setDept_int_id(String dept_int_id) {
        this.dept_int_id = dept_int_id;
    }

    public String getDept_name() {
        return dept_name;
    }

    public void setDept_name(String dept_name) {
        this.dept_name = dept_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getResponse_status() {
        return response_status;
    }

    public void setResponse_status(String response_status) {
        this.response_status = response_status;
    }

    public String getNext_verify_member_int_id() {
        return next_verify_member_int_id;
    }

    public void setNext_verify_member_int_id(String next_verify_member_int_id) {
        this.next_verify_member_int_id = next_verify_member_int_id;
    }

    public String getNext_verify_member_name() {
        return next_verify_member_name;
    }

    public void setNext_verify_member_name(String next_verify_member_name) {
        this.next_verify_member_name = next_verify_member_name;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    /**
     * Returns the held list itself, so adding or removing entries through it changes this bean.
     */
    public ArrayList<VacateFeedbackBean> getVerifyflowList() {
        return verifyflowList;
    }

    /**
     * Replaces the reference outright; passing null makes later getVerifyflowList calls return
     * null.
     */
    public void setVerifyflowList(ArrayList<VacateFeedbackBean> verifyflowList) {
        this.verifyflowList = verifyflowList;
    }
}
