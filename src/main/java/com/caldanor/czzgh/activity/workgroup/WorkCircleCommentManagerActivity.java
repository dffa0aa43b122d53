/*
 * Manages the like bar, like list and comment list for one work-circle post row, and drives the
 * comment input bar at the bottom of the activity window. The constructor binds views from the
 * row, builds the like and comment views from the WorkCircleBean, and finds the input bar, emoji
 * panel and list view in the window's decor view, so every instance works on the same ones. Like,
 * unlike, comment and delete requests go through BaseActivity.getDataFromServer; each success
 * callback edits the bean's lists in place and calls initLikeCommentView to rebuild the row. The
 * static curShowCommentManager records whose action popup was last toggled, so opening another
 * row's popup or touching the list collapses it without animation. A global-layout listener on the
 * list view hides the input bar once the keyboard closes, unless the emoji panel is open.
 */
package com.caldanor.czzgh.activity.workgroup;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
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
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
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
 * A plain object rather than an Android component, created per list row; it handles clicks on its
 * own like and comment buttons through onClick.
 */
public class WorkCircleCommentManagerActivity implements OnClickListener
{
	/**
	 * Length in milliseconds of the expand and collapse scale animations on the action popup.
	 */
	private final int duringTime = 150;
	/**
	 * Starting value only; the constructor replaces it with 18dp in pixels, which every like and
	 * comment TextView uses as its minimum height.
	 */
	int minHeight = 30;
	private WorkCircleBean workCircleItem = null;
	private BaseActivity baseFragmentActivity = null;
	private FlowLayout likeContainer = null;
	private LinearLayout comment_container = null;
	private View like_comment_layout = null;
	/**
	 * Wrap-content params shared by every like TextView added to the FlowLayout; initCommentView
	 * shadows this field with match-parent params so each comment takes a full row.
	 */
	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	/**
	 * Name colour, used as the whole text colour of like entries and as the ForegroundColorSpan
	 * over names inside comments.
	 */
	private String nameColorString = "#576b95";
	private View comment_v, like_v, to_comment_v, comment_laout;
	private TextView like_tv;
	SharedPreferencesManager sharedPreferencesManager = null;
	EditText comment_et = null;
	View comment_content_layout;
	private LinearLayout emojiIconContainer;
	private ImageView iv_emoticons_normal, iv_emoticons_checked;
	/**
	 * The xListView in the activity window; the gap between the root view's height and this view's
	 * height is how the layout listener tells whether the keyboard is up.
	 */
	private View watchView;
	/**
	 * Shared across all instances; set by the comment_v click handler and read by
	 * hideWithNoAnimation, so one row can collapse another row's popup.
	 */
	public static WorkCircleCommentManagerActivity curShowCommentManager = null;

