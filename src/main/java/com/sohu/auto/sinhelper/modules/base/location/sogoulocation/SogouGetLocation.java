/*
 * Runs periodic location updates and keeps the latest fix that is accurate enough to use. onStart
 * registers one listener with LocationManagerProxy for a fixed provider, plus gps and network when
 * the proxy has them. mOpen prevents double registration until onStop removes the listener. The
 * listener forwards each fix or failure to mHandler, which filters by accuracy, stores the fix for
 * getLocation and notifies the LocationInfoResult set through setLocationInfoResult.
 */
package com.sohu.auto.sinhelper.modules.base.location.sogoulocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fentetix.mapapi.LocationManagerProxy;
import com.sohu.auto.debug.Print;

/**
 * 获取搜狗定位信息类
 */
public class SogouGetLocation {
	/**
	 * 默认刷新频次为30秒
	 */
	public static final int DURATION = 30 * 1000;

	/**
	 * 定位最大误差
	 */
	public static final int MAX_ACCURACY = 5 * 1000;

	/**
	 * Process-wide instance created by factory; the context from the first call is the one kept.
	 */
	private static SogouGetLocation sGetLocation;
	private Context mContext;
	/**
	 * 定位信息
	 */
	private Location mLocationInfo;
	/**
	 * Receives results on the handler's thread; while null, fixes are only stored, not reported.
	 */
	private LocationInfoResult mLocationInfoResult;

	/**
	 * 定制化Location
	 */
	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// A null fix becomes an error message (what 1); a real fix goes as what 0, to be
			// filtered on the handler's thread.
			if (location == null) {
				mHandler.sendMessage(mHandler.obtainMessage(1, "获取当前地址失败"));
			} else {
				System.out.println("location : " + location.toString());
				mHandler.sendMessage(mHandler.obtainMessage(0, location));
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/**
	 * 定位运行标识
	 */
	private boolean mOpen = false;

	/**
	 * 0 定位结果，1 定位错误
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// The handler is built with the looper of the thread that first runs factory, so
			// results arrive on that thread, and that thread must have a Looper.
			switch (msg.what) {
			case 0:
				// 输出定位地址
				Location location = (Location) msg.obj;
				// A fix may be dropped here for poor accuracy; onSucceed fires only when this
				// fix was kept as mLocationInfo.
				updateLocationInfo(location);
				if (mLocationInfoResult != null && mLocationInfo == location) {
					mLocationInfoResult.onSucceed(mLocationInfo);
				}
				break;
			case 1:
				if (mLocationInfoResult != null) {
					String tempString = (String) msg.obj;
					mLocationInfoResult.onFail(tempString);
				}
				break;
			}
			return false;
		}
	});

	private SogouGetLocation(Context context) {
		// The given context is stored as is; the proxy calls use its application context.
		this.mContext = context;
	}

	/**
	 * 获取SogouGetLocation的工厂方法，请使用此方法获取SogouGetLocation
	 * @param context
	 * @return
	 */
	public static synchronized SogouGetLocation factory(Context context) {
		if (sGetLocation == null) {
			sGetLocation = new SogouGetLocation(context);
		}
		return sGetLocation;
	}

	/**
	 * 获取当前的位置信息，此处返回的是经纬度
	 * @return
	 */
	public Location getLocation() {
		return this.mLocationInfo;
	}

	public interface LocationInfoResult {
		/**
		 * 定位成功调用接口
		 */
		public void onSucceed(Location location);

		/**
		 * 定位失败调用接口
		 */
		public void onFail(String location);
	}

	public void setLocationInfoResult(LocationInfoResult locationInfoResult) {
		this.mLocationInfoResult = locationInfoResult;
	}

	/**
	 * 停止定位，关闭定位开关
	 */
	public void onStop() {
		// Acts only after onStart; clearing mOpen lets a later onStart register again.
		if (mOpen) {
			LocationManagerProxy locationManagerProy = LocationManagerProxy
					.getInstance(mContext.getApplicationContext());
			locationManagerProy.removeUpdates(locationListener);
			if (locationManagerProy.getProvider("gps") != null) {
				locationManagerProy.removeUpdates(locationListener);
			}

			if (locationManagerProy.getProvider("network") != null) {
				locationManagerProy.removeUpdates(locationListener);
			}

			mOpen = false;
		}
	}

	/**
	 * 开始定位
	 */
	public void onStart() {
		if (!mOpen) {
			LocationManagerProxy locationManagerProy = LocationManagerProxy
					.getInstance(mContext.getApplicationContext());
			// The first provider is registered unconditionally, with a 30000 ms minimum interval
			// and zero minimum distance, so only time throttles updates; gps and network are added
			// only when the proxy reports them.
			locationManagerProy.requestLocationUpdates("go2map",
					(long) DURATION, 0.0f, locationListener);

			if (locationManagerProy.getProvider("gps") != null) {
				Print.println("GPS_PROVIDER");
				locationManagerProy.requestLocationUpdates("gps",
						(long) DURATION, 0.0f, locationListener);
			}

			if (locationManagerProy.getProvider("network") != null) {
				Print.println("NETWORK_PROVIDER");
				locationManagerProy.requestLocationUpdates("network",
						(long) DURATION, 0.0f, locationListener);
			}

			mOpen = true;
		}
	}

	private void updateLocationInfo(Location location) {
		// Accuracy is in meters, per Location.getAccuracy: 4000 is kept, while 5000 or 6000 is
		// dropped and the previous fix stays.
		if (location.getAccuracy() < MAX_ACCURACY) {
			this.mLocationInfo = location;
		}
	}
}
