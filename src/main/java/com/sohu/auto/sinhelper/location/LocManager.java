/*
 * Keeps a singleton's best current position from three sources: a manually set point, GPS fixes
 * from the platform location service, and cell-tower positions obtained by sending the serving
 * cell's identifiers as JSON through ClientSession. Platform location callbacks, the GPS status
 * listener, the connectivity receiver and the cell-location listener all feed results into
 * updateWithNewLocation, which rebuilds locPointByGps or locPointByCellid through setLocation.
 * getMyLocation then picks the manual point first, then GPS while gpsAvaliable holds, then the
 * cell point. Construction starts every listener at once, and startLocationListener and
 * stopLocationListener toggle them under the mStart guard.
 */
package com.sohu.auto.sinhelper.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.sohu.auto.debug.Print;
import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.IErrorListener;
import com.sohu.auto.framework.net.IResponseListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.ErrorResponse;
import com.sohu.auto.sinhelper.protocol.cell.CellIDRequest;
import com.sohu.auto.sinhelper.protocol.cell.CellIDResponse;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 定位管理，单站定位和GPS定位
 */
public class LocManager {
	/**
	 * Created on the first Instance call with that call's Context; later calls ignore their
	 * argument.
	 */
	private static LocManager instance = null;

	private GpsStatus gpsStatus;
	/**
	 * Once setManualLocation sets it, nothing in this class clears it, so getMyLocation returns
	 * the manual point from then on.
	 */
	private boolean isManual = false;
	public LocationPoint locationByManual = null;
	
	/**
	 * Rebuilt on each accepted GPS fix and nulled when GPS is judged lost; getMyLocation reads it
	 * only while gpsAvaliable is true.
	 */
	public LocationPoint locPointByGps = null;
	public LocationPoint locPointByCellid = null;
	/**
	 * Last point from the cell lookup service whose accuracy was under MAX_ACCURACY_CELL; unlike
	 * locPointByCellid it is never cleared.
	 */
	public LocationPoint mLocationPointAddress = null;
	public static synchronized LocManager Instance(Context context){
		if (instance == null) {
			instance = new LocManager(context);
		}
		return instance;
	}
	
	/**
	 * The floats are widened into the point's double fields; LocTime stays null because
	 * setGeoPoint is not used.
	 */
	public void setManualLocation(float Longitude,float Latitude){
		locationByManual = new LocationPoint();
		this.locationByManual.Longitude = Longitude;
		this.locationByManual.Latitude = Latitude;
		locationByManual.LocType = LocationPoint.MANUAL;
		isManual = true;
	}
	
	/**
	 * Count of satellites used in the latest fix, recomputed on each satellite-status event.
	 */
	private int maxSatellites;
    /**
     * Consecutive satellite-status events that had fewer than four satellites in the fix.
     */
    private int gpsStatusCount = 0;
	/**
	 * Cleared when GPS is lost while the previous location came from the network provider, and set
	 * again by the next GPS fix.
	 */
	private boolean saveToDefault = true;
	/**
	 * Previous location passed to updateWithNewLocation, null included; its provider decides how
	 * the next network update or GPS loss is handled.
	 */
	private Location lastLocation = null;
	/**
	 * 更新新的定位点，置入对象locPoint中。
	 */
	private void updateWithNewLocation(Location location,String locType) {
		// A null location means that source is lost: for GPS it clears the fix and gpsAvaliable,
		// for any other provider it clears the cell point. A non-null GPS location marks GPS
		// available and replaces the GPS point; a network location replaces the cell point when
		// there was no previous location or it came from the network or GPS provider. lastLocation
		// is overwritten in every case.
		if (location == null) {
			if (locType.equals(LocationManager.GPS_PROVIDER)) {
				gpsAvaliable = false;
				locPointByGps = null;
				if (lastLocation != null&&saveToDefault&&lastLocation.getProvider().equals(LocationManager.NETWORK_PROVIDER)) {
					saveToDefault = false;
				}
			}else{
				locPointByCellid = null;
			}
		} else {
			if (locType.equals(LocationManager.GPS_PROVIDER)) {
				gpsAvaliable = true;
				saveToDefault = true;
				setLocation(location, locType);
			}else {
				if (lastLocation == null) {
					setLocation(location, locType);
				}else if (lastLocation.getProvider().equals(LocationManager.NETWORK_PROVIDER)) {
					setLocation(location, locType);
				}else if (lastLocation.getProvider().equals(LocationManager.GPS_PROVIDER)) {
					setLocation(location, locType);
				}
			}					
		}
		lastLocation = location;
	}

