/*
 * Hands one map-plane point to the library's translate and rescales the result to degrees.
 */
package com.evrovan.map.mobile.geometry.util;

import com.fentetix.mapapi.GeoPoint;
import com.fentetix.mapapi.Point;

/**
 * 地图坐标转经纬度，用的是 com.fentetix.mapapi.Convertor 的同一投影。
 */
public class Convertor {
	/**
	 * @return {经度, 纬度}
	 */
	public static double[] Mer2LL(double x, double y) {
		GeoPoint geoPoint = com.fentetix.mapapi.Convertor.translate(new Point(x, y));
		// E6 values are millionths of a degree, so 116397000 becomes 116.397.
		return new double[] { geoPoint.getLongitudeE6() / 1E6, geoPoint.getLatitudeE6() / 1E6 };
	}
}
