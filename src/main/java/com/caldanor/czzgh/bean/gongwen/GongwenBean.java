/*
 * Adds verify, join, flag and task-id strings to BaseBean and normalises the task id when it is
 * read.
 */
package com.caldanor.czzgh.bean.gongwen;

import android.text.TextUtils;

import com.caldanor.czzgh.bean.BaseBean;

/**
 * 公文bean
 *
 *
 */
public class GongwenBean extends BaseBean {
    /**
     * 是否会签	是=>1, 否=>null
     */
    private String is_verify = "";
    /**
     * 是否已参与	是=>1, 否=>null
     */
    private String is_join = "";

    /**
     * 标识：1 我发起的2 待签发3已签发 4退回
     */
    private String flag = "";

    private String taskId="";

    public String getTaskId() {
        // Returns empty for null, for an empty value or for the literal text "null", so callers
        // never see either; any other value passes through.
        return TextUtils.isEmpty(taskId) || "null".equals(taskId)?"":taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Starts as empty, not null, so a check for the "no" state has to accept both.
     */
    public String getIs_verify() {
        return is_verify;
    }

    public void setIs_verify(String is_verify) {
        this.is_verify = is_verify;
    }

    public String getIs_join() {
        return is_join;
    }

    public void setIs_join(String is_join) {
        this.is_join = is_join;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
