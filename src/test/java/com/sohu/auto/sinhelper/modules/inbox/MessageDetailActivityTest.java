/*
 * Opens promotion messages with the helpers from ServicePromotionViewTest and checks the detail
 * page. The first test follows an unread message from the list through the web view into
 * MessageDB, and expects its new flag cleared both in memory and in storage. The second test calls
 * the page's WebViewClient with a tel link, which must ask before dialing. It then calls it with a
 * coupon link, which must load over http with the saved account appended.
 */
package com.sohu.auto.sinhelper.modules.inbox;

import static com.sohu.auto.sinhelper.modules.home.view.ServicePromotionViewTest.open;
import static com.sohu.auto.sinhelper.modules.home.view.ServicePromotionViewTest.openPromotions;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.auto.framework.utils.ConfigManager;
import com.sohu.auto.sinhelper.AppTestCase;
import com.sohu.auto.sinhelper.AutoApplication;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.database.MessageDB;
import com.sohu.auto.sinhelper.entitys.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A message opened from the promotions list is marked read and its page loads; phone links
 * ask before calling and coupon links carry the signed-in account.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDetailActivityTest extends AppTestCase {

	@Test
	public void openingMarksReadAndLoadsPage() throws Exception {
		ListView list = openPromotions();
		// Position 1 is the first message, because 0 is the pull header.
		Message message = (Message) list.getItemAtPosition(1);
		assertEquals(1, message.isNew);
		WebView web = (WebView) open(list, 1).findViewById(R.id.message_detail);
		assertEquals(message.url, shadowOf(web).getLastLoadedUrl());
		assertEquals(0, message.isNew);
		// Entry 0 of the stored list is compared with list position 1, so the stored order must
		// match the list's newest-first order.
		Message stored = MessageDB.instance(web.getContext()).getMessageByCid(AutoApplication.INBOX_CID[2]).messageList.get(0);
		assertEquals(message.id, stored.id);
		assertEquals(0, stored.isNew);
	}

	@Test
	public void phoneLinkAsksFirstCouponLinkCarriesAccount() throws Exception {
		// Saved before the app starts, so the coupon link has an account to append.
		ConfigManager.getInstance(AutoApplication.getInstance()).putString("userid", "13800000001");
		ConfigManager.getInstance(AutoApplication.getInstance()).putString("password", "123456");
		Activity detail = open(openPromotions(), 4);
		WebView web = (WebView) detail.findViewById(R.id.message_detail);
		// The client is called directly, as the page would call it when a link is followed.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel://01000000000");
		idleFor(100);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("是否拨打电话01000000000",
				((TextView) dialog.findViewById(R.id.messageTextView)).getText().toString());
		dialog.findViewById(R.id.okButton).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call intent's URI uses the tel: form, without the slashes the link had.
		assertEquals("tel:01000000000", call.getDataString());

		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "coupon://m.carapp.example/coupon?id=3");
		assertEquals("http://m.carapp.example/coupon?id=3&passport=13800000001&password=123456",
				shadowOf(web).getLastLoadedUrl());
	}
}
