/*
 * Opens the wash list from the home screen. With no location fix, it must warn and measure from
 * the fallback centre. It must list only the five stations that wash, nearest first and including
 * those beyond 5 km. Row 3 must open 三元桥站 with its wash flag shown.
 */
package com.sohu.auto.sinhelper.modules.gasstation;

import static com.sohu.auto.sinhelper.AccountSteps.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.sohu.auto.sinhelper.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Every station with a wash service, nearest first, not only within 5 km; a row opens it. */
@RunWith(RobolectricTestRunner.class)
public class GasStationWashCarListActivityTest extends GasStationTestCase {

	@Test
	public void listsOnlyStationsThatWashNearestFirst() throws Exception {
		start();
		mHome.findViewById(R.id.washCarTextView).performClick();
		GasStationWashCarListActivity wash = follow(mHome, GasStationWashCarListActivity.class).get();
		// No fix has been fed, so the screen announces the fallback centre.
		assertEquals("暂时无法获取您的位置,以天安门广场为中心点！", ShadowToast.getTextOfLatestToast());
		assertEquals("洗车网点", text(wash, R.id.title_text));
		ListView list = (ListView) wash.findViewById(R.id.sinopecGasStationListView);
		// 8.28 and 12.17 km lie past 5 km, so this list applies no distance cut.
		assertEquals(Arrays.asList("前门东站 1.01公里", "西单站 2.50公里", "广安门站 4.31公里", "三元桥站 8.28公里",
				"望京站 12.17公里"), rows(list));

		// Row 3 is the fourth nearest, 三元桥站 at 8.28 km.
		GasStationDetailsActivity details = tapRow(list, 3);
		assertEquals("三元桥站", text(details, R.id.title_text));
		assertEquals(View.VISIBLE, details.findViewById(R.id.washCarFlagTextView).getVisibility());
		assertEquals("提供洗车", text(details, R.id.washCarTextView));
	}
}
