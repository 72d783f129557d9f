/*
 * Opens the garage with the two seeded cars and checks three things: the empty view is gone, the
 * grid shows one cell per car in list order with each plate's last two characters masked, and each
 * cell's picture eventually loads.
 */
package com.sohu.auto.sinhelper.modules.carbarn.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.carbarn.GarageTestCase;
import com.sohu.auto.sinhelper.modules.homepage.HomePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The garage tab shows each car's model picture and its plate with the last two characters masked. */
@RunWith(RobolectricTestRunner.class)
public class MyGarageViewTest extends GarageTestCase {

	@Test
	public void gridShowsCarsWithMaskedPlatesAndPictures() throws Exception {
		HomePageActivity page = openGarage(start());
		assertEquals(View.GONE, page.findViewById(R.id.garage_empty).getVisibility());
		GridView grid = (GridView) page.findViewById(R.id.carGridView);
		// 京A12345 and 京B67890 become 京A123** and 京B678**.
		String[] plates = { "京A123**", "京B678**" };
		assertEquals(plates.length, grid.getChildCount());
		for (int i = 0; i < plates.length; i++) {
			View cell = grid.getChildAt(i);
			assertEquals(plates[i], text(cell.findViewById(R.id.add_textView)));
			ImageView image = (ImageView) cell.findViewById(R.id.add_imageView);
			// Each picture may arrive later than the cell, so each one is polled for separately.
			await(() -> image.getDrawable() != null);
		}
	}
}
