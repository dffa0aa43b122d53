/*
 * Holds one record of an approval flow with its form id, ordering, member data, remark, state
 * flag, status and timestamp. Unlike the other beans in this package, its fields have no
 * initializers. Every getter therefore returns null until the matching setter has run, and readers
 * must guard against null.
 */
package com.caldanor.czzgh.bean.vacate;

import com.caldanor.czzgh.bean.BaseBean;

public class VacateFlowBean extends BaseBean {
    private String create_time;
    private String flow;
    /**
     * Flow order is a string, so compared as text "10" sorts before "9"; parse it to a number
     * before ordering steps by it.
     */
    private String flow_order;
    private String flow_time;
    private String formpost_int_id;
    /**
     * from_member_id and member_int_id are set independently; the bean does not check whether they
     * differ.
     */
    private String from_member_id;
    private String int_id;
    private String member_headurl;
    private String member_int_id;
    /**
     * member_level is plain text with no range check.
     */
    private String member_level;
    private String member_name;
    private String remark;
    /**
     * stateflag and status are two separate strings; no code here derives one from the other.
     */
    private String stateflag;
    private String status;
    /**
     * time_stamp, create_time and flow_time are all free text; none is parsed or validated in this
     * class.
     */
    private String time_stamp;

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getFlow() {
        return flow;
    }

    public void setFlow(String flow) {
        this.flow = flow;
    }

    public String getFlow_order() {
        return flow_order;
    }

    public void setFlow_order(String flow_order) {
        this.flow_order = flow_order;
    }

    public String getFlow_time() {
        return flow_time;
    }

    public void setFlow_time(String flow_time) {
        this.flow_time = flow_time;
    }

    public String getFormpost_int_id() {
        return formpost_int_id;
    }

    public void setFormpost_int_id(String formpost_int_id) {
        this.formpost_int_id = formpost_int_id;
    }

    public String getFrom_member_id() {
        return from_member_id;
    }

    public void setFrom_member_id(String from_member_id) {
        this.from_member_id = from_member_id;
    }

    public String getInt_id() {
        return int_id;
    }

    public void setInt_id(String int_id) {
        this.int_id = int_id;
    }

    public String getMember_headurl() {
        return member_headurl;
    }

    public void setMember_headurl(String member_headurl) {
        this.member_headurl = member_headurl;
    }

    public String getMember_int_id() {
        return member_int_id;
    }

    public void setMember_int_id(String member_int_id) {
        this.member_int_id = member_int_id;
    }

    public String getMember_level() {
        return member_level;
    }

    public void setMember_level(String member_level) {
        this.member_level = member_level;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStateflag() {
        return stateflag;
    }

    public void setStateflag(String stateflag) {
        this.stateflag = stateflag;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTime_stamp() {
        return time_stamp;
    }

    public void setTime_stamp(String time_stamp) {
        this.time_stamp = time_stamp;
    }
}
