/*
 * Reuses ServicePromotionViewTest's startHome, pullNew and open helpers on the inbox inside
 * HomePageActivity. After startHome the page is built without an intent, and its inbox button
 * shows the notice list. pullNew publishes a notice under INBOX_CID[1] on the stub server and
 * pulls the list so the notice appears. Opening that row checks which title the detail screen
 * shows.
 */
package com.sohu.auto.sinhelper.modules.home.view;

import static com.sohu.auto.sinhelper.modules.home.view.ServicePromotionViewTest.open;
import static com.sohu.auto.sinhelper.modules.home.view.ServicePromotionViewTest.pullNew;
import static com.sohu.auto.sinhelper.modules.home.view.ServicePromotionViewTest.startHome;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.auto.sinhelper.AppTestCase;
import com.sohu.auto.sinhelper.AutoApplication;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.homepage.HomePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The inbox tab of my homepage pulls a new notice to the top, and a notice opens under the
 * notice title.
 */
@RunWith(RobolectricTestRunner.class)
public class HomepageInboxViewTest extends AppTestCase {

	@Test
	public void pullAddsNoticeOnTopThatOpensAsNotice() throws Exception {
		startHome();
		// the more tab opens my homepage without extras
		Activity page = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		page.findViewById(R.id.homepageInboxButton).performClick();
		ListView list = (ListView) page.findViewById(R.id.homepageinboxView).findViewById(R.id.list_notice);
		// Seven rows are listed before the pull.
		assertEquals(7, list.getCount());
		pullNew(mServer, list, AutoApplication.INBOX_CID[1], "春节营业安排");
		// Opens the row at position 1, where the pulled notice is expected; its screen is titled
		// as a notice.
		TextView title = (TextView) open(list, 1).findViewById(R.id.title_text);
		assertEquals("重要通知", title.getText().toString());
	}
}
