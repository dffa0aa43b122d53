/*
 * Displays one meeting's detail page and lets the user open the receipt screen. The meeting id
 * comes from a "data" MeetingBean extra or an "id" string extra. initViews hides every section and
 * calls getDetail once an id is known. getDetail fills the text, picks the receipt button from
 * flag, and lists attachments, starting downloads for any that are missing locally. It also adds
 * one picture slot per image to picContainer, with the matching entry in mPics. HTML content is
 * shown at once without images, then re-rendered with images on a background thread and posted
 * back through handler. Download results arrive through mHandler, and a RESULT_OK return reloads
 * the page.
 */
package com.caldanor.czzgh.activity.meeting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.caldanor.czzgh.bean.FujianBean;
import com.caldanor.czzgh.bean.meeting.MeetingBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.push.PushManager;
import com.caldanor.czzgh.utils.BitmapUtil;
import com.caldanor.czzgh.utils.FileDownManager;
import com.caldanor.czzgh.utils.JsonUtil;
import com.caldanor.czzgh.utils.LogX;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.Utils;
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
 * 会议详情
 * 
 */
public class MeetingDetailActivity extends BaseActivity {
	private LinearLayout fujian;
	/**
	 * Stays empty when neither extra is supplied, and then nothing is loaded.
	 */
	private String id = "";
	private TextView title;
	private TextView delete_tv;
	private View back;
	private View apply_bottom_layout;
	private MyListView list_view_fujian;
	private FuJianAdapter adapterFuJian;
	private ArrayList<FujianBean> listFuJian;
	private TextView address_tv;
	private TextView share;
	private LinearLayout imgFujian;
	private MeetingBean noticeBean;
	private TextView content;
	private TextView time_tv;
	private TextView creater_tv;
	/**
	 * Written by the background thread in iniViewData and read on the main thread only after
	 * message 10 arrives.
	 */
	private Spanned spanned;
	private ScrollView content_view_layout;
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
		};
	};
	@Override
	public void initViews(Context context, View root) {
		mInflator = LayoutInflater.from(context);
		if (getIntent().getSerializableExtra("data") != null) {
			noticeBean = (MeetingBean) getIntent().getSerializableExtra("data");
			id = noticeBean.getInt_id();
		}
		// When both extras are present, the "id" string wins over the bean's id.
		if (getIntent().getStringExtra("id") != null) {
			id = getIntent().getStringExtra("id");
		}
		PushManager.cancelNotificaton(id);
		picContainer = (PicContainer) findViewById(R.id.goodspic_container);
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		time_tv = (TextView) findViewById(R.id.time_tv);
		creater_tv = (TextView) findViewById(R.id.creater_tv);
		address_tv = (TextView) findViewById(R.id.address_tv);
		content_view_layout = (ScrollView) findViewById(R.id.content_view_layout);
		// Kept hidden until getDetail has parsed a meetingNewDto.
		content_view_layout.setVisibility(View.GONE);

		delete_tv = (TextView) findViewById(R.id.delete_tv);
		
		apply_bottom_layout = findViewById(R.id.apply_bottom_layout);
		back = findViewById(R.id.back);

		share = (TextView) findViewById(R.id.share_btn);
		share.setVisibility(View.INVISIBLE);

		fujian = (LinearLayout) findViewById(R.id.fujian_layout);
		list_view_fujian = (MyListView) fujian
				.findViewById(R.id.list_view_fujian);
		listFuJian = new ArrayList<FujianBean>();
		adapterFuJian = new FuJianAdapter(this, listFuJian);
		// Attachments are read-only on this screen.
		adapterFuJian.setIsCanDelete(false);
		list_view_fujian.setAdapter(adapterFuJian);

		fujian.setVisibility(View.GONE);

		imgFujian = (LinearLayout) findViewById(R.id.img_layout);
		imgFujian.setVisibility(View.GONE);

		if (!id.equals("")) {
			getDetail();
		}
	}

	@Override
	public void initData() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_meeting_detail;
	}

	protected void getDetail() {
		startProgressDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// The current user's id is sent along with the meeting id, and the flag read below is
		// taken from this response.
		paramMap.put("user_int_id", new SharedPreferencesManager(mContext)
				.readUserId());
		paramMap.put("meeting_int_id", id);
		String url = ServerUrl.URL_GETMEETINGDETAIL;
		getDataFromServer(Request.Method.GET, url, paramMap,
				QBStringDataModel.class,
				new Response.Listener<QBStringDataModel>() {

					@Override
					public void onResponse(Request<?> request,
							QBStringDataModel dataModel) {
						stopProgressDialog();
						JSONObject jsonObject;
						try {
							String jsonString = dataModel.getData();
							jsonObject = new JSONObject(jsonString);
							// If the response has no meetingNewDto, toString throws here; the
							// catch below swallows it and the page stays hidden.
							noticeBean = new Gson().fromJson(jsonObject
									.optJSONObject("meetingNewDto").toString(),
									MeetingBean.class);
							if (noticeBean != null) {
								// iniViewData must run before the image list is read. It creates
								// the image fetcher the picture adapter uses and the new mPics
								// list that the image loop appends to.
								iniViewData();
								title.setText(noticeBean.getTitle());
								content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
								String createTime = noticeBean.getBegin_date();
								time_tv.setText(createTime);
								address_tv.setText(noticeBean.getAddress());
								content_view_layout.setVisibility(View.VISIBLE);
								creater_tv.setText(DingDingApplication.searchNameByAccount(noticeBean.getUser_id()));
							}
							// optInt returns 0 when flag is absent. So 0 or a missing flag offers
							// to fill in a receipt, 1 offers to view it, and any other value hides
							// the button bar.
							int flag = jsonObject.optInt("flag");
							if (flag == 0) {
								apply_bottom_layout.setVisibility(View.VISIBLE);
								delete_tv.setText("填写回执");
							} else if (1 == flag) {
								apply_bottom_layout.setVisibility(View.VISIBLE);
								delete_tv.setText("查看回执");
							} else {
								apply_bottom_layout.setVisibility(View.GONE);
							}
							// 附件
							JSONArray jsonArray2 = jsonObject.optJSONObject("meetingNewDto").getJSONArray("fileList");
							List<FujianBean> fujianlist = new ArrayList<FujianBean>();
							for (int i = 0; i < jsonArray2.length(); i++) {
								new FujianBean();
								JSONObject jsonObjectTemp = (JSONObject) jsonArray2
										.getJSONObject(i);
								FujianBean bean = (FujianBean) JsonUtil
										.parseJsonToBean(jsonObjectTemp,
												FujianBean.class);
								// The download URL is the server image prefix followed by
								// file_web_path.
								bean.setWebUrl(ServerUrl.IMAG_URL + jsonObjectTemp.optString("file_web_path"));
								fujianlist.add(bean);
							}
							for (FujianBean bean : fujianlist) {
								File file = new File(bean.getFilePath());
								// A download starts only for a file that is not already local and
								// has a web URL. The returned path is stored at once, and mHandler
								// can later overwrite it for the attachment with the matching id.
								if (!file.exists() && !TextUtils.isEmpty(bean.getWebUrl())) {
									String localFilePath = FileDownManager.down(
											mHandler,
											Utils.parseStringToInt(bean
													.getInt_id()),
											bean.getWebUrl(),
											bean.getFile_save_name());
									bean.setFilePath(localFilePath);
								}
							}
							// An empty result hides the section but leaves the previous entries in
							// listFuJian.
							if (fujianlist.size() > 0) {
								listFuJian.clear();
								listFuJian.addAll(fujianlist);
								adapterFuJian.notifyDataSetChanged();
								fujian.setVisibility(View.VISIBLE);
							} else {
								fujian.setVisibility(View.GONE);
							}
							// 图片附件
							picContainer.setNeedDefaultView(false);
							picContainer.removeViews();
							jsonArray2 = jsonObject.getJSONArray("imageList");
							for (int i = 0; i < jsonArray2.length(); i++) {
								JSONObject jsonObjectTemp = (JSONObject) jsonArray2
										.getJSONObject(i);
								String url = ServerUrl.IMAG_URL
										+ jsonObjectTemp
												.optString("file_save_path");

								SharePicEntry bean = new SharePicEntry("", url,
										url);
								// Each image adds one entry to mPics and one child view to
								// picContainer, so the index in mPics matches the position that
								// getView and the click listener receive.
								mPics.add(bean);
								View view = mInflator.inflate(
										R.layout.goods_add_pic, null);
								picContainer.addChildView(view);
								picContainer.setVisibility(View.VISIBLE);
							}
							// mPics is rebuilt fresh in iniViewData, so this counts only the
							// images from this response.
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

	private void iniViewData() {
		// Called on every successful load, so the fetcher and mPics are replaced each time
		// getDetail succeeds.
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);
		mPics = new ArrayList<SharePicEntry>();
		String contentStr = noticeBean.getContent();
		// When there is no HTML content, the plain txt_content is shown and no image thread is
		// started.
		if (TextUtils.isEmpty(contentStr)) {
			contentStr = noticeBean.getTxt_content();
			content.setText(contentStr);
		} else {
			// The HTML is shown straight away without images so that text appears before any image
			// downloads finish.
			content.setText(Html.fromHtml(contentStr));
			new Thread(new Runnable() {
				@Override
				public void run() {
					// This runs off the main thread because the image getter may open network
					// streams for each img source.
					spanned = Html.fromHtml(noticeBean.getContent(),
							new Html.ImageGetter() {
								@Override
								public Drawable getDrawable(String source) {
									Drawable drawable = null;
									Log.i("source", source);
									try {
										// Images are looked up in the app-wide cache, keyed by
										// their source URL, before any network fetch.
										Bitmap b = DingDingApplication
												.getInstance().getAppIconCache()
												.get(source);
										if (b != null) {
											drawable = new BitmapDrawable(b);
											LogX.getInstance().e("test",
													"有缓存");
										} else {
											URL url = new URL(source);
											InputStream is = url.openStream();
											try {
												drawable = Drawable
														.createFromStream(
																is, "");
											} finally {
												is.close();
											}
											LogX.getInstance().e("test",
													"没有缓存");
											// 把bitmap存入到内存中
											DingDingApplication
													.getInstance()
													.getAppIconCache()
													.put(source,
															((BitmapDrawable) drawable)
																	.getBitmap(),
															0, true);
										}
										// The bounds start at 0,0 and use the intrinsic size
										// passed through Utils.dpToPixel; a drawable with unset
										// bounds would draw with zero size.
										if (drawable != null) {
											// 设置图片显示大小
											drawable.setBounds(
													0,
													0,
													Utils.dpToPixel(
															MeetingDetailActivity.this,
															drawable.getIntrinsicWidth()),
													Utils.dpToPixel(
															MeetingDetailActivity.this,
															drawable.getIntrinsicHeight()));
										}

									} catch (Exception e) {
										e.printStackTrace();
										// Returning null for a failed image lets the rest of the
										// HTML still render.
										drawable = null;
									}
									return drawable;
								}
							}, null);
					handler.sendEmptyMessage(10);

				}
			}).start();
		}
	}

	/**
	 * Matches msg.what, read as the attachment's numeric id, against each bean's int_id, and
	 * stores msg.obj as that attachment's local file path. Only the first matching bean is
	 * updated.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String id = msg.what + "";
			String localFilePath = (String) msg.obj;
			for (FujianBean bean : listFuJian) {
				if (id.equals(bean.getInt_id())) {
					bean.setFilePath(localFilePath);
					break;
				}
			}
		};
	};

	@Override
	public void bindListener() {
		delete_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button's own label picks the mode: "查看回执" opens the receipt screen read-only
				// (false), and anything else opens it for editing (true), with request code 200.
				if ("查看回执".equals(delete_tv.getText().toString())) {
					MeetingHuizhiActivity.skipActivity(MeetingDetailActivity.this, 200, noticeBean.getInt_id(),false);
				} else {
					MeetingHuizhiActivity.skipActivity(MeetingDetailActivity.this, 200, noticeBean.getInt_id(),true);
				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// picContainer and mInflator are set in initViews, so this must run after it.
		picContainer.setViewAdapter(new PicContainer.ViewAdapter() {
			@Override
			public View getView(PicContainer root, int position, View view) {
				if (view == null) {
					view = mInflator.inflate(R.layout.goods_add_pic, null);
				}
				@SuppressWarnings("deprecation")
				RecyclingImageView imageView = (RecyclingImageView) view
						.findViewById(R.id.goods_pic);
				imageView.setOnClickListener(mOnPicClickListener);
				imageView.setTag(position);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				TextView cover = (TextView) view.findViewById(R.id.cover);
				cover.setVisibility(View.GONE);
				// mPics and mImageFetcher are both created in iniViewData, so this null check also
				// ensures that loadImage has a fetcher.
				if (mPics != null) {
					SharePicEntry entry = mPics.get(position);
					entry.position = position;
					Object imageData = null;
					// A thumbnail that names an existing local file is loaded through a
					// content-uri parameter. Otherwise the string itself, here the server URL,
					// goes straight to the fetcher.
					if (!TextUtils.isEmpty(entry.thumbnail)) {
						File thumb = new File(entry.thumbnail);
						if (thumb.exists()) {
							imageData = new ImageWorker.ContentUriParam(null,
									entry.thumbnail, 1);
						}
					}
					if (imageData == null) {
						imageData = entry.thumbnail;
					}
					mImageFetcher.loadImage(imageData, imageView,
							BitmapUtil.getDefaultBitmap());
				}

				return view;
			}

			@Override
			public View getDefautView(PicContainer root, View view) {
				if (view == null) {
					view = mInflator.inflate(R.layout.goods_add_pic, null);
				}
				TextView cover = (TextView) view.findViewById(R.id.cover);
				cover.setVisibility(View.INVISIBLE);
				RecyclingImageView imageView = (RecyclingImageView) view
						.findViewById(R.id.goods_pic);
				imageView.setImageResource(R.drawable.icon_shop_add_pic);
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
				return view;
			}
		});
	}

	/**
	 * Builds the "id" intent without starting it, for callers that start the activity themselves.
	 */
	public static Intent getIntent(Context context, String noticeId) {
		Intent intent = new Intent(context, MeetingDetailActivity.class);
		intent.putExtra("id", noticeId);
		return intent;
	}

	public static void skipToNoticeDetailActivity(Context context,
			String noticeId) {
		Intent intent = new Intent(context, MeetingDetailActivity.class);
		intent.putExtra("id", noticeId);
		context.startActivity(intent);
	}

	PicContainer picContainer;
	LayoutInflater mInflator;
	ArrayList<SharePicEntry> mPics;

	public static void skipMeetingDetail(Context mContext, MeetingBean bean) {
		Intent intent = new Intent(mContext, MeetingDetailActivity.class);
		intent.putExtra("data", bean);
		mContext.startActivity(intent);
	}
	
	public static void skipMeetingDetailResult(Activity mContext, MeetingBean bean) {
		Intent intent = new Intent(mContext, MeetingDetailActivity.class);
		intent.putExtra("data", bean);
		// Request code 106 lets the caller recognise this screen's result.
		mContext.startActivityForResult(intent, 106);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK reload happens whatever the request code, including a return from the
		// receipt screen opened with 200.
		if (Activity.RESULT_OK == resultCode) {
			getDetail();
		}
	};

	View.OnClickListener mOnPicClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the position set in getView. The preview receives every image's web URL
			// and opens at this index.
			int index = (Integer) v.getTag();
			ArrayList<Photo> mDatas = new ArrayList<Photo>();
			for (SharePicEntry dp : mPics) {
				Photo item = new Photo("", "", dp.picWebUrl, null);
				mDatas.add(item);

			}
			Intent intent = new Intent(mContext, ImagePreviewActivity.class);
			intent.putExtra("index", index);
			intent.putExtra("data", mDatas);
			mContext.startActivity(intent);
		}
	};
}
