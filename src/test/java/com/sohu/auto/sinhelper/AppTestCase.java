package com.sohu.auto.sinhelper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fentetix.mapapi.LocationManagerProxy;
import com.sohu.auto.debug.DataCleanManager;
import com.sohu.auto.debug.DebugUtil;
import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.utils.ConfigManager;
import com.sohu.auto.sinhelper.database.MessageDB;
import com.sohu.auto.sinhelper.modules.base.jumpapp.JumpSogou;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/**
 * Base of the app's tests: a fresh stand-in server per test, reached through the JVM's HTTP
 * proxy, and the app's singletons, cache and files dropped after each test so the next one starts
 * clean.
 */
public abstract class AppTestCase {
	protected StubServer mServer;

	@Before
	public void startServer() {
		mServer = StubServer.start(0);
		proxyTo(mServer.port());
	}

	@After
	public void stopServer() throws Exception {
		// let the app's timers and requests of this test end here, not in the next test
		idleFor(3000);
		mServer.stop();
		MessageDB.instance(AutoApplication.getInstance()).close();
		// the app's cache and files outlive the test here: drop them
		DataCleanManager.cleanInternalCache(AutoApplication.getInstance());
		DataCleanManager.cleanFiles(AutoApplication.getInstance());
		for (Class<?> type : new Class<?>[] { ClientSession.class, ConfigManager.class, MessageDB.class,
				DebugUtil.class, JumpSogou.class, LocationManagerProxy.class,
				Class.forName("com.fentetix.mapapi.LocationSource") }) {
			for (Field field : type.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
	}

	protected static void proxyTo(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Runs the main looper until the condition holds, or fails after thirty seconds. */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Runs the main looper for the given time. */
	public static void idleFor(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Builds the launcher activity that the manifest names, as the device starts the app. */
	protected static Activity launch() throws Exception {
		AutoApplication app = AutoApplication.getInstance();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
	}

	/** Waits until the activity starts another one, then builds and shows that one. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type)
			throws Exception {
		final ShadowActivity shadow = shadowOf(from);
		final Intent[] next = new Intent[1];
		await(() -> (next[0] = shadow.getNextStartedActivity()) != null);
		if (!next[0].getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("started " + next[0].getComponent().getClassName());
		}
		return Robolectric.buildActivity(type, next[0]).setup();
	}
}
