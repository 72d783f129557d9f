/*
 * Turns one Location into a street-level address through an asynchronous reverse-geocoding
 * request. regeocoder stores the callback and posts the location to mHandler, whose what codes
 * chain the steps. Code 0 converts degrees to a Point, and code 4 sends a one-point request
 * through ClientSession. The network listeners then post 2 with the first result, or 3 with an
 * error text. The callback runs on the handler's thread and receives the location given to the
 * constructor.
 */
package com.sohu.auto.sinhelper.modules.base.location.sogoulocation;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Message;

import com.fentetix.mapapi.Convertor;
import com.fentetix.mapapi.GeoPoint;
import com.fentetix.mapapi.Point;
import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.IErrorListener;
import com.sohu.auto.framework.net.IResponseListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.ErrorResponse;
import com.sohu.auto.sinhelper.protocol.map.SogouRegeocoderRequest;
import com.sohu.auto.sinhelper.protocol.map.SogouRegeocoderResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜狗逆地理编码类的封装
 */
public class SogouRegeocoder {
	/**
	 * onSucceed receives the constructor's Location together with the first entry of the response
	 * list.
	 */
	public interface RegeocoderLocationResult {
		/**
		 * 接口返回当前街道信息
		 */
		public void onSucceed(Location location, com.sohu.auto.sinhelper.entitys.SogouRegeocoder sogouRegeocoder);

		/**
		 * 接口返回定位失败信息
		 */
		public void onFail(String location);
	}
	private Context mContext;
	private Location mLocation;
	/**
	 * 0 定位结果，转换坐标 2 解析坐标成功 3 解析坐标失败 4 开始进行解析坐标
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Only error messages carry a String; the other cases leave this null and read msg.obj
			// as their own type.
			String messageString = null;
			if (msg.obj instanceof String) {
				messageString = (String) msg.obj;
			}
			// mHandler is bound to the looper of the thread constructing this object, so that
			// thread needs a Looper.
			switch (msg.what) {
			case 0:
				// 输出定位地址
				Location location = (Location) msg.obj;
				System.out.println("location : " + location.toString());
				// Degrees become integer micro-degrees, truncated by the cast: latitude 39.9087654
				// becomes 39908765, and GeoPoint takes latitude first.
				double[] doubleLL = new double[] { location.getLongitude(), location.getLatitude() };
				Point pointMer = Convertor.translate(
						new GeoPoint((int) (doubleLL[1] * 1E6), (int) (doubleLL[0] * 1E6)));
				System.out.println("pointMer : " + pointMer.toString());
				// Conversion and request are split into two messages; case 4 wraps the point in a
				// one-element list, so only one address is requested.
				mHandler.sendMessage(mHandler.obtainMessage(4, pointMer));
				break;
			case 2:
				if (mRegeocoderLocationResult != null) {
					mRegeocoderLocationResult.onSucceed(mLocation, (com.sohu.auto.sinhelper.entitys.SogouRegeocoder) msg.obj);
				}
				break;
			case 3:
				if (mRegeocoderLocationResult != null) {
					mRegeocoderLocationResult.onFail(messageString);
				}
				break;
			case 4:
				List<Point> points = new ArrayList<Point>();
				Point point = (Point) msg.obj;
				points.add(point);
				sogouRegeocoder(points);
				break;
			}
			return false;
		}
	});
	/**
	 * Replaced on every regeocoder call, and read only when a message is handled, so the results
	 * of an earlier pending call go to the latest callback.
	 */
	private RegeocoderLocationResult mRegeocoderLocationResult;

	/**
	 * 构造方法，传入需要解析的Location信息
	 * @param location 定位信息，不能为null
	 */
	public SogouRegeocoder(Context context, Location location) {
		this.mContext = context;
		this.mLocation = location;
	}

	/**
	 * 逆地理解析方法，请通过此方法获取逆地理解析的结果。
	 */
	public void regeocoder(RegeocoderLocationResult regeocoderLocationResult) {
		// Checked here rather than in the constructor, so a null location fails only when
		// resolution is requested.
		if (mLocation == null) {
			throw new NullPointerException();
		}
		this.mRegeocoderLocationResult = regeocoderLocationResult;
		// Even the first step runs through the handler, so regeocoder returns at once.
		mHandler.sendMessage(mHandler.obtainMessage(0, mLocation));
	}

	/**
	 * 逆地理编码请求
	 * @param points
	 */
	private void sogouRegeocoder(List<Point> points) {
		SogouRegeocoderRequest request = new SogouRegeocoderRequest(points,
				SogouRegeocoderRequest.Type.SOGOU_COORDINATE, "YOUR_API_KEY");
		ClientSession.getInstance().asynGetResponse(request, new IResponseListener() {
			// 根据返回的信息处理
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
				// A null response, a null list and an empty list are all reported as the same
				// parse failure (what 3).
				SogouRegeocoderResponse regeocoderResponse = (SogouRegeocoderResponse) response;
				if (regeocoderResponse == null || regeocoderResponse.mSogouRegeocoderList == null
						|| regeocoderResponse.mSogouRegeocoderList.isEmpty()) {
					mHandler.sendMessage(mHandler.obtainMessage(3, "分析返回结果失败"));
					return;
				}
				// Only the first entry is used, matching the single point that was sent.
				com.sohu.auto.sinhelper.entitys.SogouRegeocoder sogouRegeocoder
						= regeocoderResponse.mSogouRegeocoderList.get(0);
				mHandler.sendMessage(mHandler.obtainMessage(2, sogouRegeocoder));
			}
		}, new IErrorListener() {
			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable controlRunnable) {
				// Error type 100004 reports a parse failure; any other error or a null response
				// reports a general failure.
				if (errorResponse != null
						&& 100004 == errorResponse
								.getErrorType()) {
					mHandler.sendMessage(mHandler.obtainMessage(3, "分析返回结果失败"));
				} else {
					mHandler.sendMessage(mHandler.obtainMessage(3, "逆地理解析失败"));
				}
			}
		}, null);
	}
}