	/**
	 * 获得我的位置
	 */
	public LocationPoint getMyLocation() {
		// Priority is manual, then GPS if a fix exists and GPS is flagged available, then the cell
		// point, which may be null.
		if (isManual) {
			return locationByManual;
		}
		if (locPointByGps != null&&gpsAvaliable) {
			return locPointByGps;
		} else {
			return locPointByCellid;
		}
	}
	
	/**
	 * Retries spent on the current cell lookup; reset before each new request and capped at three
	 * by the error handler.
	 */
	private int connectionCount = 0;
	public LocationPoint getCellIDLocationPoint(){
		return mLocationPointAddress;
	}
	
	public boolean isManual() {
		return isManual;
	}
	
	/**
	 * Updates are requested with no minimum time and a 30 metre minimum distance between fixes.
	 */
	private void setLocationListener(String locProvider) {
		locationManager.requestLocationUpdates(locProvider, 0,
				30, locationListener);
	}

	/**
	 * Registers the connectivity receiver and cell listener first, then subscribes to each
	 * provider the device reports; the GPS status listener is added only when a GPS provider
	 * exists.
	 */
	public void startLocationListener() {
		if (!mStart) {			
			startConnectNetListener();
			startPhoneStateListener();
			if (locationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null) 
				this.setLocationListener(LocationManager.NETWORK_PROVIDER);
			if (locationManager.getProvider(LocationManager.GPS_PROVIDER) != null) {
				this.setLocationListener(LocationManager.GPS_PROVIDER);
				locationManager.addGpsStatusListener(statusListener);
			}
			mStart = true;
		}
	}

	/**
	 * Undoes the registrations made by startLocationListener; the mStart check keeps the receiver
	 * from being unregistered twice.
	 */
	public void stopLocationListener() {
		if (mStart) {
			locationManager.removeGpsStatusListener(statusListener);
			locationManager.removeUpdates(locationListener);
			mContext.unregisterReceiver(mNetworkStateIntentReceiver);
			stopPhoneStateListener();
			mStart = false;
		}
	}
	
	private Context mContext;
	/**
	 * True after an accepted GPS fix; false after GPS is reported lost, disabled or short of
	 * satellites.
	 */
	private boolean gpsAvaliable = false;
	private boolean mStart = false;
	private LocationManager locationManager = null;

	/**
	 * Private, so instances come only from Instance. The GPS status listener and the telephony
	 * objects are built before the final startLocationListener call because that call registers
	 * them.
	 */
	private LocManager(Context context) {
		mContext = context;
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		statusListener = new GpsStatus.Listener() {
			public void onGpsStatusChanged(int event) {
				Print.println("onGpsStatusChanged");
				// The status is fetched fresh on each event; only its satellite list is used
				// below.
				gpsStatus = locationManager.getGpsStatus(null);
				switch (event) {
				case GpsStatus.GPS_EVENT_FIRST_FIX:
					gpsStatus.getTimeToFirstFix();
					break;
				case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
					Iterable<GpsSatellite> allSatellites = gpsStatus.getSatellites();
					// Reset before counting so the value reflects only this event's satellites.
					maxSatellites = 0;
					if (allSatellites != null) {
						Iterator<GpsSatellite> satellites = allSatellites.iterator();
						while (satellites.hasNext()) {
							GpsSatellite gpsSatellite = (GpsSatellite) satellites
									.next();
							if (gpsSatellite.usedInFix()) {
								maxSatellites++;
							}
						}
					}
					// 参与定位的卫星不足4颗且持续多次时，视为GPS不可用
					if(maxSatellites < 4){
						// The counter must exceed 10, so GPS is dropped on the eleventh weak event
						// in a row: counts 1 through 10 do nothing, count 11 triggers the loss and
						// restarts at 0. Any event with four or more satellites resets it.
						gpsStatusCount++;
						if (gpsStatusCount > 10) {
							updateWithNewLocation(null,LocationManager.GPS_PROVIDER);
							gpsStatusCount = 0;
						}
					}else {
						gpsStatusCount = 0;
					}
					break;
				}
			}
		};
		mNetworkStateChangedFilter = new IntentFilter();
		mNetworkStateChangedFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		phoneStateListener = new CellStateListener(context);
		startLocationListener();		
	}
	
