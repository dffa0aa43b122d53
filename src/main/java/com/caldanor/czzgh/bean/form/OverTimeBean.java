/*
 * Holds one overtime request on top of FormBean as plain strings. It adds code constants for its
 * coded fields and two display helpers. Every added field starts empty, and setters store values
 * without checking them against the constants. getMemberName is not overridden, so the inherited
 * lookup by member_int_id applies.
 */
package com.caldanor.czzgh.bean.form;

import java.io.Serializable;

/**
 * 加班申请
 */

public class OverTimeBean extends FormBean implements Serializable {
    /**
     * 加班种类 1：工作日 2：休息日
     */
    public final static String overtime_type_gongzuori = "1";
    public final static String overtime_type_xiuxiri = "2";


    /**
     * Codes for shijianduan; getShijianduanStr compares only against shijianduan_19.
     */
    public final static String shijianduan_19 = "1";
    public final static String shijianduan_22 = "2";

    /**
     * Another "1"/"2" code pair; no field in this class is compared with it.
     */
    public final static String bantian = "1";
    public final static String quantian = "2";

    /**
     * Codes for duihuanfangshi; the field itself is stored and returned as given.
     */
    public final static String duihuanfangshi_gongzi = "1";
    public final static String duihuanfangshi_tiaoxiu = "2";

    /**
     * 加班种类
     */
    private String overtime_type = "";


    /**
     * 备注
     */
    private String remark = "";

    /**
     * 加班日期
     */
    private String overtime_time = "";
    /**
     * 加班时长
     */
    private String overtime_length = "";
    /**
     * 时间段
     */
    private String shijianduan = "";
    /**
     * 兑换方式
     */
    private String duihuanfangshi = "";

    /**
     * 开始时间
     */
    private String starttime = "";

    private String endtime = "";

    public String getDuihuanfangshi() {
        return duihuanfangshi;
    }

    public void setDuihuanfangshi(String duihuanfangshi) {
        this.duihuanfangshi = duihuanfangshi;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getShijianduan() {
        return shijianduan;
    }

    public String getShijianduanStr() {
        // Only the exact code shijianduan_19 yields the first range. Any other value, including
        // shijianduan_22, the empty default or an unknown code, yields the after-22:00 text.
        return shijianduan_19.equals(shijianduan) ? "19:00~22:00" : "22:00以后";
    }


    public void setShijianduan(String shijianduan) {
        this.shijianduan = shijianduan;
    }


    public String getOvertime_type() {
        return overtime_type;
    }

    public void setOvertime_type(String overtime_type) {
        this.overtime_type = overtime_type;
    }


    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOvertime_time() {
        return overtime_time;
    }

    public void setOvertime_time(String overtime_time) {
        this.overtime_time = overtime_time;
    }

    public String getOvertime_length() {
        return overtime_length;
    }

    public String getOvertime_length_suf() {
        // Appends 天 to overtime_length as stored, so "0.5" becomes 0.5天 and the empty default
        // gives just 天.
        return overtime_length + "天";
    }


    public void setOvertime_length(String overtime_length) {
        this.overtime_length = overtime_length;
    }
}
