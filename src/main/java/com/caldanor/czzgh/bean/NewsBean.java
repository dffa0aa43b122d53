/*
 * Holds one news article as strings: title, content, source and its URL, date, author name, first
 * and compressed picture addresses, a collect flag, a type and plain text content. Apart from a
 * shared static date formatter, the class is plain accessors.
 */
package com.caldanor.czzgh.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class NewsBean extends BaseBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized news items readable after compatible
     * changes.
     */
    private static final long serialVersionUID = -4954151230638802530L;

    /**
     * One formatter is shared by every instance and caller; it handles date-only strings in the
     * device default locale. Being static, it is not part of any serialized instance. Being public
     * and not final, any code may use or replace it.
     */
    public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    private String news_first_picture = "";

    private String member_name = "";

    private String news_zip_picture = "";

    private String news_date = "";

    private String int_id = "";

    private String news_source = "";

    private String news_content = "";

    private String news_title = "";

    private String news_source_url = "";

    /**
     * iscollect is a string flag, not a boolean, so compare it by its text.
     */
    private String iscollect = "";

    /**
     * news_type starts at "1", while every other field starts empty.
     */
    private String news_type = "1";

    /**
     * txt_content sits beside news_content, so the same article can carry two forms of content.
     */
    private String txt_content = "";

    public String getTxt_content() {
        return txt_content;
    }

    public void setTxt_content(String txt_content) {
        this.txt_content = txt_content;
    }

    public String getNews_type() {
        return news_type;
    }

    public void setNews_type(String news_type) {
        this.news_type = news_type;
    }

    public String getIscollect() {
        return iscollect;
    }

    public void setIscollect(String iscollect) {
        this.iscollect = iscollect;
    }

    public String getNews_source_url() {
        return news_source_url;
    }

    public void setNews_source_url(String news_source_url) {
        this.news_source_url = news_source_url;
    }

    public String getNews_date() {
        return news_date;
    }

    public void setNews_date(String news_date) {
        this.news_date = news_date;
    }

    public String getInt_id() {
        return int_id;
    }

    public void setInt_id(String int_id) {
        this.int_id = int_id;
    }

    public String getNews_content() {
        return news_content;
    }

    public void setNews_content(String news_content) {
        this.news_content = news_content;
    }

    public String getNews_title() {
        return news_title;
    }

    public void setNews_title(String news_title) {
        this.news_title = news_title;
    }

    public String getNews_first_picture() {
        return news_first_picture;
    }

    public void setNews_first_picture(String news_first_picture) {
        this.news_first_picture = news_first_picture;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getNews_zip_picture() {
        return news_zip_picture;
    }

    public void setNews_zip_picture(String news_zip_picture) {
        this.news_zip_picture = news_zip_picture;
    }

    public String getNews_source() {
        return news_source;
    }

    public void setNews_source(String news_source) {
        this.news_source = news_source;
    }

}
