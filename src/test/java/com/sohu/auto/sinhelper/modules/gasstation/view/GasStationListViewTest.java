/*
 * Drives the gas-station tab through the GasStationTestCase helpers (start, openGasTab, locateAt,
 * rows) and compares the rendered rows with the stub station data. The list test moves the
 * reported location twice and reopens the tab each time, so the same ListView shows a rebuilt
 * list. The map test opens the around-map screen for a result and feeds it page events through the
 * MapPage shadow. It then hands that screen's result back to the home screen with receiveResult,
 * because the test has to deliver it itself.
 */
package com.sohu.auto.sinhelper.modules.gasstation.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.fentetix.mapapi.MapView;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.gasstation.GasStationAroundMapActivity;
import com.sohu.auto.sinhelper.modules.gasstation.GasStationTestCase;
import com.sohu.auto.sinhelper.modules.gasstation.MapPage;
import com.sohu.auto.sinhelper.modules.home.HomeActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Stations within 5 km of me, nearest first; the map button searches where the map is moved. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapPage.class)
public class GasStationListViewTest extends GasStationTestCase {

	@Test
	public void listsStationsWithin5kmOfMeNearestFirst() throws Exception {
		start();
		ListView list = openGasTab();
		// Before any location is set, a toast reports the fallback centre, and the six rows come
		// out ordered by distance, smallest first.
		assertTrue(ShadowToast.showedCustomToast("暂时无法获取您的位置,以天安门广场为中心点！", R.id.text));
		assertEquals(Arrays.asList("前门东站 1.01公里", "东单站 2.18公里", "崇文门站 2.35公里", "西单站 2.50公里",
				"德胜门站 4.27公里", "广安门站 4.31公里"), rows(list));

		locateAt(116.46, 39.975); // between 三元桥 and 望京
		// openGasTab is called again only for the refresh; the ListView taken from the first call
		// is reused, so rows(list) reads the new adapter contents.
		openGasTab();
		assertEquals(Arrays.asList("三元桥站 1.60公里", "望京站 2.38公里"), rows(list));

		locateAt(117.2, 39.13); // Tianjin
		openGasTab();
		// No station lies within range of this point, so the adapter ends up empty and does not
		// keep the earlier rows.
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void mapButtonShowsStationsAroundMeAndSearchesWhereTheMapIsMoved() throws Exception {
		start();
		ListView list = openGasTab();
		mHome.findViewById(R.id.gasStation).findViewById(R.id.okButton).performClick();
		IntentForResult opened = shadowOf(mHome).getNextStartedActivityForResult();
		// The button starts the map screen for a result under this request code; the intent
		// recorded here is what builds the screen below.
		assertEquals(HomeActivity.REQUESTCODE_AROUND_MAP, opened.requestCode);
		GasStationAroundMapActivity screen = Robolectric.buildActivity(GasStationAroundMapActivity.class, opened.intent)
				.setup().get();
		MapView map = (MapView) screen.findViewById(R.id.MapView);
		MapPage page = MapPage.of(map);
		// load has to come before any say call: it fires onPageFinished, takes the Caller prefix
		// from the scripts sent after that point, and only then reports finishload.
		page.load();
		assertEquals(12956783, map.getCenter().getX(), 1);
		assertEquals(4824437.5, map.getCenter().getY(), 1);
		// Six station overlays, matching the six rows of the first test, plus one more overlay.
		assertEquals(1 + 6, map.getOverlays().size());

		// The centre is given in the same map units that getCenter returns above; after OK the
		// home list shows only the two stations near the new centre, with distances that differ
		// from the first test.
		page.say("updateMapStatusFromJSONObject", "getJSONObject", "{\"center\":\"12963377.3,4832972.6\"}"); // dragged to 三元桥
		screen.findViewById(R.id.okButton).performClick();
		assertTrue(screen.isFinishing());
		shadowOf(mHome).receiveResult(opened.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		assertEquals(Arrays.asList("三元桥站 8.28公里", "望京站 12.17公里"), rows(list));
	}
}
