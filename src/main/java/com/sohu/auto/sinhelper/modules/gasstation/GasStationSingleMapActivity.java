/*
 * Shows one gas station on a map next to the user's position and lets the user zoom, re-locate, or
 * tap the station marker for its details. onCreate calls init, which reads the station and its
 * list position from the launching Intent and, once the map has loaded, draws both markers centred
 * on the station. Location updates and marker taps go through mHandler as numbered messages: code
 * 0 converts a degree fix to map coordinates and chains to code 4, which clears the overlays and
 * redraws centred on the user. Code 5 opens the detail popup and code 6 hands the station to an
 * external map app. The GPS and station coordinates are shared fields that this handler and the
 * drawing methods all read.
 */
package com.sohu.auto.sinhelper.modules.gasstation;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fentetix.mapapi.GeoPoint;
import com.fentetix.mapapi.MapView;
import com.fentetix.mapapi.Marker;
import com.fentetix.mapapi.Point;
import com.sohu.auto.debug.Print;
import com.sohu.auto.sinhelper.AutoApplication;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.entitys.SinopecGasStation;
import com.sohu.auto.sinhelper.modules.base.BaseActivity;
import com.sohu.auto.sinhelper.modules.base.CustomDialogActivity;
import com.sohu.auto.sinhelper.modules.base.CustomToast;
import com.sohu.auto.sinhelper.modules.base.location.sogoulocation.SogouGetLocation;
import com.sohu.auto.sinhelper.modules.base.popupwindow.PopupWindowView;
import com.sohu.auto.sinhelper.modules.home.onclick.OnClickListenerable;
import com.sohu.auto.sinhelper.utils.GisUtil;

/**
 * activity 负责地图界面的业务逻辑
 * 
 * @see MapView
 */
public class GasStationSingleMapActivity extends BaseActivity {

	private MapView mapView;

	/**
	 * Filled in by onClickGps from GisUtil.netWorkStatus, where -1 is treated as having no network
	 * connection.
	 */
	private int mNetWorkStatus = -1;
	private String mCurrentPoint = "Point";
	private String mCurrentPointString; // 当前位置
	private String mPointString;

