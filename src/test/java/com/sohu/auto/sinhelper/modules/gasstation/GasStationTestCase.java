/*
 * Steps the gas-station tests share: starting the app until the stations are read, opening the gas
 * tab, feeding a GPS fix, reading rows, opening a row's details and installing the map app.
 * Location objects live in static singletons, so stopLocation clears them by reflection before and
 * after each test and stops what they held; no listener or fix carries over. start sets mHome and
 * openGasTab uses it, so start must come first.
 */
package com.sohu.auto.sinhelper.modules.gasstation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fentetix.mapapi.LocationManagerProxy;
import com.sohu.auto.sinhelper.AccountSteps;
import com.sohu.auto.sinhelper.AppTestCase;
import com.sohu.auto.sinhelper.AutoApplication;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.base.jumpapp.JumpSogou;
import com.sohu.auto.sinhelper.modules.base.location.sogoulocation.SogouGetLocation;
import com.sohu.auto.sinhelper.modules.gasstation.view.GasStationListView;
import com.sohu.auto.sinhelper.modules.home.HomeActivity;
import com.sohu.auto.sinhelper.modules.home.widget.HomeNavBar;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowPackageManager;

/** Steps the gas-station tests share; location stopped and its singletons dropped around each test. */
public abstract class GasStationTestCase extends AppTestCase {
	/**
	 * Home screen from start(); null until start has run.
	 */
	protected HomeActivity mHome;

	/**
	 * Running before as well as after also clears a singleton left by a test of another class.
	 */
	@Before
	@After
	public void stopLocation() throws Exception {
		// drop returns the old instance so it can be stopped after the field is cleared; null
		// means none was created.
		SogouGetLocation location = (SogouGetLocation) drop(SogouGetLocation.class, "sGetLocation");
		if (location != null) {
			location.onStop();
		}
		LocationManagerProxy proxy = (LocationManagerProxy) drop(LocationManagerProxy.class, "instance");
		if (proxy != null) {
			proxy.destroy();
		}
	}

	/**
	 * Reads and clears a static field, private or not; getDeclaredField throws for an unknown
	 * name, which fails the test.
	 */
	private static Object drop(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		Object single = field.get(null);
		// The field is cleared before the old instance is stopped, so the next factory call builds
		// a fresh one.
		field.set(null, null);
		return single;
	}

	/** Starts the app from its launcher; waits until the stations are read. */
	protected void start() throws Exception {
		mHome = AccountSteps.start(null, null);
		// The station list fills after the launcher returns, so the wait lasts until all 12
		// stations are in.
		await(() -> GasStationListView.sSinopecGasStationList.size() == 12);
	}

	/** Taps the 加油站 tab and returns its list once the stations are sorted. */
	protected ListView openGasTab() throws Exception {
		// Nav bar button 1 is the 加油站 tab.
		mHome.findViewById(HomeNavBar.BUTTON_IDS[1]).performClick();
		View gas = mHome.findViewById(R.id.gasStation);
		idleFor(100);
		// The progress bar goes away once the stations are sorted, so rows read after this are in
		// their final order.
		await(() -> gas.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		return (ListView) gas.findViewById(R.id.sinopecGasStationListView);
	}

	/** 30 s on (the providers' interval) the GPS reports a fix here; SogouGetLocation keeps it. */
	protected void locateAt(double lon, double lat) throws Exception {
		// Moving the main looper 30 s on lets the providers' next update come due before the fix
		// is fed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(lon);
		fix.setLatitude(lat);
		fix.setAccuracy(30);
		// The fix carries an accuracy and the current elapsed-realtime stamp, as a real GPS fix
		// would.
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		Context app = AutoApplication.getInstance();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Comparing the longitude makes the wait end on this fix, not on one kept from earlier.
		await(() -> SogouGetLocation.factory(app).getLocation() != null
				&& SogouGetLocation.factory(app).getLocation().getLongitude() == lon);
	}

	/** Rows as "name distance". */
	protected static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are built from the adapter rather than from visible children, so rows off
			// screen are included too.
			View row = list.getAdapter().getView(i, null, list);
			rows.add(shown(row, R.id.textViewName) + " " + shown(row, R.id.textViewDistance));
		}
		return rows;
	}

	/** Taps a row and builds the details screen it opens. */
	protected static GasStationDetailsActivity tapRow(ListView list, int position) throws Exception {
		// performItemClick needs a view; a freshly built one for that position serves.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// The list's context is the activity hosting it, which is the one that started the details
		// screen.
		return follow((Activity) list.getContext(), GasStationDetailsActivity.class).get();
	}

	protected static String shown(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Installs the map app; its main screen opens http links. */
	public static ComponentName installMapApp() {
		// The component sits in the map app's package, so an intent aimed at that package
		// resolves.
		ComponentName app = new ComponentName(JumpSogou.SOGOU_MAP_PACK_NAME, JumpSogou.SOGOU_MAP_PACK_NAME + ".MainActivity");
		ShadowPackageManager pm = shadowOf(AutoApplication.getInstance().getPackageManager());
		pm.addActivityIfNotPresent(app);
		// The filter matches http ACTION_VIEW links with the default category, which startActivity
		// adds to implicit intents.
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("http");
		pm.addIntentFilterForActivity(app, filter);
		return app;
	}
}
