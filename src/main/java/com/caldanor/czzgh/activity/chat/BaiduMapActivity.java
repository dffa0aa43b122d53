/*
 * Shows one location in the map SDK view: reads latitude, longitude and address from the intent,
 * writes the address and coordinates as text, drops a marker and centers the map on it. The
 * MapView's own onResume, onPause and onDestroy are called from the matching activity callbacks so
 * the map pauses and releases with the screen.
 */
package com.caldanor.czzgh.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;

import java.util.Locale;

/**
 * 查看一个位置：extras latitude、longitude（double）和 address。
 * 在地图上标出这个点，并以文字显示地址和经纬度。
 */
public class BaiduMapActivity extends BaseActivity {

	private MapView mMapView;
	private TextView address_tv, latlng_tv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 地图 SDK 要在布局中的 MapView 创建之前初始化
		SDKInitializer.initialize(getApplicationContext());
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_baidumap;
	}

	@Override
	public void initViews(Context context, View root) {
		((TextView) findViewById(R.id.middle_name)).setText("位置");
		mMapView = (MapView) findViewById(R.id.bmapView);
		address_tv = (TextView) findViewById(R.id.address_tv);
		latlng_tv = (TextView) findViewById(R.id.latlng_tv);
	}

	@Override
	public void bindListener() {
		findViewById(R.id.left_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		// Missing extras default to 0, so the marker lands at 0,0 and the text shows 0.000000 for
		// both.
		double latitude = intent.getDoubleExtra("latitude", 0);
		double longitude = intent.getDoubleExtra("longitude", 0);
		String address = intent.getStringExtra("address");
		// A null or empty address shows the "未知地点" fallback text.
		address_tv.setText(address == null || address.length() == 0 ? "未知地点" : address);
		// Locale.US fixes the decimal point; six places, e.g. 31.2304 prints as 31.230400.
		latlng_tv.setText(String.format(Locale.US, "纬度 %.6f，经度 %.6f", latitude, longitude));

		LatLng point = new LatLng(latitude, longitude);
		BaiduMap baiduMap = mMapView.getMap();
		baiduMap.addOverlay(new MarkerOptions().position(point)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka)).title(address).zIndex(4));
		// Centers on the marker point at zoom level 17.
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, 17));
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the map view before the base class teardown runs.
		mMapView.onDestroy();
		super.onDestroy();
	}
}