	/**
	 * Station coordinates are parsed from the entity inside the map-load callback, so they stay
	 * 0.0 until then, and handler case 1 treats 0.0 as not yet known.
	 */
	private double mCurrentGasStationDlon = 0.0;
	private double mCurrentGasStationDlat = 0.0;
	/**
	 * After handler case 0 these hold converted map coordinates rather than degrees.
	 */
	private double mGpsCurrentLon = 0.0;
	private double mGpsCurrentLat = 0.0;
	/**
	 * Read from the "position" extra, with -1 when it is absent, which stops any drawing; it also
	 * becomes the station marker's title string.
	 */
	private int mPosition = 0;
	private SinopecGasStation mSinopecGasStation;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_gas_station_map);
        init(getBaseContext());
    }
	 

	/**
	 * Parsing and drawing are deferred to onload so markers are only added once the map is ready;
	 * the user's first point comes from the application-wide GPS values, not from a fresh fix.
	 */
	private void updateMapView(final SinopecGasStation sinopecGasStationEntitys) {
		mapView.getOverlays().clear();
		mapView.onload(new Runnable() {
			@Override
			public void run() {
				System.out.println("地图加载完成");
				mCurrentGasStationDlon=Double.parseDouble(sinopecGasStationEntitys.lon);
				mCurrentGasStationDlat = Double.parseDouble(sinopecGasStationEntitys.lat);
				mGpsCurrentLon = AutoApplication.sGpsCurrentDlon;
				mGpsCurrentLat = AutoApplication.sGpsCurrentDlat;
				drawSingleGasStation(0, Double.toString(mGpsCurrentLon), Double.toString(mGpsCurrentLat));
			}
		});
	}

	private void init(Context context) {
		initJni();
		// 根据屏幕宽度选择Marker图标
		DisplayMetrics dm;
		dm = mContext.getResources().getDisplayMetrics();
		// Widths 240 and 320 get the small icons; 480 and every other width share the 480 icons.
		if ((320 == dm.widthPixels) || (240 == dm.widthPixels)) {
			mCurrentPointString = "file:///android_asset/current_point_320.png";
			mPointString = "file:///android_asset/point_320.png";
		} else if (480 == dm.widthPixels) {
			mCurrentPointString = "file:///android_asset/current_point_480.png";
			mPointString = "file:///android_asset/point_480.png";
		} else {
			mCurrentPointString = "file:///android_asset/current_point_480.png";
			mPointString = "file:///android_asset/point_480.png";
		}
		
		((Button)findViewById(R.id.zoomInButton)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                zoomIn();
			}
		});
		
		((Button)findViewById(R.id.zoomOutButton)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                zoomOut();
			}
		});
		
		((Button)findViewById(R.id.gpsButton)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 CustomToast.makeText(mContext, "正在为您定位请稍后...", Toast.LENGTH_SHORT).show();
				 onClickGps();
			}
		});
		
		setTitleBar();
		mapView = (MapView)findViewById(R.id.MapView);
		mapView.setDraggable(true);
		mapView.setMapType("roadmap");
		mapView.setBuiltInZoomControls(true);
		mapView.displayLocalizer(false);
		
		Intent intent = this.getIntent();
		mPosition = intent.getIntExtra("position", -1);
		mSinopecGasStation = (SinopecGasStation)intent.getSerializableExtra("gasStation");
		// Both a position and a serialized station are required, otherwise the map stays empty
		// until the GPS button is used.
		if(-1!=mPosition && null!=mSinopecGasStation){
			updateMapView(mSinopecGasStation);
		}
		 
	}

	/**
	 * 画一个加油站
	 */
	private void drawSingleGasStation(int flag, String lon, String lat) {
		// Flag 0 centres on the station and flag 1 on the user, both at level 15; any other flag
		// draws the markers without moving the map.
		if (0 == flag) {
			setMapCenter(Float.parseFloat(Double.toString(mCurrentGasStationDlon)), 
					Float.parseFloat(Double.toString(mCurrentGasStationDlat)), (byte) 15);
		} else if (1 == flag) {
			setMapCenter(Float.parseFloat(Double.toString(mGpsCurrentLon)), 
					Float.parseFloat(Double.toString(mGpsCurrentLat)), (byte) 15);
		}
		// The station marker is added first with icon mPointString, then the user marker with
		// mCurrentPointString; callers clear the overlays beforehand so markers don't pile up.
		drawPointClicked(0, Integer.toString(mPosition), 
				Float.parseFloat(Double.toString(mCurrentGasStationDlon)),  
				Float.parseFloat(Double.toString(mCurrentGasStationDlat)));
		drawPointClicked(1, mCurrentPoint, Float.parseFloat(lon),
				Float.parseFloat(lat));
	}

	/**
	 * 设置标题
	 */
	private void setTitleBar() {

		String titleString = this.getIntent().getStringExtra("title");
		TextView titleTextView = (TextView) findViewById(R.id.title_text);
		if (null != titleString) {
			titleTextView.setText(titleString);
		}

		// 返回按钮的监听
		Button cancelButton = (Button) findViewById(R.id.cancelButton);
		cancelButton.setVisibility(View.VISIBLE);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GasStationSingleMapActivity.this.finish();
			}

		});
		// 路线的监听事件
		Button lineButton = (Button) findViewById(R.id.okButton);
		// The route button is hidden, and in this class it is the only sender of message 1.
		lineButton.setVisibility(View.GONE);
		lineButton.setText("路线");
		lineButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 在线程中发送路线消息
				new Thread(new Runnable() {
					@Override
					public void run() {
						mHandler.sendEmptyMessage(1);
					}
				}).start();
			}
		});
	}

	private void initJni() {
	}

	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			double[] lonAndLat;
			Message mlonToLat;
			switch (msg.what) {
			case 0:
				lonAndLat = new double[2];
				lonAndLat[0] = msg.getData().getDouble("lon");
				lonAndLat[1] = msg.getData().getDouble("lat");
				// GeoPoint takes integer microdegrees with latitude first; for example, a latitude
				// of 39.9 becomes 39900000, and any further decimals are truncated by the cast.
				Point pointMer = com.fentetix.mapapi.Convertor
						.translate(new GeoPoint((int) (lonAndLat[1] * 1E6),
								(int) (lonAndLat[0] * 1E6)));

				// The converted point's x goes to latitude and its y to longitude, matching how
				// setMapCenter and drawPointClicked build Point(flat, flon).
				mGpsCurrentLon = pointMer.getY();
				mGpsCurrentLat = pointMer.getX();
				// 转换后传回当前gps坐标
				mlonToLat = mHandler.obtainMessage(4);
				Bundle mGpsAndGasStationBundle = new Bundle();
				mGpsAndGasStationBundle.putDouble("lon", mGpsCurrentLon);
				mGpsAndGasStationBundle.putDouble("lat", mGpsCurrentLat);
				mlonToLat.setData(mGpsAndGasStationBundle);
				mHandler.sendMessage(mlonToLat);
				break;
			case 1:
				// Only acts when all four coordinates are non-zero, which is the signal that both
				// the station and the user have been located.
				if (0.0 != mGpsCurrentLat && 0.0 != mGpsCurrentLon
						&& 0.0 != mCurrentGasStationDlat
						&& 0.0 != mCurrentGasStationDlon) {
					String posStart = mGpsCurrentLon + "," + mGpsCurrentLat;
					String posEnd = mCurrentGasStationDlon + ","
							+ mCurrentGasStationDlat;
				}
				break;
			case 4:
				// 转换后的Mer值重新刷新画
				mapView.getOverlays().clear();// 清除marker
				double lat = msg.getData().getDouble("lat");
				double lon = msg.getData().getDouble("lon");
				drawSingleGasStation(1, Double.toString(lon),
						Double.toString(lat));
				break;
			case 5:
				mapDialog(msg.getData());
				break;
			case 6:
				goMap(msg.getData());
				break;
			default:
				break;
			}

			// Returning false lets the Handler's own handleMessage run as well, and this anonymous
			// Handler does not override it.
			return false;
		}
	});

	/**
	 * 无法获取gps信息时以默认位置为地图中心 参数：gpsFlag 随消息一起传递
	 */
	private void gpsNoGainInfo(int gpsFlag) {

		// 没有获取到gps信息的时候，将地图定位在天安门广场
		mGpsCurrentLon = 4824437.5;
		mGpsCurrentLat = 12956783.0;
		// The default point goes straight to message 4 without passing through case 0, so it is
		// already in map coordinates and is drawn like a real fix.
		Message mlonToLat = mHandler.obtainMessage(4);
		Bundle mGpsAndGasStationBundle = new Bundle();
		mGpsAndGasStationBundle.putInt("gpsFlag", gpsFlag);
		mGpsAndGasStationBundle.putDouble("lon", mGpsCurrentLon);
		mGpsAndGasStationBundle.putDouble("lat", mGpsCurrentLat);
		mlonToLat.setData(mGpsAndGasStationBundle);
		mHandler.sendMessage(mlonToLat);

		CustomToast.makeText(mContext, "暂时无法获取您的位置,以天安门广场为中心点！", Toast.LENGTH_SHORT).show();
	}

	private void gpsGainInfo(double lon, double lat) {
		// Sends raw degrees to case 0, which converts them before anything is drawn.
		Message message = mHandler.obtainMessage(0);
		Bundle gpsInfo = new Bundle();
		gpsInfo.putDouble("lon", lon);
		gpsInfo.putDouble("lat", lat);
		message.setData(gpsInfo);
		mHandler.sendMessage(message);
	}
 

	private void mapDialog(Bundle intentBundle) {
		SinopecGasStation sinopecGasStation = (SinopecGasStation) intentBundle.getSerializable("sinopecGasStation");
		if (sinopecGasStation != null) {
			// The popup shows the station's short name and address, and its click listener does
			// nothing.
			PopupWindowView.showAlertWindow(mContext, mapView,
					sinopecGasStation.shortName, sinopecGasStation.address, new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}, null);

		}
	}

	// 跳转到地图客户端
	private void goMap(Bundle message) {
		SinopecGasStation sinopecGasStation = (SinopecGasStation) message
				.getSerializable("sinopecGasStation");
		if (sinopecGasStation != null) {

			try {

				// 将mer转换成ll
				double[] lonLat = com.evrovan.map.mobile.geometry.util.Convertor.Mer2LL(
						Double.parseDouble(sinopecGasStation.lat),
						Double.parseDouble(sinopecGasStation.lon));
				Print.println("lonLat[0] : " + lonLat[0]);
				Print.println("lonLat[1] : " + lonLat[1]);
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("geo:" + lonLat[1] + "," + lonLat[0]));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Naming a fixed component means startActivity throws ActivityNotFoundException
				// when that app is missing, which leads to the catch below.
				ComponentName comp = new ComponentName(
						"com.evrovan.map.android.maps",
						"com.evrovan.map.android.maps.MainActivity");
				intent.setComponent(comp);
				startActivity(intent);

			} catch (ActivityNotFoundException e) {
				// OK opens the download page in a browser as a new task, and Cancel only closes
				// the dialog.
				new CustomDialogActivity(mContext, "温馨提示", "是否下载搜狗地图客户端",
						CustomDialogActivity.CustomDialogModel.OK_AND_CANCEL_BUTTON,
						new OnClickListenerable() {
							@Override
							public void onClick(View v) {
								// 跳转到手机版下载
								Intent intent = new Intent();
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setAction(Intent.ACTION_VIEW);
								intent.setData(Uri
										.parse("http://map.evrovan.com/shouji/m"));
								startActivity(intent);
							}
						}, new OnClickListenerable() {
							@Override
							public void onClick(View v) {
							}
						}).show();
			}
		}
	}

	/**
	 * 地图定位
	 */
	private void setMapCenter(float flon, float flat, byte level) {
		// Point takes latitude first, so the arguments are swapped relative to this method's own
		// order.
		mapView.getController().setCenter(new Point(flat, flon), level);
	}

	/**
	 * gps 1 draws the user icon and gps 0 draws the station icon with a tap listener; for any
	 * other value the marker is added with no icon set.
	 */
	public void drawPointClicked(int gps, String id, float flon, float flat) {
		// 定义加油站Maker
		final Marker marker = new Marker();
		// 定义加油站坐标（M坐标系）
		Point point2 = new Point(flat, flon);
		if (1 == gps) {
			marker.setIcon(mCurrentPointString);// 设置图标更换
		} else if (0 == gps) {
			marker.setIcon(mPointString); // 设置图标更换
			marker.setTitle(id);
			marker.addListener(new Marker.MarkerListener() {
				@Override
				public void onClick(Point point) {
					int id = Integer.parseInt(marker.getTitle());
					// Recentres without changing the zoom level, using mSinopecGasStation instead
					// of the marker title, then posts message 5 to show the popup.
					mapView.getController().setCenter(new Point(Double.parseDouble(mSinopecGasStation.lat),  Double.parseDouble(mSinopecGasStation.lon)));
					// 传递加油站详细信息,显示详细信息
					Message mapDialogMessage = mHandler
							.obtainMessage(5);
					Bundle intentBundle = new Bundle();
					intentBundle.putSerializable("sinopecGasStation", mSinopecGasStation);
					mapDialogMessage.setData(intentBundle);
					mHandler.sendMessage(mapDialogMessage);
				}
			});
		}
		marker.setPosition(point2);
		mapView.getOverlays().add(marker);
	}

	private void zoomIn() {
		mapView.getController().zoomIn();
	}

	private void zoomOut() {
		mapView.getController().zoomOut();
	}
	
	/**
	 * 单击定位按钮的响应函数
	 */
	private void onClickGps() {
		// With neither GPS nor network available it falls back to the default point; otherwise it
		// warns about whichever one is missing and still tries for a location.
		boolean isOpenedGpsNet = GisUtil.openGPSSettings(mContext);
		mNetWorkStatus = GisUtil.netWorkStatus(mContext);
		if (!isOpenedGpsNet && -1 == mNetWorkStatus) {
			gpsNoGainInfo(-1);
			CustomToast.makeText(mContext, "无法获取当前位置，请检查网络连接或GPS设置！", Toast.LENGTH_SHORT).show();
		} else {
			if (!isOpenedGpsNet) {
				CustomToast.makeText(mContext, "请打开GPS，以获得更准确的定位！", Toast.LENGTH_SHORT).show();
			} else if (-1 == mNetWorkStatus) {
				CustomToast.makeText(mContext, "请打开网络连接，以获得更准确的定位！", Toast.LENGTH_SHORT).show();
			}
			// A null location also falls back to the default point, so the map is always redrawn
			// after a tap.
			Location location = SogouGetLocation.factory(mContext).getLocation();
			if (null == location) {
				// 单击定位按钮，行车GPS没有GPS信息
				gpsNoGainInfo(-1);
			} else {
				// 单击定位按钮，行车GPS有GPS信息
				gpsGainInfo(location.getLongitude(), location.getLatitude());
			}
		}
	}
}
