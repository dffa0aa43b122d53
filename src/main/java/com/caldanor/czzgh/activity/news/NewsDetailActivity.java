/*
 * Shows one news item. initViews takes a NewsBean, or only an id, from the Intent and fills the
 * views at once. It then requests the full item from the server and refills the views when the
 * reply arrives. initViewData writes the text fields and loads the content into the WebView. It
 * also starts a background thread that parses the same HTML with remote images, stores the result
 * in spanned and posts message 10; the handler then sets that result as the content text on the UI
 * thread. The back button and the back key both return the incoming list position as the result.
 */
package com.caldanor.czzgh.activity.news;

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
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.android.volley.Request;
import com.android.volley.Response;
import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.bean.NewsBean;
import com.caldanor.czzgh.bean.memo.DateUtil;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.JsonUtil;
import com.caldanor.czzgh.utils.LogX;
import com.caldanor.czzgh.utils.ScreenUtil;
import com.caldanor.czzgh.utils.Utils;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：NewsDetailActivity.java
 * 描述：新闻明细界面
 */
public class NewsDetailActivity extends BaseActivity {
	private TextView title, time, source;
	private NewsBean newsBean = new NewsBean();
	private int position;
	private WebView content_webview;
	private TextView title_content;
	private Spanned spanned;
	private TextView source_url;
	private TextView content;
	private LinearLayout content_view;
	private View back;
	@Override
	public void initViews(Context context, View root) {
		// The full bean from the list is used when present. Otherwise only the id is set, which is
		// what the two static helpers below send, and the other fields keep a fresh NewsBean's
		// values until the server reply.
		if (getIntent().getSerializableExtra("newsBean") != null) {
			newsBean = (NewsBean) getIntent().getSerializableExtra("newsBean");
		} else {
			String id = getIntent().getStringExtra("id");
			newsBean.setInt_id(id);
		}
		// Set to -1 when the caller passed no position. It is sent back unchanged on exit so the
		// caller can tell which row was opened.
		position = getIntent().getIntExtra("position", -1);
		content_webview = (WebView) findViewById(R.id.content_webview);
		title_content = (TextView)findViewById(R.id.title_content);
		title_content.setText(getIntent().getStringExtra("title"));
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		time = (TextView) findViewById(R.id.time);
		source = (TextView) findViewById(R.id.source);
		content_view= (LinearLayout) findViewById(R.id.content_view);
		back = findViewById(R.id.back);
		content_webview.getSettings().setJavaScriptEnabled(true);
		//设置支持缩放
		content_webview.getSettings().setSupportZoom(true);
		content_webview.setWebChromeClient(new WebChromeClient());
		//方法控制webView字体放大
		content_webview.getSettings().setSupportZoom(true);//支持缩放
		content_webview.getSettings().setBuiltInZoomControls(true);//出现缩放工具
		content_webview.getSettings().setDisplayZoomControls(true);//显示缩放按钮
		// The views are filled first from what the Intent carried, then again when
		// queryNewsDetail's reply replaces newsBean.
		initViewData();
		queryNewsDetail(newsBean.getInt_id());
	}
	@Override
	public void bindListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("position", position);
				setResult(RESULT_OK, intent);
				NewsDetailActivity.this.finish();
			}
		});
		findViewById(R.id.share_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shares the title and the raw HTML content as plain extras: the title, then CRLF,
				// then the content.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/html");
				intent.putExtra(Intent.EXTRA_SUBJECT, newsBean.getNews_title());

				intent.putExtra(Intent.EXTRA_TEXT, newsBean.getNews_title()+"\r\n"+newsBean.getNews_content());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(intent, "分享"));
			}
		});
	}

	@Override
	public void initData() {
		// mImageFetcher is an inherited field. This method also redraws the views from the current
		// newsBean.
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);
		initViewData();
	}
	@Override
	public int getLayoutId() {
		return R.layout.activity_news_detail_layout;
	}
	/**
	 * Both helpers put only the id extra. initViews therefore takes its id-only branch, and the
	 * screen fills from the server reply.
	 */
	public static Intent getIntent(Context context,String newsId){
		Intent intent = new Intent(context, NewsDetailActivity.class);
		intent.putExtra("id", newsId);
		return intent;
	}

	public static void skipToNewsDetailActivity(Context context,String newsId){
		Intent mIntent = new Intent(context, NewsDetailActivity.class);
		mIntent.putExtra("id", newsId);
		context.startActivity(mIntent);
	}
	protected void queryNewsDetail(String info_int_id) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// The request uses newsBean's id, which initViews has just set from the same source as the
		// argument.
		paramMap.put("news_int_id", newsBean.getInt_id());
		String url = ServerUrl.URL_GETNEWSDETAIL;
		getDataFromServer(Request.Method.GET, url, paramMap,
				QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {
					@Override
					public void onResponse(Request<?> request,
							QBStringDataModel response) {
						try {
							// The dialog is hidden before parsing, so a bad reply still clears it.
							// Parse errors are printed and the earlier view data stays on screen.
							hideWaitingDialog();
							String jsonString = response.getData();
							JSONObject jsonObject = new JSONObject(jsonString);
							// The parsed bean replaces newsBean as a whole. From here on, the
							// share text and the shown fields come from the server.
							newsBean = JsonUtil.parseJsonToBean(jsonObject,
									NewsBean.class);
							initViewData();
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, mErrorListener);
	}

	private void initViewData() {
		if(newsBean != null){
			source.setText("发布人：" + newsBean.getMember_name());
			title.setText(newsBean.getNews_title());
			String type = newsBean.getNews_type();
			// Type codes 1 to 3 get their own labels. Any other value, null included, falls into
			// the last branch, which matches the fourth tab of NewsListActivity.
			String newstype ="";
				if("1".equals(type)){
					newstype = "产业链动态";
				}else if("2".equals(type)){
					newstype = "快报";
				}else if("3".equals(type)){
					newstype ="动态信息";
				}else {
					newstype ="电子刊物";
				}

			title_content.setText(newstype);

			content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			// Shows the HTML at once, without images. The +"" turns a null content into the text
			// "null" rather than passing null to fromHtml. The threaded parse below later replaces
			// this text.
			content.setText(Html.fromHtml(newsBean.getNews_content()+""));
			final String html = newsBean.getNews_content();
			// The image getter may open network streams, so the parse runs off the UI thread. Each
			// call to initViewData starts a new thread.
			Thread myThread = new Thread(new Runnable(){//创建子线程  
	             public void run() {
	            	 // With no content there is no second parse and no message, so the first text
	            	 // stays.
	            	 if (html == null) {
	            		 return;
	            	 }
	            	 spanned =   Html.fromHtml(html, new Html.ImageGetter() {
						@Override  
					        public Drawable getDrawable(String source) {  
					            Drawable drawable = null;  
					            Log.i("source", source);
					            try {  
					            	// Bitmaps are looked up in the cache by image URL. On a miss,
					            	// the image is downloaded, decoded and stored under that URL,
					            	// so later parses of the same URL can hit the cache.
					            	Bitmap b = DingDingApplication.getInstance().getAppIconCache().get(source); 
					            	if(b!=null){
					            		drawable = new BitmapDrawable(b); 
					            		LogX.getInstance().e("test","有缓存");
					            	}else{
					            		URL url = new URL(source);  
					            		InputStream is = url.openStream();
					            		try {
					            			drawable = Drawable.createFromStream(is, "");
					            		} finally {
					            			is.close();
					            		}
					            		LogX.getInstance().e("test","没有缓存");
					                	DingDingApplication.getInstance().getAppIconCache().put(source, ((BitmapDrawable)drawable).getBitmap(), 0, true);
					            	}
					                // A zero intrinsic width would make the scaling below divide
					                // by zero, so such an image keeps its natural bounds.
					                if(drawable.getIntrinsicWidth()==0){
					                	drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),  
					                            drawable.getIntrinsicHeight());
					                }else{
					                	// 按屏幕宽度等比缩放图片
					                	int h = drawable.getIntrinsicHeight()*(ScreenUtil.getWidth()-Utils.dpToPixel(NewsDetailActivity.this, 14))/drawable.getIntrinsicWidth();
					                	// The width is the screen width less 14 dp, and the height
					                	// keeps the aspect ratio; multiplying before dividing
					                	// keeps precision. For example, a 400x300 image on a 1080
					                	// px screen with a 42 px margin gives width 1038 and h =
					                	// 300*1038/400 = 778. The bounds then run from -194 to
					                	// 583, which shifts the box up by a quarter of its height.
					                	drawable.setBounds(0, -h/4, ScreenUtil.getWidth()-Utils.dpToPixel(NewsDetailActivity.this, 14),  
					                            h*3/4);
					                }
					            } catch (Exception e) {  
					                // Any failure leaves this image as null. A decode that yields
					                // null also ends up here, because it fails at the width check.
					                e.printStackTrace();  
					                drawable = null;
					            }  
					            return drawable;  
					        }  
							
					    }, null);
	            	 // spanned is written before the message is sent, so the handler reads the
	            	 // finished text.
	            	 handler.sendEmptyMessage(10);
	             }  
	        });  
	         myThread.start();//启动子线程 
			
			
			
			time.setText("发布时间：" + DateUtil.formatDataNoHMS(newsBean.getNews_date()));
			content_view.setVisibility(View.VISIBLE);
			// The WebView gets the same HTML with a null base URL.
			content_webview.loadDataWithBaseURL(null,newsBean.getNews_content(), "text/html", "utf-8", null);
		}
	}

    @SuppressLint("HandlerLeak")  
    Handler handler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
            switch (msg.what) {  
                case 10:  
                    // 更新界面  
                    content.setText(spanned);
                    break;  
               
            }  
            super.handleMessage(msg);  
        }  
    };
	@Override
	public void onBackPressed() {
		// Gives the same result as the back button: the opened position under RESULT_OK.
		Intent intent = new Intent();
		intent.putExtra("position", position);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}
}
