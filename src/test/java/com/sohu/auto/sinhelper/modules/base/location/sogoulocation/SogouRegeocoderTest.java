/*
 * Reverse geocodes a longitude/latitude fix and checks both outcomes: a known point gives its city
 * and street, and an error answer from the regeocoder route gives the failure message.
 */
package com.sohu.auto.sinhelper.modules.base.location.sogoulocation;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import com.sohu.auto.sinhelper.AppTestCase;
import com.sohu.auto.sinhelper.AutoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.SearchEndpoints;

/** The app's reverse geocoder: a fix in longitude/latitude to the street it is on. */
@RunWith(RobolectricTestRunner.class)
public class SogouRegeocoderTest extends AppTestCase {
	private String mAnswer;

	/**
	 * mAnswer is cleared, then set by whichever callback runs; on success it holds the city and
	 * address joined by a space.
	 */
	private void regeocode(Location location) throws Exception {
		mAnswer = null;
		new SogouRegeocoder(AutoApplication.getInstance(), location).regeocoder(new SogouRegeocoder.RegeocoderLocationResult() {
			public void onSucceed(Location l, com.sohu.auto.sinhelper.entitys.SogouRegeocoder street) {
				mAnswer = street.city + " " + street.address;
			}

			public void onFail(String message) {
				mAnswer = message;
			}
		});
		await(() -> mAnswer != null);
	}

	@Test
	public void fixRegeocodesToItsStreetOrFails() throws Exception {
		Location location = new Location("gps");
		location.setLongitude(116.39128);
		location.setLatitude(39.90737);
		regeocode(location);
		assertEquals("北京市 北京市东城区东长安街", mAnswer);

		// Replaces the route's answer with an error status; the body is plain ASCII, so getBytes
		// in the default charset matches the declared GBK.
		mServer.setRaw(SearchEndpoints.API_HOST, "/engine/api/regeocoder/json", 200, "application/json; charset=GBK",
				"{\"status\":\"error\"}".getBytes());
		regeocode(location);
		assertEquals("分析返回结果失败", mAnswer);
	}
}
