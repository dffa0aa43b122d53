/*
 * Holds the summary of one leave request: applicant and department, reason, form and post types,
 * start and end times, status and the next approver. It implements Serializable so instances can
 * pass through Java serialization, and all of its fields are strings. Every field starts empty
 * except is_last_verify, which starts as "0".
 */
package com.caldanor.czzgh.bean.vacate;

import java.io.Serializable;

public class VacateInfoBean implements Serializable {

    private String int_id = "";// 请假ID
    private String title = "";// 请假原因
    /**
     * posttype next to it is independent; setting one never changes the other.
     */
    private String formtype = "";// 表单类型 tab_code
    private String posttype = "";
    private String create_time = "";// 请假开始时间
    private String member_int_id = "";// 申请人ID
    private String member_name = "";// 申请人名称
    private String member_headurl = "";
    private String dept_int_id = "";// 所在部门ID
    private String dept_name = "";// 申请部门名称
    /**
     * Status codes are plain strings, so test them with equals, for example
     * "1".equals(getStatus()), which also handles a null status without throwing.
     */
    private String status = "";// 0/1/2
    private String next_verify_member_int_id = "";// 下一个审批人ID
    private String next_verify_member_name = "";// 下一个审批人名称
    /**
     * The end time is unparsed text like create_time, so checking that it falls after the start
     * needs parsing both.
     */
    private String ext = "";// 请假结束时间
    /**
     * Defaults to "0", so by its own comment a new bean counts as an office approval until
     * setIs_last_verify stores another value. Any other value, including "", means not office.
     */
    private String is_last_verify = "0";// 是否是办公室审批, 0 是, 其他不是


    /**
     * Compare the result with equals("0"); == on strings tests identity and can fail for equal
     * text.
     */
    public String getIs_last_verify() {
        return is_last_verify;
    }

    public void setIs_last_verify(String is_last_verify) {
        this.is_last_verify = is_last_verify;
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

    public String getPosttype() {
        return posttype;
    }

    public void setPosttype(String posttype) {
        this.posttype = posttype;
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

    public String getMember_headurl() {
        return member_headurl;
    }

    public void setMember_headurl(String member_headurl) {
        this.member_headurl = member_headurl;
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

}
