/*
 * Holds one approval form of ApprovalBean as plain strings and marks it Serializable. Every field
 * starts as an empty string, so a getter returns null only after a setter was given null. Setters
 * store values exactly as given, with no checks, trimming or parsing, so times, ids and names stay
 * in whatever text form the caller supplies.
 */
package com.caldanor.czzgh.bean.form;

import com.caldanor.czzgh.bean.ApprovalBean;

import java.io.Serializable;

/**
 * 用车申请
 *
 */
public class CarBean extends ApprovalBean implements Serializable {

    /**
     * 申请人id
     */
    private String use_car_member_id = "";
    /**
     * 申请人姓名
     */
    private String user_name = "";
    /**
     * 部门名称
     */
    private String user_deptname = "";
    /**
     * 结束时间
     */
    private String use_end_time = "";
    /**
     * 备注
     */
    private String remark = "";
    /**
     * 开始时间
     */
    private String use_start_time = "";
    /**
     * This field has no comment and no checks: any string, including empty, is kept and returned
     * unchanged.
     */
    private String formtype = "";
    /**
     * 申请人id
     */
    private String user_id = "";
    /**
     * 用车理由
     */
    private String use_car_reason = "";
    /**
     * 用车部门id
     */
    private String dept_id = "";
    /**
     * 申请人姓名
     */
    private String use_car_member_name = "";
    /**
     * 申请人部门名称
     */
    private String use_car_dept_name = "";


    public String getUse_car_member_id() {
        return use_car_member_id;
    }

    /**
     * Writes only use_car_member_id; user_id carries the same label but is a separate field, so a
     * caller that needs both must set each.
     */
    public void setUse_car_member_id(String use_car_member_id) {
        this.use_car_member_id = use_car_member_id;
    }

    public String getUser_name() {
        return user_name;
    }

    /**
     * Sets only user_name; use_car_member_name is labelled the same but is stored apart and is not
     * updated here.
     */
    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_deptname() {
        return user_deptname;
    }

    public void setUser_deptname(String user_deptname) {
        this.user_deptname = user_deptname;
    }

    public String getUse_end_time() {
        return use_end_time;
    }

    /**
     * The end time is kept as text, and no order against use_start_time is enforced, so an end
     * before the start is stored unchanged.
     */
    public void setUse_end_time(String use_end_time) {
        this.use_end_time = use_end_time;
    }

    public String getUse_start_time() {
        return use_start_time;
    }

    public void setUse_start_time(String use_start_time) {
        this.use_start_time = use_start_time;
    }

    public String getFormtype() {
        return formtype;
    }

    public void setFormtype(String formtype) {
        this.formtype = formtype;
    }

    public String getUser_id() {
        return user_id;
    }

    /**
     * Independent of use_car_member_id: setting this id leaves that field as it was.
     */
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUse_car_reason() {
        return use_car_reason;
    }

    public void setUse_car_reason(String use_car_reason) {
        this.use_car_reason = use_car_reason;
    }

    public String getDept_id() {
        return dept_id;
    }

    /**
     * Stores the department id as text; no name is looked up, and use_car_dept_name and
     * user_deptname are not touched.
     */
    public void setDept_id(String dept_id) {
        this.dept_id = dept_id;
    }

    public String getUse_car_member_name() {
        return use_car_member_name;
    }

    /**
     * Independent of user_name, so the two names can hold different values for the same form.
     */
    public void setUse_car_member_name(String use_car_member_name) {
        this.use_car_member_name = use_car_member_name;
    }

    public String getUse_car_dept_name() {
        return use_car_dept_name;
    }

    public void setUse_car_dept_name(String use_car_dept_name) {
        this.use_car_dept_name = use_car_dept_name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
