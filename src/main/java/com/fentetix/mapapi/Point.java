/*
 * Coordinates are fixed by the constructor; toString and parse share the "x,y" text form, while
 * the package-private methods render either a script constructor call or a JSON object.
 */
package com.fentetix.mapapi;

/**
 * 地图平面坐标点（地图单位，即墨卡托米），也用作像素偏移。
 */
public class Point {
	private double x;
	private double y;

	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	@Override
	public Point clone() {
		return new Point(x, y);
	}

	/**
	 * 解析 "x,y"；空串或格式不对时返回 null（页面事件没有坐标时传 ''）。
	 */
	public static Point parse(String txt) {
		if (txt == null)
			return null;
		// split drops trailing empty strings, so "1,2," still parses, while "" and "1,2,3" return
		// null.
		String[] items = txt.split(",");
		if (items.length != 2)
			return null;
		try {
			return new Point(Double.parseDouble(items[0].trim()), Double.parseDouble(items[1].trim()));
		} catch (NumberFormatException e) {
			// Non-numeric parts such as "a,b" also give null.
			return null;
		}
	}

	@Override
	public String toString() {
		return x + "," + y;
	}

	final String toSourceString() {
		return "new sogou.maps.Point(" + x + "," + y + ")";
	}

	final String toScriptString() {
		return toSourceString();
	}

	final String toJavaScriptString() {
		return toSourceString();
	}

	final String toJsonString() {
		return "{\"x\":" + x + ",\"y\":" + y + "}";
	}
}
