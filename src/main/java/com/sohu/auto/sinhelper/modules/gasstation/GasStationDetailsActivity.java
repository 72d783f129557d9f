/*
 * Shows the details of one gas station on a screen with no window title. The station arrives as a
 * serialized SinopecGasStation under the "gasStation" Intent extra. onCreate inflates the layout
 * and calls init, which builds the screen only when the "position" extra is present. init then
 * runs setTitleBar, createDetailsView and updateView in that order, because updateView writes into
 * the views the first two look up. Each text row is filled, or hidden together with its label when
 * empty; two buttons dial the station or route to it, and resume and pause are reported to
 * MobclickAgent.
 */
package com.sohu.auto.sinhelper.modules.gasstation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sohu.auto.sinhelper.AutoApplication;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.entitys.SinopecGasStation;
import com.sohu.auto.sinhelper.modules.base.BaseActivity;
import com.sohu.auto.sinhelper.modules.base.jumpapp.JumpSogou;
import com.umeng.analytics.MobclickAgent;

public class GasStationDetailsActivity extends BaseActivity {

	/**
	 * Read from the "position" extra; -1 means the extra was absent, and then no view is bound or
	 * filled.
	 */
	private int mPosition;
	/**
	 * The station being shown, set in init and again by updateView, and read later by the call and
	 * map click listeners.
	 */
	private SinopecGasStation mSinopecGasStation;

	private String mTitleString;
	private TextView mTitleTextView;
	private TextView mFullnameTextView;
	private TextView mDetailLocationTextView;
	private Button mCallButton;
	private Button mMapButton;
	private TextView mPhoneTextView;
	private TextView mOperatingStatusTextView;
	private TextView mSelfHelpTextView;
	private TextView mAdministrativeDivisionTextView;
	private TextView mOilsTextView;
	private TextView mStreetsNearTextView;
	private TextView mMainStemTextView;
	private TextView mBusinessHoursTextView;
	private TextView mServicesTextView;
	private TextView mWashCarFlagTextView;
	private TextView mWashCarTextView;

