/*
 * Immutable single-precision point: the three floats are fixed by the constructor and exposed only
 * through getters, with no setters.
 */
package com.evrovan.map.mobile.geometry;

/**
 * 三维坐标点（单精度）。
 */
public class Coordinate {
	private final float x;
	private final float y;
	private final float z;

	public Coordinate(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getZ() {
		return z;
	}
}
