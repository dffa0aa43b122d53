/*
 * Stores, per signed-in user, comma-separated approver id lists for several approval kinds in a
 * private SharedPreferences file, and turns such a list back into member beans. The single
 * instance is created lazily from the application context. Its file name is the base name with the
 * user id from SharedPreferencesManager appended, so each user id gets its own store. Each
 * write/get pair works on one key, and getters return an empty string when nothing was stored,
 * which changeToMemberBean turns into an empty list.
 */
package com.caldanor.czzgh.activity.approval;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.bean.DeptOrMemberBean;
import com.caldanor.czzgh.utils.SharedPreferencesManager;

import java.util.ArrayList;

public class ApprovalLiuchengManager {

    /**
     * Base preferences file name; the constructor appends the user id to this static field before
     * opening the file.
     */
    private static String PROP = "approval_liucheng";  //配置文件名
    private SharedPreferences sharedPreferences;
    private static ApprovalLiuchengManager manager;
    private static final String LEAVE = "leave";//请假审批流程
    private static final String OVERTIME = "over_time";//加班审批流程
    private static final String CAR = "car";//用车审批流程
    private static final String CHUCHA = "chucha";//出差审批
    private static final String METTINGROOM="meetingroom";//会议室审批
    private static final String WUZHI="wuzhi";//物资借用

    /**
     * The user id is read only when the instance is first built; every later call returns that
     * same instance and file.
     */
    public static ApprovalLiuchengManager getApprovalLiucheng() {
        if (manager == null) {
            manager = new ApprovalLiuchengManager(DingDingApplication.applicationContext);
        }
        return manager;
    }

    private ApprovalLiuchengManager(Context context) {
        PROP += new SharedPreferencesManager(context).readUserId();
        this.sharedPreferences = context.getSharedPreferences(PROP, Context.MODE_PRIVATE);
    }

    /**
     * commit writes synchronously, so the matching getter sees the new value as soon as this
     * returns; the same holds for every write method below.
     */
    public void writeLEAVE(String value) {
        Editor editor = sharedPreferences.edit();
        editor.putString(LEAVE, value);
        editor.commit();
    }

    public String getLEAVE() {
        // Returns an empty string when no list was saved for this key, as do all getters here.
        return sharedPreferences.getString(LEAVE,"");
    }

    public void writeOVERTIME(String value) {
        Editor editor = sharedPreferences.edit();
        editor.putString(OVERTIME, value);
        editor.commit();
    }
    
    public String getOVERTIME() {
        return sharedPreferences.getString(OVERTIME,"");
    }
    
    public void writeWUZHI(String value) {
        Editor editor = sharedPreferences.edit();
        editor.putString(WUZHI, value);
        editor.commit();
    }
    
    public String getWUZHI() {
        return sharedPreferences.getString(WUZHI,"");
    }
    
    public void writeCAR(String value) {
        Editor editor = sharedPreferences.edit();
        editor.putString(CAR, value);
        editor.commit();
    }
    
    public String getCAR() {
        return sharedPreferences.getString(CAR,"");
    }

    public void writeCHUCHA(String value) {
        Editor editor = sharedPreferences.edit();
        editor.putString(CHUCHA, value);
        editor.commit();
    }
    
    public String getCHUCHA() {
        return sharedPreferences.getString(CHUCHA,"");
    }

    public void writeMeetingRoom(String value) {
        Editor editor = sharedPreferences.edit();
        editor.putString(METTINGROOM, value);
        editor.commit();
    }
    
    public String getMeetingRoom() {
        return sharedPreferences.getString(METTINGROOM,"");
    }

    /**
     * Splits the stored string on commas and wraps each piece in a bean with only its id set; for
     * example "12,34" gives two beans with ids "12" and "34". Null or empty input returns an empty
     * list. Because String.split drops trailing empty pieces, "12,," gives one bean, while ",12"
     * gives a bean with an empty id first.
     */
    public ArrayList<DeptOrMemberBean> changeToMemberBean(String liuchengStr) {
        ArrayList<DeptOrMemberBean> list = new ArrayList<DeptOrMemberBean>();
        if (!TextUtils.isEmpty(liuchengStr)) {
            String approvals[] = liuchengStr.split(",");
            DeptOrMemberBean memberBean = new DeptOrMemberBean();
            for (String approvalID : approvals) {
                memberBean = new DeptOrMemberBean();
                memberBean.setId(approvalID);
                list.add(memberBean);
            }
        }

        return list;
    }
}
