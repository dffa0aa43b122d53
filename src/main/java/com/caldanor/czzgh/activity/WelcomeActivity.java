/*
 * Shows the launch screen. On first run it opens the intro page and waits for its result;
 * otherwise it starts a two-second countdown to the login screen. Either way it schedules a
 * background contact sync, shows an ad picture (from the image cache or fetched) and then asks the
 * server for ad pictures. The first-run flag is cleared only when the intro page returns
 * RESULT_OK, which then repeats the image setup and starts the countdown.
 */
package com.caldanor.czzgh.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.android.bitmapfun.ImageCache;
import com.android.bitmapfun.ImageFetcher;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.service.DingDingService;
import com.caldanor.czzgh.utils.AdPictureManager;
import com.caldanor.czzgh.utils.LogX;
import com.caldanor.czzgh.utils.SharedPreferencesManager;

/**
 * @ClassName: WelcomeActivity
 * @Description: 欢迎页面
 */
public class WelcomeActivity extends BaseActivity {

	/**
	 * Ten slots, read by setAnimation through locPos (0..9).
	 */
	int[] xs = new int[10];
	int[] ys = new int[10];
	int[] resources = new int[] { R.drawable.welcome_icon_1,
			R.drawable.welcome_icon_2, R.drawable.welcome_icon_3,
			R.drawable.welcome_icon_4, R.drawable.welcome_icon_5,
			R.drawable.welcome_icon_6, R.drawable.welcome_icon_7, };

	ImageView[] views = new ImageView[resources.length];

	private void setAnimation(Context mContext) {

		// Math.round over 0..6 yields indexes 0 to 6 for the seven icons; e.g. random 0.95 gives
		// 5.7, rounded to 6. The end values are half as likely as the middle ones.
		int respos = (int) Math.round(Math.random() * (6 - 0) + 0);
		LogX.getInstance().e("test", "pos--" + respos);
		int resId = resources[respos];
		ImageView iv = new ImageView(mContext);
		iv.setImageResource(resId);
		// The bitmap is decoded only to read the icon's size, then recycled at once.
		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
				resId);
		int height = bitmap.getHeight();
		int width = bitmap.getWidth();
		bitmap.recycle();
		int locPos = (int) Math.round(Math.random() * (9 - 0) + 0);
		Animation animation = new TranslateAnimation(xs[locPos] + width, 0
				- width, 0 - height, xs[locPos] + height);
		// random*2500+500, rounded, gives a duration of 500 to 3000 ms.
		int duration = (int) Math.round(Math.random() * (3000 - 500) + 500);
		animation.setDuration(duration);
		animation.setInterpolator(mContext,
				android.R.anim.accelerate_interpolator);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

		});
		iv.setAnimation(animation);

	}

	@Override
	public void initViews(Context context, View root) {

	}

	@Override
	public void bindListener() {

	}

	@Override
	public void initData() {
		boolean isFirstRun = new SharedPreferencesManager(mContext)
				.isFirstRunApp();
		// First run waits 100 ms before the contact sync; otherwise the sync waits 40000 ms, after
		// the countdown has started.
		int delayMillis = 100;
		if (isFirstRun) {
			IntroPageActivity.startIntroPageActivity(this, true);
		} else {
			startCountTime();
			delayMillis = 40000;
		}

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// 后台同步钉钉通讯录
				DingDingService.getContactsBackground();
			}
		}, delayMillis);

		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);

		initWelcomeImg();
		// initWelcomeImg above has already used whatever ad URL was available before this request
		// runs.
		AdPictureManager.getAdPicturesFromServer(this);
	}

	private void initWelcomeImg() {
		ImageView imageView = (ImageView) findViewById(R.id.yindaoye_img);

		String adImgUrl = AdPictureManager.getAdPictureUrl(mContext);
		// With no ad URL, the layout's own image stays in place.
		if (!TextUtils.isEmpty(adImgUrl)) {
			adImgUrl = ServerUrl.IMAG_URL + adImgUrl;

			Bitmap bitmap = ImageCache.getInstance(mContext, null)
					.getBitmapFromCache(getResources(), adImgUrl);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			} else {
				mImageFetcher.loadImage(adImgUrl, imageView, null);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code counts; without RESULT_OK the first-run flag stays set and no countdown
		// starts, so the app stays on this screen.
		if (resultCode == RESULT_OK) {
			new SharedPreferencesManager(mContext).saveFirstRunApp(false);
			initWelcomeImg();
			startCountTime();
		}
	}

	/**
	 * 开始倒计时
	 */
	private void startCountTime() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(mContext, IMLoginActivity.class);
				WelcomeActivity.this.startActivity(intent);
				// Leaves the welcome screen after launching login, so going back from login does
				// not return here.
				onBackPressed();
			}
		}, 2000);

	}

	@Override
	public int getLayoutId() {
		return R.layout.welcome1;
	}
}
