/*
 * Shows one notice fetched from the server by id. initViews takes the id from the intent extras,
 * hides the main scroll view and starts the request. The response in sendAction builds noticeBean,
 * fills the header and calls iniViewData to pick the action bar and render the body, then lists
 * attachments and images. Body images load on a worker thread and reach the UI through handler
 * message 10, and finished attachment downloads report through mHandler. The delete, join and
 * reject actions all go through opr, which posts a status and closes the page with RESULT_OK once
 * the server answers.
 */
package com.caldanor.czzgh.activity.notice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.android.bitmapfun.ImageWorker;
import com.android.bitmapfun.RecyclingImageView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.activity.photoalbum.ImagePreviewActivity;
import com.caldanor.czzgh.activity.photoalbum.Photo;
import com.caldanor.czzgh.activity.workgroup.PicContainer;
import com.caldanor.czzgh.activity.workgroup.SharePicEntry;
import com.caldanor.czzgh.adapter.FuJianAdapter;
import com.caldanor.czzgh.bean.ApprovalBean;
import com.caldanor.czzgh.bean.FujianBean;
import com.caldanor.czzgh.bean.NoticeBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.push.PushManager;
import com.caldanor.czzgh.service.DingDingService;
import com.caldanor.czzgh.utils.BitmapUtil;
import com.caldanor.czzgh.utils.FileDownManager;
import com.caldanor.czzgh.utils.JsonUtil;
import com.caldanor.czzgh.utils.LogX;
import com.caldanor.czzgh.utils.SecurityListManager;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.utils.Utils;
import com.caldanor.czzgh.views.MyPromptDialog;
import com.caldanor.czzgh.widget.MyListView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @ClassName: NoticeDetailActivity
 * @Description:重要通知详情页面
 *
 */
public class NoticeDetailActivity extends BaseActivity {

	// 重要通知的对象
	private NoticeBean noticeBean;

	// 重要通知id
	private String id = "";

	// 审批
	private View apply_bottom_layout, bottom_layout, join_view, not_join_view;
	private View back;
	private TextView content, time, creater_tv, title;
	private ScrollView content_view_layout;
	private TextView share;

	// 附件
	private ArrayList<FujianBean> listFuJian;
	/**
	 * Attachment section; it stays GONE until a response brings at least one attachment.
	 */
	private LinearLayout fujian;
	private MyListView list_view_fujian;
	private FuJianAdapter adapterFuJian;

	/**
	 * Image section; it becomes visible only when mPics holds at least one picture after the
	 * response.
	 */
	private LinearLayout imgFujian;

	@Override
	public int getLayoutId() {

		return R.layout.activity_notice_detail_layout;
	}

	@Override
	public void initViews(Context context, View view) {
		mInflator = LayoutInflater.from(context);
		if (getIntent().getSerializableExtra("noticeBean") != null) {
			noticeBean = (NoticeBean) getIntent().getSerializableExtra("noticeBean");
			id = noticeBean.getInt_id();
		}
		if (getIntent().getStringExtra("id") != null) {
			id = getIntent().getStringExtra("id");
		}
		// 取消通知栏
		PushManager.cancelNotificaton(id);
		picContainer = (PicContainer) findViewById(R.id.goodspic_container);
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		time = (TextView) findViewById(R.id.time);
		creater_tv = (TextView) findViewById(R.id.creater_tv);
		content_view_layout = (ScrollView) findViewById(R.id.content_view_layout);
		content_view_layout.setVisibility(View.GONE); // 没有拿到请求的数据之前，所有主视图都不显示

		bottom_layout = findViewById(R.id.bottom_layout);
		join_view = findViewById(R.id.join_view);
		not_join_view = findViewById(R.id.not_join_view);
		apply_bottom_layout = findViewById(R.id.apply_bottom_layout);

		// 返回按钮
		back = findViewById(R.id.back);

		// 详情按钮
		share = (TextView) findViewById(R.id.share_btn);
		share.setText("详情");
		share.setVisibility(View.INVISIBLE);

		// 附件
		fujian = (LinearLayout) findViewById(R.id.fujian_layout);
		list_view_fujian = (MyListView) fujian.findViewById(R.id.list_view_fujian);
		listFuJian = new ArrayList<FujianBean>();
		// The adapter wraps listFuJian itself, so the later clear and addAll on that same list
		// plus notifyDataSetChanged refresh the rows without a new adapter.
		adapterFuJian = new FuJianAdapter(NoticeDetailActivity.this, listFuJian);
		// Attachments here are read-only; rows must not offer deletion.
		adapterFuJian.setIsCanDelete(false);
		list_view_fujian.setAdapter(adapterFuJian);
		fujian.setVisibility(View.GONE);

		imgFujian = (LinearLayout) findViewById(R.id.img_layout);
		imgFujian.setVisibility(View.GONE);

		// 获取详情数据
		if (!id.equals("")) {
			getDetail();
		}
	}

