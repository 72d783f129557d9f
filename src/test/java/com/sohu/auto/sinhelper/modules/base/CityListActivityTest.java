package com.sohu.auto.sinhelper.modules.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sohu.auto.sinhelper.AppTestCase;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.entitys.City;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The city list refuses the cities of Taiwan, Hong Kong and Macau. (The city change itself, from
 * the helper tab's city button, is in HelperViewTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class CityListActivityTest extends AppTestCase {

	/** Opens the province of the city with this code and taps the city. */
	public static void pick(Activity cityList, String code) {
		ExpandableListView list = (ExpandableListView) cityList.findViewById(R.id.list);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				if (((City) adapter.getChild(g, c)).code.equals(code)) {
					list.expandGroup(g);
					list.performItemClick(null,
							list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
					return;
				}
			}
		}
		throw new AssertionError("no city " + code);
	}

	@Test
	public void taiwanHongKongAndMacauAreRefused() throws Exception {
		// HomeActivity.onClickChangeCity starts the list with no extras
		CityListActivity cities = Robolectric.buildActivity(CityListActivity.class).setup().get();
		for (String code : new String[] { "710200", "810000", "820000" }) {
			pick(cities, code);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertEquals("该地区尚无相关数据，请选择其他地区再试",
					((TextView) dialog.findViewById(R.id.messageTextView)).getText().toString());
			dialog.dismiss();
		}
		assertFalse(cities.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cities).getResultCode());
	}
}
