/*
 * Filter panel with two single-choice groups, a status row of four options and a form-type row of
 * five. The current choices are kept as string codes and handed to an OKCallBack when the ok
 * button is tapped. Each group's click listener clears every option in that group, marks the
 * tapped one and stores its code, so one option per group shows as selected. The first option of
 * each group starts selected, matching the initial codes "" and "0". Only the AttributeSet
 * constructor inflates the layout and wires the listeners.
 */
package com.caldanor.czzgh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.caldanor.czzgh.R;

public class ApproveConditonView extends LinearLayout {
    private Context mContext = null;
    private View statu_layout, statu_1, statu_2, statu_3, statu_4;
    private View type_1, type_2, type_3, type_4, type_5;
    /**
     * Code of the chosen form type; "0" goes with type_1, the initial selection.
     */
    private String formType = "0";
    /**
     * Code of the chosen status; the empty string goes with statu_1, the initial selection.
     */
    private String status = "";
    /**
     * Null until setOKCallBack is called; the ok button does nothing while it is null.
     */
    OKCallBack mOKCallBack = null;

    public ApproveConditonView(Context context) {
        super(context);
        this.mContext = context;
    }

    private void readStyleParameters(Context context, AttributeSet attrs) {
    }

    public ApproveConditonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot true, so the views found below are children of this layout.
        View parentView = inflater.inflate(R.layout.approved_list_condition, this, true);
        statu_layout = parentView.findViewById(R.id.statu_layout);
        statu_1 = parentView.findViewById(R.id.statu_1);
        statu_2 = parentView.findViewById(R.id.statu_2);
        statu_3 = parentView.findViewById(R.id.statu_3);
        statu_4 = parentView.findViewById(R.id.statu_4);
        type_1 = parentView.findViewById(R.id.type_1);
        type_2 = parentView.findViewById(R.id.type_2);
        type_3 = parentView.findViewById(R.id.type_3);
        type_4 = parentView.findViewById(R.id.type_4);
        type_5 = parentView.findViewById(R.id.type_5);

        TypeClickListener typeClickListener = new TypeClickListener();
        StatuClickListener statuClickListener = new StatuClickListener();
        statu_1.setOnClickListener(statuClickListener);
        statu_2.setOnClickListener(statuClickListener);
        statu_3.setOnClickListener(statuClickListener);
        statu_4.setOnClickListener(statuClickListener);
        type_1.setOnClickListener(typeClickListener);
        type_2.setOnClickListener(typeClickListener);
        type_3.setOnClickListener(typeClickListener);
        type_4.setOnClickListener(typeClickListener);
        type_5.setOnClickListener(typeClickListener);
        parentView.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOKCallBack != null) {
                    // Passes the codes last stored by the listeners. For example, after tapping
                    // statu_2 and type_3 the callback receives ("2", "1016").
                    mOKCallBack.callBack(status, formType);
                }
            }
        });
        readStyleParameters(mContext, attrs);
        // Matches the initial values of status and formType, so the highlighted options agree with
        // what ok would report.
        statu_1.setSelected(true);
        type_1.setSelected(true);
    }

    /**
     * Hiding the status row does not reset status; ok still reports the last chosen code.
     */
    public void setStatuVisible(int visible) {
        statu_layout.setVisibility(visible);
    }

    /**
     * One instance is shared by the four status views, and it tells them apart by view id.
     */
    class StatuClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            statu_1.setSelected(false);
            statu_2.setSelected(false);
            statu_3.setSelected(false);
            statu_4.setSelected(false);
            switch (v.getId()) {
                case R.id.statu_1:
                    statu_1.setSelected(true);
                    status = "";
                    break;
                case R.id.statu_2:
                    statu_2.setSelected(true);
                    status = "2";
                    break;
                case R.id.statu_3:
                    statu_3.setSelected(true);
                    status = "0";
                    break;
                case R.id.statu_4:
                    statu_4.setSelected(true);
                    status = "3";
                    break;
                // An id outside the group leaves all four options unselected and status unchanged.
                default:
                    break;
            }
        }
    }

    /**
     * Same pattern for the five type views, storing the chosen code in formType.
     */
    class TypeClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            type_1.setSelected(false);
            type_2.setSelected(false);
            type_3.setSelected(false);
            type_4.setSelected(false);
            type_5.setSelected(false);
            switch (v.getId()) {
                case R.id.type_1:
                    type_1.setSelected(true);
                    formType = "0";
                    break;
                case R.id.type_2:
                    type_2.setSelected(true);
                    formType = "1012";
                    break;
                case R.id.type_3:
                    type_3.setSelected(true);
                    formType = "1016";
                    break;
                case R.id.type_4:
                    type_4.setSelected(true);
                    formType = "1008";
                    break;
                case R.id.type_5:
                    type_5.setSelected(true);
                    formType = "1010";
                    break;
                default:
                    break;
            }
        }

    }

    public void setOKCallBack(OKCallBack call) {
        mOKCallBack = call;
    }

    public interface OKCallBack {
        public void callBack(String statu, String type);
    }
}
