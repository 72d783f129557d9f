package com.fentetix.mapapi;

import static org.junit.Assert.assertEquals;

import com.sohu.auto.sinhelper.AppTestCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The band projection turns Tiananmen's lon/lat and the app's map-unit pair for it into each other. */
@RunWith(RobolectricTestRunner.class)
public class ConvertorTest extends AppTestCase {

	@Test
	public void tiananmenLonLatAndMapUnitsTurnIntoEachOther() {
		Point map = Convertor.translate(new GeoPoint(39902975, 116392762));
		assertEquals(12956783, map.getX(), 3);
		assertEquals(4824437.5, map.getY(), 3);
		GeoPoint lonLat = Convertor.translate(new Point(12956783, 4824437.5));
		assertEquals(116392762, lonLat.getLongitudeE6(), 30); // 30e-6° is under 3 m here
		assertEquals(39902975, lonLat.getLatitudeE6(), 30);
	}
}
