package com.fentetix.mapapi;

/**
 * 在页面 AMK 表里有自己对象的宿主（地图或覆盖物）。
 */
interface MapHost {
	String getUniqueID();

	MapView getMapView();
}
