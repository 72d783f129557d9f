/*
 * Mutable holder of four public int map-coordinate edges, written in place.
 */
package com.evrovan.map.mobile.storage;

/**
 * 城市离线包的范围（地图坐标），由原生库 TileStorage 填写。
 */
public class CityBound {
	public int minX;
	public int minY;
	public int maxX;
	public int maxY;
}
