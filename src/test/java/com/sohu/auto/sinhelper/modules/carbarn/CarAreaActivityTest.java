/*
 * Opens the plate-province picker by itself and checks one cell end to end. The grid holds 32
 * provinces, and the cell at position 2 shows 冀 and (河北). Tapping that cell finishes the screen
 * with RESULT_OK and 冀 in the "area" extra.
 */
package com.sohu.auto.sinhelper.modules.carbarn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sohu.auto.sinhelper.AppTestCase;
import com.sohu.auto.sinhelper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 车牌省份选择: 每格显示简称和省名, 点击返回简称.
 */
@RunWith(RobolectricTestRunner.class)
public class CarAreaActivityTest extends AppTestCase {

	@Test
	public void pickedAreaIsReturned() throws Exception {
		CarAreaActivity area = Robolectric.buildActivity(CarAreaActivity.class).setup().get();
		GridView grid = (GridView) area.findViewById(R.id.carAreaGridView);
		// setup() has already run the activity through resume, so the adapter holds all 32 entries
		// before any scrolling.
		assertEquals(32, grid.getCount());
		View cell = grid.getChildAt(2);
		assertEquals("冀", ((TextView) cell.findViewById(R.id.carAreaAbbreviationTextView)).getText().toString());
		assertEquals("(河北)", ((TextView) cell.findViewById(R.id.carAreaTextView)).getText().toString());
		// The click alone must finish the screen and set the result; no confirmation step comes
		// between.
		grid.performItemClick(cell, 2, 2);
		assertTrue(area.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(area).getResultCode());
		assertEquals("冀", shadowOf(area).getResultIntent().getStringExtra("area"));
	}
}
