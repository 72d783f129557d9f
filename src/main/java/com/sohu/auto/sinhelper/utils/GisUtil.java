/*
 * Geographic helpers for the gas station screens: distance on a sphere, compass direction between
 * two points, Web Mercator conversion, and checks for the network and GPS. The three sort methods
 * work on the static lists held by GasStationListView. Each one stores every station's distance or
 * moveDistance from a reference point, sorts sSinopecGasStationList in ascending order of that
 * field, then clears and refills a derived list. autoLocationSort and moveLocationSort both
 * rebuild sSinopecGasStationShowList, so the one that ran last decides what it holds.
 */
package com.sohu.auto.sinhelper.utils;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fentetix.mapapi.Convertor;
import com.fentetix.mapapi.Point;
import com.sohu.auto.debug.Print;
import com.sohu.auto.sinhelper.entitys.SinopecGasStation;
import com.sohu.auto.sinhelper.modules.gasstation.view.GasStationListView;

import java.util.Collections;
import java.util.Comparator;

public class GisUtil {
	/**
	 * Equatorial earth radius in meters (WGS84), so distance returns meters.
	 */
	private static double EARTH_RADIUS = 6378137;
	/** 圆周率 */
	public final static double PI = 3.14159265358979323;

	/**
	 * @param longitude1
	 *            地点1的经度
	 * @param latitude1
	 *            地点1的纬度
	 * @param longitude2
	 *            地点2的经度
	 * @param latitude2
	 *            地点2的纬度
	 * @return 返回实际距离
	 **/
	public static double distance(double longitude1, double latitude1, double longitude2, double latitude2) {
		// 球面余弦公式, 弧度乘地球半径, 返回单位: 米
		return EARTH_RADIUS * Math.acos(Math.sin(Math.toRadians(latitude1)) * Math.sin(Math.toRadians(latitude2))
				+ Math.cos(Math.toRadians(latitude1)) * Math.cos(Math.toRadians(latitude2))
						* Math.cos(Math.toRadians(longitude1 - longitude2)));
	}

	/** 搜索半径，单位米 */
	public static final int KM = 5000;

	/**
	 * 国际标准纬差到米的转换方法
	 * 
	 * @param distance
	 * @return
	 */
	public static double distance(double distance) {
		// Scales a latitude difference in degrees to meters using one degree along a meridian.
		// That degree is acos(cos 1°) = 0.0174533 rad × 6378137 ≈ 111319.5 m, so distance(0.5) ≈
		// 55660 m.
		return distance(0, 0, 0, 1) * distance;
	}

	/**
	 * 根据经纬度得到两点的方位角度 注意：精度不高，适用于方位角的范围为1度时
	 * 
	 * @param x1
	 *            本地X坐标
	 * @param y1
	 *            本地Y坐标
	 * @param x2
	 *            目标X坐标
	 * @param y2
	 *            目标Y坐标
	 * @return 返回0 -- 360度
	 */
	private static long azimuth(double x1, double y1, double x2, double y2) {
		// Measures clockwise from the +Y axis and returns whole degrees. Equal points give 0, as
		// does x1 == x2 with y1 < y2. For example, (0,0) to (1,1) takes the x1<x2, y1<y2 branch:
		// atan(1/1) = π/4, which rounds to 45.
		long angle = 0;
		if (x1 == x2) {
			if (y1 == y2) {
				angle = 0;
			} else if (y1 > y2) {
				angle = 180;
			}
		} else if (y1 == y2) {
			if (x1 < x2) {
				angle = 90;
			} else if (x1 > x2) {
				angle = 270;
			}
		} else {
			double v;
			if (x1 < x2) {
				if (y1 < y2) {
					v = Math.atan(Math.abs(x1 - x2) / Math.abs(y1 - y2));
				} else {
					v = Math.PI / 2 + Math.atan(Math.abs(y1 - y2) / Math.abs(x1 - x2));
				}

			} else {
				if (y1 > y2) {
					v = Math.PI + Math.atan(Math.abs(x1 - x2) / Math.abs(y1 - y2));
				} else {
					v = 3 * Math.PI / 2 + Math.atan(Math.abs(y1 - y2) / Math.abs(x1 - x2));
				}
			}
			// Math.round gives whole degrees, so 44.6 becomes 45 and lands in the 东北 band.
			angle = Math.round((v * 180 / Math.PI));
		}
		return angle;
	}

