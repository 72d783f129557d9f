/*
 * Checks the registration screen, reached two ways from 个人中心: through its register button, or from
 * the reset-password screen, which closes when it hands over. A matching valid password sends one
 * SMS and shows a waiting dialog, and answering it closes the screen. Mismatched or short
 * passwords raise dialogs and send nothing. The test reads both results back from Robolectric's
 * shadow SmsManager.
 */
package com.sohu.auto.sinhelper.modules.login;

import static com.sohu.auto.sinhelper.AccountSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;

import com.sohu.auto.sinhelper.AppTestCase;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.homepage.HomePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

/** Registration by SMS, opened from 个人中心's 手机注册 or through 忘记密码 (ResetPasswordActivtiy). */
@RunWith(RobolectricTestRunner.class)
public class MobileRegisterActivityTest extends AppTestCase {

	private HomePageActivity personalCenter() throws Exception {
		return openMore(start(null, null), 6, HomePageActivity.class);
	}

	private void register(MobileRegisterActivity screen, String password, String repeat) {
		type(screen, R.id.editText_new_password, password);
		type(screen, R.id.editText_repeat_new_password, repeat);
		// The submit button is found by its label rather than by an id.
		click(screen, "注册");
	}

	private ShadowSmsManager.TextSmsParams sent() {
		// Returns null when no text message has been sent yet.
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	@Test
	public void resetLeadsToRegistrationThatSendsItsSms() throws Exception {
		HomePageActivity page = personalCenter();
		page.findViewById(R.id.get_password_btn).performClick();
		ResetPasswordActivtiy reset = follow(page, ResetPasswordActivtiy.class).get();
		click(reset, "手机注册");
		MobileRegisterActivity screen = follow(reset, MobileRegisterActivity.class).get();
		assertTrue(reset.isFinishing());
		register(screen, "abc123", "abc123");
		assertEquals("注册中……\n请您注意查收注册短信！", dialogText());
		// Destination and body are joined, so one assertion shows both when it fails.
		assertEquals("106900000000 ababc123", sent().getDestinationAddress() + " " + sent().getText());
		answer(true);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void badPasswordsAreRefused() throws Exception {
		HomePageActivity page = personalCenter();
		page.findViewById(R.id.register_btn).performClick();
		MobileRegisterActivity screen = follow(page, MobileRegisterActivity.class).get();
		register(screen, "abc123", "abc124");
		assertEquals("两次输入的密码不一致", dialogText());
		answer(true);
		register(screen, "abc12", "abc12");
		// Matching passwords of five characters trigger the length rule.
		assertEquals("密码不能少于6位", dialogText());
		// Neither refused attempt sent a message.
		assertNull(sent());
	}
}