	/**
	 * v is the row view holding the buttons and containers; listview is the list the row sits in,
	 * whose touch listener is replaced here.
	 */
	public WorkCircleCommentManagerActivity(final BaseActivity baseFragmentActivity, View v, WorkCircleBean workCircleItem, ListView listview)
	{
		sharedPreferencesManager = new SharedPreferencesManager(baseFragmentActivity);
		this.workCircleItem = workCircleItem;
		this.baseFragmentActivity = baseFragmentActivity;
		// Must run before initView, because initView builds the like and comment TextViews with
		// this height.
		minHeight = Utils.dpToPixel(baseFragmentActivity, 18);
		initView(v);
		// Each new manager replaces the list's touch listener, so only the latest one is
		// registered; that still covers every row because hideWithNoAnimation works on the static
		// current manager and the input views are the shared window views.
		listview.setOnTouchListener(new OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Any touch on the list collapses the open popup, hides the keyboard and closes
				// both the input bar and the emoji panel.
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
				// Returning false leaves the touch unconsumed, so the list still scrolls and
				// handles item clicks.
				return false;
			}
		});
	}

	private void initView(View v)
	{
		like_comment_layout = v.findViewById(R.id.like_comment_layout);
		comment_v = v.findViewById(R.id.comment_v);
		comment_laout = v.findViewById(R.id.comment_laout);
		like_v = v.findViewById(R.id.like_v);
		like_tv = (TextView) v.findViewById(R.id.like_tv);
		to_comment_v = v.findViewById(R.id.to_comment_v);
		likeContainer = (FlowLayout) v.findViewById(R.id.likeContainer);
		comment_container = (LinearLayout) v.findViewById(R.id.comment_container);
		// The like button label starts from the bean's liked flag; like and cancelLike switch it
		// after a successful request.
		if (workCircleItem.isLiked())
		{
			like_tv.setText("取消");
		}
		else
		{
			like_tv.setText("赞");
		}
		comment_v.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// If a different post's popup is open it is collapsed first; posts are compared by
				// int_id, so tapping the same post's button only toggles its own popup.
				if (curShowCommentManager != null && !curShowCommentManager.workCircleItem.getInt_id().equals(workCircleItem.getInt_id()))
				{
					hideWithNoAnimation();
				}
				// The expanded state lives on the bean, so any manager built for the same bean
				// sees it.
				boolean isExpand = workCircleItem.isExpand();
				if (isExpand)
				{
					hide(comment_laout, workCircleItem);
				}
				else
				{
					expand(comment_laout, workCircleItem);
				}
				curShowCommentManager = WorkCircleCommentManagerActivity.this;
			}
		});
		// like_v and to_comment_v share this object's onClick, which tells them apart by view id.
		like_v.setOnClickListener(this);
		to_comment_v.setOnClickListener(this);
		initLikeCommentView();
		// These views are looked up in the window's decor view rather than the row, so every
		// manager works on the same input bar, emoji panel and list.
		ViewGroup rootView = (ViewGroup) baseFragmentActivity.getWindow().getDecorView();
		emojiIconContainer = (LinearLayout) rootView.findViewById(R.id.ll_face_container);
		comment_et = (EditText) rootView.findViewById(R.id.comment_et);
		comment_content_layout = rootView.findViewById(R.id.comment_content_layout);
		iv_emoticons_normal = (ImageView) rootView.findViewById(R.id.iv_emoticons_normal);
		iv_emoticons_checked = (ImageView) rootView.findViewById(R.id.iv_emoticons_checked);
		watchView = rootView.findViewById(R.id.xListView);
		// Tapping the input closes the emoji panel, shows the normal emoji icon, and re-arms the
		// keyboard listener with isFirst set so its first closed-keyboard pass is skipped.
		comment_et.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				iv_emoticons_normal.setVisibility(View.VISIBLE);
				iv_emoticons_checked.setVisibility(View.INVISIBLE);
				emojiIconContainer.setVisibility(View.GONE);
				isFirst = true;
				watchView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
			}
		});


	}

	/**
	 * Chooses block visibility from the two list sizes, then rebuilds both lists. Example: 2
	 * comments and 0 likes shows the block without the separator line; 2 comments and 3 likes also
	 * shows the line; 0 and 0 hides the whole block.
	 */
	private void initLikeCommentView()
	{
		ArrayList<WorkCircleCommentBean> commentBeans = workCircleItem.getComments();
		ArrayList<WorkCircleLikeBean> likeBeans = workCircleItem.getLikes();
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

	/**
	 * Builds one TextView per comment; with no comments the container is hidden and the loop adds
	 * nothing.
	 */
	private void initCommentView()
	{
		// One listener serves every comment row; it reads the comment bean back from the view tag
		// set below.
		CommentClickListener tagClickListener = new CommentClickListener();
		ArrayList<WorkCircleCommentBean> commentBeans = workCircleItem.getComments();
		if (commentBeans.size() > 0)
		{
			comment_container.setVisibility(View.VISIBLE);
			comment_container.removeAllViews();
		}
		else
		{
			comment_container.setVisibility(View.GONE);
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		for (final WorkCircleCommentBean label : commentBeans)
		{
			TextView textView = new TextView(baseFragmentActivity);
			textView.setTextSize(13f);
			textView.setMinHeight(minHeight);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setTextColor(Color.parseColor("#333333"));
			CharSequence charSequence = formatCommentContent(label);
			Spannable span = SmileUtils.getSmiledText(baseFragmentActivity, charSequence);
			textView.setText(span);
			// LinkMovementMethod is what lets the ClickableSpan names in this text receive taps.
			textView.setMovementMethod(LinkMovementMethod.getInstance());
			textView.setTag(label);
			textView.setOnClickListener(tagClickListener);
			// Deletion is offered only for comments whose from_member_id equals the stored user
			// id; returning true in every case consumes the long press, so it does not also fire
			// the click that opens a reply.
			textView.setOnLongClickListener(new OnLongClickListener()
			{

				@Override
				public boolean onLongClick(View v)
				{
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
	 * show() runs before the window content is set, so the custom layout replaces the dialog's own
	 * content; tapping delete_tv dismisses the dialog and starts the server delete.
	 */
	private void showDeleteDialog(final WorkCircleCommentBean workCircleCommentBean)
	{
		final AlertDialog ab = new Builder(baseFragmentActivity, R.style.BankListDialog).create();
		ab.show();
		Window window = ab.getWindow();
		window.setContentView(R.layout.delete_workcircle_comment);
		window.findViewById(R.id.delete_tv).setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				ab.dismiss();
				deleteComment(workCircleCommentBean);
			}
		});

	}

	/**
	 * Uses the shared cancel endpoint with type 2 and the comment's int_id; cancelLike calls the
	 * same endpoint with type 1 and comment id 0.
	 */
	private void deleteComment(final WorkCircleCommentBean workCircleCommentBean)
	{
		baseFragmentActivity.showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<>();
		paramMap.put("member_id", sharedPreferencesManager.readUserBean().getInt_id());
		paramMap.put("type", "2");
		paramMap.put("workcircle_int_id", workCircleItem.getInt_id());
		paramMap.put("comment_int_id", workCircleCommentBean.getInt_id());
		String url = ServerUrl.URL_CANCELWORKCIRCLELIKEORCOMMENT;
		baseFragmentActivity.getDataFromServer(Request.Method.POST, url, paramMap, QBStringDataModel.class, new Response.Listener<QBStringDataModel>()
		{

			@Override
			public void onResponse(Request<?> request, QBStringDataModel response)
			{
				try
				{
					baseFragmentActivity.hideWaitingDialog();
					// The comment is removed by matching int_id rather than object identity; with
					// no match the list is left as is and the views are rebuilt anyway.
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
					initLikeCommentView();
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
	 * Produces name:content, or name plus the reply marker plus target name:content, with each
	 * name coloured and clickable. Example: Ann replying to Bo with hi gives Ann 回复 Bo:hi; Ann
	 * spans 0 to 3, and Bo spans 7 to 9, since the marker with its spaces is 4 characters.
	 */
	private CharSequence formatCommentContent(WorkCircleCommentBean bean)
	{
		String memberName = bean.getFrom_member_name();
		String toMemberName = bean.getTo_member_name();
		String memberId = bean.getFrom_member_id();
		String toMemberId = bean.getTo_member_id();
		String content = bean.getContent();
		SpannableStringBuilder spanText = null;
		// TextUtils.isEmpty treats both null and an empty to_member_name as a top-level comment;
		// any other value takes the reply form.
		if (TextUtils.isEmpty(toMemberName))
		{
			spanText = new SpannableStringBuilder(memberName + ":" + content);
			spanText.setSpan(new NoLineClickSpan(memberId, bean.getFrom_nick_name_flag()), 0, memberName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			spanText.setSpan(new ForegroundColorSpan(Color.parseColor(nameColorString)), 0, memberName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		else
		{
			spanText = new SpannableStringBuilder(memberName + " 回复 " + toMemberName + ":" + content);
			spanText.setSpan(new NoLineClickSpan(memberId, bean.getFrom_nick_name_flag()), 0, memberName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			spanText.setSpan(new ForegroundColorSpan(Color.parseColor(nameColorString)), 0, memberName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 第二个人的名字
			spanText.setSpan(new NoLineClickSpan(toMemberId, bean.getTo_nick_name_flag()), (memberName + " 回复 ").length(), (memberName + " 回复 " + toMemberName).length(),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			spanText.setSpan(new ForegroundColorSpan(Color.parseColor(nameColorString)), (memberName + " 回复 ").length(), (memberName + " 回复 " + toMemberName).length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return spanText;
	}


	/**
	 * The first like gets the heart icon and two leading spaces, later likes a comma prefix, so
	 * the FlowLayout reads as one list. Example: likes by A and B give two spaces then A with the
	 * icon, followed by a comma, two spaces and B.
	 */
	private void initLikeView()
	{
		// One listener serves every like entry; it reads the like bean back from the view tag.
		TagClickListener tagClickListener = new TagClickListener();
		ArrayList<WorkCircleLikeBean> likeBeans = workCircleItem.getLikes();
		if (likeBeans.size() > 0)
		{
			likeContainer.setVisibility(View.VISIBLE);
			likeContainer.removeAllViews();
		}
		else
		{
			likeContainer.setVisibility(View.GONE);
		}
		for (int i = 0; i < likeBeans.size(); i++)
		{
			WorkCircleLikeBean label = likeBeans.get(i);
			TextView textView = new TextView(baseFragmentActivity);
			textView.setTextSize(13f);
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
	 * Scales X from 0 to 1 with the pivot at the view's right edge, so the popup grows leftwards
	 * from the button while Y stays at full size.
	 */
	private void expand(View view, WorkCircleBean item)
	{
		view.clearAnimation();
		ScaleAnimation animation = new ScaleAnimation(0, 1, 1, 1, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);
		animation.setDuration(duringTime);
		view.setAnimation(animation);
		view.setVisibility(View.VISIBLE);
		item.setExpand(true);
	}

	/**
	 * Same pivot in reverse; the bean's flag is cleared together with visibility so the next
	 * comment_v tap expands again.
	 */
	private void hide(View view, WorkCircleBean item)
	{
		view.clearAnimation();
		ScaleAnimation animation = new ScaleAnimation(1, 0, 1, 1, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);
		animation.setDuration(duringTime);
		view.setAnimation(animation);
		view.setVisibility(View.GONE);
		item.setExpand(false);
	}

	/**
	 * Works on the static current manager, not necessarily this one, so any instance can collapse
	 * whichever popup was last toggled; the static reference itself is kept.
	 */
	private void hideWithNoAnimation()
	{
		if (curShowCommentManager != null)
		{
			curShowCommentManager.comment_laout.setVisibility(View.GONE);
			curShowCommentManager.workCircleItem.setExpand(false);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.like_v:
				// The choice rests only on the bean's liked flag, which the like and cancelLike
				// success callbacks keep in step with the like list.
				if (workCircleItem.isLiked())
				{
					cancelLike();
				}
				else
				{
					like();
				}
				break;
			case R.id.to_comment_v:
				// Opens the input bar for a comment on the post itself, passing null as the
				// target, then collapses the popup.
				showCommentLayout(null);
				hideWithNoAnimation();
				break;
			default:
				break;
		}

	}

	/**
	 * Compares the root view height with the list height on each layout pass; a gap over 150
	 * leaves everything as is. Each pass with a gap of 150 or less, after the first one skipped
	 * via isFirst, hides the input bar unless the emoji panel is showing and then unregisters this
	 * listener, so it must be added again before each use.
	 */
	OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
	{

		@Override
		public void onGlobalLayout()
		{
			int mScreenHeight = watchView.getRootView().getHeight();//屏幕高度
			int mInputHeight = mScreenHeight - watchView.getHeight();
			if (mInputHeight > 150)//表示软键盘弹出
			{
			}
			else
			{
				// Without this skip, the pass that runs right after the listener is added, before
				// the keyboard has taken space, would close the bar at once.
				if (isFirst)
				{
					isFirst = false;
					return;
				}
				// Keeping the bar while the emoji panel is open lets the user switch from keyboard
				// to emoji without losing the input.
				if (emojiIconContainer.getVisibility() == View.GONE)
				{
					comment_content_layout.setVisibility(View.GONE);
				}
				watchView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		}
	};

	/**
	 * Set to false on the first skipped pass and reset each time the listener is armed (bar
	 * opened or input tapped), so the first closed-keyboard layout after arming is skipped.
	 */
	boolean isFirst = true;
	String type = "1";

	/**
	 * 显示评论布局
	 *
	 * @param workCircleCommentBean 当为null的时候，评论工作圈，否则回复工作圈评论
	 */
	private void showCommentLayout(final WorkCircleCommentBean workCircleCommentBean)
	{
		ViewGroup decorView = (ViewGroup) baseFragmentActivity.getWindow().getDecorView();
		comment_content_layout.setVisibility(View.VISIBLE);
		iv_emoticons_normal.setVisibility(View.VISIBLE);
		iv_emoticons_checked.setVisibility(View.INVISIBLE);
		// The send handler is replaced on every call, so the target captured here, a comment or
		// null, is the one the next send uses.
		comment_content_layout.findViewById(R.id.send_btn).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				comment(workCircleCommentBean);
			}
		});
		// The tag holds the int_id of the post the draft was typed for; a draft from another post
		// is cleared, one for the same post is kept, and a null tag before any call leaves the
		// text alone.
		Object object = comment_et.getTag();
		if (object != null)
		{
			String initId = (String) object;
			if (!workCircleItem.getInt_id().equals(initId))
			{
				comment_et.setText("");
			}
		}
		String fromName;
		String hintComment = "";
		if (workCircleCommentBean != null)
		{
			fromName = workCircleCommentBean.getFrom_member_name();
		}
		else
		{
			fromName = workCircleItem.getMember_name();
		}
		// The hint names the replied comment's author for a reply, or the post's author for a
		// direct comment.
		hintComment = "回复" + fromName;
		comment_et.setHint(hintComment);
		comment_et.setTag(workCircleItem.getInt_id());
		comment_et.requestFocus();
		InputMethodManager imm = (InputMethodManager) baseFragmentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);//控制键盘弹出与收起
		// Shows the keyboard; it stays open if it is already showing.
		imm.showSoftInput(comment_et, 0);
		isFirst = true;
		watchView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);//键盘改动监听
	}

	/**
	 * 隐藏评论布局
	 */
	private void hideCommentLayout()
	{
		comment_content_layout.setVisibility(View.GONE);
	}

	/**
	 * 点赞
	 */
	private void like()
	{
		// Sends the user id, the name from Utils.getWorkCirleName and the post owner's id as
		// tip_user_id; on success the like is added locally instead of reloading the post.
		baseFragmentActivity.showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<>();
		final UserBean userBean = sharedPreferencesManager.readUserBean();
		paramMap.put("member_id", userBean.getInt_id());
		paramMap.put("member_name", Utils.getWorkCirleName());
		paramMap.put("workcircle_int_id", workCircleItem.getInt_id());
		paramMap.put("tip_user_id", workCircleItem.getMember_id());
		paramMap.put("nick_name_flag", sharedPreferencesManager.readNickNameFlag());
		String url = ServerUrl.URL_WORKCIRCLELIKE;
		baseFragmentActivity.getDataFromServer(Request.Method.POST, url, paramMap, QBStringDataModel.class, new Response.Listener<QBStringDataModel>()
		{

			@Override
			public void onResponse(Request<?> request, QBStringDataModel response)
			{
				try
				{
					baseFragmentActivity.hideWaitingDialog();
					String jsonString = response.getData();
					WorkCircleLikeBean workCircleLikeBean = new WorkCircleLikeBean();
					workCircleLikeBean.setMember_id(userBean.getInt_id());
					workCircleLikeBean.setMember_name(Utils.getWorkCirleName());
					workCircleLikeBean.setWorkcircle_int_id(workCircleItem.getInt_id());
					workCircleLikeBean.setNick_name_flag(sharedPreferencesManager.readNickNameFlag());
					// The new like is appended, so after the rebuild it shows last with a comma
					// prefix, or first with the heart if it is the only like.
					workCircleItem.getLikes().add(workCircleLikeBean);
					workCircleItem.setLiked(true);
					initLikeCommentView();
					like_tv.setText("取消");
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
	 * Removes the user's like on the server, then drops the first like whose member_id equals the
	 * user id; if none matches, only the flag and label change.
	 */
	private void cancelLike()
	{
		baseFragmentActivity.showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<>();
		final UserBean userBean = sharedPreferencesManager.readUserBean();
		paramMap.put("member_id", userBean.getInt_id());
		paramMap.put("type", "1");
		paramMap.put("workcircle_int_id", workCircleItem.getInt_id());
		paramMap.put("comment_int_id", "0");
		String url = ServerUrl.URL_CANCELWORKCIRCLELIKEORCOMMENT;
		baseFragmentActivity.getDataFromServer(Request.Method.POST, url, paramMap, QBStringDataModel.class, new Response.Listener<QBStringDataModel>()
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
	 * 回复评论
	 *
	 * @param workCircleCommentBean
	 */
	private void comment(final WorkCircleCommentBean workCircleCommentBean)
	{
		// Empty text is refused with a toast and no request; whitespace-only text is not empty to
		// TextUtils.isEmpty and is sent.
		final String commentStr = comment_et.getText().toString();
		// 评论内容为空时提示
		if (TextUtils.isEmpty(commentStr))
		{
			ShowUtils.showToast("评论内容不能为空");
		}
		else
		{
			baseFragmentActivity.showWaitingDialog();
			HashMap<String, String> paramMap = new HashMap<>();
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

			String to_member_id = "";
			String to_member_name = "";
			String to_nick_name_flag = "";
			String tip_member_id = "";
			String type = "";
			// A null target is a comment on the post: type 1, to_member_id 0, and the post owner
			// as tip_member_id. A reply uses type 2 and targets the replied comment's author, who
			// is also the tipped member.
			if (workCircleCommentBean == null)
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
				to_member_id = workCircleCommentBean.getFrom_member_id();
				to_member_name = workCircleCommentBean.getFrom_member_name();
				tip_member_id = to_member_id;
				to_nick_name_flag = workCircleCommentBean.getFrom_nick_name_flag();
			}
			// Final copies let the response callback build the local bean with the same target
			// values that were sent.
			final String to_member_id_final = to_member_id;
			final String to_member_name_final = to_member_name;
			final String to_nick_name_flag_final = to_nick_name_flag;
			paramMap.put("to_member_id", to_member_id);
			paramMap.put("to_member_name", to_member_name);
			paramMap.put("to_nick_name_flag", to_nick_name_flag);
			paramMap.put("tip_member_id", tip_member_id);
			paramMap.put("type", type);
			paramMap.put("nick_name_flag", sharedPreferencesManager.readNickNameFlag());
			String url = ServerUrl.URL_WORKCIRCLECOMMENT;
			baseFragmentActivity.getDataFromServer(Request.Method.POST, url, paramMap, QBStringDataModel.class, new Response.Listener<QBStringDataModel>()
			{

				@Override
				public void onResponse(Request<?> request, QBStringDataModel response)
				{
					baseFragmentActivity.hideWaitingDialog();
					try
					{
						String jsonString = response.getData();
						JSONObject jsonObject = new JSONObject(jsonString);
						// The new comment's id comes from the int_id key of the response data and
						// is stored on the local bean so a later delete can match it; if parsing
						// throws, the catch blocks only log and no comment is added, while the
						// waiting dialog was already hidden above the try.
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
						workCircleItem.getComments().add(backWorkCircleCommentBean);

						// Rebuilds the whole block, so a first comment shows even when the post
						// had no likes or comments before.
						initLikeCommentView();
						// Clearing the text after success leaves nothing for the draft check in
						// showCommentLayout to keep.
						comment_et.setText("");
						ShowUtils.hideSoftInput(baseFragmentActivity);
						if (comment_content_layout.getVisibility() == View.VISIBLE)
						{
							comment_content_layout.setVisibility(View.GONE);
						}
						if (emojiIconContainer.getVisibility() == View.VISIBLE)
						{
							emojiIconContainer.setVisibility(View.GONE);
						}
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
	 * Opens a liker's profile only when nick_name_flag is exactly 0; any other value, null
	 * included, does nothing.
	 */
	class TagClickListener implements OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			Object object = v.getTag();
			if (object instanceof WorkCircleLikeBean)
			{
				WorkCircleLikeBean bean = (WorkCircleLikeBean) object;
				if ("0".equals(bean.getNick_name_flag()))
				{
					PersonInfoActivity.skipToPersonInfo(baseFragmentActivity, bean.getMember_id());
				}
			}
		}
	}

	/**
	 * Tapping a comment row opens the input bar as a reply to that comment's author.
	 */
	class CommentClickListener implements OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			Object object = v.getTag();
			if (object instanceof WorkCircleCommentBean)
			{
				WorkCircleCommentBean bean = (WorkCircleCommentBean) object;
				showCommentLayout(bean);
			}


		}
	}

	/**
	 * Overrides updateDrawState without calling super, so the span neither underlines nor sets the
	 * link colour; the name colour comes from the separate ForegroundColorSpan.
	 */
	private class NoLineClickSpan extends ClickableSpan
	{
		String userId;
		String nick_name_flag;

		public NoLineClickSpan(String userId, String nick_name_flag)
		{
			this.userId = userId;
			this.nick_name_flag = nick_name_flag;
		}

		@Override
		public void updateDrawState(TextPaint ds)
		{
			ds.setUnderlineText(false);
		}

		/**
		 * Profile navigation follows the same rule as likes: only a flag of 0 opens it.
		 */
		@Override
		public void onClick(View widget)
		{
			//显示个人信息
			if ("0".equals(nick_name_flag))
			{
				PersonInfoActivity.skipToPersonInfo(baseFragmentActivity, userId);
			}
		}
	}
}
