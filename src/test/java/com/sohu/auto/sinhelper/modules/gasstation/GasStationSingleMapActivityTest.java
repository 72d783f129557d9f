/*
 * Parses the bundled station list and starts the single-station map with station 2's extras,
 * driving its map through the MapPage shadow. There are no overlays before load. After load, the
 * map centres on the station at zoom 15 with two overlays, and the zoom buttons step by one level.
 * A status message moves the centre, and a marker tap recentres and opens a popup with the
 * station's name and address. The GPS button, with no fix, recentres on the fallback point with a
 * toast and keeps the overlays.
 */
package com.sohu.auto.sinhelper.modules.gasstation;

import static com.sohu.auto.sinhelper.AccountSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.fentetix.mapapi.MapView;
import com.sohu.auto.sinhelper.AutoApplication;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.entitys.SinopecGasStation;
import com.sohu.auto.sinhelper.utils.GasStationParseJsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The one-station map, opened with the extras it reads (nothing in the app starts it). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapPage.class)
public class GasStationSingleMapActivityTest extends GasStationTestCase {
	/**
	 * Assigned in the test before assertCentre is first called.
	 */
	private MapView mMap;

	/**
	 * Both axes are compared with a tolerance of 1 map unit.
	 */
	private void assertCentre(double x, double y) {
		assertEquals(x, mMap.getCenter().getX(), 1);
		assertEquals(y, mMap.getCenter().getY(), 1);
	}

	@Test
	public void centresOnStationOnceLoadedZoomsAndShowsItOnTap() throws Exception {
		GasStationParseJsonUtils reader = new GasStationParseJsonUtils(AutoApplication.getInstance());
		reader.parseGasStationJson();
		SinopecGasStation station = reader.getSinopecGasStationList().get(2); // 西单站
		Intent intent = new Intent(AutoApplication.getInstance(), GasStationSingleMapActivity.class)
				.putExtra("position", 2).putExtra("gasStation", station).putExtra("title", station.shortName);
		GasStationSingleMapActivity screen = Robolectric.buildActivity(GasStationSingleMapActivity.class, intent)
				.setup().get();
		assertEquals("西单站", text(screen, R.id.title_text));
		mMap = (MapView) screen.findViewById(R.id.MapView);
		MapPage page = MapPage.of(mMap);
		// The map gets no overlays until the page reports it has loaded.
		assertEquals(0, mMap.getOverlays().size());
		page.load();
		assertCentre(12953581.2, 4825048.3);
		assertEquals(15, mMap.getZoomLevel());
		assertEquals(2, mMap.getOverlays().size());
		screen.findViewById(R.id.zoomInButton).performClick();
		assertEquals(16, mMap.getZoomLevel());
		// The zoom must also reach the page: its last call is a setZoom with the new level.
		assertTrue(page.last(), page.last().endsWith(".setZoom(16)"));
		screen.findViewById(R.id.zoomOutButton).performClick();
		assertEquals(15, mMap.getZoomLevel());

		// A status update naming a centre moves the map there without any button press.
		page.say("updateMapStatusFromJSONObject", "getJSONObject", "{\"center\":\"12950000,4820000\"}");
		assertCentre(12950000, 4820000);
		// Tapping the marker at the station's own coordinates recentres on it.
		page.tapMarker("12953581.2,4825048.3");
		assertCentre(12953581.2, 4825048.3);
		View popup = shadowOf(AutoApplication.getInstance()).getLatestPopupWindow().getContentView();
		assertEquals(station.shortName, shown(popup, R.id.messageNameTextView));
		assertEquals(station.address, shown(popup, R.id.messageAddrTextView));

		screen.findViewById(R.id.gpsButton).performClick();
		idleFor(100);
		// With no fix simulated, the screen falls back and says so; the centre matches the route
		// origin in the details test.
		assertTrue(ShadowToast.showedCustomToast("暂时无法获取您的位置,以天安门广场为中心点！", R.id.text));
		assertCentre(12956783, 4824437.5);
		// Recentring keeps the two overlays rather than adding more.
		assertEquals(2, mMap.getOverlays().size());
	}
}
