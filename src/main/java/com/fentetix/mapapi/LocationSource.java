/*
 * Gathers cell-tower, Wi-Fi and GPS/network-provider readings on an Android device and turns them
 * into periodic location fixes from a remote location service. A single shared instance from
 * getInstance registers telephony, connectivity and location listeners that keep the cell
 * histories, the provider fixes and the mobile-network flag current. addListener starts one
 * LocationPollThread per caller listener. Each poll cycle calls buildRequest, which refreshes
 * device and Wi-Fi data and packs everything through encodeRequest into an encoded payload;
 * fetchLocation then posts it with device details and the JSON from CellInfoCollector, and a
 * successful XML reply replaces lastLocation, which is handed to the listener. release cancels all
 * pollers and undoes the registrations the constructor made.
 */
package com.fentetix.mapapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

final class LocationSource {
    /**
     * Single shared instance, created by getInstance and cleared by release.
     */
    private static LocationSource instance;
    private ConnectivityManager connectivityManager;
    private String debugLog;
    private LocationManager locationManager;
    private WifiManager wifiManager;
    /**
     * Set by buildRequest when Wi-Fi control is on and Wi-Fi was disabled, meaning this class
     * switched Wi-Fi on for the scan; fetchLocation and release both read it.
     */
    private boolean wifiToggled = false;
    private Context context = null;

    private boolean gpsActive = false;
    private boolean networkActive = false;
    private String lastRequest = "";
    /**
     * Most recent server fix. Its time stays 0 until the first successful reply, which the poll
     * thread uses to deliver null instead of this object.
     */
    private Location lastLocation = new Location("gps");
    /**
     * -1 until a cell location arrives, 1 after a GSM location and 2 after a CDMA one. It chooses
     * which history onServiceStateChanged appends to and which history the test log prints.
     */
    private int phoneType = -1;
    /**
     * Latest fixes from the platform GPS and network providers, written by the listeners below and
     * added to the request by encodeRequest.
     */
    private LocationFix gpsFix = new LocationFix();
    private LocationFix networkFix = new LocationFix();
    private PhoneInfo deviceInfo = new PhoneInfo();
    /**
     * Recent cell histories, trimmed to at most 10 entries by the phone-state listener. Single
     * Vector calls are synchronized, and encodeRequest iterates over clones while listener threads
     * may still add records.
     */
    private Vector<CellRecord> gsmCells = new Vector<>();
    private Vector<CellStationInfo> cdmaCells = new Vector<>();
    private Vector<WifiAccessPoint> wifiResults = new Vector<>();
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override // android.telephony.PhoneStateListener
        public final void onCellLocationChanged(CellLocation cellLocation) {
            // GSM branch: phoneType becomes 1 even when lac or cid is -1 and the record is then
            // dropped.
            if (cellLocation instanceof GsmCellLocation) {
                LocationSource.this.phoneType = 1;
                CellRecord cellRecord = new CellRecord();
                cellRecord.lac = ((GsmCellLocation) cellLocation).getLac();
                cellRecord.cid = ((GsmCellLocation) cellLocation).getCid();
                cellRecord.time = System.currentTimeMillis();
                if (cellRecord.lac == -1 || cellRecord.cid == -1) {
                    return;
                }
                // Inserts at the front, sorts a copy by CellRecord's natural ordering and keeps
                // the first 10. Refilling through clear and addAll keeps the same Vector object in
                // use.
                LocationSource.this.gsmCells.add(0, cellRecord);
                Vector gsmRecent = new Vector(LocationSource.this.gsmCells);
                Collections.sort(gsmRecent);
                if (gsmRecent.size() > 10) {
                    gsmRecent.subList(10, gsmRecent.size()).clear();
                }
                LocationSource.this.gsmCells.clear();
                LocationSource.this.gsmCells.addAll(gsmRecent);
                return;
            }
            try {
                // The class is looked up by name, so this code does not refer to the CDMA type
                // directly. If the class cannot be found, the exception is swallowed and the
                // update is ignored.
                if (!Class.forName("android.telephony.cdma.CdmaCellLocation").isInstance(cellLocation)) return;
                LocationSource.this.phoneType = 2;
                CdmaCellInfo cdmaCellInfo = new CdmaCellInfo(cellLocation);
                CellStationInfo cellStationInfo = new CellStationInfo();
                // A negative id from the wrapper leaves the record's default value for that field
                // in place.
                if (cdmaCellInfo.getBaseStationId() >= 0) {
                    cellStationInfo.stationId = cdmaCellInfo.getBaseStationId();
                }
                if (cdmaCellInfo.getNetworkId() >= 0) {
                    cellStationInfo.networkId = cdmaCellInfo.getNetworkId();
                }
                if (cdmaCellInfo.getSystemId() >= 0) {
                    cellStationInfo.systemId = cdmaCellInfo.getSystemId();
                }
                cellStationInfo.time = System.currentTimeMillis();
                int baseStationLatitude = cdmaCellInfo.getBaseStationLatitude();
                int baseStationLongitude = cdmaCellInfo.getBaseStationLongitude();
                // Station coordinates are stored only when both are below this limit; otherwise
                // lat and lon keep their defaults.
                if (baseStationLatitude < 2147473647 && baseStationLongitude < 2147473647) {
                    cellStationInfo.lat = baseStationLatitude;
                    cellStationInfo.lon = baseStationLongitude;
                }
                // A record is kept only when none of its three ids is -1.
                if (cellStationInfo.stationId == -1 || cellStationInfo.networkId == -1 || cellStationInfo.systemId == -1) {
                    return;
                }
                LocationSource.this.cdmaCells.add(0, cellStationInfo);
                Vector cdmaRecent = new Vector(LocationSource.this.cdmaCells);
                Collections.sort(cdmaRecent);
                if (cdmaRecent.size() > 10) {
                    cdmaRecent.subList(10, cdmaRecent.size()).clear();
                }
                LocationSource.this.cdmaCells.clear();
                LocationSource.this.cdmaCells.addAll(cdmaRecent);
            } catch (ClassNotFoundException e) {
            }
        }

