/*
 * Base class for geometries: it keeps the factory given at construction and a bound field that
 * subclasses fill, as Polygon does by passing its coordinates to createBound on first request.
 */
package com.evrovan.map.mobile.geometry;

public abstract class Geometry {
	private static final long serialVersionUID = 6463572670144578309L;

	protected Bound bound;
	
	protected final GeometryFactory factory;
	
	protected Geometry(GeometryFactory factory)
	{
		this.factory = factory;
	}
	
	public abstract Bound getBound();
	
	protected final Bound createBound(Coordinate[] coords)
	{
		// Minimums start at the largest float and maximums at its negation, so the first
		// coordinate replaces both. With an empty array the returned Bound keeps these inverted
		// extremes.
		float xmin = Float.MAX_VALUE;
		float ymin = Float.MAX_VALUE;
		float zmin = Float.MAX_VALUE;		
		
		float xmax = -Float.MAX_VALUE;
		float ymax = -Float.MAX_VALUE;
		float zmax = -Float.MAX_VALUE;		
		
		for(int i = 0; i < coords.length; i++)
		{
			if(coords[i].getX() < xmin)
			{
				xmin = coords[i].getX();
			}
			
			if(coords[i].getX() > xmax)
			{
				xmax = coords[i].getX();
			}
			
			if(coords[i].getY() < ymin)
			{
				ymin = coords[i].getY();
			}
			
			if(coords[i].getY() > ymax)
			{
				ymax = coords[i].getY();
			}
			
			if(coords[i].getZ() < zmin)
			{
				zmin = coords[i].getZ();
			}
			
			if(coords[i].getZ() > zmax)
			{
				zmax = coords[i].getZ();
			}
		}	
		
		return new Bound(xmin, ymin, zmin, xmax, ymax, zmax);
	}
}
