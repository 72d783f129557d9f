/*
 * Immutable box of six final floats set once in the constructor; nothing checks that each min is
 * below its max.
 */
package com.evrovan.map.mobile.geometry;

/**
 * 几何体的外包盒。
 */
public class Bound {
	public final float xmin, ymin, zmin, xmax, ymax, zmax;

	public Bound(float xmin, float ymin, float zmin, float xmax, float ymax, float zmax) {
		this.xmin = xmin;
		this.ymin = ymin;
		this.zmin = zmin;
		this.xmax = xmax;
		this.ymax = ymax;
		this.zmax = zmax;
	}
}
