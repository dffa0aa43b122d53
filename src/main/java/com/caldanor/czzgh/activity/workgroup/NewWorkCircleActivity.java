/*
 * Screen for composing a work-circle post made of text, pictures and emoji, with an option to post
 * under the stored nickname. Pictures come back from a multi-pick or preview screen in
 * onActivityResult. ImageCompress turns each URI into a path pair, and addPic appends it to mPics
 * and adds a tile to PicContainer. On submit, prepareSend queues every picture without an id on
 * WorkCircleUploadManager, and onFileUploadListeger records the ids and sends the POST once none
 * is missing. A global layout listener compares window heights to tell when the soft keyboard
 * closes, and keeps the bottom bar layout1 and the emoji pager in step with it.
 */
package com.caldanor.czzgh.activity.workgroup;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.android.bitmapfun.ImageWorker;
import com.android.bitmapfun.RecyclingImageView;
import com.android.bitmapfun.UriFileUtils;
import com.android.volley.Request;
import com.android.volley.Response.Listener;
import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.activity.chat.ExpressionAdapter;
import com.caldanor.czzgh.activity.chat.ExpressionPagerAdapter;
import com.caldanor.czzgh.activity.photoalbum.Photo;
import com.caldanor.czzgh.activity.photoalbum.PhotoPreviewActivity;
import com.caldanor.czzgh.activity.workgroup.PicContainer.ViewAdapter;
import com.caldanor.czzgh.activity.workgroup.WorkCircleUploadManager.OnFileUploadResponseListeger;
import com.caldanor.czzgh.bean.user.UserBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.BitmapUtil;
import com.caldanor.czzgh.utils.LogX;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.utils.SmileUtils;
import com.caldanor.czzgh.widget.ExpandGridView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新建工作圈界面
 */

