/*
 * Holds one exchange application: who applied, when, for which month, the exchange type, an
 * approval status string and a day count. getExchange_type_str turns the type code into a label,
 * and getMemberName resolves the applicant's display name through DingDingApplication. The class
 * is Serializable, so a whole instance can be passed wherever a Serializable is accepted.
 */
package com.caldanor.czzgh.bean;

import com.caldanor.czzgh.DingDingApplication;

import java.io.Serializable;

public class ExchangeBean extends BaseBean implements Serializable {

    private String int_id = "";//主键

    private String create_time = "";//兑换创建时间

    private String exchange_time = "";

    private String exchange_month = "";//兑换所在的月份

    private String apply_user_id = "";//申请者ID

    private String username = "";

    private String exchange_type = "";//兑换类型，1-工资,2-假期

    /**
     * Kept as a string and starts at "0", not empty.
     */
    private String status = "0";//审批状态

    /**
     * 总天数
     */
    private long days = 0;

    public String getExchange_time() {
        return exchange_time;
    }

    public void setExchange_time(String exchange_time) {
        this.exchange_time = exchange_time;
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

    public String getExchange_month() {
        return exchange_month;
    }

    public void setExchange_month(String exchange_month) {
        this.exchange_month = exchange_month;
    }

    public String getApply_user_id() {
        return apply_user_id;
    }

    public void setApply_user_id(String apply_user_id) {
        this.apply_user_id = apply_user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getExchange_type() {
        return exchange_type;
    }

    /**
     * Any code other than "1" or "2", including the empty default, yields the not-exchanged label.
     */
    public String getExchange_type_str() {
        String returnStr = "未兑换";
        if ("1".equals(exchange_type)) {
            returnStr = "工资";
        } else if ("2".equals(exchange_type)) {
            returnStr = "假期";
        }
        return returnStr;
    }

    public void setExchange_type(String exchange_type) {
        this.exchange_type = exchange_type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getDays() {
        return days;
    }

    public void setDays(long days) {
        this.days = days;
    }

    public String getMemberName() {
        // Looks the name up from apply_user_id on every call instead of reading the username
        // field, so the two can differ.
        String name = DingDingApplication.searchNameByAccount(apply_user_id);
        return name;
    }
}
