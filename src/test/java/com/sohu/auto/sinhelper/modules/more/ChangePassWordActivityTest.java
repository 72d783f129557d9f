/*
 * Reaches the change-password screen from the settings list of a session signed in as 13800000003.
 * It walks the screen through rejected inputs before making a real change. submit types the three
 * fields, clicks the button labelled 确定 by its text, and idles 300 ms so a dialog or request can
 * follow. Each rejection dialog is dismissed with answer(true) before the next try.
 */
package com.sohu.auto.sinhelper.modules.more;

import static com.sohu.auto.sinhelper.AccountSteps.*;
import static org.junit.Assert.*;

import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.sinhelper.AppTestCase;
import com.sohu.auto.sinhelper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Change password from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class ChangePassWordActivityTest extends AppTestCase {

	private ChangePassWordActivity open() throws Exception {
		SettingsListActivity settings = openMore(start("13800000003", "111111"), 0, SettingsListActivity.class);
		settings.findViewById(R.id.changePasswordLayout).performClick();
		return follow(settings, ChangePassWordActivity.class).get();
	}

	private void submit(ChangePassWordActivity screen, String old, String pwd, String repeat) throws Exception {
		type(screen, R.id.editText_old_password, old);
		type(screen, R.id.editText_new_password, pwd);
		type(screen, R.id.editText_repeat_new_password, repeat);
		click(screen, "确定");
		idleFor(300);
	}

	@Test
	public void checksNewPasswordThenChangesItOnlyWithTheRightOldOne() throws Exception {
		ChangePassWordActivity screen = open();
		submit(screen, "111111", "22222", "22222");
		assertEquals(screen.getString(R.string.password_under_6), dialogText());
		answer(true);
		// The 20-character new password is cut to 16 by the field. Sixteen characters against a
		// 6-character repeat still fails the equality check rather than the length check.
		submit(screen, "111111", "22222222222222222222", "222222");
		assertEquals(16, text(screen, R.id.editText_new_password).length());
		assertEquals(screen.getString(R.string.new_repeat_unequal), dialogText());
		answer(true);
		// A wrong old password keeps the screen open and leaves the server's stored password at
		// 111111.
		submit(screen, "000000", "222222", "222222");
		assertFalse(screen.isFinishing());
		assertEquals("111111", mServer.accounts.get("13800000003").get("password"));
		submit(screen, "111111", "222222", "222222");
		await(screen::isFinishing);
		assertEquals("222222", mServer.accounts.get("13800000003").get("password"));
		assertTrue(ShadowToast.showedCustomToast("密码修改成功", R.id.text));
		ClientSession.getInstance().setUserName(null);
		start(null, null); // the next start signs in with the saved new password
		assertEquals("13800000003", ClientSession.getInstance().getUserName());
	}
}
