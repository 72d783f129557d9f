/*
 * Each test seeds the stub's forecast and tail-number rules for a city code before start(),
 * because HomeActivity requests both on resume and start() waits until AutoApplication holds both.
 * Weather text, icon resource ids and the wash badge's background id are compared against the
 * seeded days. Restriction flags come from calling HelperView.setSelectCarNum and setLimitNum
 * directly. mToday is read once for each test instance, so seeded days and asserted dates agree
 * unless a test runs across midnight.
 */
package com.sohu.auto.sinhelper.modules.home.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.auto.sinhelper.AppTestCase;
import com.sohu.auto.sinhelper.AutoApplication;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.base.CityListActivity;
import com.sohu.auto.sinhelper.modules.base.CityListActivityTest;
import com.sohu.auto.sinhelper.modules.home.HomeActivity;
import com.sohu.auto.sinhelper.modules.home.dialog.WeatherDetailsDialog;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.InfoEndpoints;

/**
 * The helper tab from the app's start: today's weather and the wash-car badge, the 3-day
 * dialog, the restriction on each car's page, the city change; the badge and
 * today/tomorrow rules.
 */
@RunWith(RobolectricTestRunner.class)
public class HelperViewTest extends AppTestCase {
	/**
	 * Index 0 is Monday, matching DayOfWeek.getValue() minus one.
	 */
	private static final String[] WEEK = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };
	/**
	 * Read once, so seeding and assertions use the same day.
	 */
	private final LocalDate mToday = LocalDate.now();
	private AutoApplication mApp;
	private HomeActivity mHome;
	private HelperView mHelper;

	/** Seeds the city's forecast for today, tomorrow and the day after (the server cycles by day). */
	private void forecast(String code, String... days) {
		String[] symbols = new String[3];
		for (int i = 0; i < 3; i++) {
			// Each day's symbol goes in slot epochDay mod 3; for example, with an epoch day of
			// 19000 (19000 % 3 = 1), days[0] lands in slot 1, days[1] in slot 2 and days[2] in
			// slot 0.
			symbols[(int) ((mToday.toEpochDay() + i) % 3)] = days[i];
		}
		// Element 1 of the city's stub entry holds the three comma-joined symbols, and the array
		// is changed in place.
		InfoEndpoints.of(mServer).cities.get(code)[1] = String.join(",", symbols);
	}

	/** Seeds the city's tail-number rules for today and tomorrow only. */
	private void limits(String code, String today, String tomorrow) {
		Map<Integer, String[]> rules = new HashMap<>();
		// Keys are ISO day-of-week numbers, Monday = 1; each value holds tail digits joined by '|'
		// and a label, and every other weekday is left without a rule.
		rules.put(mToday.getDayOfWeek().getValue(), new String[] { today, "限行" });
		rules.put(mToday.plusDays(1).getDayOfWeek().getValue(), new String[] { tomorrow, "限行" });
		InfoEndpoints.of(mServer).limits.put(code, rules);
	}

	/** Launches the app and waits for the weather and restriction HomeActivity.onResume asks for. */
	private void start() throws Exception {
		mApp = AutoApplication.getInstance();
		mHome = follow(launch(), HomeActivity.class).get();
		mHelper = (HelperView) mHome.findViewById(R.id.helperView);
		// Both fields are filled asynchronously; waiting for both keeps the views from being read
		// while half updated.
		await(() -> mApp.sWeather != null && mApp.sLimitInfos != null);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static int resId(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	private int icon() {
		return resId(((ImageView) mHome.findViewById(R.id.weatherImageView)).getDrawable());
	}

	private View page(int car) {
		return ((ViewGroup) mHome.findViewById(R.id.flatWorkspaceView)).getChildAt(car);
	}

	/** Selects the car's page and returns its restriction flags for today and tomorrow. */
	private String[] flags(int car, String[] rules) {
		// Order matters: setLimitNum judges the plate of the car selected just before it.
		mHelper.setSelectCarNum(car);
		return mHelper.setLimitNum(rules);
	}

	@Test
	public void todaysWeatherShowsTextIconAndWashBadge() throws Exception {
		forecast("110000", "03", "0301", "01");
		start();
		// Symbol "03" shows as 多云 with icon w03; the pattern allows negative temperatures at both
		// ends of the range.
		assertTrue(text(mHelper, R.id.helperTopWeatherTextView).matches("多云  -?\\d+--?\\d+℃"));
		assertEquals(R.drawable.w03, icon());
		// Days 03, 0301, 01 earn the wash badge, while the next test's 01, 0103, 07 get
		// no_wash_car.
		assertEquals(R.drawable.wash_car, resId(mHome.findViewById(R.id.washCarTextView).getBackground()));
	}

	@Test
	public void washBadgeNeedsEveryDayFromTodayDry() throws Exception {
		forecast("110000", "01", "0103", "07");
		start();
		assertTrue(text(mHelper, R.id.helperTopWeatherTextView).startsWith("晴  "));
		assertEquals(R.drawable.w01, icon());
		assertEquals(R.drawable.no_wash_car, resId(mHome.findViewById(R.id.washCarTextView).getBackground()));
	}

	@Test
	public void weatherIconOpensThreeDayDetails() throws Exception {
		forecast("110000", "01", "03", "02");
		start();
		mHome.findViewById(R.id.weatherImageView).performClick();
		idleFor(100);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog has to be the weather details dialog and currently showing.
		assertTrue(dialog instanceof WeatherDetailsDialog && dialog.isShowing());
		View root = dialog.getWindow().getDecorView();
		// Rows are today, tomorrow and the day after; columns are date, icon, description, wind
		// and temperature.
		int[][] ids = {
				{ R.id.todayDateTextView, R.id.todayWeatherImageView, R.id.todayweatherDescribeTextView,
						R.id.todayWeatherWindDescribeTextView, R.id.todayWeatherTDescribeTextView },
				{ R.id.tomorrowDateTextView, R.id.tomorrowWeatherImageView, R.id.tomorrowweatherDescribeTextView,
						R.id.tomorrowWeatherWindDescribeTextView, R.id.tomorrowWeatherTDescribeTextView },
				{ R.id.houtianDateTextView, R.id.houtianImageView, R.id.houtianDescribeTextView,
						R.id.houtianWindDescribeTextView, R.id.houtianTDescribeTextView } };
		String[] descs = { "晴", "多云", "阴" };
		int[] icons = { R.drawable.w01, R.drawable.w03, R.drawable.w02 };
		for (int i = 0; i < 3; i++) {
			LocalDate day = mToday.plusDays(i);
			// The expected text is the ISO date, a space, then the weekday name; a Monday gives
			// getValue() 1, which selects WEEK[0].
			assertEquals(day + " " + WEEK[day.getDayOfWeek().getValue() - 1], text(root, ids[i][0]));
			assertEquals(icons[i], resId(((ImageView) root.findViewById(ids[i][1])).getDrawable()));
			assertEquals(descs[i], text(root, ids[i][2]));
			assertTrue(text(root, ids[i][3]).matches(".+风.+"));
			assertTrue(text(root, ids[i][4]).matches("-?\\d+~-?\\d+℃"));
		}
	}

	@Test
	public void eachCarPageShowsTodaysRuleAndFlagsItsPlate() throws Exception {
		limits("110000", "5|1", "2|7");
		start();
		// 京A12345 ends in a restricted digit today, 京B67890 does not
		String[][] expected = { { "1", "0" }, { "0", "0" } };
		for (int car = 0; car < 2; car++) {
			// A new two-element array goes in for each car; "1" marks a restricted day, and only
			// the first car's plate matches today's digits.
			assertArrayEquals(expected[car], flags(car, new String[2]));
			assertEquals("今日限行尾号 : 5和1", text(page(car), R.id.carLimitTextView));
		}
	}

	@Test
	public void tomorrowIsTheEntryAfterToday() throws Exception {
		limits("110000", "", "5|0");
		start();
		String[] rules = new String[2];
		// The array passed in is filled with today's and tomorrow's rule strings, which the next
		// assertion checks; an empty rule for today flags nothing, while "5|0" flags tomorrow.
		assertArrayEquals(new String[] { "0", "1" }, flags(0, rules));
		assertArrayEquals(new String[] { "", "5|0" }, rules);
		// a list that does not hold today restricts neither day; a time change asks again
		InfoEndpoints.of(mServer).setToday(mToday.plusDays(1));
		mHome.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
		// Waits until the first fetched entry carries the new day, so the flags below come from
		// the refreshed list.
		await(() -> mApp.sLimitInfos.get(0).limitDay.equals(mToday.plusDays(1).toString()));
		assertArrayEquals(new String[] { "0", "0" }, flags(0, new String[2]));
	}

	@Test
	public void pickingACityUpdatesButtonWeatherAndRestriction() throws Exception {
		// Both cities are seeded before start, with values that differ between them, so each await
		// below can only pass after the switch.
		forecast("110000", "02", "02", "02");
		limits("110000", "1|6", "1|6");
		forecast("120000", "0103", "01", "01");
		limits("120000", "2|7", "3|8");
		start();
		mHome.findViewById(R.id.cityButton).performClick();
		CityListActivity cities = follow(mHome, CityListActivity.class).get();
		// Selects the city by code, which finishes the list screen; its result is then handed to
		// home by hand.
		CityListActivityTest.pick(cities, "120000");
		assertTrue(cities.isFinishing());
		shadowOf(mHome).receiveResult(cities.getIntent(), shadowOf(cities).getResultCode(),
				shadowOf(cities).getResultIntent());
		assertEquals("天津", text(mHelper, R.id.cityButton));
		// Weather and restriction reload asynchronously after the pick, so both are awaited; the
		// chosen code is also persisted under adminCode.
		await(() -> text(mHelper, R.id.helperTopWeatherTextView).startsWith("晴转多云  "));
		assertEquals(R.drawable.w01, icon());
		await(() -> text(page(0), R.id.carLimitTextView).equals("今日限行尾号 : 2和7"));
		assertEquals("120000", mApp.sSettingsUtil.getString("adminCode"));
	}
}
