// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapView: a plain View (no tiles can be had here)
// that shows the map centre, the zoom level and each marker's position and title as text.
package com.baidu.mapapi.map;

import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {

	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	// inflated from layouts
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MapView(Context context, BaiduMapOptions options) {
		super(context);
		init();
		if (options != null && options.mapStatus != null) {
			map.setMapStatus(MapStatusUpdateFactory.newMapStatus(options.mapStatus));
		}
	}

	private void init() {
		setBackgroundColor(Color.rgb(0xe8, 0xf0, 0xe0));
		paint.setTextSize(14 * getResources().getDisplayMetrics().density);
		paint.setColor(Color.DKGRAY);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Empty in this stub, unlike the Baidu MapView, whose onResume, onPause and onDestroy drive
	 * its map rendering lifecycle.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float line = paint.getTextSize() * 1.4f;
		float x = line / 2;
		float y = line;
		MapStatus status = map.getMapStatus();
		canvas.drawText("地图（缩放 " + (int) status.zoom + "）", x, y, paint);
		if (status.target != null) {
			y += line;
			canvas.drawText("中心：" + format(status.target), x, y, paint);
		}
		List<OverlayOptions> overlays = map.getOverlays();
		for (OverlayOptions o : overlays) {
			if (o instanceof MarkerOptions) {
				MarkerOptions m = (MarkerOptions) o;
				y += line;
				String title = m.getTitle() == null ? "" : " " + m.getTitle();
				canvas.drawText("● " + format(m.getPosition()) + title, x, y, paint);
			}
		}
	}

	private static String format(LatLng p) {
		if (p == null) {
			return "";
		}
		return String.format(java.util.Locale.US, "%.6f, %.6f", p.latitude, p.longitude);
	}
}