        @Override // android.telephony.PhoneStateListener
        public final void onServiceStateChanged(ServiceState serviceState) {
            super.onServiceStateChanged(serviceState);
            // Any state other than in-service (0) appends a placeholder record with all ids -1 to
            // the history for the last seen phone type. Nothing is added while phoneType is still
            // -1.
            if (serviceState.getState() != 0) {
                if (LocationSource.this.phoneType == 1) {
                    CellRecord cellRecord = new CellRecord();
                    cellRecord.lac = -1;
                    cellRecord.cid = -1;
                    cellRecord.time = System.currentTimeMillis();
                    LocationSource.this.gsmCells.add(0, cellRecord);
                    Vector gsmRecent = new Vector(LocationSource.this.gsmCells);
                    Collections.sort(gsmRecent);
                    if (gsmRecent.size() > 10) {
                        gsmRecent.subList(10, gsmRecent.size()).clear();
                    }
                    LocationSource.this.gsmCells.clear();
                    LocationSource.this.gsmCells.addAll(gsmRecent);
                } else if (LocationSource.this.phoneType == 2) {
                    CellStationInfo cellStationInfo = new CellStationInfo();
                    cellStationInfo.stationId = -1;
                    cellStationInfo.networkId = -1;
                    cellStationInfo.systemId = -1;
                    cellStationInfo.time = System.currentTimeMillis();
                    cellStationInfo.lat = 0;
                    cellStationInfo.lon = 0;
                    LocationSource.this.cdmaCells.add(0, cellStationInfo);
                    Vector cdmaRecent = new Vector(LocationSource.this.cdmaCells);
                    Collections.sort(cdmaRecent);
                    if (cdmaRecent.size() > 10) {
                        cdmaRecent.subList(10, cdmaRecent.size()).clear();
                    }
                    LocationSource.this.cdmaCells.clear();
                    LocationSource.this.cdmaCells.addAll(cdmaRecent);
                }
            }
        }
    };
    /**
     * Copies each GPS fix into gpsFix. The provider callbacks keep gpsActive in step with the
     * provider being switched off or on.
     */
    private LocationListener gpsListener = new LocationListener() {
        @Override // android.location.LocationListener
        public final void onLocationChanged(Location location) {
            LocationSource.this.gpsFix.lat = location.getLatitude();
            LocationSource.this.gpsFix.lon = location.getLongitude();
            LocationSource.this.gpsFix.accuracy = location.getAccuracy();
            LocationSource.this.gpsFix.time = location.getTime();
        }

        @Override // android.location.LocationListener
        public final void onProviderDisabled(String provider) {
            if ("gps".equals(provider)) {
                LocationSource.this.locationManager.removeUpdates(LocationSource.this.gpsListener);
                LocationSource.this.gpsActive = false;
            }
        }

        @Override // android.location.LocationListener
        public final void onProviderEnabled(String provider) {
            if ("gps".equals(provider)) {
                // Re-registers with a 100 m minimum distance, whereas startUpdates registers with
                // 0.
                LocationSource.this.locationManager.requestLocationUpdates("gps", 0L, 100.0f, LocationSource.this.gpsListener);
                LocationSource.this.gpsActive = true;
            }
        }

        @Override // android.location.LocationListener
        public final void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };
    /**
     * Same pattern as gpsListener, for the network provider and networkFix.
     */
    private LocationListener networkListener = new LocationListener() {
        @Override // android.location.LocationListener
        public final void onLocationChanged(Location location) {
            LocationSource.this.networkFix.lat = location.getLatitude();
            LocationSource.this.networkFix.lon = location.getLongitude();
            LocationSource.this.networkFix.accuracy = location.getAccuracy();
            LocationSource.this.networkFix.time = location.getTime();
        }

        @Override // android.location.LocationListener
        public final void onProviderDisabled(String provider) {
            if ("network".equals(provider)) {
                LocationSource.this.locationManager.removeUpdates(LocationSource.this.networkListener);
                LocationSource.this.networkActive = false;
            }
        }

        @Override // android.location.LocationListener
        public final void onProviderEnabled(String provider) {
            if ("network".equals(provider)) {
                LocationSource.this.locationManager.requestLocationUpdates("network", 0L, 100.0f, LocationSource.this.networkListener);
                LocationSource.this.networkActive = true;
            }
        }

        @Override // android.location.LocationListener
        public final void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };
    /**
     * True after the last CONNECTED broadcast was for a non-Wi-Fi network; fetchLocation waits on
     * this after Wi-Fi was switched on.
     */
    private boolean onMobileNetwork = false;
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override // android.content.BroadcastReceiver
        public final void onReceive(Context context, Intent intent) {
            // "networkInfo" is the key of ConnectivityManager.EXTRA_NETWORK_INFO. Only CONNECTED
            // states change the flag, and type 1 is TYPE_WIFI.
            NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra("networkInfo");
            if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                if (networkInfo.getType() == 1) {
                    LocationSource.this.onMobileNetwork = false;
                } else {
                    LocationSource.this.onMobileNetwork = true;
                }
            }
        }
    };
    private WifiManager.WifiLock wifiLock;
    /**
     * One poll thread per registered listener, guarded by synchronizing on the map itself.
     */
    private HashMap<LocationListener, LocationPollThread> pollers = new HashMap<>();
    /**
     * When true, buildRequest may enable a disabled Wi-Fi radio to scan, then disable it again.
     */
    private static boolean wifiControlEnabled = false;
    /**
     * Static count of encoded requests, shared by every poll thread and instance; the first three
     * cycles skip the interval sleep.
     */
    private static int requestSequence = 0;
    private boolean testing = false;
    /**
     * The device id and operator name are looked up once in fetchLocation and reused; a
     * versionCode of 0 means it has not been loaded yet.
     */
    private String cachedDeviceId = null;
    private String appId = "";
    /**
     * The API version from SdkInfo, prefixed with "android_api_v"; sent as the product form field.
     */
    private String productTag = "android_api_v" + SdkInfo.getApiVersion();
    private int versionCode = 0;
    private String cachedOperatorName = null;
    private CellInfoCollector cellInfoCollector = null;

    /**
     * Builds a JSON snapshot of the serving and neighbouring cells and the current Wi-Fi
     * connection, sent as the key_mobile form field.
     */
    final class CellInfoCollector {
        private final int version = 8;
        private Method lacMethod = null;
        private Method networkTypeMethod = null;

        /**
         * Looks up the two NeighboringCellInfo methods by reflection. If either lookup fails, both
         * are null and gainCells leaves out neighbour cells.
         */
        public CellInfoCollector() {
            try {
                this.lacMethod = NeighboringCellInfo.class.getMethod("getLac");
                this.networkTypeMethod = NeighboringCellInfo.class.getMethod("getNetworkType");
            } catch (Throwable th) {
                this.lacMethod = null;
                this.networkTypeMethod = null;
            }
        }

        /**
         * Calls a no-argument int getter of CdmaCellLocation on target by name. Any failure, such
         * as a missing class or method or a non-Integer result, yields -1.
         */
        public final int reflectInvoke(Object target, String methodName) {
            try {
                Method method = Class.forName("android.telephony.cdma.CdmaCellLocation").getMethod(methodName, new Class[0]);
                if (method != null) {
                    return ((Integer) method.invoke(target, new Object[0])).intValue();
                }
                return -1;
            } catch (Throwable th) {
                return -1;
            }
        }

        public final JSONObject gainCells(Context context) {
            JSONObject jSONObject = new JSONObject();
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                String networkOperator = telephonyManager.getNetworkOperator();
                // MCC is the first three characters of the operator string and MNC is the rest:
                // "46001" gives mcc "460" and mnc "01". A string shorter than three characters
                // throws, and the catch returns the object as built so far.
                if (networkOperator != null && !networkOperator.equals("")) {
                    jSONObject.put("mcc", networkOperator.substring(0, 3));
                    jSONObject.put("mnc", networkOperator.substring(3));
                    int networkType = telephonyManager.getNetworkType();
                    // Types 1, 2 and 8 are TelephonyManager's GPRS, EDGE and HSDPA and are read as
                    // a GSM cell. Types 4, 5, 6 and 7 (CDMA, EVDO_0, EVDO_A, 1xRTT) take the CDMA
                    // branch, and any other type returns only mcc and mnc.
                    if (networkType == 1 || networkType == 2 || networkType == 8) {
                        GsmCellLocation gsmCellLocation = (GsmCellLocation) telephonyManager.getCellLocation();
                        if (gsmCellLocation != null) {
                            JSONObject gsmCell = new JSONObject();
                            gsmCell.put("cid", gsmCellLocation.getCid());
                            gsmCell.put("lac", gsmCellLocation.getLac());
                            jSONObject.put("gsmCell", gsmCell);
                            // Without the reflective methods, only the serving cell is reported.
                            if (this.lacMethod == null || this.networkTypeMethod == null) {
                                return jSONObject;
                            }
                            JSONArray neighborCells = new JSONArray();
                            boolean hasNeighbors = false;
                            for (NeighboringCellInfo neighboringCellInfo : telephonyManager.getNeighboringCellInfo()) {
                                JSONObject neighborCell = new JSONObject();
                                neighborCell.put("network_type", this.networkTypeMethod.invoke(neighboringCellInfo, new Object[0]));
                                neighborCell.put("cid", neighboringCellInfo.getCid());
                                neighborCell.put("lac", this.lacMethod.invoke(neighboringCellInfo, new Object[0]));
                                neighborCell.put("rssi", neighboringCellInfo.getRssi());
                                neighborCells.put(neighborCell);
                                hasNeighbors = true;
                            }
                            // The neighboringCells key is added only when at least one neighbour
                            // was listed.
                            if (!hasNeighbors) {
                                return jSONObject;
                            }
                            jSONObject.put("neighboringCells", neighborCells);
                            return jSONObject;
                        }
                        return jSONObject;
                    } else if (networkType != 4 && networkType != 7 && networkType != 5 && networkType != 6) {
                        return jSONObject;
                    } else {
                        CellLocation cellLocation = telephonyManager.getCellLocation();
                        // Class.forName throws rather than returning null when the class is
                        // missing, so that case ends in the catch with the partial object.
                        if (cellLocation == null || Class.forName("android.telephony.cdma.CdmaCellLocation") == null) {
                            return jSONObject;
                        }
                        JSONObject cdmaCell = new JSONObject();
                        cdmaCell.put("networkId", this.reflectInvoke(cellLocation, "getNetworkId"));
                        cdmaCell.put("systemId", this.reflectInvoke(cellLocation, "getSystemId"));
                        cdmaCell.put("baseStationId", this.reflectInvoke(cellLocation, "getBaseStationId"));
                        cdmaCell.put("baseStationLongitude", this.reflectInvoke(cellLocation, "getBaseStationLongitude"));
                        cdmaCell.put("baseStationLatitude", this.reflectInvoke(cellLocation, "getBaseStationLatitude"));
                        jSONObject.put("cdmaCell", cdmaCell);
                        return jSONObject;
                    }
                }
                return jSONObject;
            } catch (Exception e) {
                e.printStackTrace();
                return jSONObject;
            }
        }

        /**
         * Reports the Wi-Fi state plus the current connection's details. On any exception it
         * returns an empty object rather than a partial one.
         */
        public final JSONObject gainWifi(Context context) {
            try {
                JSONObject jSONObject = new JSONObject();
                WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
                jSONObject.put("wifiState", wifiManager.getWifiState());
                WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                jSONObject.put("mac_address", connectionInfo.getMacAddress());
                jSONObject.put("ssid", connectionInfo.getSSID());
                jSONObject.put("ip_address", connectionInfo.getIpAddress());
                jSONObject.put("link_speed", connectionInfo.getLinkSpeed());
                jSONObject.put("network_id", connectionInfo.getNetworkId());
                jSONObject.put("rssi", connectionInfo.getRssi());
                return jSONObject;
            } catch (Exception e) {
                e.printStackTrace();
                return new JSONObject();
            }
        }

        /**
         * Combines both snapshots as {"cells": ..., "wifi": ...}. It returns null only if building
         * the outer object throws.
         */
        public final String gain(Context context) {
            String json = null;
            try {
                JSONObject gainCells = gainCells(context);
                JSONObject gainWifi = gainWifi(context);
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("cells", gainCells);
                jSONObject.put("wifi", gainWifi);
                json = jSONObject.toString();
                return json;
            } catch (Exception e) {
                e.printStackTrace();
                return json;
            }
        }
    }

    /**
     * Background loop for one listener. Each cycle builds a request, fetches and parses the reply,
     * then hands the current fix to the listener, until cancel clears running.
     */
    private final class LocationPollThread extends Thread {
        private LocationListener listener;
        private long intervalMs;
        /**
         * Result of the last cycle: 0 for success, -11 to -14 for server err codes 1 to 4, -1 for
         * other err codes, -2 for a malformed or unexpected reply, -3 for no response or an I/O
         * failure.
         */
        private int lastErrorCode = -1;
        /**
         * volatile so that a cancel from another thread is seen at the next loop check. A cycle
         * already under way still finishes and delivers once.
         */
        private volatile boolean running = false;
        private Handler handler;

        public LocationPollThread(long intervalMs, float minDistance, LocationListener locationListener, Looper looper) {
            this.intervalMs = intervalMs;
            this.listener = locationListener;
            // With a looper, results are posted to that looper's thread; with null, they are
            // delivered directly on this poll thread.
            this.handler = looper != null ? new Handler(looper) : null;
            this.running = true;
        }

        final void cancel() {
            this.running = false;
        }

        @Override // java.lang.Thread, java.lang.Runnable
        public final void run() {
            long currentTimeMillis = System.currentTimeMillis();
            while (true) {
                if (this.running) {
                    long cycleStart = System.currentTimeMillis();
                    // Starts from a copy of the previous fix, so only the fields set below change
                    // when the reply succeeds.
                    Location location = new Location(LocationSource.this.lastLocation);
                    try {
                        String response = fetchLocation(LocationSource.this.buildRequest());
                        if (response != null) {
                            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(response.getBytes());
                            // The reply is expected to be XML whose root is location, carrying
                            // lon, lat and range attributes, or an err attribute on failure.
                            Element documentElement = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(byteArrayInputStream).getDocumentElement();
                            if ("location".equals(documentElement.getTagName())) {
                                if (!documentElement.hasAttribute("err")) {
                                    String lon = documentElement.getAttribute("lon");
                                    String lat = documentElement.getAttribute("lat");
                                    // Server coordinates pass through Convertor.translate before
                                    // they are stored; accuracy is parsed from range.
                                    GeoPoint translate = Convertor.translate(new Point(Double.parseDouble(lon), Double.parseDouble(lat)));
                                    String range = documentElement.getAttribute("range");
                                    location.setLongitude(translate.getLongitude());
                                    location.setLatitude(translate.getLatitude());
                                    location.setAccuracy(Float.parseFloat(range));
                                    location.setTime(System.currentTimeMillis());
                                    float[] distance = new float[3];
                                    Location.distanceBetween(Double.parseDouble(lat), Double.parseDouble(lon), LocationSource.this.lastLocation.getLatitude(), LocationSource.this.lastLocation.getLongitude(), distance);
                                    // Only a successful reply replaces lastLocation, which all
                                    // poll threads share.
                                    LocationSource.this.lastLocation = location;
                                    this.lastErrorCode = 0;
                                } else {
                                    // Unknown err values fall to -1. A non-numeric err throws
                                    // NumberFormatException and is recorded as -2.
                                    switch (Integer.parseInt(documentElement.getAttribute("err"))) {
                                        case 1:
                                            this.lastErrorCode = -11;
                                            break;
                                        case 2:
                                            this.lastErrorCode = -12;
                                            break;
                                        case 3:
                                            this.lastErrorCode = -13;
                                            break;
                                        case 4:
                                            this.lastErrorCode = -14;
                                            break;
                                        default:
                                            this.lastErrorCode = -1;
                                            break;
                                    }
                                }
                            } else {
                                // A root element other than location counts as a malformed reply.
                                this.lastErrorCode = -2;
                            }
                        } else {
                            this.lastErrorCode = -3;
                        }
                    } catch (ParserConfigurationException e) {
                        this.lastErrorCode = -2;
                    } catch (SAXException e) {
                        this.lastErrorCode = -2;
                    } catch (NumberFormatException e) {
                        this.lastErrorCode = -2;
                    } catch (IOException e) {
                        // Timeouts are IOExceptions and land here. Other unchecked exceptions are
                        // not caught: the finally block still delivers once, then the exception
                        // ends the thread.
                        this.lastErrorCode = -3;
                    } finally {
                        long elapsed = System.currentTimeMillis() - cycleStart;
                        // The sleep fills out the rest of the interval. With intervalMs 10000 and
                        // a 2500 ms cycle it sleeps 7500 ms; a cycle longer than the interval
                        // sleeps 0. While the shared sequence is 3 or less, there is no sleep at
                        // all.
                        if (LocationSource.requestSequence > 3) {
                            try {
                                sleep(this.intervalMs - elapsed < 0 ? 0L : this.intervalMs - elapsed);
                            } catch (InterruptedException e) {
                            }
                        }
                        // The listener is called every cycle, even after errors, with the last
                        // good fix, or with null while no reply has succeeded yet.
                        final Location fix = LocationSource.this.lastLocation.getTime() == 0 ? null : LocationSource.this.lastLocation;
                        if (this.handler != null) {
                            this.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    LocationPollThread.this.listener.onLocationChanged(fix);
                                }
                            });
                        } else {
                            this.listener.onLocationChanged(fix);
                        }
                    }
                } else {
                    return;
                }
            }
        }

        private String fetchLocation(String key) throws IOException {
            // When this class switched Wi-Fi on, waits up to ten 600 ms steps, 6 s in all, for a
            // non-Wi-Fi connection before sending.
            if (LocationSource.wifiControlEnabled && LocationSource.this.wifiToggled) {
                for (int i = 0; i < 10 && !LocationSource.this.onMobileNetwork; i++) {
                    try {
                        sleep(600L);
                    } catch (InterruptedException e) {
                    }
                }
            }
            String defaultHost = Proxy.getDefaultHost();
            int defaultPort = Proxy.getDefaultPort();
            // 0: direct, 1: through the default proxy host, 2: through 10.0.0.200 as an HTTP proxy
            int proxyMode = 0;
            // A proxy is used only when a default proxy host is set and the active network is not
            // Wi-Fi (type 1), or when there is no active network.
            if (LocationSource.this.connectivityManager.getActiveNetworkInfo() != null) {
                if (LocationSource.this.connectivityManager.getActiveNetworkInfo().getType() != 1 && defaultHost != null) {
                    proxyMode = "10.0.0.200".equals(defaultHost) ? 2 : 1;
                }
            } else if (defaultHost != null) {
                proxyMode = "10.0.0.200".equals(defaultHost) ? 2 : 1;
            }
            HttpURLConnection connection;
            switch (proxyMode) {
                case 1:
                case 3:
                    // Mode 1 connects to the proxy host itself and names the real target in the
                    // X-Online-Host header. Mode 2 sends through the proxy as a standard HTTP
                    // proxy.
                    connection = (HttpURLConnection) new URL("http", defaultHost, defaultPort, "/location").openConnection();
                    connection.addRequestProperty("X-Online-Host", "location-engine.example");
                    break;
                case 2:
                    URL url = new URL("http", "location-engine.example", "/location");
                    java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(defaultHost, defaultPort));
                    connection = (HttpURLConnection) url.openConnection(proxy);
                    break;
                default:
                    connection = (HttpURLConnection) new URL("http", "location-engine.example", "/location").openConnection();
                    break;
            }
            try {
                // Only a read timeout is set; connecting uses the platform default.
                connection.setReadTimeout(5000);
                connection.setRequestProperty("Connection", "close");
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setRequestMethod("POST");
                ArrayList arrayList = new ArrayList();
                arrayList.add(new BasicNameValuePair("beiduo_ver", "3.0"));
                // key carries the encoded payload from buildRequest; the other fields add device,
                // app and time details.
                arrayList.add(new BasicNameValuePair("key", key));
                arrayList.add(new BasicNameValuePair("coordinate", "mercator"));
                // The device id is cached on the outer instance. If no manager is returned it
                // stays null, and the lookup is tried again on the next request.
                if (LocationSource.this.cachedDeviceId == null) {
                    TelephonyManager telephonyManager = (TelephonyManager) LocationSource.this.context.getSystemService("phone");
                    if (telephonyManager != null) {
                        LocationSource.this.cachedDeviceId = telephonyManager.getDeviceId();
                    }
                }
                arrayList.add(new BasicNameValuePair("device", LocationSource.this.cachedDeviceId));
                arrayList.add(new BasicNameValuePair("uvid", LocationSource.this.appId));
                arrayList.add(new BasicNameValuePair("manufacturer", Build.MANUFACTURER));
                arrayList.add(new BasicNameValuePair("platform", Build.MODEL));
                arrayList.add(new BasicNameValuePair("product", LocationSource.this.productTag));
                arrayList.add(new BasicNameValuePair("key_mobile", LocationSource.this.cellInfoCollector.gain(LocationSource.this.context)));
                arrayList.add(new BasicNameValuePair("versioncode", "" + getVersionCode()));
                // Formatted in the device's default time zone.
                arrayList.add(new BasicNameValuePair("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()))));
                // The operator name is read once and then reused, so later operator changes are
                // not sent.
                if (LocationSource.this.cachedOperatorName == null) {
                    LocationSource.this.cachedOperatorName = ((TelephonyManager) LocationSource.this.context.getSystemService("phone")).getNetworkOperatorName();
                }
                arrayList.add(new BasicNameValuePair("networkoperatorname", LocationSource.this.cachedOperatorName));
                OutputStream outputStream = connection.getOutputStream();
                // The form body is encoded in GBK while the reply is read as UTF-8, and the
                // reply's lines are joined without separators.
                new UrlEncodedFormEntity(arrayList, "GBK").writeTo(outputStream);
                outputStream.flush();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
                StringBuilder sb = new StringBuilder();
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine != null) {
                        sb.append(readLine);
                    } else {
                        return sb.toString();
                    }
                }
            } finally {
                // The connection is closed whether the exchange returns or throws.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        /**
         * Loads the app's versionCode once. If the package lookup fails it stays 0, and the lookup
         * is tried again on the next call.
         */
        private int getVersionCode() {
            if (LocationSource.this.versionCode == 0) {
                try {
                    LocationSource.this.versionCode = LocationSource.this.context.getPackageManager().getPackageInfo(LocationSource.this.context.getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return LocationSource.this.versionCode;
        }
    }

    /**
     * Holds a scan-only Wi-Fi lock (mode 2) until release, subscribes to cell-location and
     * service-state changes, and registers the connectivity receiver; release undoes each of
     * these.
     */
    private LocationSource(Context context) {
        this.cellInfoCollector = new CellInfoCollector();
        this.context = context;
        this.connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        this.locationManager = (LocationManager) context.getSystemService("location");
        this.wifiManager = (WifiManager) context.getSystemService("wifi");
        this.wifiLock = this.wifiManager.createWifiLock(2, "mapsdk");
        if (!this.wifiLock.isHeld()) {
            this.wifiLock.acquire();
        }
        this.telephonyManager = (TelephonyManager) context.getSystemService("phone");
        this.telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_SERVICE_STATE);
        context.registerReceiver(this.connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        // String concatenation turns a null application class name into the text "null".
        this.appId = context.getApplicationInfo().packageName + context.getApplicationInfo().name;
    }

    /**
     * Registers each provider only when it is enabled and not already active, so the repeated
     * calls from addListener add no duplicate registrations.
     */
    final void startUpdates() {
        if (this.locationManager.isProviderEnabled("gps") && !this.gpsActive) {
            this.locationManager.requestLocationUpdates("gps", 0L, 0.0f, this.gpsListener);
            this.gpsActive = true;
        }
        if (this.locationManager.isProviderEnabled("network") && !this.networkActive) {
            this.locationManager.requestLocationUpdates("network", 0L, 0.0f, this.networkListener);
            this.networkActive = true;
        }
    }

    final void stopUpdates() {
        if (this.gpsActive) {
            this.locationManager.removeUpdates(this.gpsListener);
            this.gpsActive = false;
        }
        if (this.networkActive) {
            this.locationManager.removeUpdates(this.networkListener);
            this.networkActive = false;
        }
    }

    /**
     * Creates the instance on the first call with the given context. Later contexts are ignored
     * until release clears the instance.
     */
    static LocationSource getInstance(Context context) {
        if (instance == null) {
            instance = new LocationSource(context);
        }
        return instance;
    }

    /**
     * Returns false and starts nothing when the listener already has a poller. A minTime below 10
     * ms is raised to 10, so 3 gives a 10 ms interval, and a negative minDistance becomes 0.
     * Provider updates are started before the duplicate check.
     */
    final boolean addListener(long minTime, float minDistance, LocationListener locationListener, Looper looper) {
        boolean added;
        if (locationListener == null) {
            throw new IllegalArgumentException("Listener==null.");
        }
        long interval = minTime < 10 ? 10L : minTime;
        if (minDistance < 0.0f) {
            minDistance = 0.0f;
        }
        startUpdates();
        synchronized (this.pollers) {
            if (this.pollers.get(locationListener) == null) {
                LocationPollThread locationPollThread = new LocationPollThread(interval, minDistance, locationListener, looper);
                locationPollThread.start();
                this.pollers.put(locationListener, locationPollThread);
                added = true;
            } else {
                added = false;
            }
        }
        return added;
    }

    final boolean addListener(long minTime, float minDistance, LocationListener locationListener) {
        return addListener(minTime, minDistance, locationListener, Looper.getMainLooper());
    }

    /**
     * Cancels the listener's poller if there is one. Once no pollers remain, provider updates
     * stop, even when this listener was never registered.
     */
    final boolean removeListener(LocationListener locationListener) {
        boolean removed = false;
        synchronized (this.pollers) {
            LocationPollThread poller = this.pollers.remove(locationListener);
            if (poller != null) {
                poller.cancel();
                removed = true;
            }
            if (this.pollers.isEmpty()) {
                stopUpdates();
            }
        }
        return removed;
    }

    /**
     * synchronized so that concurrent poll threads build requests one at a time against the shared
     * device info and Wi-Fi results. It can block for over a second when Wi-Fi is toggled.
     */
    final synchronized String buildRequest() {
        long currentTimeMillis = System.currentTimeMillis();
        // Each field is overwritten only when the platform returns a value, so an earlier value
        // survives a later null.
        if (this.deviceInfo.model == null) {
            this.deviceInfo.model = Build.MODEL;
        }
        if (this.telephonyManager.getDeviceId() != null) {
            this.deviceInfo.deviceId = this.telephonyManager.getDeviceId();
        }
        if (this.telephonyManager.getDeviceSoftwareVersion() != null) {
            this.deviceInfo.deviceSoftwareVersion = "3.2.3";
        }
        if (this.telephonyManager.getLine1Number() != null) {
            this.deviceInfo.line1Number = this.telephonyManager.getLine1Number();
        }
        if (this.telephonyManager.getNetworkCountryIso() != null) {
            this.deviceInfo.networkCountryIso = this.telephonyManager.getNetworkCountryIso();
        }
        if (this.telephonyManager.getNetworkOperator() != null) {
            this.deviceInfo.networkOperator = this.telephonyManager.getNetworkOperator();
        }
        if (this.telephonyManager.getNetworkOperatorName() != null) {
            this.deviceInfo.networkOperatorName = this.telephonyManager.getNetworkOperatorName();
        }
        if (this.telephonyManager.getNetworkType() != 0) {
            this.deviceInfo.networkType = this.telephonyManager.getNetworkType();
        }
        if (this.telephonyManager.getSimCountryIso() != null) {
            this.deviceInfo.simCountryIso = this.telephonyManager.getSimCountryIso();
        }
        if (this.telephonyManager.getSimOperator() != null) {
            this.deviceInfo.simOperator = this.telephonyManager.getSimOperator();
        }
        if (this.telephonyManager.getSimOperatorName() != null) {
            this.deviceInfo.SimOperatorName = this.telephonyManager.getSimOperatorName();
        }
        if (this.telephonyManager.getSimSerialNumber() != null) {
            this.deviceInfo.SimSerialNumber = this.telephonyManager.getSimSerialNumber();
        }
        if (this.telephonyManager.getSubscriberId() != null) {
            this.deviceInfo.subscriberId = this.telephonyManager.getSubscriberId();
        }
        this.deviceInfo.isNetworkRoaming = this.telephonyManager.isNetworkRoaming();
        // Wi-Fi results are rebuilt for every request. Wi-Fi state 1 is WIFI_STATE_DISABLED and 3
        // is WIFI_STATE_ENABLED.
        this.wifiResults.clear();
        this.wifiToggled = false;
        if (wifiControlEnabled && this.wifiManager.getWifiState() == 1) {
            this.wifiToggled = true;
        }
        try {
            // startScan is asynchronous, so scanWifi reads the results of the latest finished
            // scan, not necessarily the one just started.
            if (wifiControlEnabled) {
                if (this.wifiToggled) {
                    this.wifiManager.setWifiEnabled(true);
                    scanWifi();
                } else {
                    this.wifiManager.startScan();
                    scanWifi();
                }
            } else if (this.wifiManager.getWifiState() == 3) {
                this.wifiManager.startScan();
                scanWifi();
            }
        } finally {
            // If Wi-Fi was switched on for this request, it is switched off again after a 1 s
            // pause, even when scanning threw.
            if (wifiControlEnabled && this.wifiToggled) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                }
                this.wifiManager.setWifiEnabled(false);
            }
        }
        // Testing mode only builds a text summary into debugLog; it does not change the encoded
        // request.
        if (this.testing) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("TESTING: No." + requestSequence + " GET Location.\n");
            stringBuffer.append("phone model: " + this.deviceInfo.model + "\n");
            stringBuffer.append("network type = " + this.telephonyManager.getNetworkType() + "\n");
            Iterator<String> providerIter = this.locationManager.getProviders(true).iterator();
            stringBuffer.append("avaible providers =");
            while (providerIter.hasNext()) {
                stringBuffer.append(providerIter.next().toString() + "; ");
            }
            stringBuffer.append("\n");
            // Uses the same check as encodeRequest, so the log lists exactly the fixes that are
            // sent.
            if (this.gpsFix.lat < 100000.0d && this.gpsFix.lon < 100000.0d) {
                stringBuffer.append("lastKnownGpsLocation: " + this.gpsFix.toString(currentTimeMillis));
            }
            if (this.networkFix.lat < 100000.0d && this.networkFix.lon < 100000.0d) {
                stringBuffer.append("lastKnownNetworkLocation: " + this.networkFix.toString(currentTimeMillis));
            }
            if (this.phoneType == 1) {
                stringBuffer.append("phoneType=GSM; ");
                stringBuffer.append("Size=" + this.gsmCells.size() + "\n");
                Iterator<CellRecord> gsmIter = this.gsmCells.iterator();
                while (gsmIter.hasNext()) {
                    stringBuffer.append(gsmIter.next().toString(currentTimeMillis));
                }
            } else if (this.phoneType == 2) {
                stringBuffer.append("phoneType=CDMA; ");
                stringBuffer.append("Size=" + this.cdmaCells.size() + "\n");
                Iterator<CellStationInfo> cdmaIter = this.cdmaCells.iterator();
                while (cdmaIter.hasNext()) {
                    stringBuffer.append(cdmaIter.next().toString(currentTimeMillis));
                }
            }
            Iterator<WifiAccessPoint> wifiIter = this.wifiResults.iterator();
            stringBuffer.append("wifi scan time:" + currentTimeMillis + "; size=" + this.wifiResults.size() + "\n");
            while (wifiIter.hasNext()) {
                stringBuffer.append(wifiIter.next().toString());
            }
            stringBuffer.append("\n");
            List<NeighboringCellInfo> neighboringCellInfo = this.telephonyManager.getNeighboringCellInfo();
            Iterator<NeighboringCellInfo> neighborIter = neighboringCellInfo.iterator();
            stringBuffer.append("NeighboringCell scan time:" + currentTimeMillis + "; size=" + neighboringCellInfo.size() + "\n");
            while (neighborIter.hasNext()) {
                stringBuffer.append("neighbor cell id: " + neighborIter.next().getCid() + "\n");
            }
            this.debugLog = stringBuffer.toString();
        }
        // The encoded payload is returned and also kept in lastRequest.
        this.lastRequest = encodeRequest(currentTimeMillis);
        return this.lastRequest;
    }

    /**
     * Pollers are cancelled first so that no new cycle starts. Then provider updates, the phone
     * listener and the receiver are removed, Wi-Fi is switched off if this class turned it on, and
     * the lock is released. Clearing instance lets the next getInstance build a fresh object.
     */
    final void release() {
        synchronized (this.pollers) {
            for (LocationPollThread poller : this.pollers.values()) {
                poller.cancel();
            }
            this.pollers.clear();
        }
        stopUpdates();
        this.gsmCells.clear();
        this.cdmaCells.clear();
        this.telephonyManager.listen(this.phoneStateListener, 0);
        this.context.unregisterReceiver(this.connectivityReceiver);
        if (this.wifiToggled) {
            this.wifiManager.setWifiEnabled(false);
            this.wifiToggled = false;
        }
        if (this.wifiLock != null && this.wifiLock.isHeld()) {
            this.wifiLock.release();
        }
        instance = null;
    }

    /**
     * Appends the BSSID, SSID and level of each available scan result to wifiResults. Any
     * exception ends the loop silently and keeps the entries gathered so far.
     */
    private void scanWifi() {
        try {
            if (this.wifiManager.getScanResults() != null) {
                Vector<ScanResult> scans = new Vector<>();
                scans.addAll(this.wifiManager.getScanResults());
                for (ScanResult scanResult : (Vector<ScanResult>) scans.clone()) {
                    WifiAccessPoint wifiAccessPoint = new WifiAccessPoint();
                    wifiAccessPoint.mac = scanResult.BSSID;
                    wifiAccessPoint.ssid = scanResult.SSID;
                    wifiAccessPoint.rssi = scanResult.level;
                    this.wifiResults.add(wifiAccessPoint);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Layout: header, device and network info, optional sections for GSM cells (tag 1), CDMA cells
     * (2), Wi-Fi (3) and provider fixes (6 followed by 1 for GPS or 2 for network), then zero
     * padding, encryption and encoding.
     */
    private String encodeRequest(long now) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // header: format byte, 16-bit request sequence number, then fixed bytes 8, 201, 0
        byteArrayOutputStream.write(3);
        // Incremented before it is written, so the first request carries 1. Only the low 16 bits
        // are written, high byte first: sequence 300 gives the bytes 1 and 44.
        requestSequence++;
        byteArrayOutputStream.write((requestSequence >> 8) & 255);
        byteArrayOutputStream.write(requestSequence & 255);
        byteArrayOutputStream.write(8);
        byteArrayOutputStream.write(201);
        byteArrayOutputStream.write((byte) 0);
        this.deviceInfo.writeDeviceInfo(byteArrayOutputStream);
        this.deviceInfo.writeNetworkInfo(byteArrayOutputStream);
        int gsmCount = this.gsmCells.size();
        // A section is written only for 1 to 254 entries, because the count takes one byte. Cell
        // histories hold at most 10 entries, but 255 or more Wi-Fi results drop the whole Wi-Fi
        // section.
        if (gsmCount > 0 && gsmCount < 255) {
            byteArrayOutputStream.write((byte) 1);
            byteArrayOutputStream.write((byte) (gsmCount & 255));
            for (CellRecord cellRecord : (Vector<CellRecord>) this.gsmCells.clone()) {
                cellRecord.write(byteArrayOutputStream, now);
            }
        }
        int cdmaCount = this.cdmaCells.size();
        if (cdmaCount > 0 && cdmaCount < 255) {
            byteArrayOutputStream.write((byte) 2);
            byteArrayOutputStream.write((byte) (cdmaCount & 255));
            for (CellStationInfo cellStationInfo : (Vector<CellStationInfo>) this.cdmaCells.clone()) {
                cellStationInfo.write(byteArrayOutputStream, now);
            }
        }
        int wifiCount = this.wifiResults.size();
        if (wifiCount > 0 && wifiCount < 255) {
            byteArrayOutputStream.write((byte) 3);
            byteArrayOutputStream.write((byte) (wifiCount & 255));
            for (WifiAccessPoint wifiAccessPoint : (Vector<WifiAccessPoint>) this.wifiResults.clone()) {
                wifiAccessPoint.write(byteArrayOutputStream);
            }
        }
        // A fix is sent only when both coordinates are below 100000, so a fix whose fields still
        // hold larger values is left out.
        if (this.gpsFix.lat < 100000.0d && this.gpsFix.lon < 100000.0d) {
            byteArrayOutputStream.write((byte) 6);
            byteArrayOutputStream.write(1);
            this.gpsFix.write(byteArrayOutputStream, now);
        }
        if (this.networkFix.lat < 100000.0d && this.networkFix.lon < 100000.0d) {
            byteArrayOutputStream.write((byte) 6);
            byteArrayOutputStream.write(2);
            this.networkFix.write(byteArrayOutputStream, now);
        }
        // pad the payload with zeros to a multiple of 16 bytes
        int remainder = byteArrayOutputStream.size() % 16;
        // A 37-byte payload has remainder 5, gets 11 zero bytes and becomes 48 bytes; a 32-byte
        // payload is left as it is.
        if (remainder != 0) {
            for (int i = 0; i < 16 - remainder; i++) {
                byteArrayOutputStream.write((byte) 0);
            }
        }
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        try {
            byteArrayOutputStream.close();
        } catch (IOException e) {
        }
        // The padded bytes are encrypted and then encoded by PayloadEncoder into the string posted
        // as the key form field.
        return PayloadEncoder.encode(PayloadEncoder.encrypt(byteArray, "PAYLOAD_KEY_PLACEHOLDER"));
    }

    /**
     * Returns the shared object itself, whose time is 0 until a reply succeeds.
     */
    final Location getLastLocation() {
        return this.lastLocation;
    }
}
