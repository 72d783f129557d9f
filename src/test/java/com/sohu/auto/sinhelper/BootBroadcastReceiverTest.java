/*
 * Sends ACTION_BOOT_COMPLETED to the application and checks what follows. With a saved user id and
 * password, the app signs in, loads the car list and starts UpdateMessageService. With no saved
 * account, or with SettingsUtil.INFORM off, no service starts and no user is set.
 */
package com.sohu.auto.sinhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sohu.auto.framework.utils.ConfigManager;
import com.sohu.auto.sinhelper.service.UpdateMessageService;
import com.sohu.auto.sinhelper.utils.SettingsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

/**
 * After boot, a saved account with notices on signs in, loads its garage and starts the
 * message service.
 */
@RunWith(RobolectricTestRunner.class)
public class BootBroadcastReceiverTest extends AppTestCase {

	/**
	 * Broadcasts boot, idles 100 ms so receivers run, and returns the application's shadow for
	 * inspecting started services.
	 */
	private ShadowApplication boot() throws Exception {
		AutoApplication app = AutoApplication.getInstance();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idleFor(100);
		return shadowOf(app);
	}

	@Test
	public void savedAccountStartsServiceAfterSignIn() throws Exception {
		ConfigManager.getInstance(AutoApplication.getInstance()).putString("userid", "13800000001");
		ConfigManager.getInstance(AutoApplication.getInstance()).putString("password", "123456");
		ShadowApplication app = boot();
		// Sign-in goes over the network first, so the service start is awaited rather than checked
		// at once.
		await(() -> app.peekNextStartedService() != null);
		assertEquals(UpdateMessageService.class.getName(), app.getNextStartedService().getComponent().getClassName());
		assertEquals("10001", AutoApplication.getInstance().sUser.id);
		assertEquals("京C24680", AutoApplication.getInstance().sCarArrayList.get(0).carNum);
	}

	@Test
	public void withoutSavedAccountOrWithInformOffNothingStarts() throws Exception {
		ShadowApplication app = boot();
		assertNull(app.peekNextStartedService());
		ConfigManager.getInstance(AutoApplication.getInstance()).putString("userid", "13800000001");
		ConfigManager.getInstance(AutoApplication.getInstance()).putString("password", "123456");
		AutoApplication.getInstance().sSettingsUtil.putBoolean(SettingsUtil.INFORM, false);
		// The shadow from the first boot belongs to the same application, so it also sees any
		// service this second boot would start.
		boot();
		// The extra idle gives a sign-in time to happen before sUser is checked.
		idleFor(500);
		assertNull(app.peekNextStartedService());
		assertNull(AutoApplication.getInstance().sUser);
	}
}
