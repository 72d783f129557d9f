/*
 * Translates map navigation requests into updates of the MapView's mapState and script calls run
 * in the MapView. The center and zoom setters write mapState first, read the stored value back,
 * and send it to the page only once the view has finished loading. The relative zoom methods go
 * through applyZoomLevel or a fixed-point zoom script instead. onKey turns D-pad presses into DOM
 * key events dispatched to _m.div.
 */
package com.fentetix.mapapi;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import java.util.Date;

public class MapController {

	/**
	 * Static, so the repeat-press timing is shared by every MapController; -1 means no key-down is
	 * pending.
	 */
	private static long lastKeyTime = -1;
	private MapView mapView = null;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint geoPoint) {
		setCenter(geoPoint);
	}

	public void animateTo(GeoPoint point, Message message) {
		setCenter(point);
		if (message != null && message.getTarget() != null) {
			message.sendToTarget();
		}
	}

	public void animateTo(GeoPoint point, Runnable runnable) {
		setCenter(point);
		if (runnable != null) {
			runnable.run();
		}
	}

	public void animateTo(Point e6Point) {

	}

	public void animateTo(Point e6Point, Message message) {

	}

	public void animateTo(Point e6Point, Runnable runnable) {

	}

	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		int webKeyCode = 0;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Android D-pad codes become the DOM arrow keyCodes: left 37, up 38, right 39, down
			// 40.
			webKeyCode = 37;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			webKeyCode = 39;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			webKeyCode = 38;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			webKeyCode = 40;
			break;
		default:
			return false; // don't perform our inner map key event
		}

		String eventType = "keydown";
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			long time = new Date().getTime();
			// For example, a key-down at 1000 ms stores 1000. Another at 1015 is 15 ms later and
			// is swallowed, while one at 1025 is dispatched and stores 1025. Any key-up resets the
			// time to -1, so the next key-down is always sent.
			if (lastKeyTime != -1 && time - lastKeyTime < 20) {
				// key pressed again within 20 ms: ignore it, but report the
				// event as handled
				return true;
			}
			lastKeyTime = time;
		} else {
			lastKeyTime = -1;
			eventType = "keyup";
		}
		String script = "var e=document.createEvent('Event');"
				+ "e.initEvent('" + eventType + "',true,true);e.keyCode="
				+ webKeyCode + ";_m.div.dispatchEvent(e)";
		mapView.execScript(script);
		return true;
	}

	public void scrollBy(int x, int y) {
		Projection proj = mapView.getProjection();
		// fromPixels gets the point under the view center shifted by (x, y). In a 480x800 view,
		// scrollBy(10, -20) centers the map on the point at pixel (250, 380).
		this.setCenter(proj.fromPixels(x + mapView.getWidth() / 2, y
				+ mapView.getHeight() / 2));
	}

	public void setCenter(Point p, int zoom) {
		mapView.mapState.setCenter(p);
		mapView.mapState.setZoom(zoom);
		
		// The script sends the center read back from mapState, not the argument, so the page gets
		// whatever mapState stored. Before loading finishes, only mapState changes.
		Point correctPoint = mapView.mapState.getCenter();
		if (mapView.isFinishLoaded()) {
			String script = "AMK['" + mapView.getUniqueID() + "'].setCenter("
					+ correctPoint.toScriptString() + "," + mapView.mapState.getZoom() + ")";
			mapView.execScript(script);
		}
	}
	
	public void setCenter(GeoPoint geop, int zoom) {
		mapView.mapState.setCenter(geop);
		mapView.mapState.setZoom(zoom);
		
		Point correctPoint = mapView.mapState.getCenter();
		if (mapView.isFinishLoaded()) {
			String script = "AMK['" + mapView.getUniqueID() + "'].setCenter("
					+ correctPoint.toScriptString() + "," + mapView.mapState.getZoom() + ")";
			mapView.execScript(script);
		}
	}

	public void setCenter(GeoPoint point) {
		mapView.mapState.setCenter(point);
		
		Point correctPoint = mapView.mapState.getCenter();
		if (mapView.isFinishLoaded()) {
			String script = "AMK['" + mapView.getUniqueID() + "'].setCenter("
					+ correctPoint.toScriptString() + ")";
			mapView.execScript(script);
		}

	}
	
	public void setCenter(Point p) {
		mapView.mapState.setCenter(p);
		
		Point correctPoint = mapView.mapState.getCenter();
		if (mapView.isFinishLoaded()) {
			String script = "AMK['" + mapView.getUniqueID() + "'].setCenter("
					+ correctPoint.toScriptString() + ")";
			mapView.execScript(script);
		}
	}

	public void stopAnimation(boolean jumpToFinish) {

	}

	public void stopPanning() {
		// do nothing
	}

	public int setZoom(int zoomLevel) {
		// The returned zoom is the value mapState holds after setZoom, which the script also
		// sends; it need not equal zoomLevel.
		mapView.applyZoomLevel(zoomLevel);
		mapView.mapState.setZoom(zoomLevel);
		
		int correctZoom = mapView.mapState.getZoom();
		if (mapView.isFinishLoaded()) {
			String script = "AMK['" + mapView.getUniqueID() + "'].setZoom("
					+ correctZoom + ")";
			mapView.execScript(script);
		}
		return correctZoom;
	}

	public void zoomIn() {
		int zoomLevel = mapView.getZoomLevel();
		mapView.applyZoomLevel(zoomLevel + 1);
	}

	public void zoomInFixing(int xPixel, int yPixel) {
		int zoomLevel = mapView.getZoomLevel();
		animateZoomAt(xPixel, yPixel, zoomLevel + 1);
	}

	public void zoomOut() {
		int zoomLevel = mapView.getZoomLevel();
		mapView.applyZoomLevel(zoomLevel - 1);
	}

	public void zoomOutFixing(int xPixel, int yPixel) {
		int zoomLevel = mapView.getZoomLevel();
		animateZoomAt(xPixel, yPixel, zoomLevel - 1);
	}

	private void animateZoomAt(int xPixel, int yPixel, int toZoom) {
		// The pixel is turned into a map point by the projection and stored in _m.zoomFixPoint.
		// Then resetCenterScreen and animateZoomTo run, in that order, in the same script.
		String script0 = "_m.zoomFixPoint="
				+ mapView.getProjection().fromPixels(xPixel, yPixel).toScriptString() + ";";
		String script = script0 + "_m.resetCenterScreen();" + " _m.animateZoomTo("
				+ toZoom + ")";
		mapView.execScript(script);
	}

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {

	}

}
