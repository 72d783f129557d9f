/*
 * Drives the car editor in three tests: adding a car to an empty garage, refusing bad plates, and
 * changing an existing car's plate. Adding and editing both end in a captcha screen. passCaptcha
 * reads the code CarEndpoints kept for the image it served, so those tests register their own
 * CarEndpoints first to reach that map. openAddScreen fixes the brand and model, so only the
 * plate, engine number and date vary between the add tests.
 */
package com.sohu.auto.sinhelper.modules.carbarn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.sohu.auto.sinhelper.AutoApplication;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.base.CustomDatePickerActivity;
import com.sohu.auto.sinhelper.modules.base.CustomDialogActivity;
import com.sohu.auto.sinhelper.modules.home.HomeActivity;
import com.sohu.auto.sinhelper.modules.home.VerificationCodeActivity;
import com.sohu.auto.sinhelper.modules.homepage.HomePageActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.CarEndpoints;

/** Add a car (from the helper tab's add button) and its plate rules; edit a car. */
@RunWith(RobolectricTestRunner.class)
public class EditCarActivityTest extends GarageTestCase {
	/**
	 * Key of this device's car list on the server; the tests read that list to see what was saved
	 * or left untouched.
	 */
	private static final String DEVICE = "device:000000000000000";

	/** Types the code the stand-in site drew into the captcha, and hands it back to the editor. */
	private static void passCaptcha(EditCarActivity edit, CarEndpoints site) throws Exception {
		VerificationCodeActivity yzm = follow(edit, VerificationCodeActivity.class).get();
		ImageView image = (ImageView) yzm.findViewById(R.id.verificationCodeImageView);
		// The site keeps a code when it draws the image, so the map is read only after the image
		// has arrived.
		await(() -> image.getDrawable() != null);
		// The map is read under its own lock because the site fills it while serving. Taking the
		// first value relies on this test having drawn a single captcha.
		synchronized (site.captchas) {
			type(yzm, R.id.verificationCodeEditText, site.captchas.values().iterator().next());
		}
		// onClickOk is called directly with a null view; the result it sets is what back hands to
		// the editor, which then submits and finishes.
		yzm.onClickOk(null);
		back(edit, yzm);
		await(edit::isFinishing);
	}

	/** Garage addButton → EditCarActivity with brand 大众 (row 3) and model 朗逸 1.4T chosen. */
	private EditCarActivity openAddScreen(HomePageActivity page) throws Exception {
		page.findViewById(R.id.garageView).findViewById(R.id.addButton).performClick();
		EditCarActivity edit = follow(page, EditCarActivity.class).get();
		click(edit, R.id.spinner_brand);
		BrandListActivity brands = follow(edit, BrandListActivity.class).get();
		ListView list = (ListView) brands.findViewById(R.id.brandListView);
		// Row 3 of the brand list is 大众, as the assertions below confirm.
		list.performItemClick(list.getChildAt(3), 3, 0);
		back(edit, brands);
		click(edit, R.id.spinner_series);
		SeriesListActivity series = follow(edit, SeriesListActivity.class).get();
		ExpandableListView models = (ExpandableListView) series.findViewById(R.id.expandableListView);
		// Position 3 of the series list is 朗逸 1.4T.
		models.performItemClick(models.getChildAt(3), 3, 0);
		back(edit, series);
		assertEquals("大众", text(edit.findViewById(R.id.spinner_brand)));
		assertEquals("朗逸 1.4T", text(edit.findViewById(R.id.spinner_series)));
		return edit;
	}

