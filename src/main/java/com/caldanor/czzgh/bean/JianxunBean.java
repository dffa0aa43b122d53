/*
 * Holds one bulletin entry as plain strings: title, content, type, timestamp, member id, int_id
 * and a read flag. READ and NOT_READ give the two flag values to compare against isread.
 */
package com.caldanor.czzgh.bean;

import java.io.Serializable;

public class JianxunBean implements Serializable {

    public static final String READ = "1";

    public static final String NOT_READ = "0";

    /**
     * Starts empty, which matches neither READ nor NOT_READ, so under an equals check an unset
     * flag counts as neither read nor unread.
     */
    private String isread = ""; // 0-未读;1-已读

    /**
     * Every field defaults to an empty string, so getters return null only if a setter was given
     * null.
     */
    private String time_stamp = "";

    private String bulletin_content = "";

    private String member_id = "";

    private String int_id = "";

    private String bulletin_type = "";

    private String bulletin_title = "";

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

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getInt_id() {
        return int_id;
    }

    public void setInt_id(String int_id) {
        this.int_id = int_id;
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
