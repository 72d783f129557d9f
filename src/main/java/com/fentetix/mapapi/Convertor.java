/*
 * Converts between projected plane coordinates (Point x/y) and longitude/latitude (GeoPoint), and
 * computes great-circle distances and a box around a center point. The plane-based methods go
 * through projectPoint, which mirrors the point into the first quadrant, picks a ProjectionBand by
 * |y|, fits x linearly and |y| with a sixth-degree polynomial, then restores the signs. Type 1
 * maps plane to degrees and any other type maps degrees to plane. So distance(Point) and bounds
 * first project to degrees, work on a sphere in radians and, for bounds, project the result back.
 */
package com.fentetix.mapapi;

public class Convertor {

	private Convertor() {
	}

	/**
	 * Projects both points to degrees and applies the spherical law of cosines, R·acos(sin φa sin
	 * φb + cos φa cos φb cos Δλ); identical inputs skip acos, where rounding can push t just above
	 * 1 and make it NaN.
	 */
	public static double distance(Point pointA, Point pointB) {
		double aX = pointA.getX();
		double aY = pointA.getY();
		double bX = pointB.getX();
		double bY = pointB.getY();

		double dis = 0;
		if (aX == bX && aY == bY) {
			dis = 0;
		} else {
			double[] aPt = Convertor.projectPoint(aX, aY, 1);
			aX = aPt[0];
			aY = aPt[1];

			aX = Math.toRadians(aX);
			aY = Math.toRadians(aY);

			double[] bPt = Convertor.projectPoint(bX, bY, 1);
			bX = bPt[0];
			bY = bPt[1];

			bX = Math.toRadians(bX);
			bY = Math.toRadians(bY);

			double R = 6370996.81; //地球半径
			double t = (Math.sin(aY) * Math.sin(bY)) + (Math.cos(aY) * Math.cos(bY) * Math.cos(bX - aX));
			dis = R * Math.acos(t);
		}
		return (dis);
	}

	/**
	 * Same formula on inputs already in degrees; t is always computed, but dis leaves 0 only when
	 * the points differ.
	 */
	public static double distance(GeoPoint pointA, GeoPoint pointB) {
		double aX = pointA.getLongitude();
		double aY = pointA.getLatitude();
		double bX = pointB.getLongitude();
		double bY = pointB.getLatitude();

		aX = Math.toRadians(aX);
		aY = Math.toRadians(aY);

		bX = Math.toRadians(bX);
		bY = Math.toRadians(bY);

		double dis = 0;
		double R = 6370996.81; //地球半径
		double t = (Math.sin(aY) * Math.sin(bY)) + (Math.cos(aY) * Math.cos(bY) * Math.cos(bX - aX));
		if (aX != bX || aY != bY) {
			dis = R * Math.acos(t);
		}
		return (dis);
	}