	@Test
	public void addedCarShowsInGarageAndOnHelperTab() throws Exception {
		// A second register replaces the site's handlers with an instance whose captchas the test reads.
		CarEndpoints site = CarEndpoints.register(mServer);
		// With the device's list removed, the app starts with no cars, so the helper tab shows its
		// add layout and the garage its empty view.
		mServer.cars.remove(DEVICE);
		HomeActivity home = start();
		View helper = home.findViewById(R.id.helperView);
		assertEquals(View.VISIBLE, helper.findViewById(R.id.addCarLayout).getVisibility());
		helper.findViewById(R.id.addButton).performClick();
		HomePageActivity page = follow(home, HomePageActivity.class).get();
		assertEquals(View.VISIBLE, page.findViewById(R.id.garage_empty).getVisibility());
		EditCarActivity edit = openAddScreen(page);
		click(edit, R.id.buyCarYMDEditText);
		CustomDatePickerActivity picker = follow(edit, CustomDatePickerActivity.class).get();
		((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(2011, 4, 20);
		// DatePicker months count from 0, so month 4 is May, and the car is saved with buyDate
		// 2011-05.
		picker.onClickSetDate(null);
		back(edit, picker);
		// Only the part after the province is typed; the preselected 京 is prefixed, giving 京B13579
		// on the server.
		type(edit, R.id.carNumEditText, "B13579");
		type(edit, R.id.engineNumEditText, "EN2468");
		click(edit, R.id.okButton);

		passCaptcha(edit, site);
		assertTrue(ShadowToast.showedCustomToast("添加车辆成功", R.id.text));
		back(page, edit);
		idleFor(100);

		// The added car is the device's only entry, at index 0.
		Map<String, String> saved = mServer.cars.get(DEVICE).get(0);
		assertEquals("京B13579 EN2468 2011-05 朗逸 1.4T", saved.get("carNum") + " " + saved.get("engineNum") + " "
				+ saved.get("buyDate") + " " + saved.get("modelName"));
		GridView grid = (GridView) page.findViewById(R.id.carGridView);
		assertEquals(1, grid.getChildCount());
		// The grid masks the last two characters: 京B13579 shows as 京B135**.
		assertEquals("京B135**", text(grid.getChildAt(0).findViewById(R.id.add_textView)));

		click(page, R.id.cancelButton);
		back(home, page);
		idleFor(100);
		assertEquals(View.VISIBLE, helper.findViewById(R.id.flatWorkLayout).getVisibility());
		assertEquals("京B135**", text(helper.findViewById(R.id.carNumTextView)));
	}

	/** The screen refuses a plate that is not 6 letters or digits, the server one already in a garage. */
	@Test
	public void badPlatesAreRefusedWithTheirMessage() throws Exception {
		// The seeded garage is used so that A12345, already the first car's plate, reaches the
		// duplicate check.
		EditCarActivity edit = openAddScreen(openGarage(start()));
		type(edit, R.id.engineNumEditText, "EN2468");
		// Five and seven characters fail the length check, a six-character plate with a symbol
		// fails the character check, an empty field fails the required check, and A12345 is a
		// plate the garage already holds.
		String[][] cases = { { "B1357", "请检查您所填写车牌号的位数" }, { "B135790", "请检查您所填写车牌号的位数" },
				{ "B1357!", "车牌号必须为字母和数字" }, { "", "请填写车牌号码" }, { "A12345", "该车辆已在车库中" } };
		for (String[] c : cases) {
			type(edit, R.id.carNumEditText, c[0]);
			// The previous dialog is remembered so the wait below ends only on a new one; the
			// duplicate answer needs a server round trip, so the dialog is awaited rather than
			// read at once.
			Dialog before = ShadowDialog.getLatestDialog();
			click(edit, R.id.okButton);
			await(() -> ShadowDialog.getLatestDialog() != before
					&& ShadowDialog.getLatestDialog() instanceof CustomDialogActivity);
			// The typed plate is the assertion message, so a failure names its case.
			assertEquals(c[0], c[1], dialogMessage());
		}
		assertFalse(edit.isFinishing());
		// After all five refusals, neither the server nor the app gained a car.
		assertEquals(2, mServer.cars.get(DEVICE).size());
		assertEquals(2, AutoApplication.getInstance().sCarArrayList.size());
	}

	/** Details → 修改 → a new plate is saved on the server and shown on the details screen. */
	@Test
	public void changedPlateIsSavedOnServer() throws Exception {
		// Registering here gives this test its own captcha map, as in the add test.
		CarEndpoints site = CarEndpoints.register(mServer);
		HomePageActivity page = openGarage(start());
		GridView grid = (GridView) page.findViewById(R.id.carGridView);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		CarDetailsActivity details = follow(page, CarDetailsActivity.class).get();
		click(details, R.id.editCarInfoButton);
		EditCarActivity edit = follow(details, EditCarActivity.class).get();
		// The editor splits the stored plate 京A12345 into the province spinner and the remaining
		// six characters.
		assertEquals("京", text(edit.findViewById(R.id.spinner_area)));
		assertEquals("A12345", text(edit.findViewById(R.id.carNumEditText)));
		type(edit, R.id.carNumEditText, "A54321");
		click(edit, R.id.okButton);
		passCaptcha(edit, site);
		assertTrue(ShadowToast.showedCustomToast("修改车辆信息成功", R.id.text));
		back(details, edit);
		idleFor(100);

		assertEquals("京A54321", mServer.cars.get(DEVICE).get(0).get("carNum"));
		// The details screen shows the new plate masked, 京A54321 as 京A543**.
		assertEquals("京A543**", text(details.findViewById(R.id.carNumTextView)));
	}
}
