/*
 * Holds one notice. By extending ApprovalBean, it also carries status, int_id and create_time,
 * along with the status label and color helpers. Its own fields are user and member ids and names,
 * title, content in two forms, type, timestamp, and a read flag described by READ and NOT_READ.
 */
package com.caldanor.czzgh.bean;

import java.io.Serializable;

/**
 * <p>
 * Description:通知验证   是审批对象的一种，此处继承审批类
 */
public class NoticeBean extends ApprovalBean implements Serializable {

    /**
     * Because ApprovalBean is Serializable, its fields are serialized together with this class's
     * under this fixed version number.
     */
    private static final long serialVersionUID = -1804714849147625106L;

    /**
     * Same values as JianxunBean's READ and NOT_READ, but separate constants.
     */
    public static final String READ = "1";

    public static final String NOT_READ = "0";

    private String user_id = "";

    private String member_name = "";

    private String time_stamp = "";

    /**
     * bulletin_content and txt_content are stored and returned independently; setting one does not
     * update the other.
     */
    private String bulletin_content = "";

    private String txt_content = ""; // 纯文字内容

    private String bulletin_type = "";

    private String bulletin_title = "";

    /**
     * Starts empty, so an unset notice matches neither READ nor NOT_READ.
     */
    private String isread = ""; // 0-未读;1-已读

    private String username = "";

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTxt_content() {
        return txt_content;
    }

    public void setTxt_content(String txt_content) {
        this.txt_content = txt_content;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getIsread() {
        return isread;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }

    public String getTime_stamp() {
        return time_stamp;
    }

    public void setTime_stamp(String time_stamp) {
        this.time_stamp = time_stamp;
    }

    public String getBulletin_content() {
        return bulletin_content;
    }

    public void setBulletin_content(String bulletin_content) {
        this.bulletin_content = bulletin_content;
    }

    public String getBulletin_type() {
        return bulletin_type;
    }

    public void setBulletin_type(String bulletin_type) {
        this.bulletin_type = bulletin_type;
    }

    public String getBulletin_title() {
        return bulletin_title;
    }

    public void setBulletin_title(String bulletin_title) {
        this.bulletin_title = bulletin_title;
    }
}
