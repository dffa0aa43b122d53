/*
 * Holds a visit request on top of ApprovalBean and marks it Serializable. The fields cover the
 * visitor and optional lodging and meal details. String fields start empty and the two int flags
 * start at 0. Setters store values as given. Counts such as sleep_days, sleep_rooms and eat_num
 * are kept as text and never parsed here. Nothing ties the sleep_ and eat_ fields to the is_sleep
 * and is_eat flags.
 */
package com.caldanor.czzgh.bean.form;

import com.caldanor.czzgh.bean.ApprovalBean;

import java.io.Serializable;

/**
 * 来访住宿、用餐申请
 *
 */
public class YongcanBean extends ApprovalBean implements Serializable {

    /**
     * Only the id is stored; this class has no name field and no method that resolves one.
     */
    private String user_id = "";
    private String remark = "";
    private String come_company = "";
    private String come_address = "";
    private String hold_dept_name = "";
    private String come_time = "";
    private String come_reason = "";
    private String sleep_address = "";
    /**
     * Stored as text with no numeric parsing or range check, so a non-numeric value such as an
     * empty string is kept as is; the same holds for sleep_rooms and eat_num.
     */
    private String sleep_days = "";
    private String sleep_rooms = "";
    private String eat_address = "";
    private String eat_time = "";
    private String eat_num = "";
    private String eat_type = "";
    /**
     * Int flags defaulting to 0. Setters accept any int, and no other field in the class is read
     * or changed based on them.
     */
    private int is_sleep = 0;
    private int is_eat = 0;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCome_company() {
        return come_company;
    }

    public void setCome_company(String come_company) {
        this.come_company = come_company;
    }

    public String getCome_address() {
        return come_address;
    }

    public void setCome_address(String come_address) {
        this.come_address = come_address;
    }

    public String getHold_dept_name() {
        return hold_dept_name;
    }

    public void setHold_dept_name(String hold_dept_name) {
        this.hold_dept_name = hold_dept_name;
    }

    public String getCome_time() {
        return come_time;
    }

    public void setCome_time(String come_time) {
        this.come_time = come_time;
    }

    public String getCome_reason() {
        return come_reason;
    }

    public void setCome_reason(String come_reason) {
        this.come_reason = come_reason;
    }

    public String getSleep_address() {
        return sleep_address;
    }

    public void setSleep_address(String sleep_address) {
        this.sleep_address = sleep_address;
    }

    public String getSleep_days() {
        return sleep_days;
    }

    public void setSleep_days(String sleep_days) {
        this.sleep_days = sleep_days;
    }

    public String getSleep_rooms() {
        return sleep_rooms;
    }

    public void setSleep_rooms(String sleep_rooms) {
        this.sleep_rooms = sleep_rooms;
    }

    public String getEat_address() {
        return eat_address;
    }

    public void setEat_address(String eat_address) {
        this.eat_address = eat_address;
    }

    public String getEat_time() {
        return eat_time;
    }

    public void setEat_time(String eat_time) {
        this.eat_time = eat_time;
    }

    public String getEat_num() {
        return eat_num;
    }

    public void setEat_num(String eat_num) {
        this.eat_num = eat_num;
    }

    public String getEat_type() {
        return eat_type;
    }

    public void setEat_type(String eat_type) {
        this.eat_type = eat_type;
    }

    public int getIs_sleep() {
        return is_sleep;
    }

    public void setIs_sleep(int is_sleep) {
        // Changing this flag neither clears nor fills anything: sleep_address, sleep_days and
        // sleep_rooms keep their values whatever is stored here.
        this.is_sleep = is_sleep;
    }

    public int getIs_eat() {
        return is_eat;
    }

    public void setIs_eat(int is_eat) {
        // Likewise independent of eat_address, eat_time, eat_num and eat_type, which keep their
        // values whatever this flag holds.
        this.is_eat = is_eat;
    }
}
