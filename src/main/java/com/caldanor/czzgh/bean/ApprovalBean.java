/*
 * Models an approval record with an int status, an id and a creation time string, and turns them
 * into display text and colors. fromFormStatus converts a form's status code into this class's
 * codes. getStatueStr and changeTextColorbyStatus both read the same status field.
 * getCreate_time_form reformats create_time through two shared static formatters. NoticeBean
 * extends this class and inherits status, int_id and create_time.
 */
package com.caldanor.czzgh.bean;

import android.graphics.Color;
import android.widget.TextView;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * <p>
 * Description:审批的对象
 */
public class ApprovalBean implements Serializable {

    /**
     * Codes held in status, as getStatueStr shows them: 0 in progress, 1 not passed, 2 passed, 3
     * withdrawn.
     */
    public static int status_weishenpi = 0;

    public static int status_weitongguo = 1;

    public static int status_tongguo = 2;

    public static int status_chexiao = 3;

    private int status = status_weishenpi;

    /**
     * 表单（appFormpost）的状态码（0 审批中、1 通过、2 未通过、3 已撤销）换成本类的状态码
     */
    public static int fromFormStatus(int formStatus) {
        // Swaps 1 and 2 and passes every other value through. Form 1 gives 2 (status_tongguo) and
        // form 2 gives 1. The codes 0 and 3 already equal status_weishenpi and status_chexiao.
        return formStatus == 1 ? status_tongguo : formStatus == 2 ? status_weitongguo : formStatus;
    }

    /**
     * Protected so subclasses such as NoticeBean can read it directly.
     */
    protected String int_id = "";

    private String create_time = "";

    /**
     * sdf1 reads the stored create_time and sdf2 writes the date-only form. Both use the device
     * default locale. They are static so that Gson (CarBean, CarDetailBean, YongcanBean, NoticeBean)
     * and serialization leave them alone, like NewsBean's formatter.
     */
    private static final SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    private static final SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * Parse reads from the start of the string, so a full date-time yields only its date part. An
     * empty or unparsable value is logged and returned unchanged.
     */
    public String getCreate_time_form() {
        String str = "";
        try {
            Date date = sdf1.parse(create_time);
            str = sdf2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            str = create_time;
        }
        return str;
    }

    public String getInt_id() {
        return int_id;
    }

    public void setInt_id(String int_id) {
        this.int_id = int_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Any status outside 0 to 3 falls back to the in-progress label.
     */
    public String getStatueStr() {
        String returnStr = "审批中";
        if (status == status_weishenpi) {
            returnStr = "审批中";
        } else if (status == status_tongguo) {
            returnStr = "审批通过";
        } else if (status == status_weitongguo) {
            returnStr = "审批未通过";
        } else if (status == status_chexiao) {
            returnStr = "已撤销";
        }
        return returnStr;
    }

    /**
     * Only the first three statuses set a color; for withdrawn or unknown codes the TextView keeps
     * whatever color it already had.
     */
    public void changeTextColorbyStatus(TextView textview) {
        if (status == status_weishenpi) { // 未审批的颜色
            textview.setTextColor(Color.parseColor("#FFA500"));
        } else if (status == status_tongguo) { // 通过的颜色
            textview.setTextColor(Color.parseColor("#36d018"));
        } else if (status == status_weitongguo) { // 未通过的颜色
            textview.setTextColor(Color.parseColor("#bc3232"));
        }
    }
}
