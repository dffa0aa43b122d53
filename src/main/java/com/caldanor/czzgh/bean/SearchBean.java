/*
 * Holds one search hit as six string fields, id, title_ik, content_ik, time_dt, code_s and
 * userids_s, each starting empty, with plain getters and setters and no other logic.
 */
package com.caldanor.czzgh.bean;

import java.io.Serializable;

public class SearchBean extends BaseBean implements Serializable {

    private String id = "";

    private String title_ik = "";

    private String content_ik = "";

    /**
     * time_dt is kept as text, not a date, so any date handling is left to the caller.
     */
    private String time_dt = "";

    private String code_s = "";

    /**
     * userids_s is a single string, not a list; any splitting is up to the caller.
     */
    private String userids_s = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle_ik() {
        return title_ik;
    }

    public void setTitle_ik(String title_ik) {
        this.title_ik = title_ik;
    }

    public String getContent_ik() {
        return content_ik;
    }

    public void setContent_ik(String content_ik) {
        this.content_ik = content_ik;
    }

    public String getTime_dt() {
        return time_dt;
    }

    public void setTime_dt(String time_dt) {
        this.time_dt = time_dt;
    }

    public String getCode_s() {
        return code_s;
    }

    public void setCode_s(String code_s) {
        this.code_s = code_s;
    }

    public String getUserids_s() {
        return userids_s;
    }

    public void setUserids_s(String userids_s) {
        this.userids_s = userids_s;
    }
}
