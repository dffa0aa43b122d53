/*
 * Shows one work-circle post and lets its author delete it or one of its comments. initViews looks
 * up the views, reads the current user and builds the emoticon panel. initData creates the image
 * fetcher and calls getDetail with the id from the intent's WorkCircleMessage; the response is
 * parsed into workCircleBean and drawn by initView. workCircleBean stays null until that response
 * arrives, yet comment deletion and the context menu read it. Deleting the post returns RESULT_OK
 * with "is_delete" set to true. The emoticon panel has five pages of twenty names plus a delete
 * key, and each tap edits comment_et.
 */
package com.caldanor.czzgh.activity.workgroup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.android.volley.Request;
import com.android.volley.Response;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.activity.chat.ExpressionAdapter;
import com.caldanor.czzgh.activity.chat.ExpressionPagerAdapter;
import com.caldanor.czzgh.bean.memo.DateUtil;
import com.caldanor.czzgh.bean.user.UserBean;
import com.caldanor.czzgh.bean.workgroup.WorkCircleBean;
import com.caldanor.czzgh.bean.workgroup.WorkCircleCommentBean;
import com.caldanor.czzgh.bean.workgroup.WorkCircleMessage;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.utils.SmileUtils;
import com.caldanor.czzgh.widget.ExpandGridView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkCircleDetailActivity extends BaseActivity {
	private View leftImage; // 左边图标
	private TextView middleName; // 中间title标题

	/**
	 * Id of the post to show, taken from the intent in initData and sent by getDetail.
	 */
	private String workcircle_int_id = "";

	private ImageView head_iv;
	private TextView name_tv;
	private TextView content_tv;
	private TextView date_tv;
	private Bitmap defaultBitmap;
	private WorkCircleAdapterPic workCircleAdapterPic;
	private UserBean userBean;
	private View delete_tv;
	private FrameLayout picContainer;
	/**
	 * Replaced by each detail response; deleteComment edits its comment list and redraws from it.
	 */
	private WorkCircleBean workCircleBean = null;
	View comment_content_layout;
	// 表情布局
	LinearLayout emojiIconContainer;
	private ViewPager expressionViewpager;
	private ImageView iv_emoticons_checked;
	private ImageView iv_emoticons_normal;
	EditText comment_et = null;
	/**
	 * Emoticon names "ee_1" to "ee_100", sliced into pages by getGridChildView.
	 */
	private List<String> reslist;

	@Override
	public void initViews(Context context, View contentView) {
		// 初始化左边图标和标题
		leftImage = (ImageView) findViewById(R.id.left_image);
		middleName = (TextView) findViewById(R.id.middle_name);
		head_iv = (ImageView) findViewById(R.id.avatar_img);
		name_tv = (TextView) findViewById(R.id.name_tv);
		content_tv = (TextView) findViewById(R.id.content_tv);
		date_tv = (TextView) findViewById(R.id.date_tv);
		delete_tv = findViewById(R.id.delete_tv);
		picContainer = (FrameLayout) findViewById(R.id.pic_container);

		defaultBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.default_avatar);

		// initView compares this user's int_id with the post's member_id to decide whether delete
		// is shown.
		userBean = new SharedPreferencesManager(mContext).readUserBean();
		// Must follow the view lookups, because initFace also finds its own views and fills
		// reslist before it builds the pages.
		initFace();
	}

	@Override
	public void bindListener() {
		leftImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Hides any keyboard the comment box opened while the activity closes.
				ShowUtils.hideSoftInput(WorkCircleDetailActivity.this);
			}
		});
	}

	@Override
	public void initData() {
		// mImageFetcher is inherited; it is created here, before the picture adapter that shares
		// it and before initView loads the avatar.
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);
		workCircleAdapterPic = new WorkCircleAdapterPic(mContext, mImageFetcher);
		// The intent must carry a WorkCircleMessage under "data"; without it the cast result is
		// null and the next call throws.
		WorkCircleMessage workCircleMessage = (WorkCircleMessage) getIntent().getSerializableExtra("data");
		workcircle_int_id = workCircleMessage.getWorkcircle_int_id();

		getDetail();

	}

	@Override
	public int getLayoutId() {
		return R.layout.workcircle_detail;
	}

	// ==============================服务器交互============================================
	private void getDetail() {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("workcircle_int_id", workcircle_int_id);

		String url = ServerUrl.URL_GETWORKCIRCLEDETAIL;
		// The response arrives in the listener below, and request errors go to mErrorListener.
		getDataFromServer(Request.Method.GET, url, paramMap, QBStringDataModel.class,
				new Response.Listener<QBStringDataModel>() {
					@Override
					public void onResponse(Request<?> request,
							QBStringDataModel response) {
						hideWaitingDialog();
						try {
							String jsonString = response.getData();
							JSONObject jsonObjectRoot = new JSONObject(jsonString);
							// Any parse failure falls through to the catches below and only shows
							// a toast, so workCircleBean keeps its previous value.
							workCircleBean = WorkCircleDataManager.getWorkCircle(jsonObjectRoot);

							initView(workCircleBean);

						} catch (NumberFormatException e) {
							e.printStackTrace();
							ShowUtils.showToast("返回数据格式有错！");
						} catch (JSONException e) {
							e.printStackTrace();
							ShowUtils.showToast("返回数据格式有错！");
						} catch (Exception e) {
							e.printStackTrace();
							ShowUtils.showToast("返回数据格式有错！");
						}
					}
				}, mErrorListener);

	}

	// ==============================服务器交互============================================

	private void initView(final WorkCircleBean mWorkCircleBean) {
		// A flag of "1" shows the fixed unseen avatar instead of loading head_url.
		if ("1".equals(mWorkCircleBean.getNick_name_flag())) {
			head_iv.setImageResource(R.drawable.unsee_avatar);
		} else {

			// head_url is relative and is appended to IMAG_URL; defaultBitmap is passed to the
			// fetcher along with the URL and view.
			mImageFetcher.loadImage(ServerUrl.IMAG_URL
					+ mWorkCircleBean.getHead_url(), head_iv, defaultBitmap);
		}
		name_tv.setText(mWorkCircleBean.getMember_name());
		Spannable span = SmileUtils.getSmiledText(mContext,
				 mWorkCircleBean.getContent());
		content_tv.setText(span);
		String createTime = mWorkCircleBean.getCreate_time();
		createTime = DateUtil.formatData(createTime);
		date_tv.setText(createTime);
		// A new comment manager is created on every call, including the redraw after a comment is
		// deleted, and receives the bean with its current comments.
		new WorkCircleCommentManager_activity(WorkCircleDetailActivity.this,
				WorkCircleDetailActivity.this.getWindow().getDecorView(),
				mWorkCircleBean);

		// 显示图片
		workCircleAdapterPic.setPics(picContainer,mWorkCircleBean.getImgPaths(), mWorkCircleBean.getImgZipPaths());

		// Delete is shown only when the post's member_id equals the stored user's int_id.
		if (mWorkCircleBean.getMember_id().equals(userBean.getInt_id())) {
			delete_tv.setVisibility(View.VISIBLE);
		} else {
			delete_tv.setVisibility(View.GONE);
		}

		// The listener is set whatever the visibility and captures the bean passed to this call.
		delete_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteWorkCircle(mWorkCircleBean);
			}
		});

	}

	private void deleteWorkCircle(final WorkCircleBean workCircleItem) {
		showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// The user id is read again from preferences rather than from the userBean field.
		paramMap.put("user_id", new SharedPreferencesManager(mContext)
				.readUserBean().getInt_id());
		paramMap.put("workcircle_id", workCircleItem.getInt_id());

		String url = ServerUrl.URL_DELWORKCIRCLE;
		getDataFromServer(Request.Method.POST, url, paramMap, QBStringDataModel.class,
				new Response.Listener<QBStringDataModel>() {
					@Override
					public void onResponse(Request<?> request,
							QBStringDataModel response) {
						hideWaitingDialog();
						try {
							Intent intent = new Intent();
							// Tells the calling screen the post is gone so it can update its own
							// list.
							intent.putExtra("is_delete", true);
							setResult(Activity.RESULT_OK, intent);
							finish();
							
							// The toast uses the server's description and is shown after finish.
							ShowUtils.showToast(response.getDescription());
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, mErrorListener);

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The same delete menu is inflated for every view that opens a context menu here.
		getMenuInflater().inflate(R.menu.delete_todo_item, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.delete_conversation) {
			AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) (item.getMenuInfo());
			// Row position reported by the AdapterView that opened the menu.
			int pos = menuInfo.position;
			// The comment list has no header row, so the menu position is the comment index.
			final WorkCircleCommentBean workCircleCommentBean =  workCircleBean.getComments().get(pos);
			deleteComment(workCircleCommentBean);
		}
		else if (item.getItemId() == R.id.delete_conversation) {
			final View v = item.getActionView();
			Object object = v.getTag();
			if(object instanceof WorkCircleCommentBean){
				final WorkCircleCommentBean workCircleCommentBean = (WorkCircleCommentBean)object;
				deleteComment(workCircleCommentBean);
			}else{
				ShowUtils.showToast("功能暂未开放");
			}
			
		}
		// Returns true for every item, so the selection is always consumed here.
		return true;
	}

	private void deleteComment(final WorkCircleCommentBean workCircleCommentBean) {
		showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("member_id", new SharedPreferencesManager(mContext)
				.readUserBean().getInt_id());
		paramMap.put("type", "2");
		// The request identifies the comment by its own int_id and its post's int_id, sent as
		// "comment_int_id" and "workcircle_int_id".
		paramMap.put("workcircle_int_id", workCircleBean.getInt_id());
		paramMap.put("comment_int_id", workCircleCommentBean.getInt_id());

		String url = ServerUrl.URL_CANCELWORKCIRCLELIKEORCOMMENT;
		getDataFromServer(Request.Method.POST, url, paramMap, QBStringDataModel.class,
				new Response.Listener<QBStringDataModel>() {
					@Override
					public void onResponse(Request<?> request,
							QBStringDataModel response) {
						hideWaitingDialog();
						try {
							// The local list changes only after the server replies; the same
							// instance taken from the list is removed, and initView then redraws
							// the whole post.
							workCircleBean.getComments().remove(
									workCircleCommentBean);
							initView(workCircleBean);
							ShowUtils.showToast(response.getDescription());
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, mErrorListener);
	}

	private void initFace() {
		// 获取底层评论内容输入框布局
		comment_content_layout = findViewById(R.id.comment_content_layout);

		// 初始化表情面板
		emojiIconContainer = (LinearLayout) findViewById(R.id.ll_face_container);

		// 表情face图标
		iv_emoticons_checked = (ImageView) findViewById(R.id.iv_emoticons_checked);
		iv_emoticons_normal = (ImageView) findViewById(R.id.iv_emoticons_normal);

		// One listener serves both smiley icons and tells them apart by view id.
		MyOnClickListener listener = new MyOnClickListener();

		iv_emoticons_checked.setOnClickListener(listener);
		iv_emoticons_normal.setOnClickListener(listener);
		expressionViewpager = (ViewPager) findViewById(R.id.vPager);

		// 初始化发送输入框
		comment_et = (EditText) findViewById(R.id.comment_et);

		// 获取表情的资源
		reslist = getExpressionRes(100);
		// 初始化表情视图列表
		List<View> views = new ArrayList<View>();
		// 填充表情GridView
		View gv1 = getGridChildView(1);
		// 填充表情GridView
		View gv2 = getGridChildView(2);
		// 填充表情GridView
		View gv3 = getGridChildView(3);
		// 填充表情GridView
		View gv4 = getGridChildView(4);
		// 填充表情GridView
		View gv5 = getGridChildView(5);

		// 填充ViewPager数据适配器
		views.add(gv1);
		views.add(gv2);
		views.add(gv3);
		views.add(gv4);
		views.add(gv5);
		ExpressionPagerAdapter expressionPagerAdapter = new ExpressionPagerAdapter(
				views);
		expressionViewpager.setAdapter(expressionPagerAdapter);
	}

	/**
	 * 表情页界面
	 * 
	 * @param i 页码，从1开始
	 */
	private View getGridChildView(int i) {
		// Page i shows names at indices 20·(i−1) to 20·i−1; for example, page 3 shows ee_41 to
		// ee_60. A "delete_expression" cell is appended as the 21st item, and any i outside 1 to 5
		// gives a page with only that key.
		View view = View.inflate(mContext, R.layout.expression_gridview, null);
		ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
		List<String> list = new ArrayList<String>();
		// 每页填充表情个数
		if (i == 1) {
			List<String> list1 = reslist.subList(0, 4 * 5);
			list.addAll(list1);
		} else if (i == 2) {
			list.addAll(reslist.subList(4 * 5, 4 * 5 * 2));
		} else if (i == 3) {
			list.addAll(reslist.subList(4 * 5 * 2, 4 * 5 * 3));
		} else if (i == 4) {
			list.addAll(reslist.subList(4 * 5 * 3, 4 * 5 * 4));
		} else if (i == 5) {
			list.addAll(reslist.subList(4 * 5 * 4, 4 * 5 * 5));
		}
		list.add("delete_expression");
		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(
				mContext, 1, list);
		gv.setAdapter(expressionAdapter);

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String filename = expressionAdapter.getItem(position);
				try {
					if (filename != "delete_expression") { // 不是删除键，显示表情
						// 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
						Class<?> clz = Class
								.forName("com.caldanor.czzgh.utils.SmileUtils");
						// filename must name a public static String field of SmileUtils; its value
						// is turned into emoticon text by getSmiledText and appended to the
						// comment.
						Field field = clz.getField(filename);
						comment_et
								.append(SmileUtils.getSmiledText(mContext, (String) field.get(null)));
					} else { // 删除文字或者表情
						if (!TextUtils.isEmpty(comment_et.getText())) {

							// The delete key removes a whole emoticon when the text from the last
							// "[" to the cursor is a SmileUtils key, and otherwise removes one
							// character. For example, with "ab[x" and the cursor at 4, i is 2 and
							// cs is "[x": if that is a key, characters 2 to 4 go, otherwise only
							// the one at 3.
							int selectionStart = comment_et
									.getSelectionStart();// 获取光标的位置
							// With the cursor at 0 there is nothing before it to delete.
							if (selectionStart > 0) {
								String body = comment_et.getText().toString();
								String tempStr = body.substring(0,
										selectionStart);
								int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
								if (i != -1) {
									CharSequence cs = tempStr.substring(i,
											selectionStart);
									if (SmileUtils.containsKey(cs.toString()))

										comment_et.getEditableText().delete(i,
												selectionStart);
									else
										comment_et
												.getEditableText()
												.delete(selectionStart - 1,
														selectionStart);
								} else {
									comment_et
											.getEditableText()
											.delete(selectionStart - 1,
													selectionStart);
								}
							}
						}
					}
				} catch (Exception e) {
				}
			}
		});
		return view;
	}

	/**
	 * 获取表情资源名列表
	 * 
	 * @return
	 */
	public List<String> getExpressionRes(int getSum) {
		// Produces "ee_1" up to "ee_" + getSum in order; getGridChildView needs at least 100
		// names, or subList throws.
		List<String> reslist = new ArrayList<String>();
		for (int x = 1; x <= getSum; x++) {
			String filename = "ee_" + x;

			reslist.add(filename);

		}
		return reslist;

	}

	@Override
	public void onBackPressed() {
		// The first back press closes a visible emoticon panel, and the next one leaves the
		// screen.
		if (findViewById(R.id.ll_face_container).getVisibility() == View.VISIBLE) {
			findViewById(R.id.ll_face_container).setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Opening the panel swaps the two icons and hides the soft keyboard.
			if (id == R.id.iv_emoticons_normal) { // 点击笑脸，弹出表情输入界面
				emojiIconContainer.setVisibility(View.VISIBLE);
				iv_emoticons_checked.setVisibility(View.VISIBLE);
				emojiIconContainer.setVisibility(View.VISIBLE);
				iv_emoticons_checked.setVisibility(View.VISIBLE);
				iv_emoticons_normal.setVisibility(View.GONE);
				ShowUtils.hideSoftInput(WorkCircleDetailActivity.this);
			} else if (id == R.id.iv_emoticons_checked) { // 点击笑脸，关闭表情输入界面
				// Closing the panel restores the plain icon but does not reopen the keyboard.
				iv_emoticons_normal.setVisibility(View.VISIBLE);
				iv_emoticons_checked.setVisibility(View.GONE);
				emojiIconContainer.setVisibility(View.GONE);
			}
		}
	}

}