	/**
	 * Chooses which action bar to show from the notice status and the current user, then renders
	 * the body. It runs after the detail loads and again in opr after a status change. For an
	 * unapproved notice the author sees apply_bottom_layout; others see bottom_layout only if the
	 * permission check with code "11" passes, otherwise its visibility is left unchanged.
	 */
	private void iniViewData() {
		String currentUserId = new SharedPreferencesManager(mContext).readUserId();
		if (noticeBean.getStatus() == ApprovalBean.status_weishenpi) {
			if (noticeBean.getUser_id().equals(currentUserId)) {
				apply_bottom_layout.setVisibility(View.VISIBLE);
				bottom_layout.setVisibility(View.GONE);
			} else {
				if (SecurityListManager.isHaveSecurity("11")) {
					bottom_layout.setVisibility(View.VISIBLE);
				}
				apply_bottom_layout.setVisibility(View.GONE);
			}
		} else {
			apply_bottom_layout.setVisibility(View.GONE);
			bottom_layout.setVisibility(View.GONE);
		}

		// A new ImageFetcher and a new empty mPics are created on every call; sendAction calls
		// this before adding images, so those images land in the fresh list.
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);
		mPics = new ArrayList<SharePicEntry>();

		String contentStr = noticeBean.getBulletin_content();
		// With no HTML bulletin content, the plain txt_content is shown as is and no image loading
		// starts.
		if (TextUtils.isEmpty(contentStr)) {
			contentStr = noticeBean.getTxt_content();
			content.setText(contentStr);
		} else {
			// Shows the HTML at once without images, so text is visible while the worker thread
			// fetches them.
			content.setText(Html.fromHtml(contentStr));
			// 在后台线程中加载正文里的图片，完成后刷新正文
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Html.fromHtml calls getDrawable once per image source while parsing. It runs
					// off the main thread because each call may open a network stream. The result
					// goes into the spanned field and is applied by the handler, because views may
					// only be changed on the main thread.
					spanned = Html.fromHtml(noticeBean.getBulletin_content(), new Html.ImageGetter() {

						@Override
						public Drawable getDrawable(String source) {
							Drawable drawable = null;
							Log.i("source", source);
							Drawable drawableHtml;
							try {
								// Images are cached by their source URL, so a second open of the
								// same notice skips the download.
								Bitmap b = DingDingApplication.getInstance().getAppIconCache().get(source);
								if (b != null) {
									drawableHtml = new BitmapDrawable(b);
									LogX.getInstance().e("test", "有缓存");
								} else {
									URL url = new URL(source);
									InputStream is = url.openStream();
									// The stream is closed in finally, so a failed decode does not
									// leave the connection open.
									try {
										drawableHtml = Drawable.createFromStream(is, "");
									} finally {
										is.close();
									}
									LogX.getInstance().e("test", "没有缓存");
									// Stores the decoded bitmap under the same source key with the
									// flags 0 and true.
									DingDingApplication.getInstance().getAppIconCache().put(source, ((BitmapDrawable) drawableHtml).getBitmap(), 0, true);
								}
								// Bounds are the intrinsic width and height passed through
								// Utils.dpToPixel for this activity.
								drawableHtml.setBounds(0, 0, Utils.dpToPixel(NoticeDetailActivity.this, drawableHtml.getIntrinsicWidth()), Utils.dpToPixel(NoticeDetailActivity.this,
										drawableHtml.getIntrinsicHeight()));
							} catch (Exception e) {
								e.printStackTrace();
								drawableHtml = drawable;
							}
							return drawableHtml;
						}
					}, null);
					// Signals the main-thread handler to swap in the image-bearing text.
					handler.sendEmptyMessage(10);
				}
			}).start();
		}
	}

	@Override
	public void bindListener() {

		// 删除按钮
		findViewById(R.id.delete_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Delete sends status 3 with an empty reason.
				opr(noticeBean, 3, "");
			}
		});

		// 返回按钮
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		// 详情按钮
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NoticeJoinDeatilActivity.skipToNoticeJoinDeatilActivity((Activity) mContext, noticeBean);
			}
		});

		// Binds each picture slot. The position goes into the view tag so mOnPicClickListener
		// knows which image was tapped.
		picContainer.setViewAdapter(new PicContainer.ViewAdapter() {

			@Override
			public View getView(PicContainer root, int position, View cachedItemView) {
				if (cachedItemView == null) {
					cachedItemView = mInflator.inflate(R.layout.goods_add_pic, null);
				}

				RecyclingImageView goodsPic = (RecyclingImageView) cachedItemView.findViewById(R.id.goods_pic);
				goodsPic.setOnClickListener(mOnPicClickListener);
				goodsPic.setTag(position);
				goodsPic.setScaleType(ImageView.ScaleType.CENTER_CROP);

				TextView cover = (TextView) cachedItemView.findViewById(R.id.cover);

				cover.setVisibility(View.GONE);
				if (mPics != null) {
					final SharePicEntry entry = mPics.get(position);
					entry.position = position;
					Object imageResId = null;
					// A thumbnail naming an existing local file is wrapped as a ContentUriParam;
					// any other value, such as a web URL, is passed to the fetcher as the plain
					// string.
					if (!TextUtils.isEmpty(entry.thumbnail)) {
						File file = new File(entry.thumbnail);
						if (file.exists()) {
							imageResId = new ImageWorker.ContentUriParam(null, entry.thumbnail, 1);
						}
					}
					if (null == imageResId) {
						imageResId = entry.thumbnail;
					}
					mImageFetcher.loadImage(imageResId, goodsPic, BitmapUtil.getDefaultBitmap());
				}

				return cachedItemView;
			}

			// Builds the add-picture tile, which does nothing on click; sendAction turns it off
			// with setNeedDefaultView(false).
			@Override
			public View getDefautView(PicContainer root, View cachedItemView) {
				if (cachedItemView == null) {
					cachedItemView = mInflator.inflate(R.layout.goods_add_pic, null);
				}
				TextView cover = (TextView) cachedItemView.findViewById(R.id.cover);
				cover.setVisibility(View.INVISIBLE);
				RecyclingImageView goodsPic = (RecyclingImageView) cachedItemView.findViewById(R.id.goods_pic);
				goodsPic.setImageResource(R.drawable.icon_shop_add_pic);
				goodsPic.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
				return cachedItemView;
			}
		});
		// 同意按钮
		join_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Join sends status 2 with no reason.
				opr(noticeBean, 2, "");
			}
		});
		// 拒绝按钮
		not_join_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Reject needs a reason, so it goes through the dialog, which then calls opr with
				// status 1.
				showAskDialog(noticeBean);
			}
		});

	}

	@Override
	public void initData() {

		receipt();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				content.setText(spanned);
				break;
			case 11:
				adapterFuJian.notifyDataSetChanged();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Written by the body-image thread before it sends message 10, and read only in the handler
	 * for that message.
	 */
	private Spanned spanned;

	protected void getDetail() {

		// The progress dialog opened here is closed first thing in the success callback of
		// sendAction.
		startProgressDialog();
		sendAction();
	}

	protected void sendAction() {

		HashMap<String, String> paramMap = new HashMap<String, String>();
		// The request names the reading user as well as the notice id.
		paramMap.put("user_int_id", new SharedPreferencesManager(mContext).readUserId());
		paramMap.put("bulletin_int_id", id);

		String url = ServerUrl.URL_getBulletinDetail;
		getDataFromServer(Request.Method.GET, url, paramMap, QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {

			@Override
			public void onResponse(Request<?> request, QBStringDataModel resultObject) {

				stopProgressDialog();

				JSONObject jsonObject;
				try {
					String jsonString = resultObject.getData();
					jsonObject = new JSONObject(jsonString);
					// The data string is a JSON object that Gson maps to NoticeBean; the same
					// object is read again below for fileList and imageList.
					noticeBean = new Gson().fromJson(jsonObject.toString(), NoticeBean.class);
					if (noticeBean != null) {
						// Called before the image loop, because it replaces mPics with a new list.
						iniViewData();
						title.setText(noticeBean.getBulletin_title());
						content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
						String createTime = noticeBean.getTime_stamp();
						createTime = Utils.formatTime(createTime);
						time.setText(Html.fromHtml("<i>" + createTime + "</i>"));

						// 界面主数据显示
						content_view_layout.setVisibility(View.VISIBLE);
						creater_tv.setText(noticeBean.getUsername());
						String userId = new SharedPreferencesManager(mContext).readUserId();
						String meeting_userid = noticeBean.getUser_id();
						// Only the notice creator gets the details button.
						if (userId.equals(meeting_userid)) {
							share.setVisibility(View.VISIBLE);
						} else {
							share.setVisibility(View.INVISIBLE);
						}

					}

					// A missing "fileList" throws JSONException, which skips both the attachments
					// and the images below; the exception is only printed.
					JSONArray jsonArray2 = jsonObject.getJSONArray("fileList");

					final List<FujianBean> list = new ArrayList<FujianBean>();

					for (int i = 0; i < jsonArray2.length(); i++) {
						FujianBean fujianBean = new FujianBean();
						JSONObject ob = jsonArray2.getJSONObject(i);
						// The parsed bean replaces the empty one, and its web URL is built from
						// IMAG_URL plus file_web_path.
						fujianBean = JsonUtil.parseJsonToBean(ob, FujianBean.class);
						fujianBean.setWebUrl(ServerUrl.IMAG_URL + ob.optString("file_web_path"));// 设置附件的网络路径
						list.add(fujianBean);
					}

					// Each attachment missing on disk but with a web URL starts a download. Its
					// int id becomes the message id that mHandler later matches, and the returned
					// path is stored right away.
					for (FujianBean bean : list) {
						File file = new File(bean.getFilePath());
						if (!file.exists() && !TextUtils.isEmpty(bean.getWebUrl())) {
							String filePath = FileDownManager.down(mHandler, Utils.parseStringToInt(bean.getInt_id()), bean.getWebUrl(), bean.getFile_save_name());
							bean.setFilePath(filePath);
						}
					}

					if (list.size() > 0) {
						listFuJian.clear();
						listFuJian.addAll(list);
						adapterFuJian.notifyDataSetChanged();
						fujian.setVisibility(View.VISIBLE);
					} else {
						fujian.setVisibility(View.GONE);
					}

					// The detail view shows only fetched images, with no add-picture tile.
					picContainer.setNeedDefaultView(false);
					JSONArray jsonArray = jsonObject.getJSONArray("imageList");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject ob = jsonArray.getJSONObject(i);
						String viewpicurl = ServerUrl.IMAG_URL + ob.optString("file_save_path");
						SharePicEntry bean = new SharePicEntry("", viewpicurl, viewpicurl);
						mPics.add(bean);
						// One child view is added per image, so the container's child count
						// matches the entries in mPics.
						final View view = mInflator.inflate(R.layout.goods_add_pic, null);
						picContainer.addChildView(view);
						picContainer.setVisibility(View.VISIBLE);
					}
					if (mPics.size() > 0) {
						imgFujian.setVisibility(View.VISIBLE);
					} else {
						imgFujian.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, mErrorListener);
	}

	// 附件下载完成后记录本地路径
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String id = msg.what + "";
			String filePath = (String) msg.obj;
			for (FujianBean fileBean : listFuJian) {
				if (id.equals(fileBean.getInt_id())) {
					fileBean.setFilePath(filePath);
					break;
				}
			}
		}
	};
	PicContainer picContainer;
	ArrayList<SharePicEntry> mPics;
	LayoutInflater mInflator;

	/**
	 * Opens the full-screen preview over all images, using the picWebUrl of each entry, starting
	 * at the tapped position stored in the view tag.
	 */
	View.OnClickListener mOnPicClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			ArrayList<Photo> mDatas = new ArrayList<Photo>();
			for (SharePicEntry bean : mPics) {
				Photo photo = new Photo("", "", bean.picWebUrl, null);
				mDatas.add(photo);
			}
			Intent intent = new Intent(mContext, ImagePreviewActivity.class);
			intent.putExtra("index", index);
			intent.putExtra("data", mDatas);
			mContext.startActivity(intent);
		}
	};

	/**
	 * Posts a status change for the notice with type "1002", the current user, the notice int id
	 * and the reason. The shown callers send 1 for reject with a reason, 2 for join and 3 for
	 * delete.
	 */
	private void opr(final NoticeBean noticeBean, final int status, final String content) {

		showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("type", "1002");
		paramMap.put("user_id", new SharedPreferencesManager(mContext).readUserId());
		paramMap.put("formpost_int_id", noticeBean.getInt_id());
		paramMap.put("status", status + "");
		paramMap.put("reason", content);

		String url = ServerUrl.URL_VERIFYFORMPOST;
		getDataFromServer(Request.Method.POST, url, paramMap, QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {

			@Override
			public void onResponse(Request<?> request, QBStringDataModel resultObject) {

				hideWaitingDialog();
				try {
					resultObject.getData();
					// Updates the local status and the action bars before closing, so the page
					// stays consistent while it finishes.
					noticeBean.setStatus(status);
					iniViewData();
					DingDingService.getUnReadNum();
					ShowUtils.showToast(resultObject.getDescription());
					// RESULT_OK lets the calling screen know a status changed.
					setResult(Activity.RESULT_OK);
					finish();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, mErrorListener);
	}

	/**
	 * Shows a confirm-only dialog with a text field for the reject reason.
	 */
	public void showAskDialog(final NoticeBean noticeBean) {
		final MyPromptDialog noMoneyDialog = new MyPromptDialog(mContext);
		noMoneyDialog.setTitle("确认操作");
		noMoneyDialog.SetTitleIcon(R.drawable.conform_head_icon);
		final EditText et = new EditText(mContext);
		et.setBackgroundColor(Color.TRANSPARENT);
		et.setHint("请输入拒绝理由");
		noMoneyDialog.setCustomView(et);

		noMoneyDialog.setConfirmButtonText(R.string.confirm);
		noMoneyDialog.setButtonVisiableModel(MyPromptDialog.ONLY_BUTTONCONFIRM_VISIABLE);
		noMoneyDialog.setClickListener(new MyPromptDialog.ClickListener() {

			@Override
			public void confirmButtonClick(View v) {

				String contentStr = et.getText().toString();
				// An empty reason shows a toast and sends nothing, so the user can type and
				// confirm again.
				if (TextUtils.isEmpty(contentStr)) {
					ShowUtils.showToast("拒绝原因不能为空");
				} else {
					opr(noticeBean, 1, contentStr);
				}
			}

			@Override
			public void cancelButtonClick(View v) {

				noMoneyDialog.dismissDialog();

			}

			@Override
			public void backKeyClick(DialogInterface dialog) {

			}
		});
		noMoneyDialog.showDialog();
	}

	private void receipt() {

	}

	/**
	 * 根据intent传递的id获取重要通知的详情
	 *
	 * @param context
	 * @param noticeId
	 * @return
	 */
	public static Intent getIntent(Context context, String noticeId) {
		Intent intent = new Intent(context, NoticeDetailActivity.class);
		intent.putExtra("id", noticeId);
		return intent;
	}

	/**
	 * 根据id跳转到NoticeDetailActivity
	 *
	 * @param context
	 * @param noticeId
	 */
	public static void skipToNoticeDetailActivity(Context context, String noticeId) {
		// Starts the activity right away with the same "id" extra as getIntent.
		Intent intent = new Intent(context, NoticeDetailActivity.class);
		intent.putExtra("id", noticeId);
		context.startActivity(intent);
	}

}
