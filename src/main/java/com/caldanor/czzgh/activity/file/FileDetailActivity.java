/*
 * Shows one bulletin: its title, time, creator, body text with inline remote images, an attachment
 * list and an image grid. The id comes from a serialized NoticeBean extra, which also lets the
 * header render before any request, or from a plain "id" extra, which overrides the bean's id. A
 * non-empty id triggers one server request. Its response replaces the bean, re-renders the header,
 * and fills the attachments and images. Attachments not found locally are downloaded, and mHandler
 * later records their paths. The handler field carries the image-resolved body from a background
 * thread back to the UI thread.
 */
package com.caldanor.czzgh.activity.file;

import android.annotation.SuppressLint;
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
import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.activity.photoalbum.ImagePreviewActivity;
import com.caldanor.czzgh.activity.photoalbum.Photo;
import com.caldanor.czzgh.activity.workgroup.PicContainer;
import com.caldanor.czzgh.activity.workgroup.SharePicEntry;
import com.caldanor.czzgh.adapter.FuJianAdapter;
import com.caldanor.czzgh.bean.FujianBean;
import com.caldanor.czzgh.bean.NoticeBean;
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
 * 文件详情
 */
public class FileDetailActivity extends BaseActivity {

	private View back;
	private TextView title, content, time,share;

	private LinearLayout fujian;
	private LinearLayout imgFujian;
	private MyListView list_view_fujian;
	private ArrayList<FujianBean> listFuJian;
	private FuJianAdapter adapterFuJian;
	
