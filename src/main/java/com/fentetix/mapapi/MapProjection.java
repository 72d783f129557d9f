/*
 * Maps view pixels to map units around the center and zoom stored in the MapView state.
 */
package com.fentetix.mapapi;

/**
 * 按 Java 端记录的中心和级别换算像素：级别 z 下每个页面像素是 2^(18-z) 地图单位。
 */
final class MapProjection implements Projection {
	private MapView mapView;

	MapProjection(MapView mapView) {
		this.mapView = mapView;
	}

	static double resolution(int zoom) {
		return Math.pow(2, 18 - zoom);
	}

	@Override
	public Point fromPixels(int x, int y) {
		Point center = mapView.mapState.getCenter();
		// 视图像素换成页面（CSS）像素，屏幕 y 向下、地图 y 向上
		double unit = resolution(mapView.mapState.getZoom()) / mapView.getResources().getDisplayMetrics().density;
		// Example: zoom 16 gives 4 units per page pixel, and on density 2 that is 2 units per view
		// pixel, so a tap 100 pixels right of center lands 200 units along x.
		return new Point(center.getX() + (x - mapView.getWidth() / 2.0) * unit,
				center.getY() - (y - mapView.getHeight() / 2.0) * unit);
	}
}
