/*
 * Relays each WebView touch to MapView's listener, reporting the MapView rather than the WebView
 * as the source view.
 */
package com.fentetix.mapapi;

import android.view.MotionEvent;
import android.view.View;

/**
 * 挂在 WebView 上，把触摸事件转给 MapView.setOnTouchListener 设的监听器，然后交给 WebView 处理。
 */
final class MapTouchListener implements View.OnTouchListener {
	private MapView mapView;

	MapTouchListener(MapView mapView) {
		this.mapView = mapView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The listener field is read on every touch, so it may be replaced or cleared at any time.
		if (mapView.touchListener != null)
			mapView.touchListener.onTouch(mapView, event);
		return false;
	}
}
