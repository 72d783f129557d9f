/*
 * Starts from InitActivity, with the car endpoints registered on the stub server before launch.
 * The stub keeps every captcha it issues, keyed by session, and latestCode reads the newest one so
 * the test can type the right code. A query starts from the helper search button, from a car's
 * details page reached through the garage, or from pulling the violation list down. Screens
 * started for a result are resolved with returnResult. Outcomes are read from the car page, the
 * car list in AutoApplication, a dialog, or the result intent.
 */
package com.sohu.auto.sinhelper.modules.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sohu.auto.sinhelper.AppTestCase;
import com.sohu.auto.sinhelper.AutoApplication;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.carbarn.CarDetailsActivity;
import com.sohu.auto.sinhelper.modules.home.widget.HomeNavBar;
import com.sohu.auto.sinhelper.modules.homepage.HomePageActivity;
import com.sohu.auto.sinhelper.modules.login.InitActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.CarEndpoints;

/**
 * 通过验证码界面查询一辆车的违章, 从助手页 (查询按钮, 下拉刷新) 或车辆详情界面开始.
 */
@RunWith(RobolectricTestRunner.class)
public class VerificationCodeActivityTest extends AppTestCase {

	/**
	 * Registered before start in startApp, so the app's requests at startup already reach these
	 * endpoints.
	 */
	private CarEndpoints mCars;
	private HomeActivity mHome;
	private HomePageActivity mPage;

	@Before
	public void startApp() throws Exception {
		mCars = CarEndpoints.register(mServer);
		mHome = start();
	}

	/** 从启动界面进入首页 */
	public static HomeActivity start() throws Exception {
		// Public and static so that other tests, such as ViolateDialogActivityTest, reuse this
		// launch path.
		return follow(Robolectric.buildActivity(InitActivity.class).setup().get(), HomeActivity.class).get();
	}

	/** 把结束的界面 done 的结果交回打开它的 from */
	public static void returnResult(Activity from, Activity done) {
		// A screen that is still running has no final result, so the hand-over first asserts that
		// it has finished.
		assertTrue(done.isFinishing());
		shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/** 最近一张验证码图中的验证码 */
	private String latestCode() {
		// Locked while copying because the server side may write the map at the same time. The
		// last element is the newest only if the map iterates in insertion order. With no captcha
		// issued yet, get(-1) throws.
		synchronized (mCars.captchas) {
			List<String> codes = new ArrayList<String>(mCars.captchas.values());
			return codes.get(codes.size() - 1);
		}
	}

	/** 在 from 打开的验证码界面中输入图中的验证码并确定 */
	private void enterCaptcha(Activity from) throws Exception {
		VerificationCodeActivity captcha = follow(from, VerificationCodeActivity.class).get();
		// The image shows only after the captcha download completes, and the server has stored
		// that code by then, so reading the code any earlier could return an older entry or none.
		await(() -> ((ImageView) captcha.findViewById(R.id.verificationCodeImageView)).getDrawable() != null);
		((EditText) captcha.findViewById(R.id.verificationCodeEditText)).setText(latestCode());
		// onClickOk is called directly with a null view instead of clicking a button.
		captcha.onClickOk(null);
		returnResult(from, captcha);
	}

	/** 更多 → 个人中心 → 我的车库, 点第 position 辆车, 在车辆详情中查询违章 */
	private CarDetailsActivity queryFromGarage(int position) throws Exception {
		// BUTTON_IDS[4] is the More tab, and the last item of its grid leads to HomePageActivity.
		mHome.findViewById(HomeNavBar.BUTTON_IDS[4]).performClick();
		GridView more = (GridView) mHome.findViewById(R.id.gridView);
		more.getAdapter().getView(more.getCount() - 1, null, more).findViewById(R.id.more_imageButton).performClick();
		mPage = follow(mHome, HomePageActivity.class).get();
		mPage.findViewById(R.id.garageButton).performClick();
		// Gives the garage button's posted work time to fill the car grid before an item is
		// clicked.
		idleFor(100);
		GridView cars = (GridView) mPage.findViewById(R.id.carGridView);
		// Passes the row's child view, and its position as both position and id.
		cars.performItemClick(cars.getChildAt(position), position, position);
		CarDetailsActivity details = follow(mPage, CarDetailsActivity.class).get();
		details.findViewById(R.id.violateButton).performClick();
		enterCaptcha(details);
		return details;
	}

	/**
	 * The helper workspace holds one child page per car, so index follows the car order.
	 */
	private View carPage(int index) {
		return ((ViewGroup) mHome.findViewById(R.id.flatWorkspaceView)).getChildAt(index);
	}

	@Test
	public void queryFromHelperTab() throws Exception {
		mHome.findViewById(R.id.searchButton).performClick();
		enterCaptcha(mHome);
		// The toast marks the end of the refresh, so the car page is read only after it appears.
		await(() -> ShadowToast.showedCustomToast("数据更新完成", R.id.text));
		assertEquals("2", ((TextView) carPage(0).findViewById(R.id.latelyViolateTextView)).getText().toString());
		ListView list = (ListView) carPage(0).findViewById(R.id.violateListView);
		// Three rows for two violations; the loop reads rows i + 1, that is rows 1 and 2, and
		// leaves row 0 out of the checks.
		assertEquals(3, list.getCount());
		String[] dates = { "2013-04-18 08:42", "2013-05-06 17:15" };
		String[] points = { "- 6", "- 0" };
		for (int i = 0; i < 2; i++) {
			View row = list.getAdapter().getView(i + 1, null, list);
			assertEquals(dates[i], ((TextView) row.findViewById(R.id.dateTextView)).getText().toString());
			assertEquals("- 200", ((TextView) row.findViewById(R.id.amerceTextView)).getText().toString());
			assertEquals(points[i], ((TextView) row.findViewById(R.id.pointPenaltyTextView)).getText().toString());
		}
	}

	@Test
	public void queryFromCarDetails() throws Exception {
		CarDetailsActivity details = queryFromGarage(0);
		// The details screen finishes with RESULT_OK once the query is done; its result goes back
		// to HomePageActivity first, then HomePageActivity's result goes to HomeActivity.
		await(details::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
		returnResult(mPage, details);
		returnResult(mHome, mPage);
		idleFor(100);
		// After both hand-overs the home screen is back on the helper page and the queried car is
		// marked selected.
		assertEquals(R.id.helperView, ((ViewFlipper) mHome.findViewById(R.id.flipper)).getCurrentView().getId());
		assertTrue(AutoApplication.getInstance().sCarArrayList.get(0).isSelected);
		assertEquals("2", ((TextView) carPage(0).findViewById(R.id.latelyViolateTextView)).getText().toString());
	}

	@Test
	public void carWithoutViolationsGetsNoNewViolationsDialog() throws Exception {
		CarDetailsActivity details = queryFromGarage(1);
		// The second garage car has no violations on the stub, so a dialog reports this and the
		// details screen stays open.
		await(() -> ShadowDialog.getLatestDialog() != null && "违章查询完毕，该车辆没有新的违章记录!".equals(
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messageTextView)).getText().toString()));
		assertFalse(details.isFinishing());
	}

