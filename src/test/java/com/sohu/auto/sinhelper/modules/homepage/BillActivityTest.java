/*
 * Drives the fuel-card bill screens against the stub server, with a saved account so the app signs
 * in while it launches. signIn and openHomePage reach 个人中心, pickTerm walks through 往期 and hands
 * its result back to the screen that opened it, and cell and text read what is shown. The other
 * homepage tests import these helpers. One test checks the totals and rows of the current and an
 * earlier term. The other empties the server's bill and point records and expects prompts instead
 * of new screens.
 */
package com.sohu.auto.sinhelper.modules.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.auto.framework.utils.ConfigManager;
import com.sohu.auto.sinhelper.AppTestCase;
import com.sohu.auto.sinhelper.AutoApplication;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.home.HomeActivity;
import com.sohu.auto.sinhelper.modules.home.widget.HomeNavBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.UserEndpoints;

/**
 * The member's fuel-card bill of the current term from 个人中心, an earlier term picked in
 * 往期, and the prompts for a member without records.
 */
@RunWith(RobolectricTestRunner.class)
public class BillActivityTest extends AppTestCase {

	/** Starts the app from its launcher with the member's account saved, up to the home screen. */
	static HomeActivity signIn() throws Exception {
		AutoApplication app = AutoApplication.getInstance();
		// Stored before launch so the launcher signs in with it, the same order InitActivityTest's
		// savedAccountSignsIn uses.
		ConfigManager.getInstance(app).putString("userid", "13800000001");
		ConfigManager.getInstance(app).putString("password", "123456");
		return follow(launch(), HomeActivity.class).get();
	}

	/** Signs the member in, then opens 个人中心 from the 更多 tab. */
	static HomePageActivity openHomePage() throws Exception {
		HomeActivity home = signIn();
		home.findViewById(HomeNavBar.BUTTON_IDS[4]).performClick();
		GridView grid = (GridView) home.findViewById(R.id.gridView);
		// getChildAt returns null for a child that is not laid out yet, so the wait for all seven
		// cells comes before index 6, the 个人中心 cell, is read.
		await(() -> grid.getChildCount() == 7);
		grid.getChildAt(6).findViewById(R.id.more_imageButton).performClick();
		return follow(home, HomePageActivity.class).get();
	}

	/** Opens 往期 from the screen, taps the given row and hands the result back. */
	static void pickTerm(Activity screen, int row) throws Exception {
		// okButton opens 往期 on both BillActivity and MyFractionActivity, which is why this helper
		// takes any Activity.
		screen.findViewById(R.id.okButton).performClick();
		PriorPeriodActivity prior = follow(screen, PriorPeriodActivity.class).get();
		shadowOf((ListView) prior.findViewById(R.id.listView)).performItemClick(row);
		// Waiting until the picker finishes ensures its result code and intent are set before they
		// are read.
		await(prior::isFinishing);
		// receiveResult looks up the request code the screen used to start this intent and calls
		// its onActivityResult with the picker's result.
		shadowOf(screen).receiveResult(prior.getIntent(), shadowOf(prior).getResultCode(),
				shadowOf(prior).getResultIntent());
	}

	/** The text of a view in a row the list shows. */
	static String cell(Activity screen, int row, int id) {
		ListView list = (ListView) screen.findViewById(R.id.gasStationInfoListView);
		// getChildAt counts only rows that are laid out, so with the list at its top row 0 is the
		// first adapter item.
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String prompt() {
		// Reads the most recently shown dialog, so it must come right after the tap that raised
		// the prompt.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messageTextView)).getText().toString();
	}

	@Test
	public void currentTermThenEarlierTerm() throws Exception {
		HomePageActivity page = openHomePage();
		// The term appears on the row only once the server replies, so it is awaited before the
		// row is tapped.
		await(() -> "2013-05".equals(text(page, R.id.icBillTextView)));
		page.findViewById(R.id.icBillRelativeLayout).performClick();
		BillActivity bill = follow(page, BillActivity.class).get();
		assertEquals("台帐对账单", text(bill, R.id.title_text));
		assertEquals("2013-05对账单", text(bill, R.id.billDateTextView));
		await(() -> "870.00元".equals(text(bill, R.id.gasStationMoneyTextView)));
		assertEquals("112.05升", text(bill, R.id.gasStationRiseTextView));
		ListView list = (ListView) bill.findViewById(R.id.gasStationInfoListView);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("圈存", cell(bill, 0, R.id.businessTypeTextView));
		assertEquals("1350.00", cell(bill, 0, R.id.balanceTextView));
		assertEquals("2013-05-09 18:25:13", cell(bill, 1, R.id.dateTextView));
		assertEquals("40.84", cell(bill, 1, R.id.numberTextView));

		// Picking a term changes the header at once, but the totals and rows reload, so those are
		// awaited before they are read.
		pickTerm(bill, 1);
		assertEquals("2013-04对账单", text(bill, R.id.billDateTextView));
		await(() -> "780.00元".equals(text(bill, R.id.gasStationMoneyTextView)));
		// Waiting on the first row's date ensures April's rows have replaced May's before row 1 is
		// read.
		await(() -> "2013-04-02 09:05:18".equals(cell(bill, 0, R.id.dateTextView)));
		assertEquals("101.05升", text(bill, R.id.gasStationRiseTextView));
		assertEquals("北京石油朝阳门加油站", cell(bill, 1, R.id.locationTextView));
	}

	@Test
	public void memberWithoutRecordsGetsPrompts() throws Exception {
		// Both lists are emptied before the app starts, so the first fetches already find no
		// records.
		UserEndpoints.of(mServer).bills.clear();
		UserEndpoints.of(mServer).points.clear();
		HomePageActivity page = openHomePage();
		idleFor(500);
		assertEquals("", text(page, R.id.icBillTextView));
		page.findViewById(R.id.icBillRelativeLayout).performClick();
		idleFor(100);
		assertEquals("没有账单明细记录", prompt());
		page.findViewById(R.id.currentFractionRelativeLayout).performClick();
		idleFor(100);
		assertEquals("没有往期积分明细", prompt());
		// Neither tap may start a screen, only raise its prompt.
		assertNull(shadowOf(page).peekNextStartedActivity());
	}
}
