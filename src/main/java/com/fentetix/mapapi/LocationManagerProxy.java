/*
 * Exposes the Android LocationManager API through one shared object and adds an extra provider
 * named by G2M_PROVIDER, backed by LocationSource. Methods that take a provider name send that
 * name to LocationSource and every other name to the system LocationManager. The remaining calls
 * go straight to the system manager. start, stop and destroy drive LocationSource's updates and
 * release it, and requestCipherTicket returns its buildRequest result. Both backing objects are
 * static and set when the single instance is built, so getInstance must be called before any
 * instance method.
 */
package com.fentetix.mapapi;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Looper;

import java.util.List;

public class LocationManagerProxy {

	public static final String KEY_LOCATION_CHANGED = LocationManager.KEY_LOCATION_CHANGED;
	public static final String KEY_PROVIDER_ENABLED = LocationManager.KEY_PROVIDER_ENABLED;
	public static final String KEY_PROXIMITY_ENTERING = LocationManager.KEY_PROXIMITY_ENTERING;
	public static final String KEY_STATUS_CHANGED = LocationManager.KEY_STATUS_CHANGED;

	public static final String GPS_PROVIDER = LocationManager.GPS_PROVIDER;
	public static final String NETWORK_PROVIDER = LocationManager.NETWORK_PROVIDER;
	/**
	 * Provider name answered by LocationSource instead of the system service.
	 */
	public static final String G2M_PROVIDER = "go2map";

	private static LocationManagerProxy instance = null;
	private static LocationManager systemLocationManager = null;
	private static LocationSource go2mapService = null;

	private LocationManagerProxy(Context context) {
		systemLocationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		go2mapService = LocationSource.getInstance(context);
	}

	/**
	 * Only the first call's Context is used to build the instance; on later calls the argument is
	 * ignored and the same object is returned.
	 */
	public static LocationManagerProxy getInstance(Context context) {
		if (instance == null) {
			instance = new LocationManagerProxy(context);
		}
		return instance;
	}

	public void destroy() {
		// After release the instance is not rebuilt, so later calls still reach this same
		// LocationSource.
		go2mapService.release();
	}

	public String requestCipherTicket() {
		return go2mapService.buildRequest();
	}

	public void start() {
		go2mapService.startUpdates();
	}

	public void stop() {
		go2mapService.stopUpdates();
	}

	// the same APIs below with LocationManager.java

	public boolean addGpsStautsListener(GpsStatus.Listener listener) {
		return systemLocationManager.addGpsStatusListener(listener);
	}

	public void addProximityAlert(double latitude, double longitude,
			float radius, long expiration, PendingIntent intent) {
		systemLocationManager.addProximityAlert(latitude, longitude, radius,
				expiration, intent);
	}

	public void addTestProvider(String name, boolean requiresNetwork,
			boolean requiresSatellite, boolean requiresCell,
			boolean hasMonetaryCost, boolean supportsAltitude,
			boolean supportsSpeed, boolean supportsBearing, int powerRequirement,
			int accuracy) {
		systemLocationManager.addTestProvider(name, requiresNetwork,
				requiresSatellite, requiresCell, hasMonetaryCost,
				supportsAltitude, supportsSpeed, supportsBearing,
				powerRequirement, accuracy);
	}

	public void clearTestProviderEnabled(String provider) {
		systemLocationManager.clearTestProviderEnabled(provider);
	}

	public void clearTestProviderLocation(String provider) {
		systemLocationManager.clearTestProviderLocation(provider);
	}

	public void clearTestProviderStatus(String provider) {
		systemLocationManager.clearTestProviderStatus(provider);
	}

	public List<String> getAllProviders() {
		// G2M_PROVIDER is added to the list the system returns, so callers see it beside the real
		// providers. Both getProviders overloads do the same, whatever the Criteria or
		// enabledOnly.
		List<String> result = systemLocationManager.getAllProviders();
		result.add(G2M_PROVIDER);
		return result;
	}

	/**
	 * Only the system manager chooses here; G2M_PROVIDER is not among the candidates this method
	 * considers.
	 */
	public String getBestProvider(Criteria criteria, boolean enabledOnly) {
		return systemLocationManager.getBestProvider(criteria, enabledOnly);
	}

	public GpsStatus getGpsStatus(GpsStatus status) {
		return systemLocationManager.getGpsStatus(status);
	}

	public Location getLastKnownLocation(String provider) {
		// The provider name must be non-null, since equals is called on it; this holds for every
		// method that compares against G2M_PROVIDER.
		if (provider.equals(G2M_PROVIDER)) {
			return go2mapService.getLastLocation();
		} else {
			return systemLocationManager.getLastKnownLocation(provider);
		}
	}

	public LocationProvider getProvider(String name) {
		// There is no LocationProvider object for G2M_PROVIDER, so callers get null for it.
		if (name.equals(G2M_PROVIDER)) {
			return null;
		} else {
			return systemLocationManager.getProvider(name);
		}
	}

	public List<String> getProviders(boolean enabledOnly) {
		List<String> result = systemLocationManager.getProviders(enabledOnly);
		result.add(G2M_PROVIDER);
		return result;
	}

	public List<String> getProviders(Criteria criteria, boolean enabledOnly) {
		List<String> result = systemLocationManager.getProviders(criteria,
				enabledOnly);
		result.add(G2M_PROVIDER);
		return result;
	}

	public boolean isProviderEnabled(String provider) {
		// G2M_PROVIDER is reported enabled without asking LocationSource.
		if (provider.equals(G2M_PROVIDER)) {
			return true;
		} else {
			return systemLocationManager.isProviderEnabled(provider);
		}
	}

	public void removeGpsStatusListener(GpsStatus.Listener listener) {
		systemLocationManager.removeGpsStatusListener(listener);
	}

	public void removeProximityAlert(PendingIntent intent) {
		systemLocationManager.removeProximityAlert(intent);
	}

	public void removeTestProvider(String provider) {
		systemLocationManager.removeTestProvider(provider);
	}

	public void removeUpdates(PendingIntent intent) {
		systemLocationManager.removeUpdates(intent);
	}

	public void removeUpdates(LocationListener listener) {
		// A listener is first offered to LocationSource. Only when LocationSource reports it did
		// not hold the listener is the system manager asked, so a listener registered with both is
		// removed from LocationSource alone on this call.
		if (!go2mapService.removeListener(listener)) {
			systemLocationManager.removeUpdates(listener);
		}
	}

	public void requestLocationUpdates(String provider, long minTime,
			float minDistance, LocationListener listener) {
		if (provider.equals(G2M_PROVIDER)) {
			go2mapService.addListener(minTime, minDistance, listener);
		} else {
			systemLocationManager.requestLocationUpdates(provider, minTime,
					minDistance, listener);
		}
	}

	public void requestLocationUpdates(String provider, long minTime,
			float minDistance, LocationListener listener, Looper looper) {
		if (provider.equals(G2M_PROVIDER)) {
			go2mapService.addListener(minTime, minDistance, listener, looper);
		} else {
			systemLocationManager.requestLocationUpdates(provider, minTime,
					minDistance, listener, looper);
		}
	}

	public void requestLocationUpdates(String provider, long minTime,
			float minDistance, PendingIntent intent) {
		// PendingIntent updates always go to the system manager, even when provider is
		// G2M_PROVIDER.
		systemLocationManager.requestLocationUpdates(provider, minTime,
				minDistance, intent);
	}

}
