/*
 * Clips a polyline to an axis-aligned rectangle. clipMultiPolyline clips each pair of consecutive
 * points with the Cohen-Sutherland outcodes built by encode in clipLineSegment. reformPolyline
 * then joins the surviving segments back into separate polylines wherever clipping broke
 * continuity.
 */
package com.evrovan.map.mobile.geometry.util;

import com.evrovan.map.mobile.geometry.Coordinate;

import java.util.ArrayList;

public class ClipTool
{
	/**
	 * One outcode bit per rectangle side, so a point inside the rectangle has code 0.
	 */
	private int LEFT  = 1;
	private int RIGHT = 2;
	private int BOTTOM= 4;
	private int TOP   = 8;

	// r is the clip rectangle as {minX, minY, maxX, maxY}
	public ArrayList clipMultiPolyline(Coordinate[] xys, double[] r)
	{
		ArrayList lines = new ArrayList();
		ArrayList points = new ArrayList();
		// Starting at 1 clips the segment from the previous point, so an array with fewer than two
		// points yields null.
		for(int i = 1; i < xys.length; i++)
		{
			ArrayList clpSeg = clipLineSegment(xys[i-1], xys[i], r);
			if(clpSeg != null)
			{
				lines.add(clpSeg);
			}
		}

		// Returns null rather than an empty list when no segment reaches the rectangle.
		return (lines.size()>0)?reformPolyline(lines):null;
	}

	// Joins consecutive segments that share an end point into polylines
	private ArrayList reformPolyline(ArrayList lines)
	{
		ArrayList ret = new ArrayList();
		ArrayList lns = null;
		double x0 = -1;
		double y0 = -1;

		for(int i = 0; i <= lines.size()-1; i++)
		{
			ArrayList seg = (ArrayList)lines.get(i);
			Coordinate p0 = (Coordinate)seg.get(0);
			Coordinate p1 = (Coordinate)seg.get(1);

			// A segment extends the current polyline only when its start equals the previous end
			// exactly in x and y. A segment cut on entry starts a new list.
			if(lns != null && x0 == p0.getX() && y0 == p0.getY())
			{
				lns.add((Coordinate)seg.get(1));
				x0 = p1.getX();
				y0 = p1.getY();
			}
			else
			{
				lns = new ArrayList();
				ret.add(lns);
				lns.add((Coordinate)seg.get(0));
				lns.add((Coordinate)seg.get(1));
				x0 = p1.getX();
				y0 = p1.getY();
			}

		}
		return ret;
	}

	// Cohen-Sutherland clipping; returns null when the segment lies outside
	private ArrayList clipLineSegment(Coordinate sxy, Coordinate exy, double[] r)
	{
		ArrayList ret = new ArrayList();
		ret.add(sxy);
		ret.add(exy);

		int c = 0;
		// Each pass moves one outside end onto a side it violates and re-encodes it. Both codes at
		// 0 means the part is inside, and a shared bit means both ends lie beyond the same side.
		int c1 = encode(sxy.getX(), sxy.getY(), r);
		int c2 = encode(exy.getX(), exy.getY(), r);
		double x, y;
		while(c1 != 0 || c2 != 0)
		{
			if((c1 & c2) != 0)
			{
				ret = null;
				break;
			}

			// Clips the start point first while it is outside, then the end point.
			c = (c1==0)?c2:c1;

		    if((LEFT & c) != 0 )
		    {
		        x = r[0];
		        // Interpolates the crossing of x = minX along the original line, so from (0,0) to
		        // (10,10) with minX 5 it gives y = 5.
		        y = sxy.getY() + (exy.getY() - sxy.getY()) * (r[0] - sxy.getX())/(exy.getX() - sxy.getX());
		    }
		    else if((RIGHT & c) != 0)
		    {
		      x = r[2];
		      y = sxy.getY() + (exy.getY() - sxy.getY()) * (r[2] - sxy.getX()) /(exy.getX() - sxy.getX());
		    }
		    else if((BOTTOM & c) != 0)
		    {
		      y = r[1];
		      x = sxy.getX() + (exy.getX() - sxy.getX()) * (r[1] - sxy.getY())/(exy.getY() - sxy.getY());
		    }
		    else if((TOP & c) != 0)
		    {
		      y = r[3];
		      x = sxy.getX() + (exy.getX() - sxy.getX()) * (r[3] - sxy.getY())/(exy.getY() - sxy.getY());
		    }
		    else
		    {
		    	x = 0;
		    	y = 0;
		    }

		    if(c == c1)
		    {
		    	// Clipped ends are new Coordinates with z set to 0, while unclipped ends stay the
		    	// caller's objects.
		    	ret.set(0, new Coordinate((float)x, (float)y, 0.0F));
		    	c1 = encode(x, y, r);
		    }
		    else
		    {
		    	ret.set(1, new Coordinate((float)x, (float)y, 0.0F));
		    	c2 = encode(x, y, r);
		    }
		}

		return ret;
	}

	private int encode(double x, double y, double[] r)
	{
		int c = 0;
		// Uses else-if because a point cannot lie both left and right of a rectangle with minX not
		// above maxX.
		if (x < r[0])
		{
			c = c | LEFT;
		}
		else if (x > r[2])
		{
			c = c | RIGHT;
		}
		if (y < r[1])
		{
			c = c | BOTTOM;
		}
		else if (y > r[3])
		{
			c = c | TOP;
		}
		return c;
	}
}
