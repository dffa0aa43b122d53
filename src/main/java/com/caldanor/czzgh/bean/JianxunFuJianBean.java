/*
 * Holds one bulletin attachment record as plain strings: bulletin_int_id, member id, file name,
 * size, web path, timestamps, state flag and down_result. It has only accessors and no logic. Each
 * field starts as an empty string, so a getter returns null only after a setter is given null.
 */
package com.caldanor.czzgh.bean;

import java.io.Serializable;

public class JianxunFuJianBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after compatible
     * changes to the class, such as added fields.
     */
    private static final long serialVersionUID = -8517075978101002404L;

    private String create_time = "";

    private String stateflag = "";

    private String int_id = "";

    private String bulletin_int_id = "";

    private String member_id = "";

    private String file_web_path = "";

    private String time_stamp = "";

    /**
     * File size is kept as text, so any numeric use needs parsing by the caller.
     */
    private String file_size = "";

    private String file_name = "";

    /**
     * down_result is stored as given; nothing in this class reads or checks it.
     */
    private String down_result = "";

    public String getFile_web_path() {
        return file_web_path;
    }

    public void setFile_web_path(String file_web_path) {
        this.file_web_path = file_web_path;
    }

    public String getDown_result() {
        return down_result;
    }

    public void setDown_result(String down_result) {
        this.down_result = down_result;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getStateflag() {
        return stateflag;
    }

    public void setStateflag(String stateflag) {
        this.stateflag = stateflag;
    }

    public String getBulletin_int_id() {
        return bulletin_int_id;
    }

    public void setBulletin_int_id(String bulletin_int_id) {
        this.bulletin_int_id = bulletin_int_id;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getTime_stamp() {
        return time_stamp;
    }

    public void setTime_stamp(String time_stamp) {
        this.time_stamp = time_stamp;
    }

    public String getFile_size() {
        return file_size;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getInt_id() {
        return int_id;
    }

    public void setInt_id(String int_id) {
        this.int_id = int_id;
    }


}
