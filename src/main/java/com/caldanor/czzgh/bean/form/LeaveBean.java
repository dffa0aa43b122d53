/*
 * Holds one leave record on top of FormBean. It adds type, applicant, time range, day count,
 * reason and remark as strings, plus an int flag. It keeps its own int_id field and overrides the
 * accessors, so getInt_id and setInt_id here never touch the int_id inherited from FormBean.
 * Unlike FormBean, most added fields have no initial value and stay null until set; leave_reason
 * starts empty.
 */
package com.caldanor.czzgh.bean.form;

import com.caldanor.czzgh.DingDingApplication;

import java.io.Serializable;

/**
 * 请假记录
 */
public class LeaveBean extends FormBean implements Serializable {
    /**
     * 表单id
     */
    private String int_id = "";
    /**
     * 假期种类
     */
    private String leave_type;
    /**
     * 申请人id
     */
    private String apply_user_id;
    /**
     * 开始时间
     */
    private String start_time;
    /**
     * 结束时间
     */
    private String end_time;
    /**
     * 备注
     */
    private String remark;

    /**
     * Starts at 1 and is stored exactly as given; this class attaches no meaning to any value.
     */
    private int isNianjia = 1;

    /**
     * 请假天数
     */
    private String days;

    private String leave_reason = "";

    public String getLeave_reason() {
        return leave_reason;
    }

    public void setLeave_reason(String leave_reason) {
        this.leave_reason = leave_reason;
    }

    public int getIsNianjia() {
        return isNianjia;
    }

    public void setIsNianjia(int isNianjia) {
        this.isNianjia = isNianjia;
    }

    @Override
    public String getInt_id() {
        return int_id;
    }

    @Override
    public void setInt_id(String int_id) {
        this.int_id = int_id;
    }

    public String getLeave_type() {
        return leave_type;
    }

    public void setLeave_type(String leave_type) {
        this.leave_type = leave_type;
    }

    public String getApply_user_id() {
        return apply_user_id;
    }

    public void setApply_user_id(String apply_user_id) {
        this.apply_user_id = apply_user_id;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDays() {
        return days;
    }

    public String getDays_suf() {
        // Appends the 天 suffix to days as stored, with no numeric check, so a days value of "2"
        // gives 2天.
        return days + "天";
    }

    public void setDays(String days) {
        this.days = days;
    }

    /**
     * 申请人姓名
     */
    @Override
    public String getMemberName() {
        // Looks the name up by apply_user_id rather than the inherited member_int_id. Callers
        // going through FormBean therefore get the applicant's name for these records.
        return DingDingApplication.searchNameByAccount(apply_user_id);
    }


}
