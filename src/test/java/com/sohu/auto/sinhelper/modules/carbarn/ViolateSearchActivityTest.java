/*
 * Builds the violation search screen after VerificationCodeActivityTest.start has run. It switches
 * the selected car through ChangeCarNumActivity, which also fills that car's engine number, and
 * picks a city through RTAActivity. It then switches back to the first car and searches. The
 * search must finish with RESULT_OK and carindex 0, and the app's first car must hold two
 * violations.
 */
package com.sohu.auto.sinhelper.modules.carbarn;

import static org.junit.Assert.assertEquals;
import static com.sohu.auto.sinhelper.modules.home.VerificationCodeActivityTest.returnResult;
import static com.sohu.auto.sinhelper.modules.home.VerificationCodeActivityTest.start;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.sohu.auto.sinhelper.AppTestCase;
import com.sohu.auto.sinhelper.AutoApplication;
import com.sohu.auto.sinhelper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 违章查询界面: 选车 (ChangeCarNumActivity), 选城市 (RTAActivity), 查询选中车辆的违章.
 */
@RunWith(RobolectricTestRunner.class)
public class ViolateSearchActivityTest extends AppTestCase {

	@Test
	public void picksCarAndCityThenSearches() throws Exception {
		start();
		AutoApplication app = AutoApplication.getInstance();
		ViolateSearchActivity search = Robolectric.buildActivity(ViolateSearchActivity.class).setup().get();
		Button carButton = (Button) search.findViewById(R.id.addCarSearchButton);
		EditText engine = (EditText) search.findViewById(R.id.addEngineNumEditText);
		// The first car of the list is preselected when the screen opens.
		assertEquals("京A12345", carButton.getText().toString());

		carButton.performClick();
		ChangeCarNumActivity pick = follow(search, ChangeCarNumActivity.class).get();
		ListView cars = (ListView) pick.findViewById(R.id.singleChoiceListview);
		assertEquals(2, cars.getCount());
		cars.performItemClick(cars.getChildAt(1), 1, 1);
		// returnResult hands the picker's result to the search screen, which reads the chosen car
		// from it.
		returnResult(search, pick);
		idleFor(100);
		assertEquals("京B67890", carButton.getText().toString().trim());
		assertEquals("1ZR77621", engine.getText().toString());

		search.findViewById(R.id.changeCityButton).performClick();
		RTAActivity rta = follow(search, RTAActivity.class).get();
		ExpandableListView cities = (ExpandableListView) rta.findViewById(R.id.cityList);
		// A group's cities exist as rows only after it is expanded. With groups 0 to 4 at flat
		// positions 0 to 4, position 6 is the second city of group 4, 唐山.
		cities.expandGroup(4);
		idleFor(100);
		cities.performItemClick(cities.getChildAt(6), 6, 6);
		returnResult(search, rta);
		assertEquals("唐山", ((Button) search.findViewById(R.id.changeCityButton)).getText().toString());

		carButton.performClick();
		pick = follow(search, ChangeCarNumActivity.class).get();
		cars = (ListView) pick.findViewById(R.id.singleChoiceListview);
		// Choosing row 0 again makes the search run for 京A12345, so carindex is 0.
		cars.performItemClick(cars.getChildAt(0), 0, 0);
		returnResult(search, pick);
		search.findViewById(R.id.okButton).performClick();
		// The search queries the server, so the test waits until the screen finishes.
		await(() -> search.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		assertEquals(0, shadowOf(search).getResultIntent().getIntExtra("carindex", -1));
		assertEquals(2, app.sCarArrayList.get(0).peccancyList.size());
	}
}
