/*
 * Drives the like-and-comment area under one work-circle post in a list: the panel toggled by
 * comment_v, the rows of likers and comments, and the comment editor shared across the activity
 * window. Rows are always rebuilt from the post bean. After each server call (like, cancel like,
 * comment, delete comment) succeeds, the bean's lists and flags are changed first and then
 * initLikeCommentView redraws from them. The static curShowCommentManager records which instance
 * last toggled its panel, so opening another post's panel or touching the list collapses the
 * earlier one. The editor views come from the decor view, so every instance drives the same
 * editor, and a global layout listener hides it once the keyboard goes away.
 */
package com.caldanor.czzgh.activity.workgroup;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.caldanor.czzgh.BaseFragmentActivity;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.PersonInfoActivity;
import com.caldanor.czzgh.bean.user.UserBean;
import com.caldanor.czzgh.bean.workgroup.WorkCircleBean;
import com.caldanor.czzgh.bean.workgroup.WorkCircleCommentBean;
import com.caldanor.czzgh.bean.workgroup.WorkCircleLikeBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.utils.SmileUtils;
import com.caldanor.czzgh.utils.Utils;
import com.caldanor.czzgh.widget.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance per post row. It is also the click listener for like_v and to_comment_v, and
 * onClick tells them apart by view id.
 */
public class WorkCircleCommentManager implements View.OnClickListener
{
    /**
     * The post bean. Its likes and comments lists and its liked and expand flags are read on every
     * redraw and changed in place after each server response.
     */
    private WorkCircleBean workCircleItem = null;
    /**
     * Set in initView to the fragment_content view of the activity window; the layout listener
     * compares its height with the root view's.
     */
    private View watchView;
    private BaseFragmentActivity baseFragmentActivity = null;
    
    // 底部评论和赞
    private FlowLayout likeContainer = null;
    private LinearLayout comment_container = null;
    private View like_comment_layout = null;
    /**
     * One WRAP_CONTENT params object is passed to every TextView added to both the like container
     * and the comment container.
     */
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    SharedPreferencesManager sharedPreferencesManager = null;
    /**
     * comment_v is the button that toggles comment_laout, the panel animated by expand and hide.
     */
    private View comment_v, comment_laout;
    private View like_v;
    private TextView like_tv;
    private View to_comment_v;
    // 底部发布评论布局
    View comment_content_layout;
    private LinearLayout emojiIconContainer;
    private ImageView iv_emoticons_checked;
    private ImageView iv_emoticons_normal;
    EditText comment_et = null;
    