	private NoticeBean noticeBean;
	private Spanned spanned;
	/**
	 * Empty means no id was supplied, and initViews then sends no detail request.
	 */
	private String id="";
	private ScrollView content_view_layout;
	/**
	 * Message 10 swaps in the spanned body once its images have been fetched off the UI thread.
	 * Message 11 only refreshes the attachment list.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				content.setText(spanned);
				break;
			case 11://下载文件
				adapterFuJian.notifyDataSetChanged();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	private TextView creater_tv;
	
	LayoutInflater mInflator;
	ArrayList<SharePicEntry> mPics = new ArrayList<SharePicEntry>();
	// 发布图片内容
	PicContainer picContainer;
	
	/**
	 * Receives download results. msg.what is the attachment id parsed to int and msg.obj is the
	 * local path. The number is turned back into text and matched against getInt_id, so what 42
	 * updates the bean whose id is "42". Only the first match is changed, and the adapter is not
	 * notified here.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String fileId = msg.what+"";
			String filePath = (String) msg.obj;
			for(FujianBean b : listFuJian){
				if(fileId.equals(b.getInt_id())){
					b.setFilePath(filePath);
					break;
				}
			}
		}
	};

	@Override
	public void initViews(Context context, View currentView) {
		mInflator = LayoutInflater.from(context);
		// When both extras are present, the bean's id is replaced by the "id" extra.
		if(getIntent().getSerializableExtra("noticeBean")!=null){
			noticeBean = (NoticeBean) getIntent()
					.getSerializableExtra("noticeBean");
			id = noticeBean.getInt_id();
		}
		
		if(getIntent().getStringExtra("id")!=null){
			id =getIntent().getStringExtra("id");
		}
		
		//#删除对应的通知
		PushManager.cancelNotificaton(id);
		
		this.picContainer = (PicContainer) findViewById(R.id.goodspic_container);
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		time = (TextView) findViewById(R.id.time);
		creater_tv = (TextView) findViewById(R.id.creater_tv);
		content_view_layout = (ScrollView) findViewById(R.id.content_view_layout);
		// Kept hidden until some bean is available, either from the intent or from the response.
		content_view_layout.setVisibility(View.GONE);
		
		if(noticeBean!=null){
			title.setText(noticeBean.getBulletin_title());
			content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			String createTime = noticeBean.getTime_stamp();
			createTime = Utils.formatTime(createTime);
			time.setText(createTime);
			content_view_layout.setVisibility(View.VISIBLE);
			// Needs content already bound and noticeBean set, which is why it runs only inside
			// this branch.
			iniViewData();
		}

		back = findViewById(R.id.back);
		share = (TextView) findViewById(R.id.share_btn);
		share.setText("详情");
		share.setVisibility(View.INVISIBLE);
		fujian = (LinearLayout) findViewById(R.id.fujian_layout);
		list_view_fujian = (MyListView) fujian
				.findViewById(R.id.list_view_fujian);
		listFuJian = new ArrayList<FujianBean>();
		adapterFuJian = new FuJianAdapter(this, listFuJian);
		list_view_fujian.setAdapter(adapterFuJian);
		fujian.setVisibility(View.GONE);
		
		this.imgFujian = (LinearLayout) findViewById(R.id.img_layout);
		imgFujian.setVisibility(View.GONE);
		
		// An empty id leaves the screen showing only what the intent bean provided.
		if(!id.equals("")){
			getDetail();
		}
	}
	
	/**
	 * The progress dialog shown here is dismissed first thing in the success callback.
	 */
	protected void getDetail() {
		startProgressDialog();
		sendAction();
	}
	protected void sendAction() {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("user_int_id", new SharedPreferencesManager(mContext).readUserId());
		paramMap.put("bulletin_int_id", id);
		
		final String url = ServerUrl.URL_appFile_getBulletinDetail;
		
		getDataFromServer(0,
				url, paramMap, QBStringDataModel.class,
				new Response.Listener<QBStringDataModel>() {
			@Override
			public void onResponse(Request<?> request, QBStringDataModel response) {
				stopProgressDialog();
				try {
					String jsonString = response.getData();
					JSONObject jsonObject = new JSONObject(jsonString);
					// The server copy replaces any intent bean. iniViewData therefore runs a
					// second time, with a fresh ImageFetcher and a new render thread.
					noticeBean = JsonUtil.parseJsonToBean(jsonObject, NoticeBean.class);
					if(noticeBean!=null){
						iniViewData();
						title.setText(noticeBean.getBulletin_title());
						content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
						String createTime = noticeBean.getTime_stamp();
						createTime = Utils.formatTime(createTime);
						time.setText(Html.fromHtml("<i>"+createTime+"</i>"));
						content_view_layout.setVisibility(View.VISIBLE);
						//#姓名
						creater_tv.setText(noticeBean.getMember_name());
						String userId = new SharedPreferencesManager(mContext).readUserId();
						String meeting_userid = noticeBean.getUser_id();
						// The share button is shown only when the logged-in user id equals the
						// bulletin's user_id.
						if(userId.equals(meeting_userid)){
							share.setVisibility(View.VISIBLE);
						}else{
							share.setVisibility(View.INVISIBLE);
						}
					}
					//#附件文件
					JSONArray jsonArray2 = jsonObject.getJSONArray("fileList");
					List<FujianBean> fujianlist = new ArrayList<FujianBean>();
					for (int i = 0; i < jsonArray2.length(); i++) {
						FujianBean b = new FujianBean();
						JSONObject jsonObjectTemp = jsonArray2.getJSONObject(i);
						b=JsonUtil.parseJsonToBean(jsonObjectTemp, FujianBean.class);
						// The download URL is IMAG_URL followed by file_web_path.
						b.setWebUrl(ServerUrl.IMAG_URL + jsonObjectTemp.optString("file_web_path"));
						fujianlist.add(b);
					}
					// 本地不存在的附件开始下载
					for(FujianBean bean : fujianlist){
						File file = new File(bean.getFilePath());
						if(!file.exists() && !TextUtils.isEmpty(bean.getWebUrl())){
							String filePath = FileDownManager.down(mHandler,Utils.parseStringToInt(bean.getInt_id()),bean.getWebUrl(),bean.getFile_save_name());
							bean.setFilePath(filePath);
						}
					}
					// listFuJian is replaced only when the response has attachments. An empty
					// response hides the panel but leaves the old entries in place.
					if(fujianlist.size()>0){
						listFuJian.clear();
						listFuJian.addAll(fujianlist);
						adapterFuJian.notifyDataSetChanged();	
						fujian.setVisibility(View.VISIBLE);
					}else{
						fujian.setVisibility(View.GONE);
					}
					//#图片
					picContainer.setNeedDefaultView(false);
					jsonArray2 = jsonObject.getJSONArray("imageList");
					for (int i = 0; i < jsonArray2.length(); i++) {
						JSONObject jsonObjectTemp = jsonArray2.getJSONObject(i);
						String url = ServerUrl.IMAG_URL + jsonObjectTemp.optString("file_save_path");
						SharePicEntry bean=new SharePicEntry("", url, url);
						mPics.add(bean);
						View view = mInflator.inflate(R.layout.goods_add_pic, null);
						picContainer.addChildView(view);
						picContainer.setVisibility(View.VISIBLE);
					}
					// mPics was reset by iniViewData at the start of this callback, so its size
					// counts only this response's images when the body has HTML content.
					if (mPics.size() > 0) {
						imgFujian.setVisibility(View.VISIBLE);
					} else {
						imgFujian.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, mErrorListener);
	}
	/**
	 * Creates the ImageFetcher used by the image grid, then renders the body. Empty
	 * bulletin_content falls back to txt_content as plain text. Otherwise the HTML is shown at
	 * once without images, and a background thread parses it again with an ImageGetter, then posts
	 * message 10 with the result.
	 */
	private void iniViewData() {
		// 初始化图片工具类
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);
		final String contentStr = noticeBean.getBulletin_content();
		if(TextUtils.isEmpty(contentStr))
		{
			String txt_content = noticeBean.getTxt_content();
			content.setText(txt_content);
		}else
		{
			// This first pass gives readable text right away. The images appear only when the
			// thread finishes.
			content.setText(Html.fromHtml(noticeBean.getBulletin_content()));
			new Thread(new Runnable() {
				@Override
				public void run() {

					spanned = Html.fromHtml(
							noticeBean.getBulletin_content(),
							new Html.ImageGetter() {
		
								@Override
								public Drawable getDrawable(String source) {
									Drawable drawable = null;
									Log.i("source", source);
									// Each img source is looked up in the application bitmap cache
									// by its raw source string. On a miss it is fetched from
									// IMAG_URL plus source and then cached under that same key.
									try {
										// 优先从缓存取图片，没有则从网络加载并放入缓存
										Bitmap b = DingDingApplication
												.getInstance()
												.getAppIconCache()
												.get(source);
										if (null != b) {
											drawable = new BitmapDrawable(b);
											LogX.getInstance()
													.e("test", "有缓存");
										} else {
											URL url = new URL(
													ServerUrl.IMAG_URL
															+ source);
											InputStream in = url.openStream();
											try {
												drawable = Drawable
														.createFromStream(
																in,
																"");
											} finally {
												in.close();
											}
											LogX.getInstance().e("test",
													"没有缓存");
											// Assumes the decoded drawable is a BitmapDrawable. If
											// decoding yields null, or the cast or any fetch step
											// throws, the catch returns null and that image is
											// simply left out of the body.
											DingDingApplication
													.getInstance()
													.getAppIconCache()
													.put(source,
															((BitmapDrawable) drawable)
																	.getBitmap(),
															0, true);
										}

										// Html gives zero-size drawables no space, so the
										// intrinsic size is applied as bounds.
										drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
												drawable.getIntrinsicHeight());
		
									} catch (Exception e) {
										e.printStackTrace();
										drawable = null;
									}
		
									return drawable;
		
								}
		
							}, null);
					handler.sendEmptyMessage(10);
				}
			}).start();
			//#图片
			mPics = new ArrayList<SharePicEntry>();
		}
	}

	@Override
	public void bindListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// 查看图片
		picContainer.setViewAdapter(new PicContainer.ViewAdapter() {

			@Override
			public View getView(PicContainer root, int position, View view) {
				if (view == null) {
					view = mInflator.inflate(R.layout.goods_add_pic, null);
				}
				RecyclingImageView imageView = (RecyclingImageView) view
						.findViewById(R.id.goods_pic);
				imageView.setOnClickListener(mOnPicClickListener);
				imageView.setTag(position);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				((TextView) view.findViewById(R.id.cover))
						.setVisibility(View.GONE);
				if (mPics != null) {
					SharePicEntry entry = mPics.get(position);
					entry.position = position;
					Object url = null;
					if (!TextUtils.isEmpty(entry.thumbnail)) {
						File file = new File(entry.thumbnail);
						if (file.exists()) {
							url = new ImageWorker.ContentUriParam(null, entry.thumbnail, 1);
						}
					}
					if (url == null) {
						url = entry.thumbnail;
					}
					mImageFetcher
							.loadImage(url, imageView, BitmapUtil.getDefaultBitmap());
				}
				return view;
			}

			@Override
			public View getDefautView(PicContainer root, View view) {
				if (view == null) {
					view = mInflator.inflate(R.layout.goods_add_pic, null);
				}

				((TextView) view.findViewById(R.id.cover))
						.setVisibility(View.INVISIBLE);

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
	 * Builds a Photo list from the web URL of every picture. It then opens the previewer at the
	 * tapped index taken from the view's tag.
	 */
	View.OnClickListener mOnPicClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			ArrayList<Photo> mDatas = new ArrayList<Photo>();
			for (SharePicEntry info : mPics) {
				Photo photo = new Photo("", "", info.picWebUrl, null);
				mDatas.add(photo);
			}

			Intent intent = new Intent(mContext, ImagePreviewActivity.class);
			intent.putExtra("index", position);
			intent.putExtra("data", mDatas);

			mContext.startActivity(intent);
		}
	};
	@Override
	public int getLayoutId() {
		return R.layout.activity_notice_detail_layout;
	}

	/**
	 * 返回打开FileDetailActivity的Intent
	 * 
	 * @param context
	 * @param noticeId
	 * @return
	 */
	public static Intent getIntent(Context context, String noticeId) {
		Intent intent = new Intent(context, FileDetailActivity.class);
		intent.putExtra("id", noticeId);
		return intent;
	}

	public static void skipToFileDetailActivity(Context context, String noticeId) {
		Intent intent = new Intent(context, FileDetailActivity.class);
		intent.putExtra("id", noticeId);
		context.startActivity(intent);
	}

	@Override
	public void initData() {
	}

}
