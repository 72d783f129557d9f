/*
 * Opens the garage through GarageTestCase and taps the second car. Its details screen must show
 * the model, mask the plate's last two characters and the engine number's last four, and show the
 * purchase year-month and the full frame code. The car picture must eventually load.
 */
package com.sohu.auto.sinhelper.modules.carbarn;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ImageView;

import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.homepage.HomePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tapping a car in the garage shows its details with the plate and engine number masked. */
@RunWith(RobolectricTestRunner.class)
public class CarDetailsActivityTest extends GarageTestCase {

	@Test
	public void detailsShowMaskedPlateAndEngineNumber() throws Exception {
		HomePageActivity page = openGarage(start());
		GridView grid = (GridView) page.findViewById(R.id.carGridView);
		// Position 1 is the device's second car, plate 京B67890 and engine 1ZR77621, so the masks
		// give 京B678** and 1ZR7****.
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		CarDetailsActivity details = follow(page, CarDetailsActivity.class).get();

		assertEquals("丰田 卡罗拉", text(details.findViewById(R.id.carModelTextView)));
		assertEquals("京B678**", text(details.findViewById(R.id.carNumTextView)));
		assertEquals("1ZR7****", text(details.findViewById(R.id.engineNumTextView)));
		assertEquals("2010-11", text(details.findViewById(R.id.buyYMDTextView)));
		assertEquals("LFMAP86C0C0000002", text(details.findViewById(R.id.carCodeTextView)));
		ImageView image = (ImageView) details.findViewById(R.id.carImageView);
		// await polls until the image view has a drawable, so the picture may arrive after the
		// screen is built.
		await(() -> image.getDrawable() != null);
	}
}
