/*
 * Launches an external map app, or its web page, to plan a route between two coordinates, and can
 * also open the app's download page. A lazily created singleton holds the application context, so
 * every launch adds FLAG_ACTIVITY_NEW_TASK to start outside an activity. goSogouWeb builds a web
 * URL straight from the raw lat/lon pairs. goSogouClient(MapPoint, MapPoint) first converts both
 * points through Convertor and builds an API URL. It then hands that URL to the private
 * startActivity, which appends getCommonSetting's parameters and prefers the installed client's
 * activity when one resolves.
 */
package com.sohu.auto.sinhelper.modules.base.jumpapp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.fentetix.mapapi.Convertor;
import com.fentetix.mapapi.GeoPoint;
import com.fentetix.mapapi.Point;
import com.sohu.auto.debug.Print;

import java.util.Iterator;
import java.util.List;

/**
 * 用于跳转到其他app的工具类
 * 1 跳转到搜狗地图
 * 2 调用搜狗导航
 */
public class JumpSogou {
	/**
	 * 搜狗地图包名
	 */
	public static final String SOGOU_MAP_PACK_NAME = "com.evrovan.map.android.maps";
	/**
	 * Compared against resolved activity names in startActivity, and used for the explicit intent
	 * in goSogouClient().
	 */
	private static final String SOGOU_MAP_CLASS_NAME = "com.evrovan.map.android.maps.MainActivity";
	/**.
	 * 搜狗地图网页版链接
	 */
	private static final String SOGOU_MAP_URL = "http://map.evrovan.com/";
	/**.
	 * 搜狗地图手机下载地址
	 */
	private static final String SOGOU_MAP_DOWNLOAD = "http://map.evrovan.com/shouji/index.jsp?prod=maps";
	/**
	 * 类对象
	 */
	private static JumpSogou sJumpSogou;
	private Context mContext;
	private JumpSogou(Context context) {
		this.mContext = context.getApplicationContext();
	}

	/**
	 * 创建类
	 * @param context
	 */
	private static synchronized void newInstance(Context context) {
		// Checked again under the lock, so two threads that both pass the unsynchronized check in
		// getJumpSogou still create only one instance.
		if (sJumpSogou == null) {
            sJumpSogou = new JumpSogou(context);
        }
	}

	/**
	 * 获取类对象
	 * @param context
	 * @return
	 */
	public static JumpSogou getJumpSogou(Context context) {
		// The application context of the first context passed is kept for the life of the
		// singleton; contexts from later calls are ignored.
		if (sJumpSogou == null) {
			newInstance(context);
		}
		return sJumpSogou;
	}