	/**
	 * 根据角度得到详细方位
	 * 
	 * @param angle
	 *            Y轴经过目标点和雷达中心画一个以雷达中心为圆点的圆，其中方位以北为0度， 顺时针递增 如：正北为0度，正西为270度.正东为90 正南为180度
	 * @return
	 */
	private static String getDirection(long angle) {
		// Splits the circle into eight 45-degree bands, each centred on a compass point. For
		// example, 45 is below 67.5 and gives 东北, while 350 is above 337.5 and gives 北.
		String direction = "北";
		if (angle < 22.5 || ((angle <= 360) && angle > 337.5))
			direction = "北";
		else if (angle < 45 + 22.5)
			direction = "东北";
		else if (angle < 90 + 22.5)
			direction = "东";
		else if (angle < 135 + 22.5)
			direction = "东南";
		else if (angle < 180 + 22.5)
			direction = "南";
		else if (angle < 225 + 22.5)
			direction = "西南";
		else if (angle < 270 + 22.5)
			direction = "西";
		else
			direction = "西北";
		return direction;
	}

	/**
	 * 根据两个点的坐标得到地图的方位
	 * 
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @return
	 */
	public static String getDirection(double x1, double y1, double x2, double y2) {
		return getDirection(azimuth(x1, y1, x2, y2));
	}

	/** 网络不可用 */
	private static final int NETWORK_STATUS_NOT = -1;

	/** 网络可用 */
	private static final int NETWORK_STATUS_ALWAYS = 0;

