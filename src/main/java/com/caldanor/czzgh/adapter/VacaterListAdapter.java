/*
 * Renders a list of leave and approval records as rows, one VacateInfoBean per position. getView
 * reuses recycled rows through a ViewHolder stored as the row tag. It loads the submitter's avatar
 * asynchronously, shows the title, the department, the status text coloured by status, and the
 * creation time shortened from a full timestamp to month-day and hour:minute. When the highlight
 * flag passed to the constructor is set, the record's ext JSON is parsed and, for leave forms, the
 * title and department lines are replaced with the leave type and duration.
 */
package com.caldanor.czzgh.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.caldanor.czzgh.BaseFragmentActivity;
import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.approval.VacateDataManager;
import com.caldanor.czzgh.bean.form.ChuchaItem;
import com.caldanor.czzgh.bean.form.LeaveBean;
import com.caldanor.czzgh.bean.vacate.VacateInfoBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.utils.JsonUtil;
import com.caldanor.czzgh.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class VacaterListAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so changes the caller makes to this list appear after
     * notifyDataSetChanged.
     */
    private List<VacateInfoBean> list;
    private List<VacateInfoBean> copyItems = new ArrayList<VacateInfoBean>();
    private Context context;

    private ImageFetcher imageFetcher;
    private VacateInfoBean mBean;
    /**
     * Decoded once in the constructor and shared as the placeholder for every avatar load.
     */
    private Bitmap defaultBitmap = null;
    /**
     * Fixed at construction; when true, getView may overwrite the title and department text with
     * details parsed from the record's ext JSON.
     */
    private boolean isShowhight = false;

    /**
     * Parses the server's second-precision create time; sdf2 then reformats the parsed date to
     * month-day and hour:minute for display.
     */
    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd HH:mm");
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

    public VacaterListAdapter(BaseFragmentActivity context, List<VacateInfoBean> vacateBeanList, boolean isShowhight) {
        list = vacateBeanList;
        this.context = context;
        // The ImageFetcher comes from the passed activity and is shared with it rather than
        // created here.
        imageFetcher = context.getImageFetcher();
        defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_avatar);
        this.isShowhight  =isShowhight;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("NewApi")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated without a parent; the holder is attached as the tag so recycled rows skip
            // the findViewById lookups.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.vacater_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.headerImage = (ImageView) convertView.findViewById(R.id.approver_head_img);
            viewHolder.state_tv = (TextView) convertView.findViewById(R.id.state_tv);
            viewHolder.approve_tv = (TextView) convertView.findViewById(R.id.approve_tv);
            viewHolder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
            viewHolder.status_tv = (TextView) convertView.findViewById(R.id.status_tv);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Stored in a field, so it always refers to the most recently bound row rather than to any
        // particular position.
        mBean = list.get(position);
        String head_url = DingDingApplication.getHeadUrl(mBean.getMember_int_id());
        // The avatar path, looked up by member id, is appended to the image server base URL;
        // defaultBitmap shows until the load finishes.
        imageFetcher.loadImage(ServerUrl.IMAG_URL + head_url, viewHolder.headerImage,defaultBitmap);
        viewHolder.state_tv.setText(mBean.getTitle());
        // The status code goes through VacateDataManager twice: once for its display text and once
        // to set that text's colour.
        viewHolder.status_tv.setText(VacateDataManager.getVacateStatue(mBean.getStatus()));
        VacateDataManager.changeTextColorbyStatus(mBean.getStatus(),viewHolder.status_tv);
        viewHolder.approve_tv.setText("部门:" + mBean.getDept_name());
        // If the create time does not match sdf1, parsing fails, date stays null, and the raw
        // string is shown instead of the shortened form.
        Date date = null;
        try {
            date = sdf1.parse(mBean.getCreate_time());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String dateTime = date != null ? sdf2.format(date) : mBean.getCreate_time();
        viewHolder.time_tv.setText(dateTime);
        if (isShowhight){//是否显示高亮
            String vacateType = mBean.getFormtype();
            // The form type string is converted to an int so it can be switched on; only type 1012
            // rewrites the row text.
            int vacateTypeInt =Utils.parseStringToInt(vacateType);
            String ext =  mBean.getExt();
            JSONObject contentObject = null;
            try {
                // Any exception while parsing ext is caught below, leaving the default title and
                // department text already set above.
                contentObject = new JSONObject(ext);
                switch (vacateTypeInt) {
                    case 1012://请假
                        LeaveBean leaveBean = JsonUtil.parseJsonToBean(contentObject, LeaveBean.class);
                        // The leave type code is mapped to its display name by Utils.getLeaveType.
                        viewHolder.state_tv.setText("请假类型: "+Utils.getLeaveType(leaveBean.getLeave_type())) ;
                        viewHolder.approve_tv.setText("请假时长: "+leaveBean.getDays_suf());
                        break;
                    case 1030://出差
                        ChuchaItem item = JsonUtil.parseJsonToBean(contentObject, ChuchaItem.class);
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return convertView;
    }

    /**
     * Static, so holders keep no reference to the adapter; its fields are filled once per inflated
     * row.
     */
    static final class ViewHolder {

        ImageView headerImage;
        TextView state_tv;
        TextView approve_tv;
        TextView time_tv;
        TextView status_tv;
    }

}
