/*
 * Manages the like and comment area of one work-circle item: it builds the liker-name row and
 * comment list from a WorkCircleBean, toggles a small like/comment action panel, and drives a
 * comment input bar looked up in the activity's decor view. Like, cancel-like and comment requests
 * go through BaseActivity.getDataFromServer. Each success handler changes the bean's lists or
 * flags and then calls initLikeCommentView, which rebuilds the views from the bean. The bean is
 * the shared state: isExpand tracks the panel, isLiked picks like or cancel, and the input field's
 * tag records which item the typed draft belongs to.
 */
package com.caldanor.czzgh.activity.workgroup;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response.Listener;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.activity.PersonInfoActivity;
import com.caldanor.czzgh.adapter.WorkCircleCommentAdapter;
import com.caldanor.czzgh.bean.user.UserBean;
import com.caldanor.czzgh.bean.workgroup.WorkCircleBean;
import com.caldanor.czzgh.bean.workgroup.WorkCircleCommentBean;
import com.caldanor.czzgh.bean.workgroup.WorkCircleLikeBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.utils.Utils;
import com.caldanor.czzgh.widget.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is built per item view; it also serves as the click listener for like_v and
 * to_comment_v, which onClick tells apart by view id.
 */
public class WorkCircleCommentManager_activity implements OnClickListener {

    private View like_comment_layout;
    private View comment_laout;
    private View comment_v;
    private View like_v;
    private TextView like_tv;
    private View to_comment_v;
    /**
     * Duration in milliseconds of the expand and hide scale animations.
     */
    private final int duringTime = 150;
    private FlowLayout likeContainer;
    /**
     * Text color applied to every liker name label.
     */
    private String nameColorString = "#576b95";
    private ListView comment_container;
    /**
     * The initial 30 is replaced in the constructor by 18dp converted to pixels before any label
     * is built.
     */
    int minHeight = 30;
    /**
     * Every rebuild of likes and comments reads this bean, and the success handlers write back
     * into its lists and flags.
     */
    private WorkCircleBean workCircleItem = null;   // 朋友圈Bean
    private BaseActivity baseActivity = null;
    /**
     * One shared wrap-content params object is passed to every like label added to the flow
     * layout.
     */
    LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    private LinearLayout emojiIconContainer;
    SharedPreferencesManager sharedPreferencesManager = null;
    View comment_content_layout;
    EditText comment_et;
    boolean isFirst = true;
    String type = "1";  // 类型，1为评论节点的评论(或点赞)，2为评论评论
    private ImageView iv_emoticons_normal;
    private ImageView iv_emoticons_checked;
    private View watchView;

