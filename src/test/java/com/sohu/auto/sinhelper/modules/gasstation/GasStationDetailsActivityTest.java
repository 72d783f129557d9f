/*
 * Starts the app, opens the gas tab and taps row 1. It checks nine detail fields, and checks that
 * the self-service and wash rows are hidden for this station. The call button must start a tel:
 * view. Until the map app is installed, the map button opens an http route page; afterwards it
 * targets that app with a latitude,longitude route.
 */
package com.sohu.auto.sinhelper.modules.gasstation;

import static com.sohu.auto.sinhelper.AccountSteps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.base.jumpapp.JumpSogou;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A row's details (empty fields hidden), calling the station, the route in the map app or page. */
@RunWith(RobolectricTestRunner.class)
public class GasStationDetailsActivityTest extends GasStationTestCase {

	@Test
	public void showsStationCallsItAndRoutesToIt() throws Exception {
		start();
		GasStationDetailsActivity details = tapRow(openGasTab(), 1); // around Tiananmen: 东单站
		// ids and shown are parallel arrays: the view ids[i] must show shown[i].
		int[] ids = { R.id.title_text, R.id.fullnameTextView, R.id.detailLocationTextView, R.id.phoneTextView,
				R.id.administrativeDivisionTextView, R.id.oilsTextView, R.id.streetsNearTextView,
				R.id.businessHoursTextView, R.id.servicesTextView };
		String[] shown = { "东单站", "中国石化北京东单加油站", "东城区东单北大街58号", "010-65110002", "东城区", "92#,95#,0#",
				"东单北大街", "06:00-23:00", "易捷便利店" };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(shown[i], text(details, ids[i]));
		}
		for (int id : new int[] { R.id.selfHelpFlagTextView, R.id.selfHelpTextView, R.id.washCarFlagTextView,
				R.id.washCarTextView }) {
			assertEquals(View.GONE, details.findViewById(id).getVisibility());
		}
		// ACTION_VIEW with a tel: URI opens the dialer without placing the call.
		details.findViewById(R.id.callButton).performClick();
		Intent call = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, call.getAction());
		assertEquals("tel:010-65110002", call.getDataString());

		// Without the map app, the route opens as a web page. It starts at the same fallback
		// centre the other gas tests assert and ends at the station in map coordinates.
		details.findViewById(R.id.mapButton).performClick();
		assertEquals("http://map.evrovan.com/#s=m==nav!!from==|1.2956783E7,4824437.5||coord!!to==|1.29595702E7,4824990.5"
				+ "||coord!!fromidx==!!toidx==!!tactic==1!!mode==1!!exactroute==1!!appid=YOUR_APP_ID",
				shadowOf(details).getNextStartedActivity().getDataString());
		// Once a package in the map app's name handles http views, the button aims at it and
		// passes latitude,longitude pairs instead.
		installMapApp();
		details.findViewById(R.id.mapButton).performClick();
		Intent route = shadowOf(details).getNextStartedActivity();
		assertEquals(JumpSogou.SOGOU_MAP_PACK_NAME, route.getComponent().getPackageName());
		assertEquals("http://map.evrovan.com/map_api?from=39.902974,116.392762&to=39.9068,116.417799"
				+ "&appid=YOUR_APP_ID&rc=0&maptype=m", route.getDataString());
	}
}
