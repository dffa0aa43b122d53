/*
 * Holds a state flag, user name, int_id and read flag as strings, each starting empty, with plain
 * getters and setters and no other logic.
 */
package com.caldanor.czzgh.bean;

import java.io.Serializable;

public class NoticeYueBean implements Serializable {

    private String stateflag = "";

    private String username = "";

    private String int_id = "";

    /**
     * is_read is a string flag, so compare it by its text.
     */
    private String is_read = "";

    public String getInt_id() {
        return int_id;
    }

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getStateflag() {
        return stateflag;
    }

    public void setStateflag(String stateflag) {
        this.stateflag = stateflag;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setInt_id(String int_id) {
        this.int_id = int_id;
    }

}
