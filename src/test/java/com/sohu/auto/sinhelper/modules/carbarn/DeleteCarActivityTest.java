/*
 * Adds a third car to the server's list for the device, then deletes the first and third cars from
 * the delete screen. With nothing ticked, OK only raises a prompt. After two cells are ticked it
 * asks for confirmation, and confirming finishes the screen with a success toast. The server list,
 * the app's car list, the garage grid and the helper tab must then each hold only 京B67890.
 */
package com.sohu.auto.sinhelper.modules.carbarn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.sohu.auto.sinhelper.AutoApplication;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.home.HomeActivity;
import com.sohu.auto.sinhelper.modules.home.widget.HomeNavBar;
import com.sohu.auto.sinhelper.modules.homepage.HomePageActivity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Delete the ticked cars of the garage (none ticked: only a tip); the helper tab then shows the rest. */
@RunWith(RobolectricTestRunner.class)
public class DeleteCarActivityTest extends GarageTestCase {

	@Test
	public void deletingTwoOfThreeCarsLeavesOne() throws Exception {
		// The list is changed before start() so the app loads all three cars from the server.
		List<Map<String, String>> cars = mServer.cars.get("device:000000000000000");
		// The copy of the first car gets its own id and plate, so the grid shows three distinct
		// cars.
		Map<String, String> third = new LinkedHashMap<>(cars.get(0));
		third.put("id", "9");
		third.put("carNum", "京C13579");
		cars.add(third);
		HomeActivity home = start();
		HomePageActivity page = openGarage(home);
		click(page, R.id.deleteButton);
		DeleteCarActivity delete = follow(page, DeleteCarActivity.class).get();
		GridView grid = (GridView) delete.findViewById(R.id.gridView);
		assertEquals(3, grid.getChildCount());
		click(delete, R.id.okButton);
		assertEquals("请选择要删除的车辆", dialogMessage());
		// Cells 0 and 2 are the first car and the added one, which leaves 京B67890, first at index
		// 1, as the only car.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		grid.performItemClick(grid.getChildAt(2), 2, 0);
		click(delete, R.id.okButton);
		// idleFor lets the confirm dialog appear before its message is read.
		idleFor(100);
		assertEquals("确定要删除所选车辆吗？", dialogMessage());
		ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
		await(delete::isFinishing);
		assertTrue(ShadowToast.showedCustomToast("删除车辆成功", R.id.text));
		// The delete screen's result goes back to the garage, which then rebuilds its grid from
		// the shrunk list.
		back(page, delete);
		idleFor(100);

		assertEquals(1, cars.size());
		assertEquals("京B67890", cars.get(0).get("carNum"));
		assertEquals(1, AutoApplication.getInstance().sCarArrayList.size());
		GridView garage = (GridView) page.findViewById(R.id.carGridView);
		assertEquals(1, garage.getChildCount());
		assertEquals("京B678**", text(garage.getChildAt(0).findViewById(R.id.add_textView)));

		// Leaving the garage and returning home makes the helper tab show the one remaining car.
		click(page, R.id.cancelButton);
		back(home, page);
		click(home, HomeNavBar.BUTTON_IDS[0]);
		View helper = home.findViewById(R.id.helperView);
		assertEquals(1, ((ViewGroup) helper.findViewById(R.id.flatWorkspaceView)).getChildCount());
		assertEquals("京B678**", text(helper.findViewById(R.id.carNumTextView)));
	}
}
