/*
 * Runs the launcher activity against the stub server on each sign-in path and checks what the
 * application holds once the home screen opens. Without a saved account the app is anonymous with
 * two cars. A valid saved account loads the member and one car. A wrong saved password falls back
 * to anonymous. An unreachable server sends the saved account to the login screen. Native graphics
 * mode lets startFromLauncher draw the real home screen into target/start.png once its data has
 * loaded.
 */
package com.sohu.auto.sinhelper.modules.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.utils.ConfigManager;
import com.sohu.auto.sinhelper.AppTestCase;
import com.sohu.auto.sinhelper.AutoApplication;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.home.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The launcher signs in (saved account or anonymously) and opens the home screen.
 * startFromLauncher is also the README's start run: it saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InitActivityTest extends AppTestCase {

	private HomeActivity start() throws Exception {
		Activity init = launch();
		HomeActivity home = follow(init, HomeActivity.class).get();
		// The launcher must finish once it hands over to the home screen, so back does not return
		// to it.
		assertTrue(init.isFinishing());
		return home;
	}

	@Test
	public void startFromLauncher() throws Exception {
		HomeActivity home = start();
		AutoApplication app = AutoApplication.getInstance();
		// With no saved account sUser stays null, yet isLogined is still true and the device's two
		// cars are loaded.
		assertNull(app.sUser);
		assertEquals(2, app.sCarArrayList.size());
		assertEquals("京A12345", app.sCarArrayList.get(0).carNum);
		assertTrue(app.isLogined);
		// The picture waits for what the helper page asks for after it opens: weather, restriction, violations.
		TextView weather = (TextView) home.findViewById(R.id.helperTopWeatherTextView);
		await(() -> weather.getText().toString().endsWith("℃") && app.sLimitInfos != null
				&& app.sCarArrayList.stream().allMatch(car -> car.isLoadFromServer));
		// The extra idle time lets views redraw after the last reply before the screen is
		// captured.
		idleFor(1500);
		View root = home.getWindow().getDecorView();
		// createBitmap throws on a zero width or height, so the decor view must already be laid
		// out here.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// FileOutputStream cannot create a missing directory, so target is created first.
		new File("target").mkdirs();
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Test
	public void savedAccountSignsIn() throws Exception {
		ConfigManager.getInstance(AutoApplication.getInstance()).putString("userid", "13800000001");
		ConfigManager.getInstance(AutoApplication.getInstance()).putString("password", "123456");
		start();
		AutoApplication app = AutoApplication.getInstance();
		assertEquals("10001", app.sUser.id);
		assertEquals("13800000001", ClientSession.getInstance().getUserName());
		assertEquals(1, app.sCarArrayList.size());
		assertEquals("京C24680", app.sCarArrayList.get(0).carNum);
	}

	@Test
	public void wrongSavedPasswordFallsBackToAnonymous() throws Exception {
		ConfigManager.getInstance(AutoApplication.getInstance()).putString("userid", "13800000001");
		ConfigManager.getInstance(AutoApplication.getInstance()).putString("password", "wrong");
		start();
		AutoApplication app = AutoApplication.getInstance();
		assertNull(app.sUser);
		// A refused saved password leaves no user name on the session either, and the anonymous
		// cars are loaded.
		assertNull(ClientSession.getInstance().getUserName());
		assertEquals(2, app.sCarArrayList.size());
	}

	@Test
	public void savedAccountWithoutServerOpensLogin() throws Exception {
		ConfigManager.getInstance(AutoApplication.getInstance()).putString("userid", "13800000001");
		ConfigManager.getInstance(AutoApplication.getInstance()).putString("password", "123456");
		// Port 0 makes the system pick a free port. Closing it right after leaves a port where no
		// server listens, so every request through the proxy fails.
		ServerSocket closed = new ServerSocket(0);
		proxyTo(closed.getLocalPort());
		closed.close();
		Activity init = launch();
		Activity login = follow(init, LoginActivtiy.class).get();
		assertTrue(init.isFinishing());
		// The saved user id is carried into the login form.
		assertEquals("13800000001", ((TextView) login.findViewById(R.id.login_edit_userid)).getText().toString());
	}
}
