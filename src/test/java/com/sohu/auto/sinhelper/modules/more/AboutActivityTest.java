/*
 * Opens About through the More tab's item at index 4 and checks the title and the version label.
 * It then closes the screen with its cancel button.
 */
package com.sohu.auto.sinhelper.modules.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.sohu.auto.sinhelper.AppTestCase;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.include.Version;
import com.sohu.auto.sinhelper.modules.home.HomeActivity;
import com.sohu.auto.sinhelper.modules.home.view.MoreViewTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * About from the More tab shows the app's name and version; 返回 closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest extends AppTestCase {

	@Test
	public void showsNameAndVersion() throws Exception {
		HomeActivity home = MoreViewTest.openMore();
		MoreViewTest.clickItem(home, 4);
		AboutActivity about = follow(home, AboutActivity.class).get();
		assertEquals(Version.desc, ((TextView) about.findViewById(R.id.title)).getText().toString());
		// The expected text is a literal, so it must be updated together with the app's version
		// string.
		assertEquals("版本：2.5", ((TextView) about.findViewById(R.id.versionsTextView)).getText().toString());
		about.findViewById(R.id.cancelButton).performClick();
		// Only finishing is checked here; the cancel click is not expected to start any other
		// screen.
		assertTrue(about.isFinishing());
	}
}
