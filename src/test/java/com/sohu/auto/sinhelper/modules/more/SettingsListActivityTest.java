/*
 * Exercises the settings list reached through openMore at index 0 of the More tab. The inform row
 * flips the stored inform flag and stops or starts UpdateMessageService. A new settings screen
 * shows the auto-login row's stored value again. Logging out after a member login clears the user,
 * hides the logout row and changes the home workspace. The account stays in the login screen's
 * remembered list with its password.
 */
package com.sohu.auto.sinhelper.modules.more;

import static com.sohu.auto.sinhelper.AccountSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;

import com.sohu.auto.sinhelper.AppTestCase;
import com.sohu.auto.sinhelper.AutoApplication;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.home.HomeActivity;
import com.sohu.auto.sinhelper.modules.homepage.HomePageActivity;
import com.sohu.auto.sinhelper.service.UpdateMessageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The inform and auto-login toggles, log out (and the remembered account afterwards). */
@RunWith(RobolectricTestRunner.class)
public class SettingsListActivityTest extends AppTestCase {

	@Test
	public void informToggleStopsAndStartsMessageService() throws Exception {
		SettingsListActivity settings = openMore(start(null, null), 0, SettingsListActivity.class);
		AutoApplication app = AutoApplication.getInstance();
		String service = UpdateMessageService.class.getName();
		// Services started during launch are cleared first, so the started-service check below
		// sees only the start caused by the second toggle.
		shadowOf(app).clearStartedServices();
		settings.findViewById(R.id.informRelativeLayout).performClick();
		assertFalse(app.sSettingsUtil.getInform());
		assertEquals(service, shadowOf(app).getNextStoppedService().getComponent().getClassName());
		settings.findViewById(R.id.informRelativeLayout).performClick();
		assertTrue(app.sSettingsUtil.getInform());
		assertEquals(service, shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void autoLoginToggleShowsStoredValueAgain() throws Exception {
		HomeActivity home = start(null, null);
		SettingsListActivity settings = openMore(home, 0, SettingsListActivity.class);
		settings.findViewById(R.id.autoLoginRelativeLayout).performClick();
		assertTrue(AutoApplication.getInstance().sSettingsUtil.getBoolean("autologin"));
		// Finishing and reopening builds a new settings activity, so the checked radio button can
		// only come from the stored setting.
		settings.finish();
		settings = openMore(home, 0, SettingsListActivity.class);
		assertTrue(((RadioButton) settings.findViewById(R.id.autoLoginRadioButton)).isChecked());
	}

	@Test
	public void logoutReturnsToDeviceGarage() throws Exception {
		HomeActivity home = start(null, null);
		HomePageActivity page = openMore(home, 6, HomePageActivity.class);
		type(page, R.id.login_edit_userid, "13800000001");
		type(page, R.id.login_edit_password, "123456");
		page.findViewById(R.id.login_btn).performClick();
		answer(false); // keep the device's cars apart
		AutoApplication app = AutoApplication.getInstance();
		await(() -> app.sUser != null && app.sUser.trueName != null);
		assertEquals(1, app.sCarArrayList.size());
		page.findViewById(R.id.cancelButton).performClick();

		SettingsListActivity settings = openMore(home, 0, SettingsListActivity.class);
		assertEquals("13800000001", text(settings, R.id.currentAccountTextView));
		settings.findViewById(R.id.logoutLayout).performClick();
		assertEquals("您确定要退出当前账号吗?", dialogText());
		answer(true);
		await(() -> app.sUser == null);
		assertEquals(View.GONE, settings.findViewById(R.id.logoutLayout).getVisibility());
		settings.findViewById(R.id.cancelButton).performClick();
		// The settings result is handed to home by hand through the shadow, with home.mIntents[0]
		// as the request intent. Only after that are the workspace's child views counted.
		shadowOf(home).receiveResult(home.mIntents[0], shadowOf(settings).getResultCode(), null);
		assertEquals(2, ((ViewGroup) home.findViewById(R.id.flatWorkspaceView)).getChildCount());

		page = openMore(home, 6, HomePageActivity.class);
		// The prefix 1380 filters the remembered accounts down to the one used above. Picking it
		// fills its saved password after a 50 ms idle.
		type(page, R.id.login_edit_userid, "1380");
		ListView remembered = (ListView) page.findViewById(R.id.autoCompleteListView);
		assertEquals(1, remembered.getCount());
		remembered.performItemClick(remembered.getAdapter().getView(0, null, remembered), 0, 0);
		idleFor(50);
		assertEquals("123456", text(page, R.id.login_edit_password));
	}
}
