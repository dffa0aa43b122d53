/*
 * Groups the same five private arrangement fields as ApproverInfoBean; per its comment,
 * bespeaked_userId holds several names in one comma-separated string.
 */
package com.caldanor.czzgh.bean.vacate;

import com.caldanor.czzgh.bean.BaseBean;

import java.io.Serializable;

public class VacaterInfoBean extends BaseBean implements Serializable{

    private String bespeak_id;// 业务ID
    private String bespeaked_userId;// 被安排人(格式：“张三,张五”)
    private String bespeak_matter;// 安排事宜
    private String bespeak_time;// 安排时间
    private String bespeak_userId;// 安排人id

}
