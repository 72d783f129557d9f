/*
 * Follows the same flow as the homepage inbox test, but on HomeActivity's inbox tab, which
 * BUTTON_IDS[3] shows. Here pullNew publishes under INBOX_CID[0]. The two tests differ only in
 * tab, category id and expected title.
 */
package com.sohu.auto.sinhelper.modules.home.view;

import static com.sohu.auto.sinhelper.modules.home.view.ServicePromotionViewTest.open;
import static com.sohu.auto.sinhelper.modules.home.view.ServicePromotionViewTest.pullNew;
import static com.sohu.auto.sinhelper.modules.home.view.ServicePromotionViewTest.startHome;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.sohu.auto.sinhelper.AppTestCase;
import com.sohu.auto.sinhelper.AutoApplication;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.home.HomeActivity;
import com.sohu.auto.sinhelper.modules.home.widget.HomeNavBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The car tips tab pulls a new tip to the top, and a tip opens under the car tips title.
 */
@RunWith(RobolectricTestRunner.class)
public class InboxViewTest extends AppTestCase {

	@Test
	public void pullAddsTipOnTopThatOpensAsCarTip() throws Exception {
		HomeActivity home = startHome();
		home.findViewById(HomeNavBar.BUTTON_IDS[3]).performClick();
		ListView list = (ListView) home.findViewById(R.id.inboxView).findViewById(R.id.list_notice);
		// Seven rows are listed before the pull.
		assertEquals(7, list.getCount());
		pullNew(mServer, list, AutoApplication.INBOX_CID[0], "冬季用车提示");
		// Opens the row at position 1, where the pulled tip is expected; its screen carries the
		// car tips title.
		TextView title = (TextView) open(list, 1).findViewById(R.id.title_text);
		assertEquals("用车贴士", title.getText().toString());
	}
}
