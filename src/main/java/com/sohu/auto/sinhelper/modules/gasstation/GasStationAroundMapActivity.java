/*
 * Shows a draggable map of the current GPS position and nearby stations, and lets the user pick a
 * new search centre. init chooses marker icons by screen width, wires the title-bar, zoom and
 * locate buttons, configures the map, and registers drawGasStations to run once the map has
 * loaded. drawGasStations reads the GPS and moved positions from AutoApplication statics and the
 * station list from GasStationListView, then adds markers through addMarker. The OK button writes
 * the map centre back into the moved-position statics before finishing.
 */
package com.sohu.auto.sinhelper.modules.gasstation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fentetix.mapapi.MapView;
import com.fentetix.mapapi.Marker;
import com.fentetix.mapapi.Point;
import com.sohu.auto.sinhelper.AutoApplication;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.entitys.SinopecGasStation;
import com.sohu.auto.sinhelper.modules.base.BaseActivity;
import com.sohu.auto.sinhelper.modules.base.popupwindow.PopupWindowView;
import com.sohu.auto.sinhelper.modules.gasstation.view.GasStationListView;

/**
 * 周边加油站地图：画出当前位置和附近的加油站；拖动地图后点“搜索此处”，以地图中心为移动位置返回
 * HomeActivity（RESULT_OK，flag 0），由它按移动位置重新排列加油站列表。
 */
public class GasStationAroundMapActivity extends BaseActivity {

	/**
	 * mMapView is assigned in init after the button listeners are built; they only dereference it
	 * when clicked, which is after init returns.
	 */
	private MapView mMapView;
	private String mCurrentPointString;
	private String mPointString;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_map);
		init();
	}

	private void init() {
		// 根据屏幕宽度选择Marker图标
		int width = mContext.getResources().getDisplayMetrics().widthPixels;
		// Example: a width of 240 or 320 pixels selects the _320 icons, while 480 or 720 selects
		// the _480 icons.
		String size = (320 == width || 240 == width) ? "320" : "480";
		mCurrentPointString = "file:///android_asset/current_point_" + size + ".png";
		mPointString = "file:///android_asset/point_" + size + ".png";

		((TextView) findViewById(R.id.title_text)).setText("周边加油站");
		((Button) findViewById(R.id.cancelButton)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 以地图中心为移动位置返回，X 存在 Dlat、Y 存在 Dlon，与 sGpsCurrentDlat/Dlon 相同
		((Button) findViewById(R.id.okButton)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Point center = mMapView.getCenter();
				AutoApplication.sMoveCurrentDlat = center.getX();
				AutoApplication.sMoveCurrentDlon = center.getY();
				Intent intent = new Intent();
				intent.putExtra("flag", 0);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		((Button) findViewById(R.id.zoomInButton)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMapView.getController().zoomIn();
			}
		});
		((Button) findViewById(R.id.zoomOutButton)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMapView.getController().zoomOut();
			}
		});
		((Button) findViewById(R.id.gpsButton)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Jumps back to the GPS position without changing the zoom level or redrawing the
				// markers.
				mMapView.getController().setCenter(new Point(AutoApplication.sGpsCurrentDlat, AutoApplication.sGpsCurrentDlon));
			}
		});

		mMapView = (MapView) findViewById(R.id.MapView);
		mMapView.setDraggable(true);
		mMapView.setMapType("roadmap");
		mMapView.setBuiltInZoomControls(true);
		mMapView.displayLocalizer(false);
		// Markers are added only from the onload callback, so they are not placed before the map
		// has finished loading.
		mMapView.onload(new Runnable() {
			@Override
			public void run() {
				drawGasStations();
			}
		});
	}

	/**
	 * 以移动位置（没有时以当前位置）为中心，画出当前位置和列表中附近的加油站
	 */
	private void drawGasStations() {
		Point me = new Point(AutoApplication.sGpsCurrentDlat, AutoApplication.sGpsCurrentDlon);
		Point center = me;
		// The moved position is used only when both coordinates are nonzero. If either one is 0,
		// the map centres on GPS; the current-position marker always stays at the GPS point.
		if (0 != AutoApplication.sMoveCurrentDlon && 0 != AutoApplication.sMoveCurrentDlat) {
			center = new Point(AutoApplication.sMoveCurrentDlat, AutoApplication.sMoveCurrentDlon);
		}
		// Clearing first keeps a repeated draw from stacking duplicate markers.
		mMapView.getOverlays().clear();
		mMapView.getController().setCenter(center, 13);
		addMarker(me, mCurrentPointString, null);
		if (null != GasStationListView.sSinopecGasStationShowList) {
			for (SinopecGasStation station : GasStationListView.sSinopecGasStationShowList) {
				// Station coordinates are strings, parsed in the same (lat, lon) order as the GPS
				// point; a value that does not parse throws NumberFormatException and ends the
				// loop.
				addMarker(new Point(Double.parseDouble(station.lat), Double.parseDouble(station.lon)), mPointString, station);
			}
		}
	}

	private void addMarker(Point point, String icon, final SinopecGasStation station) {
		Marker marker = new Marker();
		marker.setIcon(icon);
		marker.setPosition(point);
		// A null station marks the user's own position, which gets no title and no click popup;
		// station markers open an alert showing shortName and address.
		if (null != station) {
			marker.setTitle(station.shortName);
			marker.addListener(new Marker.MarkerListener() {
				@Override
				public void onClick(Point point) {
					PopupWindowView.showAlertWindow(mContext, mMapView, station.shortName, station.address, null, null);
				}
			});
		}
		mMapView.getOverlays().add(marker);
	}
}
