package com.sohu.auto.sinhelper.modules.carbarn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.auto.sinhelper.AppTestCase;
import com.sohu.auto.sinhelper.AutoApplication;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.entitys.Car;
import com.sohu.auto.sinhelper.modules.home.HomeActivity;
import com.sohu.auto.sinhelper.modules.home.widget.HomeNavBar;
import com.sohu.auto.sinhelper.modules.homepage.HomePageActivity;

import org.robolectric.shadows.ShadowDialog;

/** Base of the garage tests: the way from the launcher to the garage tab, and back. */
public abstract class GarageTestCase extends AppTestCase {

	/**
	 * The launcher signs in anonymously and opens the home screen with the device's cars. Waits
	 * until the helper tab's start-up violation queries have answered for every car, so that none
	 * answers after a test has changed the garage.
	 */
	protected static HomeActivity start() throws Exception {
		AutoApplication app = AutoApplication.getInstance();
		HomeActivity home = follow(launch(), HomeActivity.class).get();
		await(() -> {
			for (Car car : app.sCarArrayList) {
				if (!car.isLoadFromServer) return false;
			}
			return true;
		});
		return home;
	}

	/** 更多 → 个人中心 (the grid's last item) → the garage tab of HomePageActivity. */
	protected static HomePageActivity openGarage(HomeActivity home) throws Exception {
		home.findViewById(HomeNavBar.BUTTON_IDS[4]).performClick();
		idleFor(100);
		ViewGroup grid = (ViewGroup) home.findViewById(R.id.moreView).findViewById(R.id.gridView);
		grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.more_imageButton).performClick();
		HomePageActivity page = follow(home, HomePageActivity.class).get();
		page.findViewById(R.id.garageButton).performClick();
		idleFor(100);
		return page;
	}

	/** Hands the finished child's result to the activity that started it. */
	protected static void back(Activity from, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	/** The message of the dialog shown last. */
	protected static String dialogMessage() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messageTextView)).getText().toString();
	}

	protected static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}
}
