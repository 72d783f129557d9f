/*
 * Drives the mail registration screen. fill builds a fresh, set-up activity and types the mail and
 * both password fields. The test registers once, then checks the result intent and that the server
 * stored the password. A second screen with the same mail must then show the already-registered
 * error.
 */
package com.sohu.auto.sinhelper.modules.login;

import static com.sohu.auto.sinhelper.AccountSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.sohu.auto.sinhelper.AppTestCase;
import com.sohu.auto.sinhelper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Mail registration with the account check (RegisterActivtiy: nothing starts it, it works when started). */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivtiyTest extends AppTestCase {

	/**
	 * Each call builds a new activity, so text typed into an earlier screen never carries over to
	 * the next one.
	 */
	private RegisterActivtiy fill(String mail, String password, String repeat) {
		RegisterActivtiy screen = Robolectric.buildActivity(RegisterActivtiy.class).setup().get();
		type(screen, R.id.register_userid, mail);
		type(screen, R.id.register_password, password);
		type(screen, R.id.register_repassword, repeat);
		return screen;
	}

	@Test
	public void registersMailAccountOnce() throws Exception {
		RegisterActivtiy screen = fill("wang@example.com", "abc123", "abc123");
		screen.findViewById(R.id.register_btn).performClick();
		await(screen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("wang@example.com", shadowOf(screen).getResultIntent().getStringExtra("userid"));
		assertEquals("abc123", mServer.accounts.get("wang@example.com").get("password"));

		RegisterActivtiy again = fill("wang@example.com", "", "");
		// Focus moves from the mail field to the password field and no button is clicked, so the
		// error awaited below comes from that focus change alone.
		again.findViewById(R.id.register_userid).requestFocus();
		again.findViewById(R.id.register_password).requestFocus();
		await(() -> "该用户账号已经被注册".equals(text(again, R.id.error_register)));
	}
}