	/**
	 * 判断app是否已经安装
	 * @param packageName
	 * @return
	 */
	public boolean isAppInstal(String packageName) {
		// Returns true only when getPackageInfo finds the package; NameNotFoundException leaves
		// packageInfo null and yields false.
		boolean isInstalled = false;
		PackageInfo packageInfo = null;
		try {
			packageInfo = mContext.getPackageManager().getPackageInfo(
					packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageInfo == null) {
			System.out.println("没有安装");
		} else {
			System.out.println("已经安装");
			isInstalled = true;
		}
		return isInstalled;
	}

	/**
	 * 该函数为对外提供方法，传入起始点经纬度，目标点经纬度
	 * 
	 * @param fromMapPoint  起始点经纬度；
	 * @param toMapPoint   目的地经纬度；
	 */
	public void goSogouWeb(MapPoint fromMapPoint, MapPoint toMapPoint) {
		// Both points go in as lat,lon with no coordinate conversion, unlike goSogouClient; for
		// example, from (39.9, 116.4) gives from==|39.9,116.4||coord.
		String url = SOGOU_MAP_URL + "#s=m==nav!!from==|" + fromMapPoint.lat + "," + fromMapPoint.lon + "||coord!!to==|"
				+ toMapPoint.lat + "," + toMapPoint.lon + "||coord!!fromidx==!!toidx==!!tactic==1!!mode==1!!exactroute==1";
		Print.println("goSogouWeb : " + url);
		// The appid parameter is appended after logging, so the printed URL omits it.
		url += "!!appid=YOUR_APP_ID";
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 调用搜狗地图web
		mContext.startActivity(intent);
	}

	public void goSogouClient(MapPoint fromMapPoint, MapPoint toMapPoint) {
		// The MapPoint is passed as Point(lat, lon); the converted GeoPoint holds integer
		// micro-degrees, divided by 1E6 back to degrees, so latitudeE6 39908000 becomes 39.908.
		GeoPoint fromGeoPoin = Convertor.translate(
				new Point(fromMapPoint.lat, fromMapPoint.lon));
		// Stored as {longitude, latitude}, so the URL below reads index 1 and then index 0 to
		// write lat,lon.
		double[] from = new double[] {
				((double) fromGeoPoin.getLongitudeE6()) / 1E6,
				((double) fromGeoPoin.getLatitudeE6()) / 1E6 };
		
		GeoPoint toGeoPoin = Convertor.translate(
				new Point(toMapPoint.lat, toMapPoint.lon));
		double[] to = new double[] {
				((double) toGeoPoin.getLongitudeE6()) / 1E6,
				((double) toGeoPoin.getLatitudeE6()) / 1E6 };
		// 构建带有起点坐标和终点坐标的url，url中还带有通用参数等
		String urlTv = "http://map.evrovan.com/map_api?" + "from=" + from[1]
				+ "," + from[0] + "&to=" + to[1] + "," + to[0]
				+ "&appid=YOUR_APP_ID";
		if (TextUtils.isEmpty(urlTv)) {
			Toast.makeText(mContext, "url不能为空", Toast.LENGTH_SHORT).show();
		} else {
			startActivity(urlTv);
		}
	}

	public void goSogouClient() {
		Intent intent = new Intent();
		// Explicit component: startActivity throws ActivityNotFoundException when that activity is
		// absent, so isAppInstal(SOGOU_MAP_PACK_NAME) can be checked first.
		ComponentName cm = new ComponentName(SOGOU_MAP_PACK_NAME, SOGOU_MAP_CLASS_NAME);
		intent.setComponent(cm);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	/**.
	 * 打开搜狗地图下载页面
	 */
	public void goSogouMapDownloadPage() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SOGOU_MAP_DOWNLOAD));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	private void startActivity(String url) {
		// The common parameters are appended to the trimmed URL, giving for example
		// ...&appid=...&rc=0&maptype=m.
		Uri uri = Uri.parse(url.trim() + getCommonSetting());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		List<ResolveInfo> localList = this.mContext.getPackageManager()
				.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		// With no matching activity, the implicit intent is still started as is.
		if ((localList == null) || (localList.size() <= 0)) {
			this.mContext.startActivity(intent);
		} else {
			Iterator<ResolveInfo> iterator = localList.iterator();
			// Scans the handlers for the client's main activity. If one is found, the intent is
			// pinned to it; otherwise, after the last entry the implicit intent starts unchanged.
			while (true) {
				if (!iterator.hasNext()) {
					this.mContext.startActivity(intent);
					break;
				}
				ResolveInfo localActivitiesResolveInfo = (ResolveInfo) iterator
						.next();
				// 已安装搜狗地图客户端时直接由客户端打开
				if (localActivitiesResolveInfo.activityInfo.name
						.equals(SOGOU_MAP_CLASS_NAME)) {
					intent.setClassName(SOGOU_MAP_PACK_NAME, SOGOU_MAP_CLASS_NAME);
					this.mContext.startActivity(intent);
					break;
				}
			}
		}
	}

	// 增加统一的适配参数
	private String getCommonSetting() {
		String rc = "0";
		// 地图类型，m 为地图
		String map = "m";

		// Starts with & because it is always appended to a URL that already carries a query
		// string.
		String commonSetting = "&rc=" + rc + "&maptype=" + map;
		return commonSetting;
	}

	public class MapPoint {
		public double lon;
		public double lat;

		public MapPoint() {}

		/**
		 * The argument order is lon then lat, the reverse of the order goSogouWeb writes them.
		 */
		public MapPoint(double lon, double lat) {
			this.lon = lon;
			this.lat = lat;
		}
	}
}
