/*
 * Maps approval status codes "0" to "3" to display labels and text colours for lists and detail
 * screens. Codes are compared as strings, and an unknown code gets the in-progress label and
 * leaves the colour unchanged.
 */
package com.caldanor.czzgh.activity.approval;

import android.graphics.Color;
import android.widget.TextView;

public class VacateDataManager {

    public static String VACATE_STATUE_APPROVING = "0";
    public static String VACATE_STATUE_PASSED = "1";
    public static String VACATE_STATUE_NOTPASSED = "2";
    public static String VACATE_STATUE_CANCLED = "3";



    /**
     * For example, "1" gives the passed label, and "9" matches no branch and keeps the default,
     * which is the same as the in-progress label.
     */
    public static String getVacateStatue(String statue) {
        String statueStr = "审批中";
        if (statue.equals(VACATE_STATUE_APPROVING)) {
            statueStr = "审批中";
        } else if (statue.equals(VACATE_STATUE_PASSED)) {
            statueStr = "审批通过";
        } else if (statue.equals(VACATE_STATUE_NOTPASSED)) {
            statueStr = "审批未通过";
        }else if(statue.equals(VACATE_STATUE_CANCLED)){
            statueStr="已撤销";
        }

        return statueStr;
    }


    /**
     * Sets the colour for the four known codes; any other code leaves the TextView's current
     * colour untouched.
     */
    public static void changeTextColorbyStatus(String statue, TextView textView) {
        if (statue.equals(VACATE_STATUE_APPROVING)) {
            textView.setTextColor(Color.parseColor("#FFA500"));
        } else if (statue.equals(VACATE_STATUE_PASSED)) {
            textView.setTextColor(Color.parseColor("#36d018"));
        } else if (statue.equals(VACATE_STATUE_NOTPASSED)) {
            textView.setTextColor(Color.parseColor("#bc3232"));
        } else if(statue.equals(VACATE_STATUE_CANCLED)){
            textView.setTextColor(Color.parseColor("#999999"));
        }

    }
}
