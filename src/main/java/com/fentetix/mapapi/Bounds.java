/*
 * Axis-aligned rectangle held as public, mutable min and max x and y, with tests against points,
 * segments and other rectangles, and union and intersection building new rectangles. toString and
 * parse round-trip four comma-separated numbers in the order minX,minY,maxX,maxY. extend grows the
 * rectangle in place, so a caller seeds it with a zero-size rectangle at a first point and extends
 * it with the rest, as drawBusStops does.
 */
package com.fentetix.mapapi;

public class Bounds {
    public double minX = 0;
    public double minY = 0;
    public double maxX = 0;
    public double maxY = 0;

    public Bounds(double minX, double minY, double maxX, double maxY) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
    }
	
	@Override
	public Bounds clone() {
		return new Bounds(minX, minY, maxX, maxY);
	}

	/**
	 * Takes a Bounds rather than Object, so it overloads Object.equals and is chosen only when the
	 * argument's static type is Bounds; all four edges must match exactly.
	 */
	public boolean equals(Bounds bounds)
	{
		return (this.minX == bounds.minX &&
				this.maxX == bounds.maxX &&
				this.minY == bounds.minY &&
				this.maxY == bounds.maxY);
	}
	
    @Override
    public String toString() {
        return new StringBuilder(String.valueOf(minX)).append(",").append(minY).append(",").append(maxX).append(",").append(maxY).toString();
    }
	
    public static Bounds parse(String txt)
    {
    	Bounds bounds = null;
    	
    	// The limit of 4 leaves any text after the third comma in items[3], so "1,2,3,4,5" throws
    	// NumberFormatException on "4,5"; fewer than four items returns null.
    	String[] items = txt.split(",", 4);
		if (items.length >= 4)
		{
			double aX = Double.parseDouble(items[0]);
			double aY = Double.parseDouble(items[1]);
			double bX = Double.parseDouble(items[2]);
			double bY = Double.parseDouble(items[3]);
			
			bounds = new Bounds(aX, aY, bX, bY);
		}
		
		return (bounds);
    }
    
	/**
	 * Both endpoints must lie inside with edges inclusive, so a segment crossing the rectangle
	 * with both ends outside gives false.
	 */
	public boolean containsSegment(Point start, Point end) {
	    return !(minX > start.getX() || maxX < start.getX() || minY > start.getY() || maxY < start.getY() || minX > end.getX() || maxX < end.getX() || minY > end.getY() || maxY < end.getY());
	}
	
    public boolean containsBounds(Bounds old) {
        // Strict comparisons, so a rectangle sharing any edge is not contained and a rectangle
        // never contains itself.
        return minX < old.minX && maxX > old.maxX && minY < old.minY && maxY > old.maxY;
    }
	
    public boolean contains(Point pt) {
        // Also strict, so a point on an edge is outside, unlike the inclusive test in
        // containsSegment.
        return minX < pt.getX() && maxX > pt.getX() && minY < pt.getY() && maxY > pt.getY();
    }

    public boolean intersects(Bounds bounds) {
        // Rectangles that only touch count as intersecting, since false needs strict separation on
        // one axis.
        return !(maxX < bounds.minX || minX > bounds.maxX || maxY < bounds.minY || minY > bounds.maxY);
    }

    public void extend(Point pt) {
        minX = Math.min(minX, pt.getX());
        maxX = Math.max(maxX, pt.getX());
        minY = Math.min(minY, pt.getY());
        maxY = Math.max(maxY, pt.getY());
    }

    public Point getCenter()
    {
		double centerX = (minX + maxX)/2;
		double centerY = (minY +maxY)/2;

		return new Point(centerX, centerY);
    }

    public Point getNorthEast()
    {
        return new Point(maxX, maxY);
    }
    
    public Point getSouthWest()
    {
        return new Point(minX, minY);
    }
    
    public Bounds union(Bounds o) {
        return merge(this, o);
    }

    public static Bounds intersection(Bounds first, Bounds second) {
        // The result is not checked for emptiness: (0,0,1,1) and (2,2,3,3) give (2,2,1,1), with
        // min above max.
        return new Bounds(Math.max(first.minX, second.minX), Math.max(first.minY, second.minY), Math.min(first.maxX, second.maxX), Math.min(first.maxY, second.maxY));
    }

    public static Bounds merge(Bounds first, Bounds second) {
        return new Bounds(Math.min(first.minX, second.minX), Math.min(first.minY, second.minY), Math.max(first.maxX, second.maxX), Math.max(first.maxY, second.maxY));
    }

    final String toSourceString() {
        // Renders a script constructor call in the same edge order as toString.
        return "new sogou.maps.Bounds(" + minX + "," + minY + "," + maxX + "," + maxY + ")";
    }	
}
