/*
 * Shows a fixed approval-detail screen: a round default avatar, a two-row approval list built in
 * code, title bar texts, and a bottom panel that slides up shortly after creation. The screen
 * content does not depend on anything passed in, and SkipToDetailActivity opens it from a given
 * context.
 */
package com.caldanor.czzgh.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.adapter.ExamineAdapter;
import com.caldanor.czzgh.bean.ExamineBean;
import com.caldanor.czzgh.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DetailActivity extends Activity{
	
	private ListView mListView;
	private TextView rightTV,middleTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_activity);
		initView();
	}
	private ImageView headImg;
	private List<ExamineBean> items = new ArrayList<ExamineBean>();
	private ExamineAdapter adapter;
	private View bottom_layout;
	/**
	 * setBackground on a View needs API 16, which is why the NewApi lint warning is suppressed.
	 */
	@SuppressLint("NewApi")
	private void initView() {
		bottom_layout= findViewById(R.id.bottom_layout);
		headImg = (ImageView) findViewById(R.id.head_img);
		Bitmap headDef = BitmapFactory.decodeResource(
				getResources(), R.drawable.default_avatar);
		headImg.setBackground(new BitmapDrawable(
				Utils.toRoundBitmap(headDef)));

		mListView = (ListView) findViewById(R.id.listview);
		// Two sample entries: the requester with a timestamp, and the current user still pending
		// with an empty time.
		ExamineBean bean = new ExamineBean();
		bean.setName("张三");
		bean.setStatu("发起申请");
		bean.setTime("2015.08.10 10:13");
		items.add(bean);
		ExamineBean bean1 = new ExamineBean();
		bean1.setName("我");
		bean1.setStatu("审批中");
		bean1.setTime("");
		items.add(bean1);
		adapter = new ExamineAdapter(this, items);
		mListView.setAdapter(adapter);
		rightTV= (TextView) findViewById(R.id.right_title);
		rightTV.setText("更多");
		middleTV= (TextView) findViewById(R.id.midle_title);
		middleTV.setText("张珊发起的报销申请");
		ImageView leftTV= (ImageView) findViewById(R.id.left_title);
		leftTV.setImageResource(R.drawable.contact_float_close);
		// getHeight is 0 until a layout pass has run, so the height is read inside this runnable,
		// which fires 400 ms after onCreate.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				 bottom_layout.setVisibility(View.VISIBLE);
				 // The panel starts one full height below its resting place and moves up to it;
				 // with a height of 120 px it travels from +120 to 0 over 400 ms.
				 Animation animation = new TranslateAnimation(0, 0, bottom_layout.getHeight(), 0);
				 animation.setDuration(400);
				 bottom_layout.startAnimation(animation);
			}
		}, 400);
	}
	/**
	 * Passes no extras, so every launch shows the same content.
	 */
	public static void SkipToDetailActivity(Context mContext) {
		Intent intent = new Intent(mContext, DetailActivity.class);
		mContext.startActivity(intent);
	}

}
