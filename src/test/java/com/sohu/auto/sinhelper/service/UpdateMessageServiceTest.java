/*
 * Tests rounds of UpdateMessageService step by step. startedService builds the service from the
 * start intent the app queued, and run calls the named private steps by reflection, in the order
 * given. A new public message must post a notification, appear in the inbox list and open a detail
 * page that marks it read. A member round merges private messages, then notifies a bill. A pushed
 * coupon link gets the account appended only for the message host.
 */
package com.sohu.auto.sinhelper.service;

import static com.sohu.auto.sinhelper.modules.home.view.ServicePromotionViewTest.startHome;
import static com.sohu.auto.sinhelper.modules.home.view.ServicePromotionViewTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.auto.framework.utils.ConfigManager;
import com.sohu.auto.sinhelper.AppTestCase;
import com.sohu.auto.sinhelper.AutoApplication;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.home.HomeActivity;
import com.sohu.auto.sinhelper.modules.homepage.PushBillActivity;
import com.sohu.auto.sinhelper.modules.inbox.PushMessageDetailActivity;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.InfoEndpoints;

/**
 * A round of the background message service posts notifications for new messages and bills;
 * a pushed message opens in its own page.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateMessageServiceTest extends AppTestCase {

	/** Creates the service the app asked to start (its loop waits half an hour before a round). */
	private static UpdateMessageService startedService() {
		// Takes the next queued start request, so it must run after home has asked for the
		// service, once per such request.
		Intent intent = shadowOf(AutoApplication.getInstance()).getNextStartedService();
		assertEquals(UpdateMessageService.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildService(UpdateMessageService.class, intent).create().get();
	}

	/** Runs steps of a round of the service's loop, without its waits. */
	private static void run(UpdateMessageService service, String... steps) throws Exception {
		for (String step : steps) {
			// Only no-argument methods declared on UpdateMessageService itself are found. A
			// renamed or changed step fails here with NoSuchMethodException.
			Method method = UpdateMessageService.class.getDeclaredMethod(step);
			method.setAccessible(true);
			method.invoke(service);
		}
	}

	private static String notified(String key) {
		Notification notification = notification();
		// Returns null while nothing is posted under notify_id, so await loops can poll it before
		// the notification exists.
		return notification == null ? null : notification.extras.getString(key);
	}

	private static Notification notification() {
		NotificationManager nm = (NotificationManager) AutoApplication.getInstance().getSystemService(
				Context.NOTIFICATION_SERVICE);
		// Every notification is looked up under the one id R.string.notify_id. A later post under
		// the same id replaces the earlier one, which the bill check relies on.
		return shadowOf(nm).getNotification(R.string.notify_id);
	}

	@Test
	public void roundNotifiesNewMessageThatOpensIt() throws Exception {
		HomeActivity home = startHome();
		int id = InfoEndpoints.of(mServer).addMessage("29", "冬季用车提示", "用车小助手", "注意防冻");
		// The message is added to the server before these steps run, so this round finds it as
		// new.
		run(startedService(), "getPrivateMessage", "getUpdateMessage", "getAccountAlert");
		await(() -> notification() != null);
		assertEquals("用车贴士", notified(Notification.EXTRA_TITLE));
		assertEquals("冬季用车提示", notified(Notification.EXTRA_TEXT));
		ListView tips = (ListView) home.findViewById(R.id.inboxView).findViewById(R.id.list_notice);
		await(() -> tips.getCount() == 8);
		assertEquals("冬季用车提示", title(tips, 1));

		// The pending intent is unwrapped to the intent it would start, and that intent builds the
		// detail activity directly.
		Intent open = shadowOf(notification().contentIntent).getSavedIntent();
		assertEquals(PushMessageDetailActivity.class.getName(), open.getComponent().getClassName());
		Activity detail = Robolectric.buildActivity(PushMessageDetailActivity.class, open).setup().get();
		assertEquals("用车贴士", ((TextView) detail.findViewById(R.id.title_text)).getText().toString());
		assertEquals("http://m.carapp.example/msg/" + id + ".html",
				shadowOf((WebView) detail.findViewById(R.id.message_detail)).getLastLoadedUrl());
		// Opening the detail page leaves subject 29's first message with isNew 0.
		assertEquals(0, AutoApplication.getInstance().getSubjectByID("29").messageList.get(0).isNew);
	}

	@Test
	public void memberRoundMergesPrivateMessagesAndNotifiesBill() throws Exception {
		// Saved credentials make the started home sign in as this member before the service steps
		// run.
		ConfigManager.getInstance(AutoApplication.getInstance()).putString("userid", "13800000001");
		ConfigManager.getInstance(AutoApplication.getInstance()).putString("password", "123456");
		HomeActivity home = startHome();
		UpdateMessageService service = startedService();
		run(service, "getPrivateMessage");
		ListView tips = (ListView) home.findViewById(R.id.inboxView).findViewById(R.id.list_notice);
		// Nine rows now, because the private messages are merged into the same inbox list as the
		// public ones.
		await(() -> tips.getCount() == 9);
		assertEquals("您有一张洗车券待领取", title(tips, 1));
		assertEquals("您的加油卡已完成圈存", title(tips, 3));
		// The private messages give one summary notification counting them, and tapping it opens
		// HomeActivity rather than a detail page.
		assertEquals("2条未读消息", notified(Notification.EXTRA_TEXT));
		assertEquals(HomeActivity.class.getName(),
				shadowOf(notification().contentIntent).getSavedIntent().getComponent().getClassName());

		run(service, "getAccountAlert");
		// The bill notification takes the same id as the message notification, so the test waits
		// for the title to change.
		await(() -> "加油站账单".equals(notified(Notification.EXTRA_TITLE)));
		assertEquals("2013-05对账单", notified(Notification.EXTRA_TEXT));
		Intent bill = shadowOf(notification().contentIntent).getSavedIntent();
		assertEquals(PushBillActivity.class.getName(), bill.getComponent().getClassName());
		assertEquals("2013-05", bill.getStringExtra("term"));
		assertFalse(((List<?>) bill.getSerializableExtra("accounts")).isEmpty());
	}

	@Test
	public void pushedCouponLinkCarriesAccountToMessageHostOnly() throws Exception {
		ConfigManager.getInstance(AutoApplication.getInstance()).putString("userid", "13800000001");
		ConfigManager.getInstance(AutoApplication.getInstance()).putString("password", "123456");
		startHome();
		await(() -> AutoApplication.getInstance().sUser != null);
		InfoEndpoints.of(mServer).addMessage("29", "冬季用车提示", "用车小助手", "注意防冻");
		run(startedService(), "getUpdateMessage");
		await(() -> "用车贴士".equals(notified(Notification.EXTRA_TITLE)));
		WebView web = (WebView) Robolectric.buildActivity(PushMessageDetailActivity.class,
				shadowOf(notification().contentIntent).getSavedIntent()).setup().get().findViewById(R.id.message_detail);
		// For the message host, the coupon scheme becomes http and passport and password are
		// appended. For coupons.example, only the scheme is swapped.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "coupon://m.carapp.example/coupon?id=3");
		assertEquals("http://m.carapp.example/coupon?id=3&passport=13800000001&password=123456",
				shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "coupon://coupons.example/coupon?id=3");
		assertEquals("http://coupons.example/coupon?id=3", shadowOf(web).getLastLoadedUrl());
	}
}
