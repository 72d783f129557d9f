/*
 * Builds HomeActivity directly and clicks each nav button, checking which ViewFlipper child is
 * shown after the click. pages[i] has to line up with HomeNavBar.BUTTON_IDS[i].
 */
package com.sohu.auto.sinhelper.modules.home;

import static org.junit.Assert.assertEquals;

import android.widget.ViewFlipper;

import com.sohu.auto.sinhelper.AppTestCase;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.home.widget.HomeNavBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The home screen shows the helper tab first, and each tab button shows its page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends AppTestCase {

	@Test
	public void eachTabButtonShowsItsPage() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ViewFlipper flipper = (ViewFlipper) home.findViewById(R.id.flipper);
		assertEquals(R.id.helperView, flipper.getCurrentView().getId());
		int[] pages = { R.id.helperView, R.id.gasStation, R.id.servicePromotionView, R.id.inboxView,
				R.id.moreView };
		// Runs from the last button down, so each click moves away from the page shown before it,
		// including the final click on the first page, which is already showing at start.
		for (int i = HomeNavBar.BUTTON_IDS.length - 1; i >= 0; i--) {
			home.findViewById(HomeNavBar.BUTTON_IDS[i]).performClick();
			// Lets the click's posted work run before the flipper is read.
			idleFor(100);
			assertEquals(pages[i], flipper.getCurrentView().getId());
		}
	}
}
