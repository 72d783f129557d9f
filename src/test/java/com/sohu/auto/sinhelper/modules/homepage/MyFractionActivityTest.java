/*
 * Drives the points statement through the app against the stub server. openStatement waits on the
 * 个人中心 page for the latest term's balance, taps it and returns the built statement screen. summary
 * flattens the screen's five header fields into one space-separated string, so each test can check
 * a whole term in one assertion. One test reads the latest term and then an earlier one; the other
 * empties the server's point records before the tap.
 */
package com.sohu.auto.sinhelper.modules.homepage;

import static com.sohu.auto.sinhelper.modules.homepage.BillActivityTest.cell;
import static com.sohu.auto.sinhelper.modules.homepage.BillActivityTest.openHomePage;
import static com.sohu.auto.sinhelper.modules.homepage.BillActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.sohu.auto.sinhelper.AppTestCase;
import com.sohu.auto.sinhelper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.UserEndpoints;

/**
 * The member's points balance in 个人中心, the statement of the latest term and of an earlier
 * term picked in 往期, and the empty statement when a term has no records.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFractionActivityTest extends AppTestCase {

	/** Waits for the balance row of the latest term, then taps it. */
	private MyFractionActivity openStatement(Runnable beforeTap) throws Exception {
		HomePageActivity page = openHomePage();
		await(() -> "2013-05积分余额 :".equals(text(page, R.id.currentFlagFractionTextView))
				&& "3580".equals(text(page, R.id.currentFractionTextView)));
		// The hook runs only after the balance row has shown its data and before the tap, so a
		// hook that changes the server acts between the two screens.
		beforeTap.run();
		page.findViewById(R.id.currentFractionRelativeLayout).performClick();
		MyFractionActivity fraction = follow(page, MyFractionActivity.class).get();
		assertEquals("我的积分账单", text(fraction, R.id.title_text));
		return fraction;
	}

	private static String summary(MyFractionActivity fraction) {
		// The order is date, balance, then the three monthly figures. The tested terms add up:
		// 2075 + 1505 − 0 = 3580 for 2013-05, and 1805 + 1170 − 900 = 2075 for 2013-04, whose
		// balance is the 2075 carried into 2013-05.
		return text(fraction, R.id.currentDateTextView) + " " + text(fraction, R.id.currentFractionTextView) + " "
				+ text(fraction, R.id.lastMothFractionTextView) + " " + text(fraction, R.id.currentMothFractionTextView)
				+ " " + text(fraction, R.id.currentMothConsumptionTextView);
	}

	@Test
	public void pointsSummaryAndRowsOfLatestAndEarlierTerm() throws Exception {
		MyFractionActivity fraction = openStatement(() -> {});
		assertEquals("2013-05 3580 2075 1505 0", summary(fraction));
		ListView list = (ListView) fraction.findViewById(R.id.gasStationInfoListView);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("北京石油建国门加油站", cell(fraction, 0, R.id.gasStationNameTextView));
		assertEquals("465", cell(fraction, 0, R.id.fractionTextView));
		assertEquals("积分奖励 : ", cell(fraction, 1, R.id.monetaryFlagTextView));

		BillActivityTest.pickTerm(fraction, 1);
		// The earlier term loads after the pick, so its header is awaited rather than asserted.
		// The rows are awaited on their own, since a matching header does not show that the list
		// has been refilled.
		await(() -> "2013-04 2075 1805 1170 900".equals(summary(fraction)));
		await(() -> "兑换 : ".equals(cell(fraction, 1, R.id.jylxTextView)));
		assertEquals("-900", cell(fraction, 1, R.id.fractionTextView));
		assertEquals("2013-04-06 12:30:00", cell(fraction, 0, R.id.dateTextView));
	}

	@Test
	public void termWithoutRecordsOpensEmptyStatement() throws Exception {
		// Clearing the server's point records after the balance has shown leaves the statement
		// with no rows, while its header reads the same as in the first test.
		MyFractionActivity fraction = openStatement(() -> UserEndpoints.of(mServer).points.clear());
		assertEquals(0, ((ListView) fraction.findViewById(R.id.gasStationInfoListView)).getAdapter().getCount());
		assertEquals("2013-05 3580 2075 1505 0", summary(fraction));
	}
}
