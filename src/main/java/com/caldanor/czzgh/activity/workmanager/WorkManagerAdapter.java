/*
 * Supplies label views to the flow layouts, one instance for the added list and one for the
 * not-added list. Its edit flag picks the icon shown on each label. The optional define flag puts
 * an extra "自定义" slot in front of the list items. The activity fills it through clear and addAll,
 * and reads the live backing list back through getAll.
 */
package com.caldanor.czzgh.activity.workmanager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.bean.WorkBean;
import com.caldanor.czzgh.utils.DataUtils;
import com.caldanor.czzgh.utils.DisplayMetricsUtils;
import com.caldanor.czzgh.utils.ScreenUtil;
import com.caldanor.czzgh.widget.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅应用 的主要适配器，主要用在流布局控件上
 */
public class WorkManagerAdapter extends BaseAdapter {

    /**
     * When true, edit mode shows the delete icon. When false, it shows the add icon or the none
     * icon, depending on whether the label is selected.
     */
    private boolean isAddedMode;
    private boolean isEdit = false;

    private WorkManagerActivity context;
    private List<WorkBean> list;
    /**
     * Once addDefine sets this flag, nothing in the adapter clears it, and every position is
     * shifted by one.
     */
    private boolean isDefine;

    public WorkManagerAdapter(WorkManagerActivity context, boolean addedMode) {
        this.context = context;
        list = new ArrayList<WorkBean>();
        isAddedMode = addedMode;
    }

    /**
     * Besides setting the flag, this makes the activity tap its right button, which either enters
     * edit mode or saves and finishes.
     */
    public void setEditModeToDragFlowLayout(boolean value) {
        isEdit = value;
        context.setEditModeCallBack();
    }

    public void setEditMode(boolean value) {
        isEdit = value;
    }

    public boolean getEditMode() {
        return isEdit;
    }

    public void addDefine() {
        isDefine = true;
    }

    public void addAll(List<WorkBean> list) {
        this.list.addAll(list);
    }

    public List<WorkBean> getAll() {
        return list;
    }

    public void addItem(WorkBean item) {
        list.add(item);
    }

    public void removeItem(WorkBean item) {
        list.remove(item);
    }

    public void removePosition(int position) {
        list.remove(position);
    }

    public void clear() {

        list.clear();
    }

    @Override
    public int getCount() {

        // For example, with 3 items and the define flag set, getCount returns 4.
        return isDefine ? list.size() + 1 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Position 0 holds the define slot and returns null. For example, getItem(2) returns
        // list.get(1).
        return isDefine ? (position == 0 ? null : list.get(position - 1)) : list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * The item is inserted at its target first and the old copy removed afterwards. For example,
     * [A,B,C,D] with exchange(0,2) becomes [A,B,C,A,D], then [B,C,A,D]. With exchange(2,0) it
     * becomes [C,A,B,C,D], then [C,A,B,D].
     */
    public void exchange(int startPosition, int endPosition) {
        Object startObject = getItem(startPosition);
        if (startPosition < endPosition) {
            list.add(endPosition + 1, (WorkBean) startObject);
            list.remove(startPosition);
        } else {
            list.add(endPosition, (WorkBean) startObject);
            list.remove(startPosition + 1);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final WorkBean workBean = (WorkBean) getItem(position);
        // Recycled views are reused, so every branch below must set the icons, visibility and text
        // again.
        View converView = (convertView == null) ? LayoutInflater.from(context).inflate(
                R.layout.label_add, parent, false) : convertView;
        // 设置行，列间隔
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setHorizontalSpacing((int) DisplayMetricsUtils.dp2px(10));
        params.setVerticalSpacing((int) DisplayMetricsUtils.dp2px(10));
        int screenWidth = (int) ScreenUtil.getWidth();
        // Gives four labels per row. For example, on a 1080 px screen where dp2px(10) is 30, the
        // width is 270 − 60 = 210 px.
        int w = screenWidth / 4 - (int) DisplayMetricsUtils.dp2px(10) * 2;
        params.width = w;
        converView.setLayoutParams(params);
        TextView titleTV = (TextView) converView.findViewById(R.id.title_tv);
        ImageView logo = (ImageView) converView.findViewById(R.id.logo);
        ImageView ope_img = (ImageView) converView.findViewById(R.id.ope_img);
        int showDrawableId = DataUtils.getDrawableId(workBean.getWorkName());
        // The code treats -1 from getDrawableId as "no mapping" and then uses the bean's own
        // drawable.
        showDrawableId = showDrawableId == -1 ? workBean.getDrawable() : showDrawableId;
        logo.setBackgroundResource(showDrawableId);
        ImageView background_img = (ImageView) converView.findViewById(R.id.background_img);

        if (isEdit) {
            if (isAddedMode) {
                ope_img.setBackgroundResource(R.drawable.work_icon_del);
            } else {
                if (workBean.isSelected())
                    ope_img.setBackgroundResource(R.drawable.work_icon_none);
                else
                    ope_img.setBackgroundResource(R.drawable.work_icon_add);
            }
            ope_img.setVisibility(View.VISIBLE);
            background_img.setVisibility(View.VISIBLE);
        } else {

            // INVISIBLE keeps the background's space in the layout, while GONE removes the
            // operation icon entirely.
            ope_img.setVisibility(View.GONE);
            background_img.setVisibility(View.INVISIBLE);

        }
        // The define slot replaces the item's name with "自定义" and applies its own background and a
        // blue text color.
        if (isDefine && 0 == position) {
            titleTV.setText("自定义");
            converView.setBackgroundResource(R.drawable.label_define);
            titleTV.setTextColor(0xff146fdf);
        } else {
            titleTV.setText(workBean.getWorkName());
        }
        return converView;
    }

}