	/**
	 * Only the GPS and network providers produce a point, and each call allocates a new
	 * LocationPoint rather than changing the one stored before.
	 */
	private void setLocation(Location location, String locType) {
		if (locType.equals(LocationManager.GPS_PROVIDER)) {
			locPointByGps = new LocationPoint();
			locPointByGps.setGeoPoint(location.getLongitude(), location.getLatitude());
			locPointByGps.setGPSParame(location.getAccuracy(), location.getAltitude(),
					location.getBearing(), location.getSpeed());
			locPointByGps.LocType = LocationPoint.GPS;
		} else if (locType.equals(LocationManager.NETWORK_PROVIDER)) {
			locPointByCellid = new LocationPoint();
			locPointByCellid.setGeoPoint(location.getLongitude(), location.getLatitude());
			// Cell points keep only accuracy; altitude, bearing and speed stay 0, and LocType is
			// set here because setGPSParame is not called.
			locPointByCellid.accuracy = location.getAccuracy();
			locPointByCellid.LocType = LocationPoint.CELLID;
		}
	}

	/**
	 * One listener serves both provider subscriptions, so the provider is read from each Location
	 * or callback argument.
	 */
	private final LocationListener locationListener = new LocationListener() {
		// GPS fixes worse than MAX_ACCURACY_GPS (1000 m) are dropped without touching any state;
		// network fixes pass whatever their accuracy.
		public void onLocationChanged(Location location) {
			// 当位置更新时调用此函数
			if (location != null
					&& location.getProvider().equals(LocationManager.GPS_PROVIDER)
					&& location.getAccuracy() > LocationDef.MAX_ACCURACY_GPS) {
				return;
			}
			updateWithNewLocation(location,location.getProvider());
		}
		public void onProviderDisabled(String provider) {
			updateWithNewLocation(null,provider);
		}
		// Seeds state from the provider's cached fix; a null result clears that source just as a
		// disable would.
		public void onProviderEnabled(String provider) {
			// 该定位功能打开后就调用此函数
			lastLocation = locationManager.getLastKnownLocation(provider);
			updateWithNewLocation(lastLocation,provider);
		}
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}
	};

	private IntentFilter mNetworkStateChangedFilter;

	/**
	 * Each time connectivity returns the cell lookup runs again, but no request is sent if the
	 * cell has not changed.
	 */
	private BroadcastReceiver mNetworkStateIntentReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				boolean noConnectivity = intent.getBooleanExtra(
						ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

				// EXTRA_NO_CONNECTIVITY defaults to false, so a broadcast without it counts as
				// connected.
				if (!noConnectivity) {
					cellRequestParam();
				}
			}
		}
	};
	
	private void startConnectNetListener() {
		if(mNetworkStateChangedFilter!=null && mNetworkStateIntentReceiver!=null) {
			mContext.registerReceiver(mNetworkStateIntentReceiver, mNetworkStateChangedFilter);
		}
	}
	
	
	public boolean isStart(){
		return mStart;
	}
	
	/**
	 * Token from the last accepted cell lookup, echoed in later requests; the empty string means
	 * none has been received.
	 */
	private String access_token = "";
	/**
	 * A request is sent only when the current cell id or area code differs from the stored one.
	 */
	private boolean isCellChange = true;
	
	/**
	 * Reads the serving cell, compares it with the stored static cid and lac, and on a change
	 * builds the JSON request and starts a lookup with type 2.
	 */
	private void cellRequestParam(){
		Print.println("onCellLocationChanged");
		int phoneType = telephonyManager.getPhoneType();
		String networkOperator = telephonyManager.getNetworkOperator();
		switch (phoneType) {
		case TelephonyManager.PHONE_TYPE_NONE:
			return;
		case TelephonyManager.PHONE_TYPE_GSM:
			GsmCellLocation gsm_CellLocation = (GsmCellLocation) telephonyManager
					.getCellLocation();
			
			// Cell ids of -1 or 0 count as no usable cell, so nothing is sent.
			if (gsm_CellLocation != null && gsm_CellLocation.getCid() != -1&&gsm_CellLocation.getCid() != 0) {
			} else {
				return;
			}
			if (gsm_CellLocation.getCid() == cid
					&& gsm_CellLocation.getLac() == lac) {
				isCellChange = false;
			} else {
				cid = gsm_CellLocation.getCid();
				lac = gsm_CellLocation.getLac();
				isCellChange = true;
			}
			if (networkOperator != null && !networkOperator.equals("")) {
				// The operator string splits into country and network codes by position: for a
				// five-digit string such as "12345", mcc is 123 and mnc is 45.
				mcc = Integer.valueOf(networkOperator.substring(0, 3));
				mnc = Integer.valueOf(networkOperator.substring(3, 5));
			}
			break;
		case TelephonyManager.PHONE_TYPE_CDMA:
			CdmaCellLocation cdma_CellLocation = (CdmaCellLocation) telephonyManager
					.getCellLocation();
			if (cdma_CellLocation != null && cdma_CellLocation.getBaseStationId() != -1&&cdma_CellLocation.getBaseStationId() != 0) {
			} else {
				return;
			}
			// For CDMA the base station id takes the place of cid and the network id that of lac,
			// while mnc comes from the system id.
			if (cdma_CellLocation.getBaseStationId() == cid
					&& cdma_CellLocation.getNetworkId() == lac) {
				isCellChange = false;
			} else {
				cid = cdma_CellLocation.getBaseStationId();
				lac = cdma_CellLocation.getNetworkId();
				isCellChange = true;
			}
			mnc = cdma_CellLocation.getSystemId();
			if (networkOperator != null && !networkOperator.equals("")) {
				// Only the country code is parsed here; a malformed operator string is logged and
				// mcc keeps its previous value.
				try {
					mcc = Integer.valueOf(networkOperator.substring(0, 3));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			break;
		default:
				break;
		}
		if (isCellChange) {
			JSONObject holder = new JSONObject();
			try {
				holder.put("version", "1.1.0");
				holder.put("host", "maps.google.com");
			    holder.put("address_language", "zh_CN");
			    holder.put("request_address", true);
			    if (!access_token.equals("")) {
			    	holder.put("access_token", access_token);
				}
				switch (phoneType) {
				case TelephonyManager.PHONE_TYPE_CDMA:
					holder.put("radio_type", "cdma");
					break;
				case TelephonyManager.PHONE_TYPE_GSM:
					holder.put("radio_type", "gsm");
					break;
				default:
					break;
				}
				// The request carries exactly one tower, the serving cell.
				JSONArray jsonArray = new JSONArray();
				JSONObject jsonCell = new JSONObject();
				jsonCell.put("cell_id", cid);
				jsonCell.put("location_area_code", lac);
				jsonCell.put("mobile_country_code", mcc);
				jsonCell.put("mobile_network_code", mnc);
				jsonArray.put(jsonCell);
				holder.put("cell_towers", jsonArray);
			} catch (Exception e) {
				// A failure while filling the JSON is only printed, and whatever was built so far
				// is still sent.
				e.printStackTrace();
			}
			// Resetting here gives each new cell its own three retries.
			connectionCount = 0;
			menualLocation(holder.toString(),2);
		}
	}
	
	/**
	 * The request runs asynchronously, so every state change below happens later, inside the
	 * response or error callback.
	 */
	public void menualLocation(String requestJson,int type) {
		CellIDRequest cellIDRequest = new CellIDRequest(requestJson,type);
		ClientSession.getInstance().asynGetResponse(cellIDRequest, new IResponseListener() {
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
					ControlRunnable runnable) {
				CellIDResponse cellIDResponse = (CellIDResponse) response;
				if (cellIDResponse.locationPoint != null) {
					// Results with accuracy of MAX_ACCURACY_CELL (5000 m) or more are ignored and
					// leave the current cell point as it is.
					if (cellIDResponse.locationPoint.accuracy < LocationDef.MAX_ACCURACY_CELL) {
						mLocationPointAddress = cellIDResponse.locationPoint;
						access_token = cellIDResponse.token;
						// The result is wrapped as a network Location so it goes through the same
						// path as platform network fixes.
						Location loc = new Location(LocationManager.NETWORK_PROVIDER);
						loc.setLongitude(cellIDResponse.locationPoint.Longitude);
						loc.setLatitude(cellIDResponse.locationPoint.Latitude);
						loc.setAccuracy((float) cellIDResponse.locationPoint.accuracy);
						Log.e("Longitude", String.valueOf(cellIDResponse.locationPoint.Longitude));
						Log.e("setLatitude", String.valueOf(cellIDResponse.locationPoint.Latitude));
						Log.e("setAccuracy", String.valueOf(cellIDResponse.locationPoint.accuracy));
						updateWithNewLocation(loc,LocationManager.NETWORK_PROVIDER);
					}
				}else{
					// A response without a point clears the cell position.
					updateWithNewLocation(null,LocationManager.NETWORK_PROVIDER);
				}
			}
		}, new IErrorListener() {
			public void onError(ErrorResponse errorResponse,BaseHttpRequest request,ControlRunnable controlRunnable) {
				if (errorResponse != null) {
					// Zeroing the stored identifiers makes the next cell event look like a change,
					// so that cell is requested again.
					lac = 0;
					cid = 0;		
					mcc = 0;
					mnc = 0;
					// 失败后最多重试3次
					if (connectionCount<3) {
						CellIDRequest cellIDRequest = (CellIDRequest) request;
						menualLocation(cellIDRequest.requestJson,cellIDRequest.type);
						connectionCount++;
					}
				}
			}
		}, null);
	}
	
	/**
	 * Static, so the last cell identity outlives any instance; cid and lac are compared with the
	 * current cell to detect a change.
	 */
	private static int lac;
	private static int cid;
	private static int mcc;
	private static int mnc;
	private final GpsStatus.Listener statusListener;
	private TelephonyManager telephonyManager;
	private PhoneStateListener phoneStateListener;
	
	/**
	 * Every cell location change reruns cellRequestParam; the stored context is never read.
	 */
	class CellStateListener extends PhoneStateListener {
		Context context = null;

		public CellStateListener(Context context) {
			this.context = context;
		}

		@Override
		public void onCellLocationChanged(CellLocation location) {
			cellRequestParam();
		}
	}
	/**
	 * Keeps the listener registered at most once and sends LISTEN_NONE only after a registration.
	 */
	private boolean isStartPhoneStateListener = false;
	
	private void startPhoneStateListener(){
		if(isStartPhoneStateListener){
			return;
		}
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CELL_LOCATION);
		isStartPhoneStateListener = true;
	}
	
	private void stopPhoneStateListener(){
		if(isStartPhoneStateListener){
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			isStartPhoneStateListener = false;
		}
	}
}