	@Test
	public void pullToRefreshOpensCaptchaThatChecksEmptyCodeAndReloads() throws Exception {
		// 有违章时才显示列表 (自动刷新得到)
		await(() -> AutoApplication.getInstance().sCarArrayList.get(0).peccanyNum == 2);
		// The refresh at startup has already loaded two violations; the extra idle lets the list
		// lay out before touch events are sent.
		idleFor(200);
		View list = carPage(0).findViewById(R.id.violateListView);
		long t = SystemClock.uptimeMillis();
		// A drag at x=10 from y=10 down to y=400, every event sharing one downTime and eventTime,
		// which the list treats as a pull that opens the captcha screen from home.
		for (int[] move : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 400 },
				{ MotionEvent.ACTION_UP, 400 } }) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, move[0], 10, move[1], 0));
		}
		VerificationCodeActivity captcha = follow(mHome, VerificationCodeActivity.class).get();
		ImageView image = (ImageView) captcha.findViewById(R.id.verificationCodeImageView);
		await(() -> image.getDrawable() != null);

		// Submitting with an empty code is refused with a toast, and the screen stays open.
		captcha.onClickOk(null);
		assertTrue(ShadowToast.showedCustomToast("验证码不能为空！", R.id.text));
		assertFalse(captcha.isFinishing());

		Drawable first = image.getDrawable();
		// The refresh button loads a new image; waiting for a different Drawable object shows that
		// it was replaced.
		captcha.findViewById(R.id.verificationCodeButton).performClick();
		await(() -> image.getDrawable() != first);
		String session;
		synchronized (mCars.captchas) {
			// Index 1 is the second captcha issued, the one from the refresh, assuming insertion
			// order; the result cookie has to carry that session and not the first one.
			session = new ArrayList<String>(mCars.captchas.keySet()).get(1);
		}
		((EditText) captcha.findViewById(R.id.verificationCodeEditText)).setText(latestCode());
		captcha.onClickOk(null);
		assertTrue(shadowOf(captcha).getResultIntent().getStringExtra("cookieValue").contains(session));
	}
}
