/*
 * Checks the screen a bill notification opens. The test signs in, fetches the 2013-05 account list
 * itself through ClientSession, and builds PushBillActivity directly with title, accounts and term
 * extras. The screen must show that term's title, totals and rows with no 往期 button, and its
 * cancel button must only close it.
 */
package com.sohu.auto.sinhelper.modules.homepage;

import static com.sohu.auto.sinhelper.modules.homepage.BillActivityTest.cell;
import static com.sohu.auto.sinhelper.modules.homepage.BillActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.sinhelper.AppTestCase;
import com.sohu.auto.sinhelper.AutoApplication;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.protocol.account.GetAccountListRequest;
import com.sohu.auto.sinhelper.protocol.account.GetAccountListResponse;

import java.io.Serializable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The bill notification target: PushBillActivity started with the extras the message service
 * puts in (title, the term's accounts, term) shows that term's bill and its totals.
 */
@RunWith(RobolectricTestRunner.class)
public class PushBillActivityTest extends AppTestCase {

	@Test
	public void showsTheAlertedTerm() throws Exception {
		BillActivityTest.signIn();
		Serializable[] accounts = new Serializable[1];
		// The request uses the signed-in user's card id, so signIn must come first. The callback
		// writes into a one-element array because a lambda cannot assign a local variable.
		ClientSession.getInstance().asynGetResponse(
				new GetAccountListRequest(AutoApplication.getInstance().sUser.cardId, "2013-05"),
				(response, request, thread) -> accounts[0] = ((GetAccountListResponse) response).accounts);
		await(() -> accounts[0] != null);
		Intent intent = new Intent(AutoApplication.getInstance(), PushBillActivity.class);
		intent.putExtra("title", "台帐对账单");
		intent.putExtra("accounts", accounts[0]);
		intent.putExtra("term", "2013-05");
		PushBillActivity bill = Robolectric.buildActivity(PushBillActivity.class, intent).setup().get();
		assertEquals("台帐对账单", text(bill, R.id.title_text));
		assertEquals("2013-05对账单", text(bill, R.id.billDateTextView));
		// The 往期 button is hidden, and INVISIBLE rather than GONE means it still takes up its
		// space.
		assertEquals(View.INVISIBLE, bill.findViewById(R.id.okButton).getVisibility());
		await(() -> "870.00元".equals(text(bill, R.id.gasStationMoneyTextView)));
		assertEquals("112.05升", text(bill, R.id.gasStationRiseTextView));
		assertEquals(4, ((ListView) bill.findViewById(R.id.gasStationInfoListView)).getAdapter().getCount());
		// Row 1 is the second visible row, read once the totals above have loaded.
		assertEquals("310.00", cell(bill, 1, R.id.moneyTextView));

		bill.findViewById(R.id.cancelButton).performClick();
		assertTrue(bill.isFinishing());
		// Cancel finishes the screen without starting another one.
		assertNull(shadowOf(bill).getNextStartedActivity());
	}
}
