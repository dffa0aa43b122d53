/*
 * Adds member id, form id, status and creation-time strings to BaseBean for form records, plus two
 * derived reads. getCreate_time_form turns the stored timestamp into a date-only string.
 * getMemberName resolves a display name through DingDingApplication. LeaveBean and OverTimeBean
 * inherit all of these.
 */
package com.caldanor.czzgh.bean.form;

import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.bean.BaseBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormBean extends BaseBean {
    /**
     * 执行人员id
     */
    private String member_int_id = "";

    /**
     * 表单id
     */
    private String int_id = "";
    /**
     * 完成状态
     */
    private String status = "";
    /**
     * 创建时间
     */
    private String create_time = "";
    /**
     * Each instance holds its own pair of formatters; this one reads create_time as stored, with
     * date and time down to seconds.
     */
    private SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public String getCreate_time() {
        return create_time;
    }
    /**
     * Parses create_time with sdf1 and re-formats it with sdf2, which drops the time of day. If
     * parsing fails, as for the empty default or a date with no time part, it prints the stack
     * trace and returns create_time unchanged.
     */
    public String getCreate_time_form() {
        String rv = create_time;
        try {
            Date date = sdf1.parse(create_time);
            rv = sdf2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return rv;
    }
    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getInt_id() {
        return int_id;
    }

    public void setInt_id(String int_id) {
        this.int_id = int_id;
    }

    public String getMember_int_id() {
        return member_int_id;
    }

    public void setMember_int_id(String member_int_id) {
        this.member_int_id = member_int_id;
    }

    /**
     * 执行人姓名
     */
    public String getMemberName() {
        // Delegates to DingDingApplication.searchNameByAccount, keyed by member_int_id.
        return DingDingApplication.searchNameByAccount(member_int_id);
    }

}
