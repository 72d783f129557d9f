/*
 * Feeds a GSM cell through the shadow TelephonyManager, starts MapLocManager's timer and checks
 * what it hands to its notify callback after a minute. A known cell gives the location found for
 * it, and a cell the server does not answer for gives null. LocManager does the cell lookup, and
 * the test waits for its result before advancing the looper clock, so each tick sees the new
 * state.
 */
package com.sohu.auto.sinhelper.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.sohu.auto.sinhelper.AppTestCase;
import com.sohu.auto.sinhelper.AutoApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowTelephonyManager;

/** The minute timer hands on the location the cell lookup found. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapLocManagerTest.GpsStatusLocationManager.class)
public class MapLocManagerTest extends AppTestCase {

	/** GpsStatus listeners as Android keeps them for apps that target SDK 22 (Robolectric refuses them above SDK 30). */
	@Implements(LocationManager.class)
	public static class GpsStatusLocationManager extends ShadowLocationManager {
		/**
		 * Accepts the listener without tracking it, which is enough for the code under test to
		 * register.
		 */
		@Implementation
		protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
			return true;
		}

		@Implementation
		protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		}
	}

	/**
	 * Sets the cell the phone reports; the next lookup uses this lac and cid.
	 */
	private static void moveTo(ShadowTelephonyManager phone, int lac, int cid) {
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(lac, cid);
		phone.setCellLocation(cell);
	}

	@Test
	public void cellLocationIsNotifiedEveryMinute() throws Exception {
		Context context = AutoApplication.getInstance();
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
		phone.setNetworkOperator("46000");
		moveTo(phone, 4101, 10021);
		final List<LocationPoint> notified = new ArrayList<>();
		MapLocManager manager = MapLocManager.Instance(context);
		// Records every notification in order, including null ones.
		manager.setiLocNotify(notified::add);
		manager.timerStart();
		final LocManager loc = LocManager.Instance(context);
		try {
			await(() -> loc.getMyLocation() != null);
			// Moves the main looper's clock a minute ahead so the timer's next tick runs.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
			LocationPoint point = notified.get(notified.size() - 1);
			assertEquals(LocationPoint.CELLID, point.LocType);
			assertEquals("116.3928,39.9030", String.format("%.4f,%.4f", point.Longitude, point.Latitude));

			// a cell the server does not know: no location on the next tick
			moveTo(phone, 4101, 99999);
			await(() -> loc.getMyLocation() == null);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
			assertNull(notified.get(notified.size() - 1));
		} finally {
			// Stopped in finally so the timer and listener do not keep running after a failed
			// assertion.
			manager.timerStop();
			loc.stopLocationListener();
		}
	}
}
