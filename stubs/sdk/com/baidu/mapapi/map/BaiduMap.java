// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMap: keeps the map status and the markers
// added to it, and asks its MapView to redraw (the view shows them as text; there are no map tiles).
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

	private final MapView view;
	private LatLng center;
	private float zoom = 12;
	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapStatus(MapStatusUpdate update) {
		apply(update);
	}

	public void animateMapStatus(MapStatusUpdate update) {
		apply(update);
	}

	private void apply(MapStatusUpdate update) {
		if (update == null) {
			return;
		}
		if (update.target != null) {
			center = update.target;
		}
		if (update.zoom >= 0) {
			zoom = update.zoom;
		}
		view.invalidate();
	}

	public void addOverlay(OverlayOptions options) {
		if (options != null) {
			overlays.add(options);
			view.invalidate();
		}
	}

	public void clear() {
		overlays.clear();
		view.invalidate();
	}

	// there is no "my location" layer here
	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
	}

	public MapStatus getMapStatus() {
		return new MapStatus(center, zoom);
	}

	public List<OverlayOptions> getOverlays() {
		return new ArrayList<OverlayOptions>(overlays);
	}
}
