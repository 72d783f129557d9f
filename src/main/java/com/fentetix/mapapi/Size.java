/*
 * Holds a width and height and renders them as "w,h" text or as a JavaScript Size constructor call
 * for the map page.
 */
package com.fentetix.mapapi;

/**
 * 地图尺寸（宽度和高度）
 * @see com.fentetix.mapapi.MapView
 */
public class Size {
	private double w;
	private double h;
	public Size(double w, double h) {
		this.w = w;
		this.h = h;
	}
	public double getWidth() {
		return this.w;
	}
	public double getHeight() {
		return this.h;
	}
	/**
	 * This overloads rather than overrides equals(Object), so code that compares as Object, such
	 * as collections, uses identity.
	 */
	public boolean equals(Size s) {
		if (s == null)
			return false;
		return (s.w == w && s.h == h);
	}
	public String toString() {
		return w + "," + h;
	}
	public Size clone() {
		return new Size(w, h);
	}
	final String toMapString() {
		return "new sogou.maps.Size(" + w + "," + h + ")";
	}
}
