/*
 * Holds one duty-roster entry as plain strings: day, person, remark, member id, duty type and
 * exchange type. getDuty_typeStr turns the duty type code into a display label; the other methods
 * are plain accessors.
 */
package com.caldanor.czzgh.bean;

/**
 * 值班
 */

public class DutyBean extends BaseBean {

    /**
     * Every field starts as an empty string, so getters return null only if a setter was given
     * null.
     */
    private String int_id = "";

    private String create_time = "";

    private String duty_day = "";

    private String username = "";

    private String remark = "";

    private String member_id = "";

    private String duty_type = "";

    /**
     * Unlike the other fields, this starts at "1" rather than empty.
     */
    private String exchange_type = "1";

    public String getDuty_type() {
        return duty_type;
    }

    /**
     * Codes "1", "2" and "3" map to the morning-and-evening, noon and weekend shift labels. Any
     * other value, including empty, gives an empty string.
     */
    public String getDuty_typeStr() {

        String returnStr = "";

        // Calling equals on the literal keeps a null duty_type from throwing.
        if ("1".equals(duty_type)) {
            returnStr = "早晚班";
        } else if ("2".equals(duty_type)) {
            returnStr = "午班";
        } else if ("3".equals(duty_type)) {
            returnStr = "周末班";
        }

        return returnStr;
    }

    public void setDuty_type(String duty_type) {
        this.duty_type = duty_type;
    }

    public String getExchange_type() {
        return exchange_type;
    }

    public void setExchange_type(String exchange_type) {
        this.exchange_type = exchange_type;
    }

    public String getInt_id() {
        return int_id;
    }

    public void setInt_id(String int_id) {
        this.int_id = int_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getDuty_day() {
        return duty_day;
    }

    public void setDuty_day(String duty_day) {
        this.duty_day = duty_day;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }


}