public class NewWorkCircleActivity extends BaseActivity implements OnClickListener,
		OnFileUploadResponseListeger {
	/**
	 * Top-bar buttons; their clicks are dispatched by view id in onClick, left_image closing the
	 * screen and right_image sending.
	 */
	private View									back;
	private View									submit;
	private EditText								content_et;
	/**
	 * One entry per shown picture, in arrival order; an entry's id stays empty until its upload
	 * succeeds, and getFileids joins the ids in this order.
	 */
	private ArrayList<SharePicEntry>				mPics;
	/**
	 * Placeholder shown while no picture is chosen; addPic hides it once the first picture
	 * arrives.
	 */
	private LinearLayout							mGoodsPicSelectedLayout;
	private PicContainer							picContainer;
	private LayoutInflater							mInflator;

	/**
	 * Request codes that onActivityResult uses to tell the picker result from the preview result.
	 */
	public static int								Add_GoodsPicture			= 0x102;
	public static int								Remove_GoodsPicture			= 0x103;

	private WorkCircleUploadManager							mAddShareManager;

	/**
	 * Caps both the max_count sent to the picker and the number of URIs ImageCompress handles.
	 */
	private static final int						PIC_MAX_COUNT				= 9;
			
    /**
     * Current selection as returned under "photo_data"; it is replaced whole on each result and
     * passed back so the picker and preview open with it.
     */
    private ArrayList<Photo>						mCheckList					= new ArrayList<Photo>();
    
	private TextView								is_nick_name_checked_tv;

	/**
	 * Emoji names ee_1 to ee_100, sliced into five pages of twenty by getGridChildView.
	 */
	private List<String> 	reslist;

	/**
	 * emojiIconContainer is the emoji panel; watchView's height is compared with the decor view's
	 * to detect the keyboard.
	 */
	LinearLayout 			emojiIconContainer;
	View 					watchView;
	
	/**
	 * Created in initViews and read by initData and sendNewWorkCirle, so initViews must have run
	 * before either.
	 */
	SharedPreferencesManager	sharedPreferenceManager		= null;
	
	// 对添加图片的监听
	private OnClickListener	mOnPicClickListener			= new OnClickListener() {

															@Override
															public void onClick(View v) {

																// The tag is the tile's position, set in getView,
																// and becomes the index the preview opens at.
																int index = (Integer) v.getTag();

																Intent intent = new Intent(mContext, PhotoPreviewActivity.class);
																// Passes the current selection size as max_count and
																// the same list as both select and data; the edited
																// list returns under Remove_GoodsPicture.
																intent.putExtra("max_count", mCheckList.size());
																intent.putExtra("index", index);
																intent.putParcelableArrayListExtra("select", mCheckList);
																intent.putParcelableArrayListExtra("data", mCheckList);
																startActivityForResult(intent, Remove_GoodsPicture);
															}
														};
	private ViewPager 		expressionViewpager;

	@Override
	public void initViews(Context context, View root) {
		sharedPreferenceManager = new SharedPreferencesManager(DingDingApplication.applicationContext);
		mInflator = LayoutInflater.from(context);
		mGoodsPicSelectedLayout = (LinearLayout) findViewById(R.id.addpic);
		picContainer = (PicContainer) findViewById(R.id.goodspic_container);
		back = findViewById(R.id.left_image);
		submit = findViewById(R.id.right_image);
		content_et = (EditText) findViewById(R.id.content_et);
		is_nick_name_checked_tv = (TextView) findViewById(R.id.is_nick_name_checked_tv);
	}

	@Override
	public void bindListener() {
		back.setOnClickListener(this);
		submit.setOnClickListener(this);
		is_nick_name_checked_tv.setOnClickListener(this);
		mGoodsPicSelectedLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Unlike the add tile built in getDefautView, this entry point sends no current
				// selection to the picker.
				Intent i = new Intent("com.caldanor.czzgh.picture.ACTION_MULTIPLE_PICK");
				i.putExtra("max_count", PIC_MAX_COUNT);
				startActivityForResult(i, Add_GoodsPicture);

			}
		});
		// getView builds one tile per picture and getDefautView the add tile; both reuse a
		// passed-in view and inflate only when it is null.
		picContainer.setViewAdapter(new ViewAdapter() {

			@Override
			public View getView(PicContainer root, int position, View view) {
				if (view == null) {
					view = mInflator.inflate(R.layout.goods_add_pic, null);
				}

				RecyclingImageView imageView = (RecyclingImageView) view.findViewById(R.id.goods_pic);
				imageView.setOnClickListener(mOnPicClickListener);
				imageView.setTag(position);
				imageView.setScaleType(ScaleType.CENTER_CROP);
				TextView cover = (TextView) view.findViewById(R.id.cover);
				cover.setVisibility(View.GONE);
				if (null != mPics) {
					SharePicEntry entry = mPics.get(position);
					// Keeps the entry's position in step with the slot it is drawn in.
					entry.position = position;
					Object source = null;
					// A thumbnail naming an existing file is loaded through ContentUriParam;
					// otherwise the raw thumbnail string, empty or null included, is handed to the
					// fetcher as it is.
					if (!TextUtils.isEmpty(entry.thumbnail)) {
						File file = new File(entry.thumbnail);
						if (file.exists()) {
							source = new ImageWorker.ContentUriParam(null, entry.thumbnail, 1);
						}
					}
					if (null == source) {
						source = entry.thumbnail;
					}
					mImageFetcher.loadImage(source, imageView, BitmapUtil.getDefaultBitmap());

				}
				return view;
			}

			@Override
			public View getDefautView(PicContainer root, View view) {
				if (view == null) {
					view = mInflator.inflate(R.layout.goods_add_pic, null);
				}

				TextView cover = (TextView) view.findViewById(R.id.cover);
				// INVISIBLE rather than GONE, unlike picture tiles, so the add tile keeps the
				// cover's space.
				cover.setVisibility(View.INVISIBLE);
				RecyclingImageView imageView = (RecyclingImageView) view.findViewById(R.id.goods_pic);
				imageView.setImageResource(R.drawable.icon_shop_add_pic);
				imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent i = new Intent("com.caldanor.czzgh.picture.ACTION_MULTIPLE_PICK");
						i.putExtra("max_count", PIC_MAX_COUNT);
						// Sends the current selection so the picker starts with those photos
						// checked.
						i.putExtra("select", mCheckList);
						startActivityForResult(i, Add_GoodsPicture);
					}
				});
				return view;
			}
		});
		
		content_et.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Resets isFirst so the listener ignores the first small-height pass after the
				// tap; the listener is registered again on each tap because it removes itself when
				// the keyboard closes.
				isFirst = true;
				watchView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
				// After 200 ms the bottom bar is shown with the emoji button reset and the emoji
				// panel closed, so tapping the text field leaves emoji mode.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						findViewById(R.id.layout1).setVisibility(View.VISIBLE);
						iv_emoticons_normal.setVisibility(View.VISIBLE);
						iv_emoticons_checked.setVisibility(View.INVISIBLE);
						emojiIconContainer.setVisibility(View.GONE);
					
					}
				}, 200);
			}
		});
	}
	
	@Override
	public void initData() {
		// Image fetcher with a cache, used by getView to load picture tiles.
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);
		mPics = new ArrayList<SharePicEntry>();
		mAddShareManager = new WorkCircleUploadManager();
		mAddShareManager.setOnFileUploadResponseListeger(this);
		
		// Only the stored value "1" starts the nickname option as selected.
		String nick_name_flag = sharedPreferenceManager.readNickNameFlag(); // 区分是否使用昵称
		if("1".equals(nick_name_flag)) {
			is_nick_name_checked_tv.setSelected(true);
		}
		
		// initFace looks up views and builds the emoji pages, so it runs after the layout is in
		// place.
		initFace();
	}

	@Override
	public int getLayoutId() {
		return R.layout.new_work_circle;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both results are handled the same way: the list and tiles are cleared and rebuilt from
        // the returned URIs, so new entries start with empty ids and are uploaded again on send.
        if (requestCode == Add_GoodsPicture && resultCode == RESULT_OK) {
        	if(null != data) {
                mCheckList = data.getParcelableArrayListExtra("photo_data");
                mPics.clear();
				picContainer.removeViews();
				picContainer.refresh();
        		handleShareMultipleImages(data);
        	}
        }else if(requestCode == Remove_GoodsPicture && resultCode == RESULT_OK) {
    		if(null != data) {
                mCheckList = data.getParcelableArrayListExtra("photo_data");
        		mPics.clear();
				picContainer.removeViews();
				picContainer.refresh();
        		handleShareMultipleImages(data);
        	}
        }

		// super is called for every result, including ones handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * True means the next small-height layout pass is skipped instead of being taken as the
	 * keyboard closing.
	 */
	boolean	isFirst	= true;
	
	/**
	 * A height gap over 150 px counts as the keyboard being open; for example, a decor of 1920 and
	 * a watchView of 1100 give 820, so layout1 is shown.
	 */
	ViewTreeObserver.OnGlobalLayoutListener	globalLayoutListener	= new ViewTreeObserver.OnGlobalLayoutListener() {
		
		@Override
		public void onGlobalLayout() {
			// read parent visable size
			int heightDiff = getWindow().getDecorView().getHeight() - watchView.getHeight();
			// check if visable size's height great than 150
			if (heightDiff > 150) {
				// input is show
				findViewById(R.id.layout1).setVisibility(View.VISIBLE);
			} 
			else {
				
				// The first small-gap pass after a tap is skipped, because the keyboard may not be
				// up yet; the next one is taken as the keyboard closing.
				if(isFirst) {
					isFirst = false;
				} 
				else {
					// input is hide
					if (emojiIconContainer.getVisibility() == View.GONE) {
						// The bar is hidden only while the emoji panel is closed, so switching
						// from keyboard to emoji keeps it.
						findViewById(R.id.layout1).setVisibility(View.GONE);
					}
					// The listener removes itself once the keyboard closes; a tap on content_et
					// registers it again.
					watchView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			}
		}
	};
	
	
	

    private void handleShareMultipleImages(Intent intent) {
        // A missing or empty EXTRA_STREAM adds nothing, so after the clearing in onActivityResult
        // the screen shows no pictures.
        ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (imageUris == null || imageUris.size() == 0) {
            return;
        }
        handleImage(imageUris);
    }
    
	private void handleImage(ArrayList<Uri> imageUris){
		ImageCompress imageCompress = new ImageCompress();
		// Paths are resolved off the UI thread; each picture is added later from onProgressUpdate.
		imageCompress.execute(imageUris.toArray(new Uri[]{}));
	}

	/**
	 * 添加一张图片
	 * @param src_file 	源图片的路径
	 * @param thumbnail 缩略图的路径
	 */
	private void addPic(String src_file, String thumbnail) {
		// The entry starts without an upload id, so prepareSend will upload it.
		SharePicEntry entry = new SharePicEntry(src_file, thumbnail, null);
		mPics.add(entry);
		View view = mInflator.inflate(R.layout.goods_add_pic, null);
		picContainer.addChildView(view);
		// Showing the container and hiding the placeholder on every add is harmless; only the
		// first call changes anything.
		picContainer.setVisibility(View.VISIBLE);
		mGoodsPicSelectedLayout.setVisibility(View.GONE);

	}

	/**
	 * Opens the screen without extras and without awaiting a result.
	 */
	public static void skipTONewWorkCircleActivity(Context mContext) {
		Intent intent = new Intent(mContext, NewWorkCircleActivity.class);
		mContext.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_image:
				ShowUtils.hideSoftInput(this);
				NewWorkCircleActivity.this.finish();
				break;
			case R.id.right_image:
				prepareSend();

				break;
			case R.id.is_nick_name_checked_tv:
				// Selecting the option needs a stored non-empty nickname, otherwise a toast asks
				// for one and the option stays off; clearing it always succeeds.
				if(is_nick_name_checked_tv.isSelected()) {
					is_nick_name_checked_tv.setSelected(false);
				} 
				else {
					String nameStr = sharedPreferenceManager.readNickName(); // 昵称
					if(TextUtils.isEmpty(nameStr)) {
						ShowUtils.showToast("请先到个人页面设置昵称");
					} else {
						is_nick_name_checked_tv.setSelected(true);
					}
				}
				break;

		}

	}
	private void prepareSend() {
		CharSequence text = content_et.getText();
		// Text or at least one picture is needed to post.
		if (TextUtils.isEmpty(text) && mPics.size() <= 0) {
			ShowUtils.showToast("请输入你要发表的内容");
			return;
		}
		ShowUtils.hideSoftInput(this);
		showWaitingDialog();
		
		// Every entry without an id is queued; if none is queued, because there are no pictures or
		// all ids are already known, the post goes out at once, otherwise onFileUploadListeger
		// sends it after the last upload.
		boolean bNeedUploadPic = false;
		int size = mPics.size();
		for (int i = 0; i < size; i++) {
			SharePicEntry entry = mPics.get(i);
			if (entry != null && TextUtils.isEmpty(entry.id)) {
				mAddShareManager.asyncUploadFile(entry);
				bNeedUploadPic = true;
			}
		}
		
		if(!bNeedUploadPic) {
			sendNewWorkCirle();
		}
	
	}

	@Override
	public void onFileUploadListeger(final SharePicEntry entry, final String id, final boolean bUploaded) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// If the pictures were cleared meanwhile, the result is dropped.
				if(mPics == null || mPics.size() == 0){
					return;
				}
				// A failure shows a toast and closes the dialog; that entry keeps an empty id, so
				// later successes will not send the post, and pressing send again re-uploads only
				// entries still without an id.
				if(TextUtils.isEmpty(id)){
					ShowUtils.showToast("文件上传失败");
					hideWaitingDialog();
				}
				else{
					entry.id = id;
					entry.uploaded = bUploaded;
					// When indexOf finds no match in mPics, the result is ignored.
					int index = mPics.indexOf(entry);
					if (index >= 0) {
						mPics.set(index, entry);
						boolean bHasALLUploaded = true;
						// The post is sent by whichever callback finds no empty id; with three
						// pictures, the first two callbacks still see a missing id and only the
						// third sends.
						for(int i=0; i<mPics.size(); i++){
							SharePicEntry tPicEntry = mPics.get(i);
							if(tPicEntry != null && TextUtils.isEmpty(tPicEntry.id)){
								bHasALLUploaded = false;
								break;
							}
						}
						
						if(bHasALLUploaded){
							sendNewWorkCirle();
						}
					}
				}
			}
		});
		
	}

	@Override
	public void onFileUploadProgress(SharePicEntry entry, Boolean bCancel) {

	}

	/**
	 * The nickname and flag "1" are sent only when the option is selected and a nickname is
	 * stored; otherwise the username goes with flag "0".
	 */
	private void sendNewWorkCirle(){
		LogX.getInstance().e("test", "图片上传结束");
		HashMap<String, String> paramMap = new HashMap<String, String>();
		UserBean userBean = sharedPreferenceManager.readUserBean();
		
		String nameStr = sharedPreferenceManager.readNickName(); // 昵称
		String nick_name_flag;	// 为1 时为使用昵称
		
		if(is_nick_name_checked_tv.isSelected() && !TextUtils.isEmpty(nameStr)) {
			nameStr = sharedPreferenceManager.readNickName();
			nick_name_flag = "1";
		} 
		else {
			nameStr = userBean.getUsername();
			nick_name_flag = "0";
		}
		paramMap.put("member_id", userBean.getInt_id()); 		// 会员int_id
		paramMap.put("member_name", nameStr);  		// 会员姓名
		paramMap.put("content", content_et.getText().toString()); // 发表内容
		// The count is the number of entries; the ids go as one comma-separated string.
		paramMap.put("imgs_num", mPics.size() + ""); 			// 附件个数
		paramMap.put("file_ids", getFileids()); 				// 各个附件id
		// The visibility fields are always sent empty.
		paramMap.put("can_see_member_ids", ""); 				// 可以看见此次工作圈的成员id
		paramMap.put("no_see_member_ids", ""); 					// 不可以看见此次工作圈的成员id
		paramMap.put("can_see_member_names", ""); 				// 如果不全部可见，有部分可见时，可见的会员名称
		paramMap.put("no_see_member_names", ""); 				// 如果不全部可见，有部分不可见时，不可见的会员名称
		paramMap.put("nick_name_flag", nick_name_flag); 				// 区分使用昵称还是使用真实姓名。在未设置昵称时，此参数一律传0，使用真实姓名。如果设置了昵称，此参数可选
		
		String url = ServerUrl.URL_ADDWORKCIRCLE;
		// The POST goes through getDataFromServer, and failures go to mErrorListener.
		getDataFromServer(Request.Method.POST, url, paramMap, QBStringDataModel.class, new Listener<QBStringDataModel>() {

			@Override
			public void onResponse(Request<?> request, QBStringDataModel response) {
				// On a response the dialog closes, the server's description is shown, RESULT_OK is
				// set and the screen finishes.
				hideWaitingDialog();
				try {

					ShowUtils.showToast(response.getDescription());
					setResult(RESULT_OK);
					finish();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, mErrorListener);
	
	}
	// 获取上传文件的id，格式：id1,id2,id3
	private String getFileids(){
		// A separator follows each entry but the last, so ids a, b and c give "a,b,c".
		StringBuffer imagePaths = new StringBuffer();
		int size = mPics.size();
		for(int i=0; i<size; i++){
			SharePicEntry entry = mPics.get(i);
			if(entry != null){
				imagePaths.append(entry.id);
				if(i < size-1){
					imagePaths.append(",");
				}
			}
		}
		
		return imagePaths.toString();
	}
	
	/**
	 * Same join as getFileids, over picWebUrl.
	 */
	private String getImagePaths() {
		StringBuffer imagePaths = new StringBuffer();
		int size = mPics.size();
		for (int i = 0; i < size; i++) {
			SharePicEntry entry = mPics.get(i);
			if (entry != null) {
				imagePaths.append((entry.picWebUrl));
				if (i < (size - 1)) {
					imagePaths.append(",");
				}
			}
		}
		
		return imagePaths.toString();
	}

	/**
	 * Same join as getFileids, over the thumbnail paths.
	 */
	private String getImagePathsSmall() {
		StringBuffer imagePaths = new StringBuffer();
		int size = mPics.size();
		for (int i = 0; i < size; i++) {
			SharePicEntry entry = mPics.get(i);
			if (entry != null) {
				imagePaths.append((entry.thumbnail));
				if (i < (size - 1)) {
					imagePaths.append(",");
				}
			}
		}
		
		return imagePaths.toString();
	}
	
	
	// 表情paper ************************************************************************************
	private ImageView iv_emoticons_normal,iv_emoticons_checked;
	/**
	 * Wires the two emoji toggle icons and builds the five emoji pages into the pager.
	 */
	private void initFace() {
		watchView = findViewById(R.id.frame_layout);
		emojiIconContainer = (LinearLayout) findViewById(R.id.ll_face_container);
		iv_emoticons_checked = (ImageView) findViewById(R.id.iv_emoticons_checked);
		iv_emoticons_normal = (ImageView) findViewById(R.id.iv_emoticons_normal);
		MyOnClickListener myOnClickListener = new MyOnClickListener();
		iv_emoticons_checked.setOnClickListener(myOnClickListener);
		iv_emoticons_normal.setOnClickListener(myOnClickListener);

		

		expressionViewpager = (ViewPager) findViewById(R.id.vPager);
		// 100 names are needed, because getGridChildView takes sublists up to index 100.
		reslist = getExpressionRes(100);
		List<View> views = new ArrayList<View>();
		View gv1 = getGridChildView(1);
		View gv2 = getGridChildView(2);
		View gv3 = getGridChildView(3);
		View gv4 = getGridChildView(4);
		View gv5 = getGridChildView(5);
		views.add(gv1);
		views.add(gv2);
		views.add(gv3);
		views.add(gv4);
		views.add(gv5);
		ExpressionPagerAdapter expressionPagerAdapter = new ExpressionPagerAdapter(views);
		expressionViewpager.setAdapter(expressionPagerAdapter);

	}
	

	

	
	
	/**
	 * Switches between the normal and checked emoji icons; either click removes the layout
	 * listener, so keyboard detection cannot hide the bar while the panel is in use.
	 */
	class MyOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.iv_emoticons_normal) {
				emojiIconContainer.setVisibility(View.VISIBLE);
				iv_emoticons_checked.setVisibility(View.VISIBLE);
				iv_emoticons_normal.setVisibility(View.GONE);

				ShowUtils.hideSoftInput(NewWorkCircleActivity.this);
			} else if (id == R.id.iv_emoticons_checked) {
				iv_emoticons_normal.setVisibility(View.VISIBLE);
				iv_emoticons_checked.setVisibility(View.GONE);
				emojiIconContainer.setVisibility(View.GONE);
			}
			
			watchView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
		}

	}

	private View getGridChildView(int i) {
		// Page i gets names (i-1)*20 to i*20 plus a delete key at the end, 21 cells in all.
		View view = View.inflate(mContext, R.layout.expression_gridview, null);
		ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
		List<String> list = new ArrayList<String>();
		if (i == 1) {
			List<String> list1 = reslist.subList(0, 20);
			list.addAll(list1);
		} else if (i == 2) {
			list.addAll(reslist.subList(20, 40));
		} else if (i == 3) {
			list.addAll(reslist.subList(40, 60));
		} else if (i == 4) {
			list.addAll(reslist.subList(60, 80));
		} else if (i == 5) {
			list.addAll(reslist.subList(80, 100));
		}
		list.add("delete_expression");
		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(mContext, 1, list);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String filename = expressionAdapter.getItem(position);
				try {
					if (filename != "delete_expression") { // 不是删除键，显示表情
						// 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
						Class<?> clz = Class.forName("com.caldanor.czzgh.utils.SmileUtils");
						Field field = clz.getField(filename);
						content_et.append(SmileUtils.getSmiledText(mContext, (String) field.get(null)));

					} else { // 删除文字或者表情
						if (!TextUtils.isEmpty(content_et.getText())) {

							// The delete key looks back from the cursor to the last "["; with text
							// "ab[x]" and the cursor at 5, a key match for "[x]" removes 2..5,
							// leaving "ab", otherwise only "]" is removed.
							int selectionStart = content_et.getSelectionStart();// 获取光标的位置
							if (selectionStart > 0) {
								String body = content_et.getText().toString();
								String tempStr = body.substring(0, selectionStart);
								int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
								if (i != -1) {
									CharSequence cs = tempStr.substring(i, selectionStart);
									if (SmileUtils.containsKey(cs.toString())){
										content_et.getEditableText().delete(i, selectionStart);
									}
									else
										content_et.getEditableText().delete(selectionStart - 1, selectionStart);
								} else
									content_et.getEditableText().delete(selectionStart - 1, selectionStart);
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
	 * Builds names ee_1 to ee_getSum; a getSum of 100 gives the 100 names initFace needs.
	 */
	public List<String> getExpressionRes(int getSum) {
		List<String> reslist = new ArrayList<String>();
		for (int x = 1; x <= getSum; x++) {
			String filename = "ee_" + x;

			reslist.add(filename);

		}
		return reslist;

	}
	

	@Override
	public void onBackPressed() {
		// Back first closes the bottom bar and only leaves the screen when the bar is already
		// hidden.
		if(findViewById(R.id.layout1).getVisibility() == View.VISIBLE) {
			findViewById(R.id.layout1).setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	
	
	/**
	 * Resolves each picked URI to a file path off the UI thread and publishes it; the image itself
	 * is not altered here.
	 */
	class ImageCompress extends AsyncTask<Uri, String, Void>{

	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	    }

	    @Override
	    protected Void doInBackground(Uri... params) {
	        // URIs beyond the first nine are ignored.
	        int length = Math.min(params.length, PIC_MAX_COUNT);
	        for (int i = 0; i < length; i++) {
	            final Uri picUri = params[i];
	            if(picUri != null) {
	                final int index = i;
                    final String currentImagePath = UriFileUtils.getPath(mContext, picUri);
                    // For media URIs the resolved path serves as both source and thumbnail and is
                    // published at once.
                    if( UriFileUtils.isMediaUri(picUri)){
                        String thumbnail = currentImagePath;
                        publishProgress(new String[] { currentImagePath, thumbnail, Integer.toString(index) });
                    }
                    else
                    {
                        // 通过ACTION_GET_CONTENT之类的方式订阅一个文件时
                        MediaScannerConnection.scanFile(mContext, new String[] { picUri.getPath() }, null,
                                new OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                        String thumbnail = path;
                                        publishProgress(new String[] { currentImagePath,
                                                thumbnail, Integer.toString(index)
                                        });
                                    }
                                });
                    }
	            }
	        }
	        return null;
	    }

	    @Override
	    protected void onProgressUpdate(String... values){
	        super.onProgressUpdate(values);
	        // Only the first two values are used, so tiles follow arrival order and the index is
	        // ignored; this runs on the UI thread, so addPic can touch views.
	        addPic(values[0], values[1]);
	    }

	    @Override
	      protected void onPostExecute(Void result) {
	            super.onPostExecute(result);
	      }

	}
}
