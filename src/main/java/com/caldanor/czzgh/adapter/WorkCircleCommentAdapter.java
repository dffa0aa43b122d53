/*
 * Binds work-circle comments to list rows. Each row shows the commenter's avatar, or a fixed
 * placeholder for anonymous comments, and a name line built by formatCommentContent as either the
 * sender alone or sender 回复 target. It also shows the comment text with emoticons substituted by
 * SmileUtils and a formatted time. Names in the header are clickable spans that open a profile
 * only for non-anonymous users. Tapping the whole row passes the comment to the manager activity's
 * showCommentLayout.
 */
package com.caldanor.czzgh.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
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
import com.caldanor.czzgh.activity.PersonInfoActivity;
import com.caldanor.czzgh.activity.workgroup.WorkCircleCommentManager_activity;
import com.caldanor.czzgh.bean.memo.DateUtil;
import com.caldanor.czzgh.bean.workgroup.WorkCircleCommentBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.utils.SmileUtils;

import java.util.ArrayList;

/**
 * 工作圈评论adpter
 */
public class WorkCircleCommentAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private ImageFetcher mImageFetcher;

    /**
     * Hex colour applied to every clickable name span; it is parsed again on each format call.
     */
    private String nameColorString = "#576b95";
    /**
     * Held by reference; rows read it directly, so the caller's additions appear after
     * notifyDataSetChanged.
     */
    ArrayList<WorkCircleCommentBean> commentBeans = null;
    private Bitmap defaultBitmap = null;
    private BaseActivity baseActivity = null;
    /**
     * Receives the tapped comment through showCommentLayout, so it must be set before any row is
     * clicked.
     */
    WorkCircleCommentManager_activity commentmanager;

    public WorkCircleCommentAdapter(BaseActivity mContext, WorkCircleCommentManager_activity commentmanager, ArrayList<WorkCircleCommentBean> commentBeans) {
        this.baseActivity = mContext;
        this.commentBeans = commentBeans;
        this.commentmanager = commentmanager;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImageFetcher = mContext.getImageFetcher();
        defaultBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_avatar);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.workcircle_comment_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        bindView(position, view, holder);
        return view;
    }

    private void bindView(final int position, final View view, final ViewHolder holder) {
        final WorkCircleCommentBean item = commentBeans.get(position);
        // The commenter's head path comes from the application's user lookup by member id.
        String head_url = DingDingApplication.searchUserByAccount(item.getFrom_member_id()).getHead_url();
        // Flag "1" marks an anonymous commenter, whose avatar is the fixed unseen image instead of
        // a network load.
        if ("1".equals(item.getFrom_nick_name_flag())) {// 匿名评论
            holder.avatar_img.setImageResource(R.drawable.unsee_avatar);
        } else {
            mImageFetcher.loadImage(ServerUrl.IMAG_URL + head_url, holder.avatar_img, defaultBitmap);
        }

        // SmileUtils also runs over the name header, so emoticon codes inside names render as
        // images while the spans stay in place.
        CharSequence charSequence = formatCommentContent(item);
        Spannable span = SmileUtils.getSmiledText(baseActivity, charSequence);
        holder.name_tv.setText(span);
        // LinkMovementMethod is what lets the ClickableSpans in the name line receive taps.
        holder.name_tv.setMovementMethod(LinkMovementMethod.getInstance());

        String contentStr = item.getContent();
        span = SmileUtils.getSmiledText(baseActivity, contentStr);
        holder.content_tv.setText(span);

        String createTime = item.getCreate_time();
        holder.time_tv.setText(DateUtil.formatData(createTime));
        // A new listener is set on every bind so a recycled row always reports the comment it
        // currently shows.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                commentmanager.showCommentLayout(item);

            }
        });

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return commentBeans.get(position);
    }

    @Override
    public int getCount() {
        return commentBeans.size();
    }

    /**
     * Builds the name header. Each name gets a click span and a colour span covering exactly its
     * characters. For example, sender "Ann" replying to "Bo" gives "Ann 回复 Bo": the sender spans
     * cover 0–3, the separator is 4 characters, and the target spans cover 7–9.
     */
    private CharSequence formatCommentContent(WorkCircleCommentBean bean) {

        SpannableStringBuilder spanText = null;
        String memberName = bean.getFrom_member_name();
        String toMemberName = bean.getTo_member_name();
        String memberId = bean.getFrom_member_id();
        String toMemberId = bean.getTo_member_id();
        // TextUtils.isEmpty treats both null and "" as no target, so the comment is shown as a
        // direct comment rather than a reply.
        if (TextUtils.isEmpty(toMemberName)) {
            spanText = new SpannableStringBuilder(memberName);
            // The click span is inclusive at its end, so text inserted right after the name would
            // join it, while the colour span is exclusive and would not grow.
            spanText.setSpan(new NoLineClickSpan(memberId, bean.getFrom_nick_name_flag()), 0, memberName.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spanText.setSpan(new ForegroundColorSpan(Color.parseColor(nameColorString)), 0, memberName.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else {
            spanText = new SpannableStringBuilder(memberName + " 回复 " + toMemberName);
            spanText.setSpan(new NoLineClickSpan(memberId, bean.getFrom_nick_name_flag()), 0, memberName.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spanText.setSpan(new ForegroundColorSpan(Color.parseColor(nameColorString)), 0, memberName.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new NoLineClickSpan(toMemberId, bean.getTo_nick_name_flag()), (memberName + " 回复 ").length(),
                    (memberName + " 回复 " + toMemberName).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spanText.setSpan(new ForegroundColorSpan(Color.parseColor(nameColorString)), (memberName + " 回复 ").length(),
                    (memberName + " 回复 " + toMemberName).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanText;
    }

    /**
     * A clickable name span drawn without an underline; it keeps the user id and anonymity flag
     * captured when the header was built.
     */
    private class NoLineClickSpan extends ClickableSpan {
        String userId;
        String nick_name_flag;

        public NoLineClickSpan(String userId, String nick_name_flag) {
            this.userId = userId;
            this.nick_name_flag = nick_name_flag;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // Only flag "0" opens the profile; "1", any other value and null all make the tap do
            // nothing.
            if ("0".equals(nick_name_flag)) {
                PersonInfoActivity.skipToPersonInfo(baseActivity, userId);
            }
        }
    }

    /**
     * Looks up the four row views once per inflated row.
     */
    private class ViewHolder {

        /**
         * 评论人头像
         */
        public ImageView avatar_img;
        /**
         * 评论人姓名和内容
         */
        public TextView name_tv, content_tv;

        /**
         * 评论时间
         */
        public TextView time_tv;

        public ViewHolder(View view) {

            avatar_img = (ImageView) view.findViewById(R.id.avatar_img);
            name_tv = (TextView) view.findViewById(R.id.name_tv);
            content_tv = (TextView) view.findViewById(R.id.content_tv);
            time_tv = (TextView) view.findViewById(R.id.time_tv);
        }
    }

}
