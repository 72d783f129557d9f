/*
 * Builds a closed 10-by-10 square, checks its bound, then clips its outline with ClipTool against
 * an overlapping box and a disjoint box.
 */
package com.evrovan.map.mobile.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evrovan.map.mobile.geometry.util.ClipTool;
import com.sohu.auto.sinhelper.AppTestCase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A polygon's outline clipped to a box. */
@RunWith(RobolectricTestRunner.class)
public class PolygonTest extends AppTestCase {

	@Test
	public void polygonClippedToBoxKeepsOnlyThePartInside() {
		Polygon square = new Polygon(new float[] { 0, 0, 10, 0, 10, 10, 0, 10, 0, 0 }, 2, new GeometryFactory());
		Bound bound = square.getBound();
		// The bound is read from the five vertex pairs, giving 0 to 10 on both axes.
		assertEquals("0.0,0.0,10.0,10.0", bound.xmin + "," + bound.ymin + "," + bound.xmax + "," + bound.ymax);

		// With the box given as xmin 5, ymin -1, xmax 15, ymax 11, only the left edge x=0 falls
		// outside.
		List<?> parts = new ClipTool().clipMultiPolyline(square.coords, new double[] { 5, -1, 15, 11 });
		List<String> kept = new ArrayList<>();
		for (Object c : (List<?>) parts.get(0)) kept.add(((Coordinate) c).getX() + "," + ((Coordinate) c).getY());
		assertEquals(1, parts.size());
		// One open piece remains, running from (5,0) along the right side to (5,10); the left edge
		// is dropped and the outline is not closed again.
		assertEquals("[5.0,0.0, 10.0,0.0, 10.0,10.0, 5.0,10.0]", kept.toString());

		// A box that misses the shape entirely yields null rather than an empty list.
		assertNull(new ClipTool().clipMultiPolyline(square.coords, new double[] { 20, 20, 30, 30 }));
	}
}