    /**
     * Order matters: minHeight must be set before initView, because initView builds the like
     * labels, which read minHeight.
     */
    public WorkCircleCommentManager_activity(final BaseActivity baseActivity, View view, WorkCircleBean workCircleItem) {
        sharedPreferencesManager = new SharedPreferencesManager(baseActivity);
        this.workCircleItem = workCircleItem;
        this.baseActivity = baseActivity;
        minHeight = Utils.dpToPixel(baseActivity, 18);
        initView(view);

        // Any touch on the content area collapses the action panel without animation and hides the
        // keyboard and emoji panel. Returning false leaves the event unconsumed, so the view's
        // normal touch handling still runs.
        View fragment_content = view.findViewById(R.id.fragment_content);
        fragment_content.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideWithNoAnimation();
                // 如果软键盘在显示，那么消失
                ShowUtils.hideSoftInput(baseActivity);
                if (emojiIconContainer.getVisibility() == View.VISIBLE) {
                    emojiIconContainer.setVisibility(View.GONE);
                }
                return false;
            }
        });
    }

    /**
     * Item views come from the passed view. The input bar, emoji container and emoji icons come
     * from the window's decor view instead, so all managers in the activity share them, and each
     * new manager rewires them.
     */
    private void initView(View view) {
        like_comment_layout = view.findViewById(R.id.like_comment_layout);
        comment_v = view.findViewById(R.id.comment_v);
        comment_laout = view.findViewById(R.id.comment_laout);
        like_v = view.findViewById(R.id.like_v);
        like_tv = (TextView) view.findViewById(R.id.like_tv);
        to_comment_v = view.findViewById(R.id.to_comment_v);
        likeContainer = (FlowLayout) view.findViewById(R.id.likeContainer);
        comment_container = (ListView) view.findViewById(R.id.comment_list);

        // The label reflects the bean's current liked state: cancel when already liked, like
        // otherwise.
        if (workCircleItem.isLiked()) {
            like_tv.setText("取消");
        } else {
            like_tv.setText("赞");
        }
        // The toggle reads the bean's isExpand, not the view's visibility. This is why expand,
        // hide and hideWithNoAnimation each update the flag as well.
        comment_v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isExpand = workCircleItem.isExpand();
                if (isExpand) {
                    hide(comment_laout, workCircleItem);
                } else {
                    expand(comment_laout, workCircleItem);
                }
            }
        });
        like_v.setOnClickListener(this);
        to_comment_v.setOnClickListener(this);

        initLikeCommentView();
        ViewGroup decorView = (ViewGroup) baseActivity.getWindow().getDecorView();
        emojiIconContainer = (LinearLayout) decorView.findViewById(R.id.ll_face_container);

        comment_et = (EditText) decorView.findViewById(R.id.comment_et);
        comment_content_layout = decorView.findViewById(R.id.comment_content_layout);
        // The input bar is made visible whenever a manager is created.
        comment_content_layout.setVisibility(View.VISIBLE);
        iv_emoticons_normal = (ImageView) decorView.findViewById(R.id.iv_emoticons_normal);
        iv_emoticons_checked = (ImageView) decorView.findViewById(R.id.iv_emoticons_checked);
        watchView = decorView.findViewById(R.id.fragment_content);

        // Tapping into the text field switches away from emoji input: the normal icon shows, the
        // checked icon hides and the emoji container is removed.
        comment_et.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_emoticons_normal.setVisibility(View.VISIBLE);
                iv_emoticons_checked.setVisibility(View.INVISIBLE);
                emojiIconContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sets the visibility of the whole area. It is hidden when there are no likes and no comments,
     * and the divider line shows only when both exist. For example, 2 comments and 0 likes leave
     * the layout visible with the line gone.
     */
    private void initLikeCommentView() {
        // 设置点赞和评论
        final ArrayList<WorkCircleCommentBean> commentBeans = workCircleItem.getComments();
        final ArrayList<WorkCircleLikeBean> likeBeans = workCircleItem.getLikes();
        if (commentBeans.size() == 0 && likeBeans.size() == 0) {
            like_comment_layout.setVisibility(View.GONE);
        } else if (commentBeans.size() > 0 && likeBeans.size() > 0) {
            like_comment_layout.setVisibility(View.VISIBLE);
            like_comment_layout.findViewById(R.id.comment_layout_line).setVisibility(View.VISIBLE);
        } else {
            like_comment_layout.setVisibility(View.VISIBLE);
            like_comment_layout.findViewById(R.id.comment_layout_line).setVisibility(View.GONE);
        }

        initLikeView();

        // 设置评论
        initCommentView();

    }

    /**
     * A new adapter is built over the bean's own comment list on every call, so a comment appended
     * to that list appears after the next rebuild.
     */
    private void initCommentView() {
        CommentClickListener commentClickListener = new CommentClickListener();
        final ArrayList<WorkCircleCommentBean> commentBeans = workCircleItem.getComments();
        if (commentBeans.size() > 0) {
            comment_container.setVisibility(View.VISIBLE);
        } else {
            comment_container.setVisibility(View.GONE);
        }
        WorkCircleCommentAdapter commentAdapter = new WorkCircleCommentAdapter(baseActivity, this, commentBeans);
        comment_container.setAdapter(commentAdapter);
        // Registers the list with the activity so long presses on it can open a context menu.
        baseActivity.registerForContextMenu(comment_container);
        comment_container.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Position indexes the same list the adapter was given, and a tapped comment opens
                // the input in reply-to-that-comment mode.
                showCommentLayout(commentBeans.get(position));
            }
        });
    }

    /**
     * Opens the liker's profile only when the tagged like has nick_name_flag "0"; any other flag
     * or tag makes the click do nothing.
     */
    class TagClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            Object object = v.getTag();
            if (object instanceof WorkCircleLikeBean) {
                WorkCircleLikeBean bean = (WorkCircleLikeBean) object;
                if ("0".equals(bean.getNick_name_flag())) {
                    PersonInfoActivity.skipToPersonInfo(baseActivity, bean.getMember_id());
                }
            }
        }

    }

    /**
     * Opens the input in reply mode for the comment bean stored in the clicked view's tag, and
     * ignores views tagged with anything else.
     */
    class CommentClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            Object object = v.getTag();
            if (object instanceof WorkCircleCommentBean) {
                WorkCircleCommentBean bean = (WorkCircleCommentBean) object;
                showCommentLayout(bean);
            }
        }

    }

    /**
     * Old labels are cleared only when there are likes; with none, the container is just hidden.
     * The first label gets the heart icon and a two-space prefix, and later ones get a comma
     * prefix. Likers A, B and C therefore render as heart "  A", ",  B", ",  C", wrapping inside
     * the flow layout.
     */
    private void initLikeView() {
        TagClickListener tagClickListener = new TagClickListener();
        final ArrayList<WorkCircleLikeBean> likeBeans = workCircleItem.getLikes();
        if (likeBeans.size() > 0) {
            likeContainer.setVisibility(View.VISIBLE);
            likeContainer.removeAllViews();
        } else {
            likeContainer.setVisibility(View.GONE);
        }
        for (int i = 0; i < likeBeans.size(); i++) {
            WorkCircleLikeBean label = likeBeans.get(i);
            TextView likeLabel = new TextView(baseActivity);
            likeLabel.setTextSize(13);
            likeLabel.setMinHeight(minHeight);
            likeLabel.setGravity(Gravity.CENTER_VERTICAL);
            likeLabel.setTextColor(Color.parseColor(nameColorString));
            if (i == 0) {
                likeLabel.setText("  " + label.getMember_name());
                likeLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_heart_2, 0, 0, 0);
            } else {
                likeLabel.setText(",  " + label.getMember_name());
            }
            // The tag carries the like bean so TagClickListener can read the member id and flag.
            likeLabel.setTag(label);
            likeLabel.setOnClickListener(tagClickListener);
            likeContainer.addView(likeLabel, layoutParams);
        }
    }
    /**
     * 展开
     */
    private void expand(View view, WorkCircleBean item) {
        // Clearing first cancels any running animation, so quick repeated taps start from a clean
        // state.
        view.clearAnimation();
        // X scales from 0 to 1 while Y stays 1, with the pivot at the view's right edge (1.0
        // relative to self), so the panel grows leftward.
        ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(duringTime);
        view.setAnimation(animation);
        view.setVisibility(View.VISIBLE);
        item.setExpand(true);

    }

    /**
     * 隐藏
     */
    private void hide(View view, WorkCircleBean item) {
        view.clearAnimation();
        // The reverse of expand: X shrinks from 1 to 0 toward the right edge.
        ScaleAnimation animation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(duringTime);
        view.setAnimation(animation);
        view.setVisibility(View.GONE);
        item.setExpand(false);
    }

    /**
     * Instant collapse, used after touches, like changes and opening the input; it resets the bean
     * flag as well so the next toggle expands.
     */
    private void hideWithNoAnimation() {
        comment_laout.setVisibility(View.GONE);
        workCircleItem.setExpand(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.like_v:   // 赞
                if (workCircleItem.isLiked()) {
                    cancelLike();
                } else {
                    like();
                }
                break;
            case R.id.to_comment_v: // 评论
                // A null target means a top-level comment on the item itself, and the panel is
                // then collapsed.
                showCommentLayout(null);
                hideWithNoAnimation();
                break;
        }
    }

    /**
     * Called with null to reply to the item's author, or with a comment to reply to that comment's
     * author. The send button's listener is replaced on each call, so sending always uses the most
     * recent target.
     */
    public void showCommentLayout(final WorkCircleCommentBean workCircleCommentBean) {


        // 弹出发布框
        final ViewGroup decorView = (ViewGroup) baseActivity.getWindow().getDecorView();
        iv_emoticons_normal.setVisibility(View.VISIBLE);
        iv_emoticons_checked.setVisibility(View.INVISIBLE);
        final View send_btn = comment_content_layout.findViewById(R.id.send_btn);
        send_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                comment(workCircleCommentBean);
            }
        });

        // Keeps drafts per item: the tag holds the id of the item whose text is in the field.
        // Switching to another item clears the text, while reopening the same item keeps it. On
        // the first call the tag is null and nothing is cleared.
        Object object = comment_et.getTag();
        if (object != null) {
            String initId = (String) object;
            if (!workCircleItem.getInt_id().equals(initId)) {
                comment_et.setText("");
            }
        }
        comment_et.setTag(workCircleItem.getInt_id());
        String fromName;
        if (workCircleCommentBean != null) {
            fromName = workCircleCommentBean.getFrom_member_name();
        } else {
            fromName = workCircleItem.getMember_name();
        }

        // The hint names the reply target, e.g. the item author's name when the target is null.
        String hintComment = "回复" + fromName;
        comment_et.setHint(hintComment);
        // Focus is requested before asking for the keyboard, so the keyboard attaches to this
        // field.
        comment_et.requestFocus();
        // 软键盘
        InputMethodManager imm = (InputMethodManager) baseActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // showSoftInput only shows the keyboard, so it stays open if it is already showing.
        imm.showSoftInput(comment_et, 0);    // 弹出软键盘


    }

    // 点赞
    private void like() {
        // Sends the like request. On success it appends a like bean built from the current user's
        // stored values, not from the response data, then marks the item liked and rebuilds.
        baseActivity.showWaitingDialog();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        final UserBean userBean = sharedPreferencesManager.readUserBean();
        // 	工作圈点赞 个人ID,个人姓名，工作圈ID，提示指定人员默认朋友圈的发出人，标识是不是昵称标注
        paramMap.put("member_id", userBean.getInt_id());
        paramMap.put("member_name", Utils.getWorkCirleName());
        paramMap.put("workcircle_int_id", workCircleItem.getInt_id());
        // The item's author is the member to notify about the like.
        paramMap.put("tip_user_id", workCircleItem.getMember_id());
        paramMap.put("nick_name_flag", sharedPreferencesManager.readNickNameFlag());
        String url = ServerUrl.URL_WORKCIRCLELIKE;
        baseActivity.getDataFromServer(Request.Method.POST, url, paramMap, QBStringDataModel.class, new Listener<QBStringDataModel>() {
            @Override
            public void onResponse(Request<?> request, QBStringDataModel t) {
                try {
                    baseActivity.hideWaitingDialog();
                    String data = t.getData();
                    WorkCircleLikeBean workCircleLikeBean = new WorkCircleLikeBean();
                    workCircleLikeBean.setMember_id(userBean.getInt_id());
                    workCircleLikeBean.setMember_name(Utils.getWorkCirleName());
                    workCircleLikeBean.setWorkcircle_int_id(workCircleItem.getInt_id());
                    workCircleLikeBean.setNick_name_flag(sharedPreferencesManager.readNickNameFlag());
                    // The new like goes to the end of the list, so this user's name shows as the
                    // last label after the rebuild.
                    workCircleItem.getLikes().add(workCircleLikeBean);
                    workCircleItem.setLiked(true);
                    initLikeCommentView();
                    like_tv.setText("取消");
                    hideWithNoAnimation();
                    ShowUtils.showToast(t.getDescription());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, baseActivity.mErrorListener);
    }

    // 取消点赞
    private void cancelLike() {
        // Sends type "1" with comment id "0" to undo a like. On success it removes the first like
        // whose member id equals the current user's id.
        baseActivity.showWaitingDialog();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        final UserBean userBean = sharedPreferencesManager.readUserBean();
        //  取消点赞或评论	个人ID，type（1点赞，2评论），朋友圈ID，评论ID
        String type = "1";
        paramMap.put("member_id", userBean.getInt_id());
        paramMap.put("type", type);
        paramMap.put("workcircle_int_id", workCircleItem.getInt_id());
        paramMap.put("comment_int_id", "0");
        String url = ServerUrl.URL_CANCELWORKCIRCLELIKEORCOMMENT;
        baseActivity.getDataFromServer(Request.Method.POST, url, paramMap, QBStringDataModel.class, new Listener<QBStringDataModel>() {
            @Override
            public void onResponse(Request<?> request, QBStringDataModel t) {
                baseActivity.hideWaitingDialog();
                try {
                    // 删除点赞列表中 此人。
                    ArrayList<WorkCircleLikeBean> likeBeans = workCircleItem.getLikes();
                    int index = -1;
                    for (int i = 0; i < likeBeans.size(); i++) {
                        WorkCircleLikeBean workCircleLikeBean = likeBeans.get(i);
                        if (userBean.getInt_id().equals(workCircleLikeBean.getMember_id())) {
                            index = i;
                            break;
                        }
                    }
                    // If no matching like is found, nothing is removed, but the item is still
                    // marked not liked.
                    if (index >= 0) {
                        likeBeans.remove(index);
                    }
                    workCircleItem.setLiked(false);
                    initLikeCommentView();
                    like_tv.setText("赞");
                    hideWithNoAnimation();
                    ShowUtils.showToast(t.getDescription());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, baseActivity.mErrorListener);
    }

    // 评论
    private void comment(final WorkCircleCommentBean workCircleCommentBean) {
        // Empty text shows a toast and sends no request. TextUtils.isEmpty checks only length, so
        // whitespace-only text is still sent.
        final String commentStr = comment_et.getText().toString();
        if (TextUtils.isEmpty(commentStr)) {
            ShowUtils.showToast("评论内容不能为空");
            return;
        }
        baseActivity.showWaitingDialog();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        final UserBean userBean = sharedPreferencesManager.readUserBean();
        //  评论 评论人ID，评论人名，朋友圈ID，回复人ID，回复人名字，被回复的人id，type（1为节点，2是评论）
        final String from_member_id = userBean.getInt_id();
        final String from_member_name = Utils.getWorkCirleName();
        final String from_nick_name_flag = sharedPreferencesManager.readNickNameFlag();
        final String workcircle_int_id = workCircleItem.getInt_id();

        paramMap.put("from_member_id", from_member_id);
        paramMap.put("from_member_name", from_member_name);
        paramMap.put("workcircle_int_id", workcircle_int_id);
        paramMap.put("content", commentStr);
        paramMap.put("from_nick_name_flag", from_nick_name_flag);
        String to_member_id;
        String to_member_name;
        String to_nick_name_flag;
        String type;
        String tip_member_id;   // 提示人的id
        // A null target sends type "1" with to_member_id "0" and blank names, and notifies the
        // item author. A comment target sends type "2" aimed at that comment's author, who is also
        // the one notified.
        if (workCircleCommentBean == null) {
            type = "1";
            to_member_id = "0";
            to_member_name = "";
            tip_member_id = workCircleItem.getMember_id();
            to_nick_name_flag = "";
        } else {
            type = "2";
            to_member_id = workCircleCommentBean.getFrom_member_id();
            to_member_name = workCircleCommentBean.getFrom_member_name();
            to_nick_name_flag = workCircleCommentBean.getFrom_nick_name_flag();
            tip_member_id = to_member_id;
        }
        paramMap.put("to_member_id", to_member_id);
        paramMap.put("to_member_name", to_member_name);
        paramMap.put("to_nick_name_flag", to_nick_name_flag);
        paramMap.put("tip_member_id", tip_member_id); // 提示人id
        paramMap.put("type", type);
        paramMap.put("nick_name_flag", sharedPreferencesManager.readNickNameFlag());
        // Final copies let the anonymous response listener capture the branch-assigned values.
        final String to_member_id_final = to_member_id;
        final String to_member_name_final = to_member_name;
        final String to_nick_name_flag_final = to_nick_name_flag;
        String url = ServerUrl.URL_WORKCIRCLECOMMENT;
        baseActivity.getDataFromServer(Request.Method.POST, url, paramMap, QBStringDataModel.class, new Listener<QBStringDataModel>() {
            @Override
            public void onResponse(Request<?> request, QBStringDataModel t) {
                baseActivity.hideWaitingDialog();
                try {
                    String string = t.getData();
                    // The response data is parsed as a JSON object, and its int_id becomes the new
                    // comment's id. A bad or missing key throws JSONException, which is caught, so
                    // no comment is added and the text stays in the field.
                    JSONObject jsonObject = new JSONObject(string);
                    String comment_int_id = jsonObject.getString("int_id");
                    WorkCircleCommentBean backWorkCircleCommentBean = new WorkCircleCommentBean();
                    backWorkCircleCommentBean.setContent(commentStr);
                    backWorkCircleCommentBean.setFrom_member_id(from_member_id);
                    backWorkCircleCommentBean.setFrom_member_name(from_member_name);
                    backWorkCircleCommentBean.setFrom_nick_name_flag(from_nick_name_flag);
                    backWorkCircleCommentBean.setWorkcircle_int_id(workcircle_int_id);
                    backWorkCircleCommentBean.setTo_member_id(to_member_id_final);
                    backWorkCircleCommentBean.setTo_member_name(to_member_name_final);
                    backWorkCircleCommentBean.setTo_nick_name_flag(to_nick_name_flag_final);
                    backWorkCircleCommentBean.setInt_id(comment_int_id);
                    // The comment is appended locally and the list rebuilt; the field is cleared
                    // and the keyboard hidden only after a successful parse.
                    workCircleItem.getComments().add(backWorkCircleCommentBean);
                    initLikeCommentView();
                    comment_et.setText("");
                    ShowUtils.hideSoftInput(baseActivity);
                    ShowUtils.showToast(t.getDescription());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, baseActivity.mErrorListener);
    }
}
