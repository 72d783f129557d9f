/*
 * Checks the map link on 个人中心's login form. With no map app installed the icon opens a web
 * download page. After GasStationTestCase.installMapApp registers one, the text link starts that
 * app's component.
 */
package com.sohu.auto.sinhelper.modules.homepage.view;

import static com.sohu.auto.sinhelper.AccountSteps.openMore;
import static com.sohu.auto.sinhelper.AccountSteps.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.sohu.auto.sinhelper.AppTestCase;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.gasstation.GasStationTestCase;
import com.sohu.auto.sinhelper.modules.homepage.HomePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The map link on the 个人中心 login page opens the map app, or its download page without it. */
@RunWith(RobolectricTestRunner.class)
public class LoginViewTest extends AppTestCase {

	@Test
	public void mapLinkOpensMapAppOrItsDownloadPage() throws Exception {
		HomePageActivity page = openMore(start(null, null), 6, HomePageActivity.class);
		page.findViewById(R.id.sogouMapIconImageView).performClick();
		assertEquals("http://map.evrovan.com/shouji/index.jsp?prod=maps",
				shadowOf(page).getNextStartedActivity().getDataString());
		// Installed between the two taps, so one page shows both branches.
		ComponentName app = GasStationTestCase.installMapApp();
		page.findViewById(R.id.sogouMapTextView).performClick();
		assertEquals(app, shadowOf(page).getNextStartedActivity().getComponent());
	}
}
