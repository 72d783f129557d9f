/*
 * One-method contract mapping view pixel x, y to a map Point.
 */
package com.fentetix.mapapi;

/**
 * 屏幕像素与地图坐标的换算。
 */
public interface Projection {
	Point fromPixels(int x, int y);
}