	/**
	 * Uses the angular radius d = meters / Earth radius. A is the longitude half-width from cos d
	 * = sin²φ + cos²φ·cos A, and B and C are the latitudes reached by going d along the meridian.
	 * The edges are turned to degrees and projected back to the plane.
	 */
	public static Bounds bounds(Point center, double distanceInMeter) {

		double[] centerPt = Convertor.projectPoint(center.getX(), center.getY(), 1);
		double centerX = centerPt[0];
		double centerY = centerPt[1];
		centerX = Math.toRadians(centerX);
		centerY = Math.toRadians(centerY);

		double d = 0.0;
		double[] bounds = new double[4];
		double A = 0.0;
		double B = 0.0;
		double C = 0.0;
		double aX = 0.0;
		double aY = 0.0;
		double bX = 0.0;
		double bY = 0.0;
		d = distanceInMeter / 6370996.81;//地球半径
		// Subtracts the integer part times π: d = 1.2 becomes 1.2 − π, about −1.94, while any
		// distance under one Earth radius (d below 1) is left unchanged.
		d = d - ((long) d) * Math.PI;
		C = (Math.cos(d) - Math.sin(centerY) * Math.sin(centerY));
		C = C / (Math.cos(centerY) * Math.cos(centerY));
		// C now holds cos A, and if it falls outside [−1, 1] acos gives NaN, which carries into
		// both x edges.
		A = Math.acos(C);
		// Here B = acos(cos(φ−d)) and C = acos(cos(φ+d)), given the signs of φ−d and φ+d, which are
		// φ−d and φ+d while |φ±d| ≤ π.
		// The smaller one becomes the south edge.
		B = Math.copySign(Math.acos(Math.cos(centerY) * Math.cos(d) + Math.sin(centerY) * Math.sin(d)), centerY - d);
		C = Math.copySign(Math.acos(Math.cos(centerY) * Math.cos(d) - Math.sin(centerY) * Math.sin(d)), centerY + d);
		bounds[0] = Math.toDegrees(centerX - A);
		// bounds[3] takes the larger of B and C; when they are equal both edges take C.
		if (C > B) {
			bounds[1] = Math.toDegrees(B);
		} else {
			bounds[1] = Math.toDegrees(C);
		}
		bounds[2] = Math.toDegrees(centerX + A);
		if (C < B) {
			bounds[3] = Math.toDegrees(B);
		} else {
			bounds[3] = Math.toDegrees(C);
		}

		// Type 0 maps the southwest and northeast degree corners back to plane coordinates.
		double[] aPt = Convertor.projectPoint(bounds[0], bounds[1], 0);
		aX = aPt[0];
		aY = aPt[1];
		double[] bPt = Convertor.projectPoint(bounds[2], bounds[3], 0);
		bX = bPt[0];
		bY = bPt[1];

		bounds[0] = aX;
		bounds[1] = aY;
		bounds[2] = bX;
		bounds[3] = bY;
		return new Bounds(bounds[0], bounds[1], bounds[2], bounds[3]);
	}

	/**
	 * 宿主 --> 平面
	 * @param geo 
	 * @return
	 */
	public static Point translate(GeoPoint geo) {

		double[] pt = Convertor.projectPoint(geo.getLongitude(), geo.getLatitude(), 0);
		return new Point(pt[0], pt[1]);
	}

	/**
	 * hostMap <-- sgMap
	 * @param pt
	 * @return
	 */
	public static GeoPoint translate(Point pt) {

		double[] xPt = Convertor.projectPoint(pt.getX(), pt.getY(), 1);
		// Passes index 1 (latitude) first and index 0 (longitude) second to the GeoPoint
		// constructor.
		return new GeoPoint(xPt[1], xPt[0]);
	}

	// type 1: projected coordinates to lng/lat, otherwise lng/lat to projected coordinates
	private static double[] projectPoint(double x, double y, int type) {
		double[] result = new double[2];
		boolean tx = true;
		boolean ty = true;
		// The band fits work on magnitudes, so signs are removed here and put back at the end,
		// making the mapping odd-symmetric in both axes.
		if (x < 0) {
			tx = false;
			x = -1 * x;
		}
		if (y < 0) {
			ty = false;
			y = -1 * y;
		}
		double[] limits = null;
		ProjectionBand[] BANDS = null;
		if (type == 1) {
			limits = ProjectionBand.MERBAND;
			BANDS = ProjectionBand.MER2LL;
		} else {
			limits = ProjectionBand.LATBAND;
			BANDS = ProjectionBand.LL2MER;
		}
		ProjectionBand data = BANDS[0];
		// Takes the first band whose limit |y| exceeds; the loop stops at a −1 entry, so each
		// limits table must end with −1, and band 0 stays chosen when no limit is exceeded.
		for (int i = 0; limits[i] != -1; i++) {
			if (y > limits[i]) {
				data = BANDS[i];
				break;
			}
		}
		result[0] = data.offset + data.scale * x;
		// t = |y| / unit is the variable of the polynomial c0…c5 plus the sixth-power tail term.
		double t = y / data.unit;
		double d = data.c0 + data.c1 * t + data.c2 * t * t + data.c3 * t * t * t + data.c4 * t * t * t * t + data.c5 * t * t * t * t * t;
		d = d + data.tail * t * t * t * t * t * t;
		result[1] = d;
		if (tx == false) {
			result[0] = -1 * result[0];
		}
		if (ty == false) {
			result[1] = -1 * result[1];
		}
		return result;
	}
}
