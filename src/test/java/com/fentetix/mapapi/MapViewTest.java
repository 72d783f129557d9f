/*
 * Checks that a MapView turns overlay and controller calls into javascript: URLs on its WebView,
 * and that nothing is sent until the page reports it has loaded. The test swaps in a WebView whose
 * loadUrl only records its argument, then fires the page's "finishload" handler by reflection.
 * After that, overlays added earlier are sent, and later calls go out at once, in call order.
 */
package com.fentetix.mapapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.webkit.WebView;

import com.sohu.auto.sinhelper.AppTestCase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Overlays and controller calls on a MapView reach the map page as scripts. */
@RunWith(RobolectricTestRunner.class)
public class MapViewTest extends AppTestCase {

	/** The page's "finishload" message, as its alert would deliver it. */
	@SuppressWarnings("unchecked")
	private static void finishLoad(MapView map) throws Exception {
		// Both fields are private, so reflection reaches the handler registered under "finishload"
		// without a real page running its script.
		Field bridge = MapView.class.getDeclaredField("bridge"), handlers = JsCallbackBridge.class.getDeclaredField("handlers");
		bridge.setAccessible(true);
		handlers.setAccessible(true);
		((Map<String, Handler>) handlers.get(bridge.get(map))).get("finishload").sendEmptyMessage(0);
		// sendEmptyMessage only queues the message; idling the main looper lets the handler run.
		idleFor(50);
	}

	@Test
	public void markerAddedToLoadedMapSendsItsScript() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MapView map = new MapView(activity, "key");
		activity.setContentView(map);
		final List<String> scripts = new ArrayList<>();
		// Replaces the view's WebView so every script is captured as a string instead of being
		// executed.
		map.webView = new WebView(activity) {
			@Override
			public void loadUrl(String url) {
				scripts.add(url);
			}
		};
		Marker early = new Marker();
		map.getOverlays().add(early);
		// Before the load message, adding the early marker produces no script.
		assertTrue(scripts.isEmpty());
		finishLoad(map);
		String id = "AMK['" + map.getUniqueID() + "']";
		// After load, the map's own setup comes first, then the early marker.
		assertTrue(scripts.get(0).startsWith("javascript:" + id + "=_m;_m.setOptions("));
		assertTrue(scripts.get(1).contains("AMK['" + early.getUniqueID() + "']= new sogou.maps.Marker(markerOptions)"));

		Marker marker = new Marker();
		Point tiananmen = new Point(12956618.0, 4825072.8);
		marker.setPosition(tiananmen);
		marker.setTitle("天安门");
		map.getOverlays().add(marker);
		String script = scripts.get(scripts.size() - 1);
		assertTrue(script, script.contains("\"title\":\"天安门\""));
		assertTrue(script, script.contains("\"position\":new sogou.maps.Point(1.2956618E7,4825072.8)}"));
		assertTrue(script, script.endsWith("markerOptions.map=" + id + ";AMK['" + marker.getUniqueID() + "']= new sogou.maps.Marker(markerOptions);"));

		map.getController().setCenter(tiananmen, 15);
		map.getController().zoomIn();
		map.getOverlays().remove(marker);
		// setCenter, zoomIn and remove each send one script, so they are the last three in call
		// order; zoomIn raises the level set just before from 15 to 16.
		assertEquals("javascript:" + id + ".setCenter(new sogou.maps.Point(1.2956618E7,4825072.8),15)", scripts.get(scripts.size() - 3));
		assertEquals("javascript:" + id + ".setZoom(16)", scripts.get(scripts.size() - 2));
		assertTrue(scripts.get(scripts.size() - 1).startsWith("javascript:AMK['" + marker.getUniqueID() + "'].setMap(null)"));
	}
}