	private Button mTitleLeftButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to run before setContentView, because Android refuses window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_gas_station_details);

		init(getBaseContext());
	}

	/**
	 * For each string field, non-null, non-empty text is shown; otherwise the value view and its
	 * label, found here by id, are set GONE so no blank row is left. The views must already be
	 * bound by setTitleBar and createDetailsView.
	 */
	private void updateView(final SinopecGasStation sinopecGasStation) {
		mSinopecGasStation = sinopecGasStation;

		mTitleString = sinopecGasStation.shortName;
		mTitleTextView.setText(sinopecGasStation.shortName);

		if ((sinopecGasStation.fullname != null) && !sinopecGasStation.fullname.equals("")) {
			mFullnameTextView.setText(sinopecGasStation.fullname);
		} else {
			((TextView) findViewById(R.id.fullnameFlagTextView)).setVisibility(View.GONE);
			mFullnameTextView.setVisibility(View.GONE);
		}

		if ((sinopecGasStation.address != null) && !sinopecGasStation.address.equals("")) {
			mDetailLocationTextView.setText(sinopecGasStation.address);
		} else {
			((TextView) findViewById(R.id.detailLocationFlagTextView)).setVisibility(View.GONE);
			mDetailLocationTextView.setVisibility(View.GONE);
		}

		if ((sinopecGasStation.tel != null) && !sinopecGasStation.tel.equals("")) {
			mPhoneTextView.setText(sinopecGasStation.tel);
		} else {
			((TextView) findViewById(R.id.phoneFlagTextView)).setVisibility(View.GONE);
			mPhoneTextView.setVisibility(View.GONE);
		}

		// 营业状态
		mOperatingStatusTextView.setText("");
		// No station field feeds the operating status, so this row is cleared and hidden for every
		// station.
		mOperatingStatusTextView.setVisibility(View.GONE);

		// 自助
		if ((sinopecGasStation.autoAdd != null) && !sinopecGasStation.autoAdd.equals("")) {
			mSelfHelpTextView.setText(sinopecGasStation.autoAdd);
		} else {
			((TextView) findViewById(R.id.selfHelpFlagTextView)).setVisibility(View.GONE);
			mSelfHelpTextView.setVisibility(View.GONE);
		}

		// 行政区划
		if ((sinopecGasStation.district != null) && !sinopecGasStation.district.equals("")) {
			mAdministrativeDivisionTextView.setText(sinopecGasStation.district);
		} else {
			((TextView) findViewById(R.id.administrativeDivisionFlagTextView)).setVisibility(View.GONE);
			mAdministrativeDivisionTextView.setVisibility(View.GONE);
		}

		// 油品
		if ((sinopecGasStation.oilCate != null) && !sinopecGasStation.oilCate.equals("")) {
			mOilsTextView.setText(sinopecGasStation.oilCate);
		} else {
			((TextView) findViewById(R.id.oilsFlagTextView)).setVisibility(View.GONE);
			mOilsTextView.setVisibility(View.GONE);
		}

		// 附近街道
		if ((sinopecGasStation.nearStreet != null) && !sinopecGasStation.nearStreet.equals("")) {
			mStreetsNearTextView.setText(sinopecGasStation.nearStreet);
		} else {
			((TextView) findViewById(R.id.streetsNearFlagTextView)).setVisibility(View.GONE);
			mStreetsNearTextView.setVisibility(View.GONE);
		}

		// 所处主道
		mMainStemTextView.setText("");
		// Like the status row, the main road row is always cleared and hidden.
		mMainStemTextView.setVisibility(View.GONE);

		// 营业时间
		if ((sinopecGasStation.openTime != null) && !sinopecGasStation.openTime.equals("")) {
			mBusinessHoursTextView.setText(sinopecGasStation.openTime);
		} else {
			((TextView) findViewById(R.id.businessHoursFlagTextView)).setVisibility(View.GONE);
			mBusinessHoursTextView.setVisibility(View.GONE);
		}

		// 服务
		if ((sinopecGasStation.services != null) && !sinopecGasStation.services.equals("")) {
			// "易捷便利店"可以取到，只有"便利店"时自行添加
			String serviceString;
			// If the text already contains "易捷便利店" it is kept as is; otherwise every "便利店" becomes
			// "易捷便利店". For example, "洗车,便利店" is shown as "洗车,易捷便利店", and the check keeps an
			// existing "易捷便利店" from becoming "易捷易捷便利店".
			if (sinopecGasStation.services.contains("易捷便利店")) {
				serviceString = sinopecGasStation.services;
			} else {
				serviceString = sinopecGasStation.services.replace("便利店", "易捷便利店");
			}
			mServicesTextView.setText(serviceString);
		} else {
			((TextView) findViewById(R.id.servicesFlagTextView)).setVisibility(View.GONE);
			mServicesTextView.setVisibility(View.GONE);
		}

		// 洗车
		if ((sinopecGasStation.washCar != null) && !sinopecGasStation.washCar.equals("")) {
			// Unlike the other rows, both wash car views get their visibility set in both
			// branches, and the label comes from a bound field rather than a lookup.
			mWashCarFlagTextView.setVisibility(View.VISIBLE);
			mWashCarTextView.setVisibility(View.VISIBLE);
			mWashCarTextView.setText(sinopecGasStation.washCar);
		} else {
			mWashCarFlagTextView.setVisibility(View.GONE);
			mWashCarTextView.setVisibility(View.GONE);
		}
	}

	private void init(Context context) {
		Intent intent = getIntent();
		mPosition = intent.getIntExtra("position", -1);
		mSinopecGasStation = (SinopecGasStation) intent.getSerializableExtra("gasStation");

		// Without a position nothing is bound or filled, so the inflated layout stays as it is.
		if (-1 != mPosition) {
			setTitleBar();
			createDetailsView();
			updateView(mSinopecGasStation);
		}
	}

	private void createDetailsView() {
		mCallButton = (Button) findViewById(R.id.callButton);
		mCallButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dialing happens only when a number exists: ACTION_VIEW with a tel: URI opens the
				// dialer with the number filled in rather than placing the call.
				if (null != mSinopecGasStation.tel) {
					// 跳转到系统中的打电话的页面
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("tel:" + mSinopecGasStation.tel));
					startActivity(intent);
				}
			}
		});

		mMapButton = (Button) findViewById(R.id.mapButton);
		mMapButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The route starts at the GPS position held in AutoApplication's static fields and
				// ends at the station, whose lon and lat strings are parsed as doubles. MapPoint
				// is an inner class, so each point is created through a JumpSogou instance, with
				// longitude passed before latitude.
				JumpSogou.MapPoint from = JumpSogou.getJumpSogou(mContext).new MapPoint(AutoApplication.sGpsCurrentDlon,
						AutoApplication.sGpsCurrentDlat);

				JumpSogou.MapPoint to = JumpSogou.getJumpSogou(mContext).new MapPoint(
						Double.parseDouble(mSinopecGasStation.lon), Double.parseDouble(mSinopecGasStation.lat));

				// When that package is installed, the route goes to goSogouClient; otherwise it
				// goes to goSogouWeb, with the same two points.
				if (JumpSogou.getJumpSogou(mContext).isAppInstal("com.evrovan.map.android.maps")) {
					JumpSogou.getJumpSogou(mContext).goSogouClient(from, to);
				} else {
					JumpSogou.getJumpSogou(mContext).goSogouWeb(from, to);
				}
			}
		});

		// These are the views that updateView fills or hides, so this binding has to run first.
		mFullnameTextView = (TextView) findViewById(R.id.fullnameTextView);
		mDetailLocationTextView = (TextView) findViewById(R.id.detailLocationTextView);
		mPhoneTextView = (TextView) findViewById(R.id.phoneTextView);
		mOperatingStatusTextView = (TextView) findViewById(R.id.operatingStatusTextView);
		mSelfHelpTextView = (TextView) findViewById(R.id.selfHelpTextView);
		mAdministrativeDivisionTextView = (TextView) findViewById(R.id.administrativeDivisionTextView);
		mOilsTextView = (TextView) findViewById(R.id.oilsTextView);
		mStreetsNearTextView = (TextView) findViewById(R.id.streetsNearTextView);
		mMainStemTextView = (TextView) findViewById(R.id.mainStemTextView);
		mBusinessHoursTextView = (TextView) findViewById(R.id.businessHoursTextView);
		mServicesTextView = (TextView) findViewById(R.id.servicesTextView);
		mWashCarFlagTextView = (TextView) findViewById(R.id.washCarFlagTextView);
		mWashCarTextView = (TextView) findViewById(R.id.washCarTextView);

	}

	private void setTitleBar() {
		mTitleTextView = (TextView) findViewById(R.id.title_text);
		// The title starts empty, and updateView then sets it to the station's short name.
		mTitleTextView.setText("");

		mTitleLeftButton = (Button) findViewById(R.id.cancelButton);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button titleRightButton = (Button) findViewById(R.id.okButton);
		// INVISIBLE hides the right button but keeps its space in the title bar, and its empty
		// listener makes clicks do nothing.
		titleRightButton.setVisibility(View.INVISIBLE);
		titleRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each onResume report is paired with the onPause report below, so MobclickAgent can track
		// the time this screen is in the foreground.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
