/*
 * A three-page guide pager shown full screen: the first two pages are cropped images, and the last
 * is an inflated layout whose button returns RESULT_OK and closes the screen.
 * startIntroPageActivity launches it for a result and passes a fromWelcome flag. When that flag is
 * set, back exits the app instead of closing only this screen. The indicator and button sizes are
 * scaled from the screen width and height against an 800 by 1280 reference.
 */
package com.caldanor.czzgh.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.utils.DisplayMetricsUtils;
import com.caldanor.czzgh.utils.Utils;
import com.caldanor.czzgh.widget.CirclePageIndicator;

public class IntroPageActivity extends BaseActivity {

	private boolean fromWelcome = false;

	private int[] drawableIds = new int[] { R.drawable.guide_1,
			R.drawable.guide_2, R.drawable.guide_3 };

	public static void startIntroPageActivity(Activity context,
			boolean fromWelcome) {
		Intent intent = new Intent(context, IntroPageActivity.class);
		intent.putExtra("fromWelcome", fromWelcome);
		context.startActivityForResult(intent, 0);
	}

	@Override
	public void initViews(Context context, View root) {

		fromWelcome = getIntent().getBooleanExtra("fromWelcome", false);

		// 全屏显示
		if (Build.VERSION.SDK_INT >= 14) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(new IntroPageAdapter());
		// Keeps one page on each side of the current page alive.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setPageMargin(0);
		viewPager.setCurrentItem(0);

		CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(viewPager);
		// Example: a 1080-pixel-wide screen gives a radius of 10 * 1080 / 800 = 13.5 pixels.
		mIndicator.setRadius(10 * DisplayMetricsUtils.getwidth() / 800f);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mIndicator
				.getLayoutParams();
		// Example: a 1920-pixel-high screen gives a bottom margin of 50 * 1920 / 1280 = 75 pixels.
		lp.bottomMargin = (int) (50 * DisplayMetricsUtils.getHeight() / 1280f);

	}

	@Override
	public void bindListener() {

	}

	@Override
	public void onBackPressed() {

		if (fromWelcome) {
			Utils.exit();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_intro_page;
	}

	@Override
	public void initData() {
	}

	private class IntroPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return drawableIds.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// This works because instantiateItem returns the added view itself as the page key.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The last position uses the item_guide layout, so drawableIds is indexed only for
			// earlier positions.
			if (position == drawableIds.length - 1) {
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.item_guide, container, false);

				Button btnGo = (Button) view.findViewById(R.id.btn_go);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btnGo
						.getLayoutParams();
				// Example: on a 1920 by 1080 screen, the margin is 240 pixels and the text size is
				// 34 * 1080 / 800 = 45.9, given in raw pixels.
				lp.bottomMargin = (int) (160 * DisplayMetricsUtils.getHeight() / 1280f);
				btnGo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34 * DisplayMetricsUtils.getwidth() / 800f);
				btnGo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The caller started this screen with request code 0 and receives
						// RESULT_OK only through this button.
						setResult(Activity.RESULT_OK);
						finish();
					}
				});

				container.addView(view, ViewPager.LayoutParams.FILL_PARENT,
						ViewPager.LayoutParams.FILL_PARENT);

				return view;
			} else {
				ImageView imageView = new ImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setImageResource(drawableIds[position]);

				container.addView(imageView, ViewPager.LayoutParams.FILL_PARENT,
						ViewPager.LayoutParams.FILL_PARENT);

				return imageView;
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem added, which is also the key object returned
			// for that page.
			container.removeView((View) object);
		}
	}

}
