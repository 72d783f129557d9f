package com.sohu.auto.sinhelper;

import static com.sohu.auto.sinhelper.AppTestCase.await;
import static com.sohu.auto.sinhelper.AppTestCase.idleFor;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.sohu.auto.framework.utils.ConfigManager;
import com.sohu.auto.sinhelper.modules.base.CustomDialogActivity;
import com.sohu.auto.sinhelper.modules.home.HomeActivity;
import com.sohu.auto.sinhelper.modules.home.widget.HomeNavBar;
import com.sohu.auto.sinhelper.modules.login.InitActivity;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Steps the account tests share: start the app, open a 更多 grid item, type, read, click by text, answer a dialog. */
public final class AccountSteps {
	/** Starts the app from its launcher InitActivity, signed in when userid is given, and returns the home screen. */
	public static HomeActivity start(String userid, String password) throws Exception {
		AutoApplication app = AutoApplication.getInstance();
		if (userid != null) {
			ConfigManager.getInstance(app).putString("userid", userid);
			ConfigManager.getInstance(app).putString("password", password);
		}
		HomeActivity home = AppTestCase.follow(Robolectric.buildActivity(InitActivity.class).setup().get(), HomeActivity.class).get();
		idleFor(2500); // the helper page loads each car's cached violations 2 s after it is built
		return home;
	}

	/** Taps item `position` of the 更多 grid and builds the screen it opens. */
	public static <T extends Activity> T openMore(HomeActivity home, int position, Class<T> type) throws Exception {
		home.findViewById(HomeNavBar.BUTTON_IDS[4]).performClick();
		idleFor(100);
		((GridView) home.findViewById(R.id.gridView)).getChildAt(position).findViewById(R.id.more_imageButton).performClick();
		return AppTestCase.follow(home, type).get();
	}

	public static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Clicks the view that shows exactly this text (buttons bound by android:onClick). */
	public static void click(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (((TextView) view).getText().toString().equals(text)) view.performClick();
		}
	}

	private static Dialog dialog() throws Exception {
		await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialogActivity && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** The text of the showing message dialog (CustomDialogActivity), once it shows. */
	public static String dialogText() throws Exception {
		return ((TextView) dialog().findViewById(R.id.messageTextView)).getText().toString();
	}

	/** Taps OK (or cancel) of the showing message dialog. */
	public static void answer(boolean ok) throws Exception {
		dialog().findViewById(ok ? R.id.okButton : R.id.cancelButton).performClick();
		idleFor(50);
	}
}
