/*
 * Its public static helpers open the More tab, click a grid item and catch System.exit. Update
 * checks are driven by InfoEndpoints.setUpdate on the stub server, and downloads are served or
 * failed with setRaw. Dialogs are matched both by message and by owning activity, so dialogs left
 * by other screens are ignored. exits installs a SecurityManager that turns System.exit into an
 * exception, so a test can see an exit with status 0 and keep running.
 */
package com.sohu.auto.sinhelper.modules.home.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.sinhelper.AppTestCase;
import com.sohu.auto.sinhelper.AutoApplication;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.include.Version;
import com.sohu.auto.sinhelper.modules.home.HomeActivity;
import com.sohu.auto.sinhelper.modules.home.widget.HomeNavBar;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.security.Permission;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.InfoEndpoints;
import stubserver.StubServer;

/**
 * Update check (by hand and automatically) and download, recommend by SMS, exit.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreViewTest extends AppTestCase {

	/** Starts the app from its launcher and shows the More tab. */
	public static HomeActivity openMore() throws Exception {
		HomeActivity home = follow(launch(), HomeActivity.class).get();
		home.findViewById(HomeNavBar.BUTTON_IDS[4]).performClick();
		// Lets the tab switch finish so the grid has its children before clickItem reads them.
		idleFor(100);
		return home;
	}

	/** Clicks the More grid's item at the position. */
	public static void clickItem(HomeActivity home, int position) throws Exception {
		GridView grid = (GridView) home.findViewById(R.id.gridView);
		// getChildAt counts only created children, so the position has to be on screen; the idle
		// lets the click's work run.
		grid.getChildAt(position).findViewById(R.id.more_imageButton).performClick();
		idleFor(100);
	}

	/** Runs the action with System.exit refused; returns whether the app asked to exit. */
	public static boolean exits(Callable<?> action) throws Exception {
		SecurityManager old = System.getSecurityManager();
		// The empty checkPermission allows every other check, including the restore in finally;
		// only checkExit throws.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			action.call();
			// Returning normally means no exit was requested during the action.
			return false;
		} catch (SecurityException e) {
			// Any other SecurityException, or an exit with a non-zero status, gives false.
			return e.getMessage().equals("exit 0");
		} finally {
			// Restored in finally, so later code in the JVM is not left under this manager.
			System.setSecurityManager(old);
		}
	}

	/** Waits for the home screen's dialog with the message (other tests' screens may show theirs). */
	private static Dialog awaitDialog(HomeActivity home, String message) throws Exception {
		// The latest dialog must exist, be showing, have a context wrapping this home activity,
		// and show exactly this message; getContext is cast to ContextWrapper to reach its base
		// context.
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext() == home
				&& message.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messageTextView))
						.getText().toString()));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void checkByHandSaysNewestThenOffersNewerVersion() throws Exception {
		HomeActivity home = openMore();
		clickItem(home, 1);
		awaitDialog(home, "已是最新版本。").dismiss();
		// From here on the stub advertises version 2.6, so the next check offers an update.
		InfoEndpoints.of(mServer).setUpdate("2.6", 0);
		clickItem(home, 1);
		awaitDialog(home, "发现新版本，是否更新?").findViewById(R.id.okButton).performClick();
		// This test sets no mounted storage, so accepting the update shows the SD card toast.
		assertTrue(ShadowToast.showedCustomToast("未发现SD卡，请插入SD卡后再试。", R.id.text));
	}

	@Test
	public void newerVersionOfferedAutomaticallyAndDownloaded() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		InfoEndpoints.of(mServer).setUpdate("2.6", 0);
		byte[] served;
		// The package is fetched straight from the stub first, so the saved file can be compared
		// byte for byte at the end.
		try (InputStream in = new URL("http://" + StubServer.MOBILE_HOST + InfoEndpoints.DOWNLOAD_PATH).openStream()) {
			served = in.readAllBytes();
		}
		HomeActivity home = openMore();
		// A long idle so the automatic check after launch can finish and show its offer.
		idleFor(10000);
		// a failed download is reported once and closes the progress dialog
		mServer.setRaw(StubServer.MOBILE_HOST, InfoEndpoints.DOWNLOAD_PATH, 503, "text/plain", new byte[0]);
		awaitDialog(home, "发现新版本，是否更新?").findViewById(R.id.okButton).performClick();
		awaitDialog(home, "下载失败，请稍后再试。").dismiss();
		await(() -> !home.mProgressDialog.isShowing());
		mServer.setRaw(StubServer.MOBILE_HOST, InfoEndpoints.DOWNLOAD_PATH, 200,
				"application/vnd.android.package-archive", served);
		// a package that cannot be saved is reported, not installed
		File apk = new File(Environment.getExternalStorageDirectory(), Version.APP_NAME);
		// A child inside a directory at the package's path leaves a non-empty directory where the
		// file should go, so saving fails; the save-failed dialog appears and no exit happens.
		assertTrue(new File(apk, "in-the-way").mkdirs());
		clickItem(home, 1);
		awaitDialog(home, "发现新版本，是否更新?").findViewById(R.id.okButton).performClick();
		assertFalse(exits(() -> awaitDialog(home, "保存失败，请检查SD卡后再试。")));
		ShadowDialog.getLatestDialog().dismiss();
		// The child is deleted first, because a directory that is not empty cannot be deleted.
		assertTrue(new File(apk, "in-the-way").delete() && apk.delete());
		clickItem(home, 1);
		awaitDialog(home, "发现新版本，是否更新?").findViewById(R.id.okButton).performClick();
		// Waiting on a condition that never holds keeps the looper running until the successful
		// download's exit is refused; true means it exited with status 0.
		assertTrue(exits(() -> {
			await(() -> false);
			return null;
		}));
		idleFor(100);
		ProgressBar bar = (ProgressBar) home.mProgressDialog.findViewById(R.id.horizontal_progress);
		// The bar reaches 100, the saved file matches the served bytes, and the started install
		// intent points at that file.
		assertEquals(100, bar.getProgress());
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
	}

	@Test
	public void recommendBySmsNeedsSim() throws Exception {
		HomeActivity home = openMore();
		TelephonyManager tm = (TelephonyManager) home.getSystemService(Context.TELEPHONY_SERVICE);
		// A GSM phone with no SIM gets the nosim toast; once the SIM is ready, the SMS screen
		// starts with the recommendation text.
		shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		clickItem(home, 2);
		assertTrue(ShadowToast.showedCustomToast(home.getString(R.string.nosim), R.id.text));
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		clickItem(home, 2);
		Intent sms = shadowOf(home).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals(home.getString(R.string.friend_recommend_content), sms.getStringExtra("sms_body"));
	}

	@Test
	public void backAsksThenExits() throws Exception {
		HomeActivity home = openMore();
		// A session id is set first so the test can show that confirming exit clears it and logs
		// out.
		ClientSession.getInstance().setSessionId("s1");
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog quit = awaitDialog(home, "您确定要退出吗？");
		assertTrue(exits(() -> {
			quit.findViewById(R.id.okButton).performClick();
			await(() -> false);
			return null;
		}));
		assertFalse(AutoApplication.getInstance().isLogined);
		assertEquals("", ClientSession.getInstance().getSessionId());
	}
}