	/**
	 * @Description 检查网络是否连接
	 * @param context
	 * @return
	 */
	public static int netWorkStatus(Context context) {
		boolean netSataus = false;
		ConnectivityManager cwjManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cwjManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			netSataus = networkInfo.isAvailable();
		}
		// Returns 0 only when there is an active network that reports itself available; no active
		// network also gives -1.
		int networkStatus = netSataus ? NETWORK_STATUS_ALWAYS : NETWORK_STATUS_NOT;
		return networkStatus;
	}

	/**
	 * 检测GPS是否打开
	 * 
	 * @param context
	 * @return
	 */
	public static boolean openGPSSettings(Context context) {

		LocationManager alm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Only reports whether the GPS provider is enabled; it does not open any settings screen.
		if (alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			// 返回开启
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @Description 洗车列表中经纬度的距离排序
	 * 
	 * @param currentDlon
	 *            当前经度
	 * @param currentDlat
	 *            当前纬度
	 */
	public static void washCarSort(double currentDlon, double currentDlat) {
		// The comparator reads each station's distance, so every distance from the current
		// position is stored before the sort. The wash-car list is then rebuilt in distance order
		// from all stations with a non-empty washCar, with no radius or count limit.
		if (0 != currentDlon || 0 != currentDlat || GasStationListView.sSinopecGasStationList != null) {
			for (int i = 0; i < GasStationListView.sSinopecGasStationList.size(); i++) {
				Point point1 = new Point(currentDlat, currentDlon);
				// Point is built latitude first. parseDouble throws if a station's lat or lon is
				// not numeric, for example the empty default set during JSON parsing.
				Point point2 = new Point(Double.parseDouble(GasStationListView.sSinopecGasStationList.get(i).lat),
						Double.parseDouble(GasStationListView.sSinopecGasStationList.get(i).lon));
				double distance = Convertor.distance(point1, point2);
				GasStationListView.sSinopecGasStationList.get(i).distance = distance;
			}
			GisUtil gisUtil = new GisUtil();
			// AutoLocationScoreComparator is a non-static inner class, so a GisUtil instance is
			// created only to construct it.
			Collections.sort(GasStationListView.sSinopecGasStationList, gisUtil.new AutoLocationScoreComparator());

			// 清空
			GasStationListView.sSinopecGasStationWashCarList.clear();
			for (SinopecGasStation sinopec : GasStationListView.sSinopecGasStationList) {
				if (sinopec.washCar != null && !"".equals(sinopec.washCar)) {
					GasStationListView.sSinopecGasStationWashCarList.add(sinopec);
				}
			}
		}
	}

	/**
	 * @Description 按照自动定位得到列表中经纬度的距离排序
	 * 
	 * @param currentDlon
	 *            当前经度
	 * @param currentDlat
	 *            当前纬度
	 */
	public static void autoLocationSort(double currentDlon, double currentDlat) {
		if (0 != currentDlon || 0 != currentDlat || GasStationListView.sSinopecGasStationList != null) {
			for (int i = 0; i < GasStationListView.sSinopecGasStationList.size(); i++) {
				Point point1 = new Point(currentDlat, currentDlon);
				Point point2 = new Point(Double.parseDouble(GasStationListView.sSinopecGasStationList.get(i).lat),
						Double.parseDouble(GasStationListView.sSinopecGasStationList.get(i).lon));
				double distance = Convertor.distance(point1, point2);
				GasStationListView.sSinopecGasStationList.get(i).distance = distance;
			}
			GisUtil gisUtil = new GisUtil();
			Collections.sort(GasStationListView.sSinopecGasStationList, gisUtil.new AutoLocationScoreComparator());

			// 清空
			GasStationListView.sSinopecGasStationShowList.clear();
			for (SinopecGasStation sinopec : GasStationListView.sSinopecGasStationList) {
				// Walks the sorted list and keeps stations within KM (5000). It stops at 10, so 25
				// nearby stations still give 10 entries, while 3 nearby give 3.
				if (sinopec.distance <= KM) {
					GasStationListView.sSinopecGasStationShowList.add(sinopec);
					if (GasStationListView.sSinopecGasStationShowList.size() >= 10) {
						break;
					}
				}
			}
		}
	}

	/**
	 * @Description 按照移动地图定位得到列表中经纬度的距离排序
	 * 
	 * @param currentDlon
	 *            当前经度
	 * @param currentDlat
	 *            当前纬度
	 * @param moveDlon
	 *            地图当前经度
	 * @param moveDlat
	 *            地图当前纬度
	 */
	public static void moveLocationSort(double currentDlon, double currentDlat, double moveDlon, double moveDlat) {
		if (0 != moveDlon || 0 != moveDlat || GasStationListView.sSinopecGasStationList != null) {
			for (int i = 0; i < GasStationListView.sSinopecGasStationList.size(); i++) {
				// The reference point here is the map position (moveDlat, moveDlon), not the
				// user's position.
				Point point1 = new Point(moveDlat, moveDlon);
				Point point2 = new Point(Double.parseDouble(GasStationListView.sSinopecGasStationList.get(i).lat),
						Double.parseDouble(GasStationListView.sSinopecGasStationList.get(i).lon));
				double distance = Convertor.distance(point1, point2);
				// The result goes into moveDistance, so each station's distance from the user, set
				// by autoLocationSort, stays intact.
				GasStationListView.sSinopecGasStationList.get(i).moveDistance = distance;
			}
			Collections.sort(GasStationListView.sSinopecGasStationList, new Comparator() {
				@Override
				public int compare(Object arg0, Object arg1) {
					// Ascending by moveDistance, so the station nearest the map centre comes
					// first.
					return Double.compare(((SinopecGasStation) arg0).moveDistance, ((SinopecGasStation) arg1).moveDistance);
				}
			});

			// 清空
			GasStationListView.sSinopecGasStationShowList.clear();
			for (SinopecGasStation sinopec : GasStationListView.sSinopecGasStationList) {
				if (sinopec.moveDistance <= KM) {
					System.out.println("sinopec.moveDistance : " + sinopec.moveDistance);
					System.out.println("sinopec.distance : " + sinopec.distance);
					GasStationListView.sSinopecGasStationShowList.add(sinopec);
					if (GasStationListView.sSinopecGasStationShowList.size() >= 10) {
						break;
					}
				}
			}
		}
	}

	/**
	 * Orders stations by ascending distance; equal distances compare as 0.
	 */
	private class AutoLocationScoreComparator implements Comparator {
		@Override
		public int compare(Object arg0, Object arg1) {
			SinopecGasStation s1 = (SinopecGasStation) arg0;
			SinopecGasStation s2 = (SinopecGasStation) arg1;
			int flag = 0;
			if (s1.distance < s2.distance) {
				// 升序排列
				flag = -1;
			} else if (s1.distance == s2.distance) {
				flag = 0;
			} else {
				flag = 1;
			}
			return flag;
		}
	}

	static double M_PI = 3.1415926535897932384626433832795;

	/**
	 * 经纬度到平面地图坐标换
	 * 
	 * @param lon
	 *            经度
	 * @param lat
	 *            纬度
	 */
	public static double[] lonLat2Mercator(double lon, double lat) {
		double[] xy = new double[2];
		// 20037508.34 m is half the Web Mercator world width, so lon 180 maps to x ≈ 20037508.34
		// and lon 0 to 0.
		double x = lon * 20037508.342789 / 180;
		// At lat 0, tan(π/4) = 1 and the log is 0, so y is 0; as lat nears ±90, y grows without
		// bound.
		double y = Math.log(Math.tan((90 + lat) * M_PI / 360)) / (M_PI / 180);
		y = y * 20037508.34789 / 180;

		xy[0] = x;
		xy[1] = y;

		return xy;
	}

	public static void main(String[] args) {
		Print.println("天安门 经纬度 : " + mercator2LonLat(12956783, 4824437.5).toString());
	}

	/**
	 * 平面地图坐标反算出经纬度
	 * 
	 * @param mercatorX
	 *            地图X坐标
	 * @param mercatorY
	 *            地图Y坐标
	 */
	public static double[] mercator2LonLat(double mercatorX, double mercatorY) {
		double[] xy = new double[2];
		// Inverts lonLat2Mercator: x = 20037508.34 gives lon 180, and y = 0 gives exp(0) = 1,
		// atan(1) = π/4, so lat is 0.
		double x = mercatorX / 20037508.34 * 180;
		double y = mercatorY / 20037508.34 * 180;
		y = 180 / M_PI * (2 * Math.atan(Math.exp(y * M_PI / 180)) - M_PI / 2);

		xy[0] = x;
		xy[1] = y;

		return xy;
	}

	/**
	 * 经纬度转墨卡托坐标
	 * 
	 * @param point
	 * @return
	 */
	public MapPoint lonLat2Mercator(MapPoint point) {
		MapPoint mercator = new MapPoint();
		// Instance version of the same projection, reading X as longitude and Y as latitude and
		// using PI.
		double x = point.X * 20037508.34 / 180;
		double y = Math.log(Math.tan((90 + point.Y) * PI / 360)) / (PI / 180);
		y = y * 20037508.34 / 180;
		mercator.X = x;
		mercator.Y = y;
		return mercator;
	}

	/**
	 * 墨卡托坐标转经纬度
	 * 
	 * @param mercator
	 * @return
	 */
	public MapPoint Mercator2lonLat(MapPoint mercator) {
		MapPoint lonLat = new MapPoint();
		// Inverse of the MapPoint projection; the returned X is longitude and Y is latitude.
		double x = mercator.X / 20037508.34 * 180;
		double y = mercator.Y / 20037508.34 * 180;
		y = 180 / PI * (2 * Math.atan(Math.exp(y * PI / 180)) - PI / 2);
		lonLat.X = x;
		lonLat.Y = y;
		return lonLat;
	}

	/**
	 * 地图坐标点
	 * 
	 */
	public static class MapPoint {
		/**
		 * X holds longitude or Mercator x and Y holds latitude or Mercator y, depending on which
		 * conversion produced the point.
		 */
		public double X;
		public double Y;

		@Override
		public String toString() {
			String s = "X : " + X + "\n" + "Y : " + Y;
			return s;
		}
	}

}
