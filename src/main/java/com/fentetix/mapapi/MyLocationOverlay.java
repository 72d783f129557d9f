/*
 * Shows the device's position and heading as a marker in the map's web page, driving it with
 * JavaScript strings run through the parent MapView. Location fixes arrive through
 * LocationListener callbacks from two providers, "go2map" and GPS, and are stored in lastFix,
 * myLocation and accuracy. Compass readings come from one static sensor listener that is shared by
 * every overlay in compassOverlays and passes each event on to them. Both paths end in
 * pushLocationToMap, which posts a script only once the map has finished loading. Updates start
 * with enableMyLocation and enableCompass and stop with the matching disable methods.
 */
package com.fentetix.mapapi;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的位置图层<br/>
 * 将一个 MyLocationOverlay 添加到 {@link com.fentetix.mapapi.MapView} ，用于显示您的位置以及方向。<br/>
 * 我的位置信息通过使用 
 * {@link com.fentetix.mapapi.MyLocationOverlay#enableMyLocation()} 方法启动。<br/>
 * 方向以一个夹角的方式标识，位置同时显示精度半径。<br/>
 * @see com.fentetix.mapapi.MapView
 * @see com.fentetix.mapapi.Overlay
 */
public class MyLocationOverlay extends Overlay implements SensorEventListener, LocationListener {
	
	/**
	 * 您的程序context
	 */
    private static Context appContext = null;
    
    /**
     * 开启指南针监听的MyLocationOverlay
     */
    static List<SensorEventListener> compassOverlays = new ArrayList<SensorEventListener>();
    /**
     * Created and registered with SensorManager when the first overlay enables the compass, so the
     * sensor is registered once however many overlays use it.
     */
    static SensorEventListener sensorListener;
    
	/**
	 * 您的位置信息
	 */
    private Location lastFix = null;

    /**
	 * 您的地理位置信息
	 */
    private GeoPoint myLocation = null;
    
    /**
     * 首次定位的回调
     */
    private Runnable firstFixAction = null;

    /**
     * 地图
     */
    private MapView mapView = null;
    
    /**
     * 当前位置状态
     */
    private boolean myLocationEnabled = false;
    
    /**
     * 指南针状态
     */
    private boolean compassEnabled = false;

    /**
     * 方向，和正北方向的夹角（北偏东）
     */
	private float orientation = Float.NaN;
    
	/**
	 * LocationManagerProxy
	 */
    private LocationManagerProxy locationManager = null;
    
    /**
     * 地图定位精度半径
     */
    private float accuracy = 200;
    
	/**
	 * 构造MyLocationOverlay
	 * @param ctx 上下文（Context -- eg. Activity）
	 * @param mapView 输入的地图MapView对象
	 */
    public MyLocationOverlay(Context ctx, MapView mapView) {
    	super();
        // The context is stored in a static field, so the most recently constructed overlay's
        // context is the one used to reach SensorManager.
        MyLocationOverlay.appContext = ctx;
        this.mapView = mapView;
        locationManager = LocationManagerProxy.getInstance(ctx);
    }
    
    /**
     * 启动指南针
     * @return [true]成功、[false]失败
     */
    public boolean enableCompass() {
    	// A non-empty list means the shared listener is already registered, so only this overlay
    	// needs adding.
    	boolean registered = compassOverlays.size() != 0;
    	
    	if (!registered) {
    		// 尝试注册
	        SensorManager sensorMgr = (SensorManager)appContext.getSystemService(Context.SENSOR_SERVICE);
	        registered = sensorMgr != null;
	        if (registered) {
	    		// TYPE_ORIENTATION supplies the heading read from values[0] in onSensorChanged; if
	    		// the device has no such sensor, registered stays false and no listener is
	    		// created.
	    		Sensor sensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ORIENTATION);
	    		registered = sensor != null;
	        	if (registered) {
	        		// 生成sensorListener
	        		sensorListener = new SensorEventListener() {
	        			public final void onSensorChanged(SensorEvent event) {
	            			for (int i = 0; i < compassOverlays.size(); i++) {
	            				compassOverlays.get(i).onSensorChanged(event);
	            			}
	        			}
	        			public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	            			for (int i = 0; i < compassOverlays.size(); i++) {
	            				compassOverlays.get(i).onAccuracyChanged(sensor, accuracy);
	            			}
	        			}
	        		};
	        		
	        		registered = sensorMgr.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
	        	}
	        }
	        
	        if (registered) {
	        	registered = compassOverlays.add(this);
	        	if (!registered) {
	        		unregisterCompassListener();
	        	}
	        }
    	} else {
    		// The contains check stops the same overlay from being added twice, which would make
    		// it handle every reading twice.
    		registered = compassOverlays.contains(this) || compassOverlays.add(this);
    	}
    	
    	// A false result leaves this overlay out of the list and compassEnabled false.
    	compassEnabled = registered;
    	return registered;
    }
    
    /**
     * 停止指南针
     */
    public void disableCompass() {
    	compassEnabled = false;
    	// The shared sensor listener is unregistered only when the last overlay leaves the list;
    	// the other overlays keep receiving readings.
    	compassOverlays.remove(this);
    	if (compassOverlays.size() == 0) {
    		unregisterCompassListener();
    	}
        // NaN marks "no heading", so the first reading after re-enabling is accepted without the
        // 5-degree threshold.
        orientation = Float.NaN;
    }
    
    /**
     * 获取指南针状态：true启动、false没有启动
     * @return 指南针状态 true启动、false没有启动
     */
    public boolean isCompassEnabled() {
    	return compassEnabled;
    }
    
    /**
     * 启动地图我的位置（我的位置信息通过定位提供者获取，并显示在地图上）
     * @return true
     * @see com.fentetix.mapapi.MyLocationOverlay#disableMyLocation()
     */
    public boolean enableMyLocation() {
		// Both providers report to this overlay at 30-second intervals with no distance threshold.
		// The GPS last-known fix is preferred, and the go2map one is used only when GPS has none.
		locationManager.requestLocationUpdates("go2map", 30000, 0, this);
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 30000, 0, this);
		lastFix = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		// A fix at exactly 0,0 is treated as no fix, both here and in onLocationChanged.
		if (lastFix == null || (lastFix.getLatitude() == 0 && lastFix.getLongitude() == 0)) {
			lastFix = locationManager.getLastKnownLocation("go2map");
		}
		// 判断是否成功
		if (lastFix == null || (lastFix.getLatitude() == 0 && lastFix.getLongitude() == 0)) {
			lastFix = null;
			myLocation = null;
		} else {
			myLocation = new GeoPoint(lastFix.getLatitude(), lastFix.getLongitude());
			accuracy = lastFix.getAccuracy();
		}
		myLocationEnabled = true;
		
		// Pushes whatever is known right away; with no fix, only the orientation is sent, because
		// setPosition needs myLocation.
		pushLocationToMap();
		
        return true;
    }
    
    /**
     * 暂停我的位置的内容
     * 取消注册位置服务，并清空位置信息内容
     * @see com.fentetix.mapapi.MyLocationOverlay#enableMyLocation()
     */
    public void disableMyLocation() {
    	// 将位置信息清空
    	myLocationEnabled = false;
    	// Clearing lastFix makes a later runOnFirstFix wait for a new fix instead of running at
    	// once. Nothing is pushed to the map here, so the marker keeps its last drawn position.
    	lastFix = null;
    	myLocation = null;
		locationManager.removeUpdates(this);
		locationManager.removeUpdates(this);
    }
    
    /**
	 * 判断是否已启动我的位置服务
	 * @return [true]已启动、[false]未启动
	 * @see MyLocationOverlay#enableMyLocation()
	 * @see MyLocationOverlay#disableMyLocation()
	 */
    public boolean isMyLocationEnabled() {
    	return this.myLocationEnabled;
    }

	protected boolean dispatchTap() {
		return false;
	}
	
	/**
	 * 获取我的位置
	 * @return GeoPoint。如果未启动位置，则为null
	 */
    public GeoPoint getMyLocation() {
    	return myLocation;
    }
    
    /**
     * 获取最后的位置
     * @return Location。
     */
    public Location getLastFix() {
    	return lastFix;
    }

    /**
     * 获取方向
     * @return 方向
     */
    public float getOrientation() {
    	return orientation;
    }
    
	/**
	 * 设置在第一次定位成功时执行的操作
	 * @param action
	 * @return [true]已定位成功，立即执行、[false]等待定位成功
	 */
    public boolean runOnFirstFix(Runnable action) {
    	boolean rtn ;
    	
    	// If called again before a fix arrives, the pending action is replaced, not queued;
    	// onLocationChanged runs it once and then clears it.
    	if (lastFix != null) {
    		// 立即执行
    		action.run();
    		rtn  = true;
    	} else {
        	this.firstFixAction = action;
        	rtn  = false;
    	}
		
		return rtn ;
    }
    
    @Override
    void doAddAction() {
        // Creates the JavaScript marker in the page's AMK table under this overlay's unique ID;
        // every later script looks the marker up by that key.
        String js = "AMK['"+this.getUniqueID()+"']= new sogou.maps.LocationMarker();";
        this.parent.execScript(js);
    }
    
    @Override
    void doRemoveAction() {
        // Detaches the marker from the map and deletes its key, undoing doAddAction.
        String js = "AMK['"+this.getUniqueID()+"'].setMap(null); delete AMK['"+this.getUniqueID()+"'];";
        this.parent.execScript(js);
    }
    
    /**
     * 将位置信息推送到地图上
     */
    private void pushLocationToMap() {
    	// The update is dropped when there is no parent map or the map is still loading. Nothing
    	// is queued, so the next fix or heading change is what reaches the page.
    	if (parent != null) {
    		if (parent.isFinishLoaded()) {
        		try {
        			// The scripts run on the map handler's thread, and orientation, myLocation and
        			// accuracy are read when the Runnable runs, not when it is posted.
        			parent.getHandler().post(new Runnable() {
        				public final void run() {
		                	try{
								String myLocationOverlayUniqueID = getUniqueID();
			                	String mapViewUniqueID = parent.getUniqueID();
			                	parent.execScript(
			                		"AMK['"+myLocationOverlayUniqueID+ "'].setOrientation(" + orientation + ");"
			                	);
				                // onLocationChanged sets accuracy to -1 for a rejected fix, so in
				                // that case setPosition and setVisible are skipped.
				                if(myLocation!=null && accuracy!=-1){
									parent.execScript(
										"AMK['"+myLocationOverlayUniqueID+ "'].setPosition(" 
										+ (myLocation==null?"AMK['"+mapViewUniqueID+"'].getCenter()":myLocation.toJavaScriptLatLng())
										+","+accuracy+");"
									);
									parent.execScript(
										"AMK['"+myLocationOverlayUniqueID+ "'].setVisible(true);"
									);
				                }
							} catch(Exception ignore) {
								ignore.printStackTrace(System.out);
							}
        				}
        			});
        		} catch (Exception e) {
        			e.printStackTrace(System.out);
				}
    		}
    	}
    }

	@Override
	final Options createOptions() {
		// No options are built for this overlay, so options stays null after Overlay.init.
		return null;
	}
    
    public void onSensorChanged(SensorEvent event) {
    	if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
    		
            // values[0] is truncated to whole degrees. In landscape it is shifted by 90 and
            // wrapped; for example, a reading of 300 becomes 390 % 360 = 30.
            int new_orientation = (int)event.values[SensorManager.DATA_X];
            if (mapView.getResources().getConfiguration().orientation
                      == Configuration.ORIENTATION_LANDSCAPE) {
            	new_orientation += 90;
            	new_orientation %= 360;
            }
            // 尚无方向（NaN）时直接采用首个读数
            if (Float.isNaN(orientation) || Math.abs(new_orientation - orientation) >= 5) {
                // A change of less than 5 degrees is ignored: a heading of 30 followed by 33 sends
                // nothing, while 30 followed by 36 updates the marker.
                orientation = new_orientation;
                // 需要刷新界面
                pushLocationToMap();
            }
    	}
    }   
    
    /**
     * Accuracy changes from the compass sensor are ignored.
     */
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * sensorListener stays set after unregistering; the next enableCompass finds the list empty
     * and builds and registers a new one.
     */
    private static void unregisterCompassListener() {
    	// 销毁compassListener
    	if (sensorListener != null) {
	        SensorManager sensorMgr = (SensorManager)appContext.getSystemService(Context.SENSOR_SERVICE);
	        if (sensorMgr != null) {
	    		Sensor sensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ORIENTATION);
	        	if (sensor != null)
	        		sensorMgr.unregisterListener(sensorListener);
	        }
    	}
    }
    
	/**
	 * A null location or one at exactly 0,0 clears the fix and sets accuracy to -1, so
	 * pushLocationToMap sends only the orientation and the marker keeps its last position.
	 */
	public void onLocationChanged(Location location) {
		if (location == null || (location.getLatitude() == 0 && location.getLongitude() == 0)) {
			lastFix = null;
		} else {
			lastFix = location;
		}
		
		if (lastFix == null) {
			myLocation = null;
			accuracy = -1;
			pushLocationToMap();
		} else {
            myLocation = new GeoPoint(location.getLatitude(), location.getLongitude());
            accuracy = location.getAccuracy();
            pushLocationToMap();
            // The first-fix action runs after the map push and is then cleared, so it fires once
            // per runOnFirstFix call.
            if (firstFixAction != null) {
            	firstFixAction.run();
            	firstFixAction = null;
            }
		}
	}
	/**
	 * Provider status and enable/disable events are not acted on; only fixes update the overlay.
	 */
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	public void onProviderEnabled(String provider) {
		
	}
	public void onProviderDisabled(String provider) {
		
	}
}