    public WorkCircleCommentManager(final BaseFragmentActivity baseFragmentActivity, Fragment shouyeFragment, View itemView,
            WorkCircleBean workCircleItem, ListView listview)
    {
        // The constructor assigns the fields before initView, because initView and the rows it
        // builds read workCircleItem, baseFragmentActivity and minHeight.
        sharedPreferencesManager = new SharedPreferencesManager(baseFragmentActivity);
        this.shouyeFragment = shouyeFragment;
        this.workCircleItem = workCircleItem;
        this.baseFragmentActivity = baseFragmentActivity;
        // Replaces the field's default of 30 with 18dp converted to pixels, before any row
        // TextView is created.
        minHeight = Utils.dpToPixel(baseFragmentActivity, 18);
        initView(itemView);
        // setOnTouchListener replaces any listener set earlier, so only the most recently built
        // manager's listener stays on the list. Its body works through the static
        // curShowCommentManager and the shared window views, so each instance gives the same
        // result.
        listview.setOnTouchListener(new View.OnTouchListener()
        {
            
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
               
                hideWithNoAnimation();
                ShowUtils.hideSoftInput(baseFragmentActivity);
                if (comment_content_layout.getVisibility() == View.VISIBLE)
                {
                    comment_content_layout.setVisibility(View.GONE);
                }
                if (emojiIconContainer.getVisibility() == View.VISIBLE)
                {
                    emojiIconContainer.setVisibility(View.GONE);
                }
                // Returning false leaves the touch unconsumed, so the ListView still scrolls and
                // handles item clicks after the panel and editor are closed.
                return false;
            }
        });
    }
    
    /**
     * These fields are declared after the constructor, but Java runs all field initializers before
     * the constructor body. minHeight, duringTime, nameColorString and globalLayoutListener are
     * therefore already set when initView runs. duringTime is the animation length in
     * milliseconds.
     */
    private final int duringTime = 150;
    private Fragment shouyeFragment = null;
    /**
     * Colour shared by liker names and by the name spans in comment lines.
     */
    private String nameColorString = "#576b95";
    
    /**
     * Binds the row's views, sets the like label from the bean, wires the panel toggle and the two
     * action buttons, builds the like and comment rows, and then binds the shared editor views.
     */
    private void initView(View view)
    {
        like_comment_layout = view.findViewById(R.id.like_comment_layout);
        comment_v = view.findViewById(R.id.comment_v);
        comment_laout = view.findViewById(R.id.comment_laout);
        like_v = view.findViewById(R.id.like_v);
        like_tv = (TextView)view.findViewById(R.id.like_tv);
        to_comment_v = view.findViewById(R.id.to_comment_v);
        likeContainer = (FlowLayout)view.findViewById(R.id.likeContainer);
        comment_container = (LinearLayout)view.findViewById(R.id.comment_container);
        // The label follows the bean's liked flag: 取消 to undo an existing like, 赞 to add one. like
        // and cancelLike set the same labels after their responses.
        if (workCircleItem.isLiked() == true)
        {
            like_tv.setText("取消");
        }
        else
        {
            like_tv.setText("赞");
        }
        comment_v.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                
                // When another post's panel was the last one toggled, it is collapsed without
                // animation before this one is toggled, so at most one panel shows at a time.
                if (curShowCommentManager != null
                        && !curShowCommentManager.workCircleItem.getInt_id().equals(workCircleItem.getInt_id()))
                {
                    hideWithNoAnimation();
                }
                // The open state is kept on the bean through isExpand and setExpand, not read from
                // the view's visibility.
                boolean expand = workCircleItem.isExpand();
                if (expand == true)
                {
                    hide(comment_laout, workCircleItem);
                }
                else
                {
                    expand(comment_laout, workCircleItem);
                }
                // Set after every toggle, closing as well as opening, so hideWithNoAnimation later
                // acts on this instance.
                curShowCommentManager = WorkCircleCommentManager.this;
            }
        });
        like_v.setOnClickListener(this);
        to_comment_v.setOnClickListener(this);
        
        initLikeCommentView();
        // 底部评论布局
        ViewGroup rootView = (ViewGroup)baseFragmentActivity.getWindow().getDecorView();
        emojiIconContainer = (LinearLayout)rootView.findViewById(R.id.ll_face_container);
        comment_et = (EditText)rootView.findViewById(R.id.comment_et);
        comment_content_layout = rootView.findViewById(R.id.comment_content_layout);
        iv_emoticons_normal = (ImageView)rootView.findViewById(R.id.iv_emoticons_normal);
        iv_emoticons_checked = (ImageView)rootView.findViewById(R.id.iv_emoticons_checked);
        watchView = rootView.findViewById(R.id.fragment_content);
        // Each new manager replaces this listener on the shared EditText. Every version does the
        // same work on the same window views.
        comment_et.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                iv_emoticons_normal.setVisibility(View.VISIBLE);
                iv_emoticons_checked.setVisibility(View.INVISIBLE);
                emojiIconContainer.setVisibility(View.GONE);
                // Tapping the editor brings the keyboard back and hides the emoji panel, so the
                // listener is armed again to hide the editor once the keyboard closes.
                watchView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
            }
        });
    }
    
    private void initLikeCommentView()
    {
        ArrayList<WorkCircleCommentBean> commentBeans = workCircleItem.getComments();
        ArrayList<WorkCircleLikeBean> likeBeans = workCircleItem.getLikes();
        // With neither likes nor comments the whole block is hidden. The divider line between the
        // two lists shows only when both are non-empty. Example: 2 likes and 0 comments leaves the
        // block visible and the divider GONE.
        if (commentBeans.size() == 0 && likeBeans.size() == 0)
        {
            like_comment_layout.setVisibility(View.GONE);
        }
        else if (commentBeans.size() > 0 && likeBeans.size() > 0)
        {
            like_comment_layout.setVisibility(View.VISIBLE);
            like_comment_layout.findViewById(R.id.comment_layout_line).setVisibility(View.VISIBLE);
        }
        else
        {
            like_comment_layout.setVisibility(View.VISIBLE);
            like_comment_layout.findViewById(R.id.comment_layout_line).setVisibility(View.GONE);
        }
        initLikeView();
        initCommentView();
        
    }
    
    int minHeight = 30;
    
    /**
     * Rebuilds one TextView per comment. Old children are removed only when the list is non-empty.
     * With an empty list the container is set GONE and keeps whatever children it held.
     */
    private void initCommentView()
    {
        CommentClickListener tagClickListener = new CommentClickListener();
        ArrayList<WorkCircleCommentBean> commentBeans = workCircleItem.getComments();
        if (commentBeans.size() > 0)
        {
            comment_container.setVisibility(LinearLayout.VISIBLE);
            comment_container.removeAllViews();
        }
        else
        {
            comment_container.setVisibility(LinearLayout.GONE);
        }
        for (final WorkCircleCommentBean label: commentBeans)
        {
            TextView textView = new TextView(baseFragmentActivity);
            textView.setTextSize(13);
            textView.setMinHeight(minHeight);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(Color.parseColor("#333333"));
            CharSequence charSequence = formatCommentContent(label);
            // The formatted line with its name spans is passed through SmileUtils.getSmiledText
            // before it is shown.
            Spannable span = SmileUtils.getSmiledText(baseFragmentActivity, charSequence);
            textView.setText(span);
            // LinkMovementMethod is what lets the ClickableSpan on each name receive taps; without
            // it the names would not respond.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            // The bean is stored as the tag so the shared CommentClickListener can tell which
            // comment was tapped.
            textView.setTag(label);
            textView.setOnClickListener(tagClickListener);
            
            textView.setOnLongClickListener(new View.OnLongClickListener()
            {
                
                @Override
                public boolean onLongClick(View v)
                {
                    
                    // Only the current user's own comments, matched by from_member_id against the
                    // stored user id, open the delete dialog. Returning true consumes the long
                    // press either way.
                    String ownerId = new SharedPreferencesManager(baseFragmentActivity).readUserId();
                    if (ownerId.equals(label.getFrom_member_id()))
                    {
                    	showDeleteDialog(label);
                    }
                    return true;
                }
            });
            comment_container.addView(textView, layoutParams);
            
        }
    }
    
    /**
     * Shows a dialog with the delete_workcircle_comment layout. Tapping delete_tv dismisses it and
     * then sends the delete request for the given comment.
     */
    private void showDeleteDialog(final WorkCircleCommentBean workCircleCommentBean)
    {
        final AlertDialog ab = new AlertDialog.Builder(baseFragmentActivity, R.style.BankListDialog).create();
        ab.show();
        Window window = ab.getWindow();
        // The content view is set on the dialog's window after show(), replacing the dialog's
        // default layout with the custom one.
        window.setContentView(R.layout.delete_workcircle_comment);
        window.findViewById(R.id.delete_tv).setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {                
            	ab.dismiss();
                deleteComment(workCircleCommentBean);
            }
        });
    }
    
    String type = "1";
    
    /**
     * Decides whether the keyboard is gone by comparing the window's root view height with the
     * watched content view's height, a difference of 150 pixels or less counting as no keyboard.
     * Example: root 1920 and content 1900 give 20, treated as closed; root 1920 and content 1100
     * give 820, treated as open, so nothing happens.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
    {
        
        @Override
        public void onGlobalLayout()
        {
            
            int screenHeight = watchView.getRootView().getHeight();
            int heightDifference = screenHeight - watchView.getHeight();
            if (heightDifference <= 150)
            {
                // The first small-difference pass is skipped because a layout can run before the
                // keyboard has come up. isFirst is set again when the listener removes itself,
                // so this skip happens each time the listener is armed.
                if (isFirst)
                {
                    isFirst = false;
                }
                else
                {
                    // If the emoji panel is showing, the editor stays visible even though the
                    // keyboard is closed. The listener is still removed in both cases.
                    if (emojiIconContainer.getVisibility() == View.GONE)
                    {
                        comment_content_layout.setVisibility(View.GONE);
                    }
                    watchView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    isFirst = true;
                }
            }
            
        }
    };
    boolean isFirst=true;
    /**
     * Sends type 2 with the comment's int_id to the same cancel endpoint that cancelLike uses with
     * type 1. The comment is removed locally only once the server responds through this listener.
     */
    private void deleteComment(final WorkCircleCommentBean workCircleCommentBean)
    {
        baseFragmentActivity.showWaitingDialog();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // readUserBean().getInt_id() supplies the acting member; the post id and comment id
        // identify what to delete.
        paramMap.put("member_id", sharedPreferencesManager.readUserBean().getInt_id());
        paramMap.put("type", "2");
        paramMap.put("workcircle_int_id", workCircleItem.getInt_id());
        paramMap.put("comment_int_id", workCircleCommentBean.getInt_id());
        String url = ServerUrl.URL_CANCELWORKCIRCLELIKEORCOMMENT;
        baseFragmentActivity.getDataFromServer(Request.Method.POST, url, paramMap, QBStringDataModel.class,
                new Response.Listener<QBStringDataModel>()
                {
                    @Override
                    public void onResponse(Request<?> request, QBStringDataModel response)
                    {
                        // The waiting dialog is hidden before the try block, so it closes even if
                        // updating the list throws.
                        baseFragmentActivity.hideWaitingDialog();
                        try
                        {
                            // Finds the first comment whose int_id matches the deleted one. If
                            // none matches, index stays -1, the list is left as it is, and the
                            // rows are still redrawn.
                            ArrayList<WorkCircleCommentBean> comments = workCircleItem.getComments();
                            int index = -1;
                            for (int i = 0; i < comments.size(); i++)
                            {
                                WorkCircleCommentBean comment = comments.get(i);
                                if (workCircleCommentBean.getInt_id().equals(comment.getInt_id()))
                                {
                                    index = i;
                                    break;
                                }
                            }
                            if (index >= 0)
                            {
                                comments.remove(index);
                            }
                            // Redrawing from the bean updates both lists and the divider state,
                            // for example hiding the whole block when this was the only comment
                            // and there are no likes.
                            initLikeCommentView();
                            ShowUtils.showToast(response.getDescription());
                        }
                        catch (NumberFormatException e)
                        {
                            e.printStackTrace();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }, baseFragmentActivity.mErrorListener);
    }
    
    /**
     * Builds "name:content" for a top-level comment, or "name 回复 target:content" for a reply, with
     * each name made clickable and coloured. Example: from "Ann", to "Bob", content "hi" gives
     * "Ann 回复 Bob:hi". The sender spans cover 0 to 3. " 回复 " is 4 characters, so the target spans
     * cover 7 to 10.
     */
    private CharSequence formatCommentContent(WorkCircleCommentBean bean)
    {
        String memberName = bean.getFrom_member_name();
        String toMemberName = bean.getTo_member_name();
        String memberId = bean.getFrom_member_id();
        String toMemberId = bean.getTo_member_id();
        String content = bean.getContent();
        SpannableStringBuilder spanText;
        // An empty or null to_member_name marks a top-level comment. comment() stores "" there for
        // new top-level comments.
        if (TextUtils.isEmpty(toMemberName))
        {
            spanText = new SpannableStringBuilder(memberName + ":" + content);
            // The click span and the colour span cover the same character range. The colour comes
            // from ForegroundColorSpan because NoLineClickSpan does not set any colour.
            spanText.setSpan(new NoLineClickSpan(memberId, bean.getFrom_nick_name_flag()), 0, memberName.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spanText.setSpan(new ForegroundColorSpan(Color.parseColor(nameColorString)), 0, memberName.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else
        {
            spanText = new SpannableStringBuilder(memberName + " 回复 " + toMemberName + ":" + content);
            spanText.setSpan(new NoLineClickSpan(memberId, bean.getFrom_nick_name_flag()), 0, memberName.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spanText.setSpan(new ForegroundColorSpan(Color.parseColor(nameColorString)), 0, memberName.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Start and end offsets are measured from the same concatenated prefixes used to build
            // the text, so the span stays aligned with the target name whatever the names'
            // lengths.
            spanText.setSpan(new NoLineClickSpan(toMemberId, bean.getTo_nick_name_flag()), (memberName + " 回复 ").length(),
                    (memberName + " 回复 " + toMemberName).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spanText.setSpan(new ForegroundColorSpan(Color.parseColor(nameColorString)), (memberName + " 回复 ").length(),
                    (memberName + " 回复 " + toMemberName).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            
        }
        return spanText;
    }
    
    /**
     * A ClickableSpan holding a member id and that member's nick_name_flag; a tap opens that
     * member's profile when the flag allows it.
     */
    private class NoLineClickSpan extends ClickableSpan
    {
        String userId;
        
        String nick_name_flag;
        
        public NoLineClickSpan(String userId, String nick_name_flag)
        {
            super();
            this.userId = userId;
            this.nick_name_flag = nick_name_flag;
        }
        
        @Override
        public void updateDrawState(TextPaint ds)
        {
            // super is not called, so neither the default link colour nor the underline is
            // applied. The text keeps its colour from the separate ForegroundColorSpan.
            ds.setUnderlineText(false);
        }
        
        @Override
        public void onClick(View widget)
        {
            // Only a flag of "0" opens the profile; any other value, or null, makes the tap do
            // nothing.
            if ("0".equals(nick_name_flag))
            {
                PersonInfoActivity.skipToPersonInfo(baseFragmentActivity, userId);
            }
        }
    }
    
    /**
     * Adds one TextView per liker to the FlowLayout. The first name gets the heart icon and two
     * leading spaces, and later ones get a ",  " prefix, so likers A and B read as heart "  A"
     * then ",  B".
     */
    private void initLikeView()
    {
        TagClickListener tagClickListener = new TagClickListener();
        ArrayList<WorkCircleLikeBean> likeBeans = workCircleItem.getLikes();
        // As with comments, old children are removed only when there is at least one like.
        // Otherwise the container is just hidden.
        if (likeBeans.size() > 0)
        {
            likeContainer.setVisibility(LinearLayout.VISIBLE);
            likeContainer.removeAllViews();
        }
        else
        {
            likeContainer.setVisibility(LinearLayout.GONE);
            
        }
        for (int i = 0; i < likeBeans.size(); i++)
        {
            final WorkCircleLikeBean label = likeBeans.get(i);
            TextView textView = new TextView(baseFragmentActivity);
            textView.setTextSize(13);
            textView.setMinHeight(minHeight);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(Color.parseColor(nameColorString));
            if (i == 0)
            {
                textView.setText("  " + label.getMember_name());
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_heart_2, 0, 0, 0);
            }
            else
            {
                textView.setText(",  " + label.getMember_name());
                
            }
            textView.setTag(label);
            textView.setOnClickListener(tagClickListener);
            likeContainer.addView(textView, layoutParams);
            
        }
        
    }
    
    /**
     * A plain tap on a comment line, outside any name span, opens the editor to reply to that
     * comment's author.
     */
    class CommentClickListener implements View.OnClickListener
    {
        
        @Override
        public void onClick(View v)
        {
            
            Object object = v.getTag();
            if (object instanceof WorkCircleCommentBean)
            {
                WorkCircleCommentBean bean = (WorkCircleCommentBean)object;
                showCommentLayout(bean);
            }
            
        }
    }
    
    /**
     * A tap on a liker's name opens that member's profile, but only when the liker's
     * nick_name_flag is "0".
     */
    class TagClickListener implements View.OnClickListener
    {
        
        @Override
        public void onClick(View v)
        {
            
            Object object = v.getTag();
            if (object instanceof WorkCircleLikeBean)
            {
                WorkCircleLikeBean bean = (WorkCircleLikeBean)object;
                if ("0".equals(bean.getNick_name_flag()))
                {
                    PersonInfoActivity.skipToPersonInfo(baseFragmentActivity, bean.getMember_id());
                }
                
            }
            
        }
    }
    
    /**
     * Scales X from 0 to 1 with Y fixed and the pivot at the view's right and bottom edges, so the
     * panel grows leftward from its right edge over duringTime ms. Any running animation is
     * cleared first. The open state is recorded on the bean.
     */
    private void expand(View view, WorkCircleBean item)
    {
        view.clearAnimation();
        ScaleAnimation animation = new ScaleAnimation(0f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 1f);
        animation.setDuration(duringTime);
        view.setAnimation(animation);
        view.setVisibility(LinearLayout.VISIBLE);
        item.setExpand(true);
    }
    
    /**
     * The reverse of expand: X shrinks from 1 to 0 toward the right edge, the view is set GONE,
     * and the bean is marked closed.
     */
    private void hide(View view, WorkCircleBean item)
    {
        view.clearAnimation();
        ScaleAnimation animation = new ScaleAnimation(1f, 0f, 1f, 1f, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 1f);
        animation.setDuration(duringTime);
        view.setAnimation(animation);
        view.setVisibility(LinearLayout.GONE);
        item.setExpand(false);
    }
    
    /**
     * Shared by all instances. It holds the manager whose panel was last toggled and is never
     * reset to null, so hideWithNoAnimation keeps acting on that instance.
     */
    public static WorkCircleCommentManager curShowCommentManager = null;
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.like_v:
                // The bean's liked flag decides which request is sent. Each request updates that
                // flag only after it succeeds.
                if (workCircleItem.isLiked() == true)
                {
                    cancelLike();
                }
                else
                {
                    like();
                }
                break;
            case R.id.to_comment_v:
                // The editor opens as a top-level comment on the post (null target), and then
                // whichever panel is current is collapsed.
                showCommentLayout(null);
                hideWithNoAnimation();
                break;
        }
    }
    
    /**
     * Shows the shared editor aimed either at a comment's author (reply) or at the post author
     * (null). It sets the hint and focus, raises the keyboard, and arms the layout listener that
     * hides the editor once the keyboard closes.
     */
    private void showCommentLayout(final WorkCircleCommentBean workCircleCommentBean)
    {
        ViewGroup rootView = (ViewGroup)baseFragmentActivity.getWindow().getDecorView();
        comment_content_layout.setVisibility(LinearLayout.VISIBLE);
        iv_emoticons_normal.setVisibility(View.VISIBLE);
        iv_emoticons_checked.setVisibility(View.INVISIBLE);
        // The send button's listener is replaced on every call, so it always captures the target
        // chosen by the latest call.
        comment_content_layout.findViewById(R.id.send_btn).setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                
                comment(workCircleCommentBean);
                
            }
        });
        // The editor's tag holds the int_id of the post it was last opened for. Opening it for a
        // different post clears the draft. Reopening it for the same post keeps the draft, even
        // when replying to a different person.
        Object object = comment_et.getTag();
        if (object != null)
        {
            String initId = (String)object;
            if (!workCircleItem.getInt_id().equals(initId))
            {
                comment_et.setText("");
            }
        }
        String fromName;
        if (workCircleCommentBean != null)
        {
            fromName = workCircleCommentBean.getFrom_member_name();
        }
        else
        {
            fromName = workCircleItem.getMember_name();
        }
        // The hint names who is being replied to: the comment's author, or the post author for a
        // top-level comment.
        String hintComment = "回复" + fromName;
        comment_et.setHint(hintComment);
        comment_et.setTag(workCircleItem.getInt_id());
        comment_et.requestFocus();
        InputMethodManager m = (InputMethodManager)baseFragmentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard here because focus has just moved to the editor.
        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        // Arms the layout listener. Its first small-difference pass is skipped through isFirst,
        // then it hides the editor once the keyboard has gone.
        watchView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        
    }
    
    private void hideCommentLayout()
    {
        
        // Only hides the editor; the keyboard and the layout listener are left as they are.
        comment_content_layout.setVisibility(LinearLayout.GONE);
    }
    
    /**
     * 赞
     */
    private void like()
    {
        // Sends the like with the current user's id, the name from Utils.getWorkCirleName, the
        // post id, the post author as tip_user_id and the user's nick-name flag. The local like is
        // added only after the server responds.
        baseFragmentActivity.showWaitingDialog();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // The user bean is read once and captured by the response listener, so the local like uses
        // the same id that was sent.
        final UserBean userBean = sharedPreferencesManager.readUserBean();
        paramMap.put("member_id", userBean.getInt_id());
        paramMap.put("member_name", Utils.getWorkCirleName());
        paramMap.put("workcircle_int_id", workCircleItem.getInt_id());
        paramMap.put("tip_user_id", workCircleItem.getMember_id());
        paramMap.put("nick_name_flag", sharedPreferencesManager.readNickNameFlag());
        String url = ServerUrl.URL_WORKCIRCLELIKE;
        baseFragmentActivity.getDataFromServer(Request.Method.POST, url, paramMap, QBStringDataModel.class,
                new Response.Listener<QBStringDataModel>()
                {
                    @Override
                    public void onResponse(Request<?> request, QBStringDataModel response)
                    {
                        try
                        {
                            baseFragmentActivity.hideWaitingDialog();
                            String jsonString = response.getData();
                            // The local like bean is built from the same values that were sent,
                            // not from the response data. Adding it, setting liked and redrawing
                            // show the new like without reloading the post.
                            WorkCircleLikeBean workCircleLikeBean = new WorkCircleLikeBean();
                            workCircleLikeBean.setMember_id(userBean.getInt_id());
                            workCircleLikeBean.setMember_name(Utils.getWorkCirleName());
                            workCircleLikeBean.setWorkcircle_int_id(workCircleItem.getInt_id());
                            workCircleLikeBean.setNick_name_flag(sharedPreferencesManager.readNickNameFlag());
                            workCircleItem.getLikes().add(workCircleLikeBean);
                            workCircleItem.setLiked(true);
                            initLikeCommentView();
                            like_tv.setText("取消");
                            // Collapses whichever panel is current after a successful like.
                            hideWithNoAnimation();
                            ShowUtils.showToast(response.getDescription());
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }, baseFragmentActivity.mErrorListener);
    }
    
    private void cancelLike()
    {
        // Sends type 1 with comment_int_id "0" to the shared cancel endpoint. deleteComment uses
        // type 2 with a real comment id on the same endpoint.
        baseFragmentActivity.showWaitingDialog();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        final UserBean userBean = sharedPreferencesManager.readUserBean();
        paramMap.put("member_id", userBean.getInt_id());
        paramMap.put("type", "1");
        paramMap.put("workcircle_int_id", workCircleItem.getInt_id());
        paramMap.put("comment_int_id", "0");
        String url = ServerUrl.URL_CANCELWORKCIRCLELIKEORCOMMENT;
        baseFragmentActivity.getDataFromServer(Request.Method.POST, url, paramMap, QBStringDataModel.class,
                new Response.Listener<QBStringDataModel>()
                {
                    @Override
                    public void onResponse(Request<?> request, QBStringDataModel response)
                    {
                        try
                        {
                            baseFragmentActivity.hideWaitingDialog();
                            String jsonString = response.getData();
                            ArrayList<WorkCircleLikeBean> likes = workCircleItem.getLikes();
                            int index = -1;
                            // Removes only the first like whose member_id equals the current
                            // user's id. If none matches, the list is unchanged, but liked is
                            // still cleared and the rows are redrawn.
                            for (int i = 0; i < likes.size(); i++)
                            {
                                WorkCircleLikeBean like = likes.get(i);
                                if (userBean.getInt_id().equals(like.getMember_id()))
                                {
                                    index = i;
                                    break;
                                }
                            }
                            if (index >= 0)
                            {
                                likes.remove(index);
                            }
                            workCircleItem.setLiked(false);
                            initLikeCommentView();
                            like_tv.setText("赞");
                            hideWithNoAnimation();
                            ShowUtils.showToast(response.getDescription());
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }, baseFragmentActivity.mErrorListener);
    }
    
    /**
     * 评论
     */
    private void comment(final WorkCircleCommentBean worbean)
    {
        // Adds a top-level comment when worbean is null, or a reply to worbean's author otherwise.
        // Empty text only shows a toast and sends nothing.
        final String commentStr = comment_et.getText().toString();
        if (TextUtils.isEmpty(commentStr))
        {
            ShowUtils.showToast("评论内容不能为空");
        }
        else
        {
            baseFragmentActivity.showWaitingDialog();
            HashMap<String, String> paramMap = new HashMap<String, String>();
            final UserBean userBean = sharedPreferencesManager.readUserBean();
            final String from_member_id = userBean.getInt_id();
            final String from_member_name = Utils.getWorkCirleName();
            final String from_nick_name_flag = sharedPreferencesManager.readNickNameFlag();
            final String workcircle_int_id = workCircleItem.getInt_id();
            paramMap.put("from_member_id", from_member_id);
            paramMap.put("from_member_name", from_member_name);
            paramMap.put("workcircle_int_id", workcircle_int_id);
            paramMap.put("content", commentStr);
            paramMap.put("from_nick_name_flag", from_nick_name_flag);
            String type;
            String to_member_id, to_member_name, to_nick_name_flag;
            String tip_member_id;
            // A top-level comment sends type 1, to_member_id "0", an empty to-name and the post
            // author as the one to notify. A reply sends type 2 and targets and notifies the
            // author of the tapped comment.
            if (worbean == null)
            {
                type = "1";
                to_member_id = "0";
                to_member_name = "";
                tip_member_id = workCircleItem.getMember_id();
                to_nick_name_flag = "";
            }
            else
            {
                type = "2";
                to_member_id = worbean.getFrom_member_id();
                to_member_name = worbean.getFrom_member_name();
                tip_member_id = to_member_id;
                to_nick_name_flag = worbean.getFrom_nick_name_flag();
            }
            paramMap.put("to_member_id", to_member_id);
            paramMap.put("to_member_name", to_member_name);
            paramMap.put("to_nick_name_flag", to_nick_name_flag);
            paramMap.put("tip_member_id", tip_member_id);
            paramMap.put("type", type);
            paramMap.put("nick_name_flag", sharedPreferencesManager.readNickNameFlag());
            // The branch-assigned locals are copied into final variables so the anonymous response
            // listener can capture them.
            final String to_member_id_final = to_member_id;
            final String to_member_name_final = to_member_name;
            final String to_nick_name_flag_final = to_nick_name_flag;
            String url = ServerUrl.URL_WORKCIRCLECOMMENT;
            baseFragmentActivity.getDataFromServer(Request.Method.POST, url, paramMap, QBStringDataModel.class,
                    new Response.Listener<QBStringDataModel>()
                    {
                        @Override
                        public void onResponse(Request<?> request, QBStringDataModel response)
                        {
                            baseFragmentActivity.hideWaitingDialog();
                            try
                            {
                            	String jsonString = response.getData();
                            	// The response data must be a JSON object with an int_id field. If
                            	// parsing fails, the exception is caught, nothing is added, and
                            	// the waiting dialog is already hidden.
                            	JSONObject jsonObject = new JSONObject(jsonString);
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
                                // Storing the server's int_id on the local comment lets
                                // deleteComment match it later without reloading the post.
                                backWorkCircleCommentBean.setInt_id(comment_int_id);
                                workCircleItem.getComments().add(backWorkCircleCommentBean);
                                initLikeCommentView();
                                // After success the draft is cleared and the keyboard hidden. The
                                // editor itself is left to the layout listener to hide.
                                comment_et.setText("");
                                ShowUtils.hideSoftInput(baseFragmentActivity);
                                ShowUtils.showToast(response.getDescription());
                               
                            }
                            catch (NumberFormatException e)
                            {
                                e.printStackTrace();
                            }
                            
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                            catch (Exception e)
                            {

                                e.printStackTrace();
                            }
                           
                        }
                    }, baseFragmentActivity.mErrorListener);
        }
    }
    
    /**
     * Works on the static current manager, not necessarily this one. It hides that panel instantly
     * and marks its bean closed, and does nothing when no panel has been toggled yet.
     */
    private void hideWithNoAnimation()
    {
        if (curShowCommentManager != null)
        {
            curShowCommentManager.comment_laout.setVisibility(LinearLayout.GONE);
            curShowCommentManager.workCircleItem.setExpand(false);
        }
    }
}
