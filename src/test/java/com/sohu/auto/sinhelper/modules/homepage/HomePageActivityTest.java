/*
 * Covers 个人中心 reached from the 更多 tab: signing in from its form, the refusals of a malformed phone
 * number and of a wrong password, and the profile a signed-in non-member sees, ending in the SMS
 * that applies for membership. Start-up, typing, dialogs and navigation come from AccountSteps,
 * and the stub server supplies the accounts and cars.
 */
package com.sohu.auto.sinhelper.modules.homepage;

import static com.sohu.auto.sinhelper.AccountSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.sinhelper.AppTestCase;
import com.sohu.auto.sinhelper.AutoApplication;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.home.MemberActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Log in from 个人中心, the profile it shows, applying for membership. */
@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest extends AppTestCase {

	private HomePageActivity open(String userid, String password) throws Exception {
		// Index 6 of the 更多 grid is 个人中心. The login tests pass null for both values and expect the
		// page to show its login form.
		return openMore(start(userid, password), 6, HomePageActivity.class);
	}

	private void login(HomePageActivity page, String userid, String password) throws Exception {
		type(page, R.id.login_edit_userid, userid);
		type(page, R.id.login_edit_password, password);
		page.findViewById(R.id.login_btn).performClick();
	}

	@Test
	public void loginSyncsDeviceCarsAndShowsProfile() throws Exception {
		HomePageActivity page = open(null, null);
		login(page, "13800000001", "123456");
		// The device already holds cars, so login asks whether to move them into the account.
		// Answering yes leaves three cars in the app and removes the device's entry on the server.
		assertEquals("是否将您之前添加的车辆同步到您当前账号的车库内？", dialogText());
		answer(true);
		await(() -> "王*".equals(text(page, R.id.nameTextView)));
		assertEquals(View.VISIBLE, page.findViewById(R.id.homepageInfoView).getVisibility());
		assertEquals(3, AutoApplication.getInstance().sCarArrayList.size());
		assertNull(mServer.cars.get("device:" + ClientSession.getInstance().IMEI));
		// clearing the account field after login keeps the signed-in user's settings
		assertTrue(AutoApplication.getInstance().sSettingsUtil.getBoolean("RememberPwd"));
	}

	@Test
	public void badUserIdOrPasswordIsRefused() throws Exception {
		mServer.cars.remove("device:" + ClientSession.getInstance().IMEI);
		HomePageActivity page = open(null, null);
		login(page, "1380000000a", "123456");
		assertEquals("只能用手机号登陆,手机号只包括数字", dialogText());
		answer(true);
		login(page, "13800000001", "wrong");
		assertEquals(page.getString(R.string.login_error), dialogText());
		// After both refusals no user is set on the application.
		assertNull(AutoApplication.getInstance().sUser);
	}

	@Test
	public void profileShowsMaskedInfoAndNonMemberAppliesBySms() throws Exception {
		HomePageActivity page = open("13800000002", "654321");
		// The profile fills in only after a reply, so the name is awaited before the other fields
		// are read. Names and the driving field come back masked.
		await(() -> "李*".equals(text(page, R.id.nameTextView)));
		String shown = "";
		for (int id : new int[] { R.id.sexTextView, R.id.brithdayTextView, R.id.cityTextView, R.id.memberLevelTextView,
				R.id.drivingTextView }) shown += text(page, id) + " ";
		assertEquals("男 1975-11-02 天津 非会员 1201****0035 ", shown);
		page.findViewById(R.id.applyForMemberRelativeLayout).performClick();
		MemberActivity member = follow(page, MemberActivity.class).get();
		member.findViewById(R.id.memberApplyButton).performClick();
		Intent sms = shadowOf(member).getNextStartedActivity();
		// Action, data and SMS body are joined into one string, so a single assertion shows all
		// three when it fails.
		assertEquals(Intent.ACTION_SENDTO + " smsto:01000000000 LMHY",
				sms.getAction() + " " + sms.getDataString() + " " + sms.getStringExtra("sms_body"));
	}
}
