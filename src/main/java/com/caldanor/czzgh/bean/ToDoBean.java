/*
 * Holds one to-do entry: ids, a state flag, creation time, type, title, content, read flag,
 * timestamp and member id, all strings, plus a boolean selection flag. read_sate_weidu and
 * read_sate_yidu give the two string values of is_read. getTodo_typeInt turns the string type into
 * an int via Utils.parseStringToInt.
 */
package com.caldanor.czzgh.bean;

import com.caldanor.czzgh.utils.Utils;

/**
 * <p>
 * Description:ToDoList的实体类
 */
public class ToDoBean extends BaseBean {

    /**
     * Compare is_read against these with equals. is_read starts empty, which matches neither
     * constant.
     */
    public static final String read_sate_weidu = "0";

    public static final String read_sate_yidu = "1";

    private String int_id = "";

    private String foreign_id = "";

    private String stateflag = "";

    private String create_time = "";

    private String todo_type = "";

    private String todo_title = "";

    private String todo_content = "";

    private String is_read = "";

    private String time_stamp = "";

    private String member_id = "";

    /**
     * isSelect starts false and is exposed as the property select through isSelect and setSelect.
     */
    private boolean isSelect = false;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getInt_id() {
        return int_id;
    }

    public void setInt_id(String int_id) {
        this.int_id = int_id;
    }

    public String getForeign_id() {
        return foreign_id;
    }

    public void setForeign_id(String foreign_id) {
        this.foreign_id = foreign_id;
    }

    public String getStateflag() {
        return stateflag;
    }

    public void setStateflag(String stateflag) {
        this.stateflag = stateflag;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getTodo_type() {
        return todo_type;
    }

    /**
     * Parses on every call. What a non-numeric or empty type yields is decided by
     * Utils.parseStringToInt.
     */
    public int getTodo_typeInt() {
        int typeInt = Utils.parseStringToInt(todo_type);
        return typeInt;
    }

    public void setTodo_type(String todo_type) {
        this.todo_type = todo_type;
    }

    public String getTodo_title() {
        return todo_title;
    }

    public void setTodo_title(String todo_title) {
        this.todo_title = todo_title;
    }

    public String getTodo_content() {
        return todo_content;
    }

    public void setTodo_content(String todo_content) {
        this.todo_content = todo_content;
    }

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getTime_stamp() {
        return time_stamp;
    }

    public void setTime_stamp(String time_stamp) {
        this.time_stamp = time_stamp;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }
}
