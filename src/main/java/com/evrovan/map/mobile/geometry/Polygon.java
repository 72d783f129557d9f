/*
 * Polygon keeps a coordinate array, built either directly or from a flat float array, and computes
 * its bound on the first call to getBound and caches it.
 */
package com.evrovan.map.mobile.geometry;

public class Polygon extends Geometry {
	Coordinate [] coords;
	
	public Polygon(Coordinate [] coords, GeometryFactory factory)
	{
		super(factory);
		this.coords = coords;
	}

	public Polygon(float [] xyz, int step, GeometryFactory factory)
	{
		super(factory);
		// Each vertex takes step floats, so 9 floats with step 3 give 3 coordinates. Step 2 sets z
		// to 0.
		coords = new Coordinate[xyz.length/step];
		for(int i=0, j=0; i < xyz.length; i+=step, j++)
		{
			if(step == 3)
			{
				coords[j] = new Coordinate(xyz[i], xyz[i+1], xyz[i+2]);
			}
			else if(step == 2)
			{
				coords[j] = new Coordinate(xyz[i], xyz[i+1], 0);
			}
		}
	}
	
	@Override
	public Bound getBound() {
		if(bound == null)
		{
			bound = createBound(coords);
		}
		
		return bound;
	}
}
