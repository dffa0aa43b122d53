/*
 * Binds work-circle notification messages about a post to list rows. Each row shows the sender's
 * avatar or the anonymous placeholder, the sender's name, and either a like icon or the comment
 * text with emoticons. It also shows a formatted time and a preview of the original post: its
 * image when it has image paths, otherwise its text. Rows are recycled through a ViewHolder kept
 * in the view's tag, and the message list is read by reference.
 */
package com.caldanor.czzgh.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.bean.memo.DateUtil;
import com.caldanor.czzgh.bean.user.UserBean;
import com.caldanor.czzgh.bean.workgroup.WorkCircleMessage;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.SmileUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 工作群、圈消息adpter
 */
public class WorkCircleMessageAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater mInflater;

    private ImageFetcher mImageFetcher;

    private ArrayList<WorkCircleMessage> items = null;
    private Bitmap defaultBitmap = null;
    /**
     * Read from shared preferences once at construction.
     */
    private UserBean userBean = null;
    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    ViewHolder curViewHolder = null;
    WorkCircleMessage curItem = null;
    private BaseActivity mContext = null;

    public WorkCircleMessageAdapter(BaseActivity baseFragmentActivity, ArrayList<WorkCircleMessage> items) {

        this.mContext = baseFragmentActivity;
        this.items = items;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImageFetcher = mContext.getImageFetcher();
        this.defaultBitmap = BitmapFactory.decodeResource(baseFragmentActivity.getResources(),
                R.drawable.default_avatar);
        // Loaded only in the constructor, so later changes to the stored user are not seen by this
        // adapter.
        userBean = new SharedPreferencesManager(mContext).readUserBean();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    private void bindView(final int position, View view, ViewHolder holder) {
        final WorkCircleMessage item = items.get(position);

        // The head path is looked up by the sender's member id through the application's user
        // lookup.
        String head_url = DingDingApplication.searchUserByAccount(item.getMember_id()).getHead_url();
        // Flag "1" means anonymous, so the fixed unseen avatar is shown instead of the sender's
        // photo.
        if ("1".equals(item.getNick_name_flag())) {// 匿名评论
            holder.head_iv.setImageResource(R.drawable.unsee_avatar);
        } else {
            mImageFetcher.loadImage(ServerUrl.IMAG_URL + head_url, holder.head_iv, defaultBitmap);
        }
        holder.name_tv.setText(item.getMember_name());
        // Type "2" is a like, shown only as an icon; any other type, including null, is treated as
        // a comment and its text is shown.
        final boolean isLiked = "2".equals(item.getType());
        // 点赞的 type: 2
        if (isLiked) {
            // Both branches set both visibilities because a recycled row may still carry the other
            // state.
            holder.content_iv.setVisibility(View.VISIBLE);
            holder.content_tv.setVisibility(View.GONE);
        } else {
            holder.content_iv.setVisibility(View.GONE);
            holder.content_tv.setVisibility(View.VISIBLE);
            Spannable span = SmileUtils.getSmiledText(mContext, item.getComment());
            holder.content_tv.setText(span);
        }
        String createTime = item.getCreate_time();
        createTime = DateUtil.formatData(createTime);
        holder.date_tv.setText(createTime);
        String imgs = item.getImgs_paths();
        boolean isImaged = true;
        // Empty or null image paths switch the original-post preview to its text.
        if (TextUtils.isEmpty(imgs)) {
            isImaged = false;
        }
        if (isImaged) {
            holder.old_content_iv.setVisibility(View.VISIBLE);
            holder.old_content_tv.setVisibility(View.GONE);
        } else {
            holder.old_content_iv.setVisibility(View.GONE);
            holder.old_content_tv.setVisibility(View.VISIBLE);
        }
        // Text and image are both set in every case; only the visibility chosen above decides
        // which one the user sees.
        holder.old_content_tv.setText(item.getContent());
        // Uses the default_pic resource as placeholder, unlike the avatar, which uses the decoded
        // default bitmap.
        mImageFetcher.loadImage(ServerUrl.IMAG_URL + item.getImgPath(), holder.old_content_iv, R.drawable.default_pic);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.workcircle_message_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        bindView(position, view, holder);
        return view;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private class ViewHolder {

        /**
         * 评论人头像，点赞图标，旧图片内容
         */
        private ImageView head_iv, content_iv, old_content_iv;
        /**
         * 评论人姓名，内容，日期，旧内容
         */
        private TextView name_tv, content_tv, date_tv, old_content_tv;

        public ViewHolder(View view) {

            head_iv = (ImageView) view.findViewById(R.id.avatar_img);
            name_tv = (TextView) view.findViewById(R.id.name_tv);
            content_tv = (TextView) view.findViewById(R.id.content_tv);
            content_iv = (ImageView) view.findViewById(R.id.content_iv);
            date_tv = (TextView) view.findViewById(R.id.date_tv);
            old_content_iv = (ImageView) view.findViewById(R.id.old_content_iv);
            old_content_tv = (TextView) view.findViewById(R.id.old_content_tv);

        }
    }
}
