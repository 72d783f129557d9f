/*
 * Runs the app's main screen: a ViewFlipper of five pages (helper, gas stations, service
 * promotion, inbox, more), switched by the nav bar buttons at indexes 0 to 4 of
 * HomeNavBar.BUTTON_IDS. Network calls for weather, vehicle limits and car models go through
 * ClientSession, store their results on the application object, and post codes to mHandler, whose
 * handleMessage makes the UI refresh on the main thread. Gas-station location flows from
 * setGasStationGps through gpsGainInfo or gpsNoGainInfo into handler codes 8 and 9, which fill the
 * AutoApplication coordinate statics and re-sort the station list. onResume re-fetches weather and
 * limits when the day changes and registers a date/time receiver that onPause unregisters.
 * onResume also acts on the application's haveNewMessage code.
 */
package com.sohu.auto.sinhelper.modules.home;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fentetix.mapapi.Convertor;
import com.fentetix.mapapi.GeoPoint;
import com.fentetix.mapapi.Point;
import com.sohu.auto.debug.Print;
import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.IResponseListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.utils.ConfigManager;
import com.sohu.auto.sinhelper.AutoApplication;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.entitys.LimitInfo;
import com.sohu.auto.sinhelper.modules.base.BaseActivity;
import com.sohu.auto.sinhelper.modules.base.CityListActivity;
import com.sohu.auto.sinhelper.modules.base.CustomDialogActivity;
import com.sohu.auto.sinhelper.modules.base.CustomToast;
import com.sohu.auto.sinhelper.modules.base.location.sogoulocation.SogouGetLocation;
import com.sohu.auto.sinhelper.modules.gasstation.view.GasStationListView;
import com.sohu.auto.sinhelper.modules.home.onclick.OnClickListenerable;
import com.sohu.auto.sinhelper.modules.home.view.GasStationView;
import com.sohu.auto.sinhelper.modules.home.view.HelperView;
import com.sohu.auto.sinhelper.modules.home.view.HomepageInboxView;
import com.sohu.auto.sinhelper.modules.home.view.InboxView;
import com.sohu.auto.sinhelper.modules.home.view.MoreView;
import com.sohu.auto.sinhelper.modules.home.view.ServicePromotionView;
import com.sohu.auto.sinhelper.modules.home.widget.HomeNavBar;
import com.sohu.auto.sinhelper.modules.login.InitActivity;
import com.sohu.auto.sinhelper.modules.more.SettingsListActivity;
import com.sohu.auto.sinhelper.protocol.carbarn.GetModelListRequest;
import com.sohu.auto.sinhelper.protocol.carbarn.GetModelListResponse;
import com.sohu.auto.sinhelper.protocol.carbarn.LimitInfoRequest;
import com.sohu.auto.sinhelper.protocol.carbarn.LimitInfoResponse;
import com.sohu.auto.sinhelper.protocol.common.WeatherRequest;
import com.sohu.auto.sinhelper.protocol.common.WeatherResponse;
import com.sohu.auto.sinhelper.service.INoticeMessage;
import com.sohu.auto.sinhelper.utils.GisUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Implements INoticeMessage so the application can forward new-message events to noticeNewMessage;
 * onCreate registers this activity as the target, and onDestroy and the quit path clear it.
 */
public class HomeActivity extends BaseActivity implements INoticeMessage {
	/**
	 * Bolds by turning on the paint's fake-bold flag, so the typeface itself is not changed.
	 */
	public static void setTextViewBold(TextView localTextView) {
		localTextView.getPaint().setFakeBoldText(true);
	}

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; code 7 is
	 * also handled there, but as a bare literal with no constant.
	 */
	public static final int REQUESTCODE_CHANGE_CITY = 0;
	public static final int REQUESTCODE_ADD_CAR = 2;
	public static final int REQUESTCODE_DELETE_CAR = 3;
	public static final int REQUESTCODE_EDIT_MY_INFO = 4;
	public static final int REQUESTCODE_VIOLATESEARCH = 5;
	public static final int REQUESTCODE_AROUND_MAP = 6;
	public static final int REQUESTCODE_YZM = 20;

	/**
	 * Message codes for mHandler; SEND2 has the same value as the literal case 2, which refreshes
	 * the limit and violation counts.
	 */
	private static final int SEND0 = 0;
	private static final int SEND1 = 1;
	private static final int SEND2 = 2;

	// 加载dialog
	public CustomDialogActivity mProgressDialog;
	// 下载文件ProgressDialog
	public static final int DIALOG_PROGRESS = 4;

	/**
	 * Set in the constructor, so it points to the most recently built instance; onDestroy compares
	 * against it so an older instance being destroyed does not clear a newer one's notice
	 * registration.
	 */
	public static HomeActivity sInstance = null;

	public HomeActivity() {
		sInstance = this;
	}

	/**
	 * Flipper child order must match HomeNavBar.BUTTON_IDS and IMAGE_IDS, because
	 * setDisplayedFlipper uses one index for all three.
	 */
	private ViewFlipper mFlipper;
	// 当前页面
	private int mCurrentViewID = 0;
	private int mLastViewID = 0;

	public Intent[] mIntents;

	/**
	 * Gives an eight-digit day string; onResume compares these strings, so a change in the string
	 * means a new calendar day.
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
	/**
	 * Null until the first onResume, which makes that first resume always start AsyncLoader.
	 */
	private String currentDate;

	private int mNetWorkStatus = -1;

	// 首页navigation
	private HomeNavBar mHomeNavBar;
	// HelperView 便民服务界面
	private HelperView mHelperView;

	// 站内信
	private InboxView mInboxView;
	private HomepageInboxView mHomepageInboxView;
	// 服务推广
	private ServicePromotionView mServicePromotionView;
	// 更多
	private MoreView mMoreView;
	// 油价
	private GasStationView mGasStation;

	public static String mRTACityString = "北京";
	private GasStationListView mGasStationListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// If the user is not logged in, finish() only schedules teardown, so the rest of this
		// method still runs and builds the views.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.e("onCreate", "onCreate login" + autoApplication.isLogined);
		// Makes the first onResume skip mInboxView.refreshAll, since updateData(1) below already
		// loads the inbox.
		isFirstInit = true;
		if (!autoApplication.isLogined) {
			Intent intent = new Intent();
			intent.setClass(HomeActivity.this, InitActivity.class);
			startActivity(intent);
			HomeActivity.this.finish();
		}

		setContentView(R.layout.activity_home);

		autoApplication.setNoticeMessage(HomeActivity.this);
		mInboxView = (InboxView) findViewById(R.id.inboxView);
		mInboxView.updateData(1);
		mInboxView.setiNoticeMessage(this);
		mHomepageInboxView = (HomepageInboxView) findViewById(R.id.homepageinboxView);
		createHelperInterface();
		createSettingChangeIntent();
		createMyGarageInterface();
		createGasStation();
		// Must come after createHelperInterface, because setHomeNav ends by calling methods on
		// mHelperView.
		setHomeNav();

		mServicePromotionView = (ServicePromotionView) findViewById(R.id.servicePromotionView);

		// The model map lives on the application, so it is fetched once and reused by later
		// launches of this screen.
		if (autoApplication.mModelMap == null) {
			getModelList();
		}
		autoApplication.sMainActivityStart = 1;
	}

	private void createHelperInterface() {
		mHelperView = (HelperView) findViewById(R.id.helperView);
	}

	private boolean isFirstInit = true;

	/**
	 * Requests limit info for the current admin code; the callback stores the list on the
	 * application and posts code 2, so the count refresh runs on the main thread.
	 */
	private void getVehicleLimit() {
		ClientSession.getInstance().asynGetResponse(new LimitInfoRequest(autoApplication.sAdminCode, 20), new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable currentThread) {
				LimitInfoResponse limitInfoResponse = (LimitInfoResponse) response;
				List<LimitInfo> limitInfos = limitInfoResponse.limitInfos;
				autoApplication.sLimitInfos = limitInfos;
				// 发消息去刷新界面
				mHandler.sendEmptyMessage(2);

			}
		}, null, null);
	}

	/**
	 * 获取设置改变的Intent
	 */
	private void createSettingChangeIntent() {
		// Only slot 0 of the nine-slot array is filled; the rest stay null.
		Intent localIntent = new Intent(this, SettingsListActivity.class);
		mIntents = new Intent[9];
		mIntents[0] = localIntent;
	}

	// 创建MyGarage界面
	private void createMyGarageInterface() {
		mMoreView = (MoreView) findViewById(R.id.moreView);

	}

	// 创建油站界面
	private void createGasStation() {
		mGasStation = (GasStationView) findViewById(R.id.gasStation);
		mGasStationListView = mGasStation.getGasStationListView();
	}

	// 获取当前城市的天气信息
	private void getWeather() {
		// Fetches weather for the current admin code; the callback stores the list on the
		// application and posts SEND0, so setWeather runs on the handler's thread.
		ClientSession.getInstance().asynGetResponse(
				new WeatherRequest(autoApplication.sAdminCode), new IResponseListener() {

					@Override
					public void onResponse(BaseHttpResponse response,
							BaseHttpRequest request,
							ControlRunnable currentThread) {
						WeatherResponse weatherResponse = (WeatherResponse) response;
						autoApplication.sWeather = weatherResponse.weatherList;
						sendMessage(SEND0);
					}
				}, null, null);
	}

	/**
	 * Equivalent to sendEmptyMessage with the given code.
	 */
	private void sendMessage(int mSend) {
		Message msg = new Message();
		msg.what = mSend;
		mHandler.sendMessage(msg);
	}

	// 获取当前GPS坐标
	private void setGasStationGps() {
		// Zero moved coordinates are the signal that REQUESTCODE_AROUND_MAP later checks to sort
		// by the GPS point alone.
		AutoApplication.sMoveCurrentDlon = 0;
		AutoApplication.sMoveCurrentDlat = 0;
		// 加载动画
		mGasStation.getGasStationListViewLayoutProgressBar().setVisibility(
				View.VISIBLE);
		// 打开GPS
		boolean isGpsEnable = GisUtil.openGPSSettings(mContext);
		// -1表示没有打开网络
		mNetWorkStatus = GisUtil.netWorkStatus(mContext);
		// Both GPS and network off shows a toast and uses the fixed default point; with only one
		// of them off, a warning toast is shown and a location is still attempted.
		if (!isGpsEnable && -1 == mNetWorkStatus) {
			CustomToast.makeText(mContext, "无法获取当前位置，请检查网络连接或GPS设置！",
					0).show();
			gpsNoGainInfo(-1);
		} else {
			if (!isGpsEnable) {
				CustomToast.makeText(mContext, "请打开GPS，以获得更准确的定位！",
						0).show();
			} else if (-1 == mNetWorkStatus) {
				CustomToast.makeText(mContext, "请打开网络连接，以获得更准确的定位！",
						0).show();
			}
			// Starts location updates; the other nav buttons call onStop when leaving this page.
			SogouGetLocation.factory(mContext).onStart();
			// 获得上次的位置数据
			Location mLocation = SogouGetLocation.factory(mContext).getLocation();
			// A null last-known location falls back to the same default point as the no-GPS,
			// no-network case.
			if (null == mLocation) {
				gpsNoGainInfo(-1);
			} else {
				gpsGainInfo(mLocation.getLongitude(), mLocation.getLatitude());
			}
		}
		// 设置为显示油价界面
		setDisplayedFlipper(1);
		mGasStation.setDisplayView(0);
	}

	// 设置显示的页面
	private void setDisplayedFlipper(int paramInt) {
		Print.printf("paramInt = %d%n", paramInt);
		// Re-selecting the current page does nothing; otherwise the old button and indicator are
		// cleared before the new ones are set.
		if (paramInt != mCurrentViewID) {
			Button localButton1 = (Button) findViewById(HomeNavBar.BUTTON_IDS[mCurrentViewID]);
			localButton1.setSelected(false);
			Button localButton2 = (Button) findViewById(HomeNavBar.BUTTON_IDS[paramInt]);
			localButton2.setSelected(true);
			((ImageView) findViewById(HomeNavBar.IMAGE_IDS[mCurrentViewID]))
					.setVisibility(ImageView.INVISIBLE);
			ImageView localImageView = (ImageView) findViewById(HomeNavBar.IMAGE_IDS[paramInt]);
			localImageView.setVisibility(ImageView.VISIBLE);
			mFlipper.setDisplayedChild(paramInt);
			mCurrentViewID = paramInt;
			// Assigned after mCurrentViewID is updated, so both end up holding paramInt.
			mLastViewID = mCurrentViewID;
		}
	}

	// GPS得到当前位置后将经纬度转换成墨卡托坐标点
	private void gpsGainInfo(double dLongitude, double dLatitude) {
		double[] dLonLat = { dLongitude, dLatitude };

		// Sends raw degrees to case 8, which converts them; for example, longitude 116.4 becomes
		// 116400000 in the GeoPoint.
		Message msg = mHandler.obtainMessage(8);
		Bundle bundle = new Bundle();
		bundle.putDouble("lon", dLonLat[0]);
		bundle.putDouble("lat", dLonLat[1]);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	// 没有GPS和网络，默认显示天安门广场
	private void gpsNoGainInfo(int gpsflag) {
		AutoApplication.sMoveCurrentDlon = 0;
		AutoApplication.sMoveCurrentDlat = 0;
		// These values are stored as already-projected coordinates, so this path goes straight to
		// case 9 and skips the conversion in case 8.
		AutoApplication.sGpsCurrentDlon = 4824437.5;
		AutoApplication.sGpsCurrentDlat = 12956783;
		double[] dLonLat = { AutoApplication.sGpsCurrentDlon,
				AutoApplication.sGpsCurrentDlat };
		Message msg = mHandler.obtainMessage(9);
		Bundle bundle = new Bundle();
		bundle.putDouble("lon", dLonLat[0]);
		bundle.putDouble("lat", dLonLat[1]);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
		// Case 11 shows the explanation toast after the sort message has been queued.
		Message mSendinfoMsg = mHandler.obtainMessage(11,
				"暂时无法获取您的位置,以天安门广场为中心点！");
		mHandler.sendMessage(mSendinfoMsg);
	}

	private void setHomeNav() {
		// 首页NavBar
		mHomeNavBar = (HomeNavBar) findViewById(R.id.home_bar);
		// Runs after layout, so getHeight reports the measured height rather than 0.
		mHomeNavBar.post(new Runnable() {

					@Override
					public void run() {
						System.out.printf("mHomeNavBar.getHeight() = %d%n",
								mHomeNavBar.getHeight());

					}
				});
		mFlipper = (ViewFlipper) findViewById(R.id.flipper);
		// 便民服务界面
		Button localHelperButton = (Button) findViewById(HomeNavBar.BUTTON_IDS[0]);
		localHelperButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				MobclickAgent.onEvent(mContext, "jyez_driver", "button");
				// Refreshes car info before showing the helper page and stops location updates,
				// because only the gas page uses them.
				mHelperView.updateAllCarInfo();
				setDisplayedFlipper(0);
				SogouGetLocation.factory(mContext).onStop();
			}
		});

		// 油站界面
		Button localGasStationButton = (Button) findViewById(HomeNavBar.BUTTON_IDS[1]);
		localGasStationButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				MobclickAgent.onEvent(mContext, "jyez_oilstore", "button");
				// Case 13 calls setGasStationGps, so each tap re-runs location and re-sorts the
				// stations.
				mHandler.sendEmptyMessage(13);
			}
		});

		// 服务推广界面
		Button localMyGMButton = (Button) findViewById(HomeNavBar.BUTTON_IDS[2]);
		localMyGMButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				MobclickAgent.onEvent(mContext, "jyez-myhome", "button");
				goServicePromotionView();
			}
		});

		// 站内信界面
		Button localInboxButton = (Button) findViewById(HomeNavBar.BUTTON_IDS[3]);
		localInboxButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				MobclickAgent.onEvent(mContext, "jyez_tieshi", "button");
				mInboxView.updateData(1);
				setDisplayedFlipper(3);
				SogouGetLocation.factory(mContext).onStop();
			}

		});

		// 更多界面
		Button localMoreButton = (Button) findViewById(HomeNavBar.BUTTON_IDS[4]);
		localMoreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				MobclickAgent.onEvent(mContext, "jyez_more", "button");
				SogouGetLocation.factory(mContext).onStop();
				setDisplayedFlipper(4);
			}
		});

		// Shows the violation layout by default and replaces it with the add-car layout when the
		// car list is empty.
		mHelperView.showViolationLayout();
		if (autoApplication.sCarArrayList.size() == 0) {
			SogouGetLocation.factory(mContext).onStop();
			mHelperView.showAddCarLayout();
		}
	}

	/**
	 * 进入服务推广界面
	 */
	private void goServicePromotionView() {
		setDisplayedFlipper(2);
		SogouGetLocation.factory(mContext).onStop();
	}

	/**
	 * 设置天气卡片
	 */
	private void setWeather() {
		mHelperView.initWashCar();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUESTCODE_CHANGE_CITY:
			switch (resultCode) {
			case Activity.RESULT_OK:
				// On RESULT_OK, data is read without a null check; the city list must return name
				// and code extras.
				Bundle bundle = data.getExtras();
				String adminName = bundle.getString("name");
				String adminCode = bundle.getString("code");
				autoApplication.sAdminCode = adminCode;
				autoApplication.sAdminName = adminName;
				// Persists the choice so it survives restarts, then refreshes weather and limits
				// for the new code.
				autoApplication.sSettingsUtil.putString("adminCode", adminCode);
				autoApplication.sSettingsUtil.putString("adminName", adminName);
				mHelperView.setCityButtonText(adminName);
				getWeather();
				getVehicleLimit();
				break;
			case Activity.RESULT_CANCELED:
				break;
			}
			break;
		case REQUESTCODE_ADD_CAR:
			// 未登录用户已有车辆时记录匿名车辆标记
			boolean isLogin = autoApplication.sUser == null ? false : true;
			if (!isLogin && autoApplication.sCarArrayList != null && autoApplication.sCarArrayList.size() > 0) {
				ConfigManager.getInstance(mContext).putBoolean("haveAnonymityCar", true);
			}

			switch (resultCode) {
			case Activity.RESULT_OK:
				mHandler.sendEmptyMessage(6);
				setDisplayedFlipper(0);
				// initPeccancyFromCache runs on a new thread, off the main thread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						mHelperView.initPeccancyFromCache();
					}
				}).start();
				break;
			}
			break;
		case REQUESTCODE_DELETE_CAR:
			isLogin = autoApplication.sUser == null ? false : true;
			if (!isLogin && autoApplication.sCarArrayList != null && autoApplication.sCarArrayList.size() > 0) {
				ConfigManager.getInstance(mContext).putBoolean("haveAnonymityCar", true);
			}

			switch (resultCode) {
			case Activity.RESULT_OK:
				// After a deletion, the flipper moves to page 1 and code 6 refreshes all car info.
				setDisplayedFlipper(1);
				mHandler.sendEmptyMessage(6);
				Print.println("Delete car Ok");
				break;
			case Activity.RESULT_CANCELED:
				Print.println("No delete car");
				break;
			}
			break;
		case REQUESTCODE_EDIT_MY_INFO:
			switch (resultCode) {
			case Activity.RESULT_OK:
				Print.println("edit my info requestcode ok");
				break;
			case Activity.RESULT_CANCELED:
				Print.println("edit my info requestcode cancel");
				break;
			}
			break;
		case REQUESTCODE_VIOLATESEARCH:
			switch (resultCode) {
			case Activity.RESULT_OK:
				if (data != null) {
					mHelperView.updateAllCarInfo();
					int carindex = data.getExtras().getInt("carindex");
					// Marks exactly one car as selected: with three cars and carindex 1, the flags
					// become false, true, false. An index out of range leaves none selected and
					// skips setSelectCarNum.
					for (int i = 0; i < autoApplication.sCarArrayList.size(); i++) {
						if (i == carindex) {
							autoApplication.sCarArrayList.get(i).isSelected = true;
							mHelperView.setSelectCarNum(carindex);
						} else {
							autoApplication.sCarArrayList.get(i).isSelected = false;
						}
					}
					mHelperView.notifyDataSetChanged();
					mHelperView.updateViolateData(carindex);
					setDisplayedFlipper(0);
				}
				Print.println("REQUESTCODE_VIOLATESEARCH OK");
				break;
			case Activity.RESULT_CANCELED:
				if (data != null) {
					Bundle cBundle = data.getExtras();
					boolean cUpdated = cBundle.getBoolean("updated");
					if (cUpdated) {
						int cCarindex = cBundle.getInt("carindex");
						Print.println("carindex = " + cCarindex);
						mHelperView.setSelectCarNum(cCarindex);
					}
				}
				Print.println("REQUESTCODE_VIOLATESEARCH CANCELED");
				break;
			}
			break;
		case REQUESTCODE_AROUND_MAP:
			switch (resultCode) {
			case Activity.RESULT_OK:
				// A missing flag reads as -1; only flag 0 triggers re-sorting.
				int flag = data.getExtras().getInt("flag", -1);
				if (-1 == flag) {
					Print.println("-1 == flag");
				} else if (flag == 0) {
					Print.println("0 == flag");
					// Non-zero moved coordinates mean a moved point was set, so the sort uses both
					// the GPS and moved points; otherwise it sorts by GPS alone. Either way, the
					// adapter list is refilled from the show list.
					if (0 != AutoApplication.sMoveCurrentDlon
							&& 0 != AutoApplication.sMoveCurrentDlat) {
						GisUtil.moveLocationSort(
								AutoApplication.sGpsCurrentDlon,
								AutoApplication.sGpsCurrentDlat,
								AutoApplication.sMoveCurrentDlon,
								AutoApplication.sMoveCurrentDlat);
						if (mGasStationListView.getGasStationAdapter() != null) {
							GasStationListView.sSinopecGasStationAdapterList
									.clear();
							GasStationListView.sSinopecGasStationAdapterList
									.addAll(GasStationListView.sSinopecGasStationShowList);
							mGasStationListView.getGasStationAdapter()
									.notifyDataSetChanged();
						}
					} else {
						GisUtil.autoLocationSort(
								AutoApplication.sGpsCurrentDlon,
								AutoApplication.sGpsCurrentDlat);
						if (mGasStationListView.getGasStationAdapter() != null) {
							GasStationListView.sSinopecGasStationAdapterList
									.clear();
							GasStationListView.sSinopecGasStationAdapterList
									.addAll(GasStationListView.sSinopecGasStationShowList);
							mGasStationListView.getGasStationAdapter()
									.notifyDataSetChanged();
						}
					}
				}
				break;
			}
			break;

		case 7:
			switch (resultCode) {
			case Activity.RESULT_OK:
				Print.println("result 7 --------------");
				mHelperView.updateAllCarInfo();
				break;
			}
			break;

		case REQUESTCODE_YZM:

			switch (resultCode) {
			case Activity.RESULT_OK:
				// Passes the returned verification value and cookie to mHelperView.submitBJYZM.
				Bundle bundle = data.getExtras();
				String veriCodeValue = bundle.getString("veriCodeValue");
				String cookieValue = bundle.getString("cookieValue");
				mHelperView.submitBJYZM(cookieValue, veriCodeValue);
				break;
			}
			break;
		}
	}

	/**
	 * 退出操作
	 */
	private void quit() {
		// OK posts code 7, which ends the process; the cancel callback does nothing.
		new CustomDialogActivity(HomeActivity.this, "确认", "您确定要退出吗？",
				CustomDialogActivity.CustomDialogModel.OK_AND_CANCEL_BUTTON,
				new OnClickListenerable() {

					@Override
					public void onClick(View paramView) {
						mHandler.sendEmptyMessage(7);
					}
				}, new OnClickListenerable() {

					@Override
					public void onClick(View paramView) {

					}
				}).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed and asks for confirmation instead of closing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			quit();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("onResume", "HomeActivity");
		// Other code reads haveNewMessage: 29 opens the inbox page, and 7 or 10 open the promotion
		// page; it is reset to 0 so each request is handled once.
		if (autoApplication.haveNewMessage == 29) {
			setDisplayedFlipper(3);
			autoApplication.haveNewMessage = 0;
		} else if (autoApplication.haveNewMessage == 7) {
			goServicePromotionView();
			autoApplication.haveNewMessage = 0;
		} else if (autoApplication.haveNewMessage == 10) {
			goServicePromotionView();
			autoApplication.haveNewMessage = 0;
		}

		// 日期改变
		Date curDate = new Date(System.currentTimeMillis());
		String date = formatter.format(curDate);
		// Fires on the first resume and on the first resume of each new day, and starts the
		// delayed weather and limit load.
		if (currentDate == null || !currentDate.equals(date)) {
			currentDate = date;
			Log.e("currentDate", "update currentDate");
			new AsyncLoader().execute(new Void[] { null });
		}
		// Registered on every resume and paired with the unregister in onPause.
		startTimerReceiver();
		if (!isFirstInit) {
			mInboxView.refreshAll();
		} else {
			isFirstInit = false;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.e("onStart", "HomeActivity");
		// Clears the notification with id R.string.notify_id each time the screen becomes visible;
		// the id must match the one used to post it.
		cancelNotification();
	}

	private void cancelNotification() {
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancel(R.string.notify_id);

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// The Activity dialog mechanism caches the dialog it creates for an id, so mProgressDialog
		// stays null until this dialog is first requested; its cancel button cancels the download
		// in mMoreView.
		case DIALOG_PROGRESS: // 下载用进度对话框
			mProgressDialog = new CustomDialogActivity(mContext,
					"正在下载，请等待...", null,
					CustomDialogActivity.CustomDialogModel.HORIZONTAL_PROGRESS, null,
					new OnClickListenerable() {

						@Override
						public void onClick(View paramView) {
							mMoreView.onCancelDownload();
						}
					});
			return mProgressDialog;
		default:
			return super.onCreateDialog(id);
		}
	}

	public void onClickChangeCity(View paramView) {
		Intent localIntent = new Intent();
		localIntent.setClass(mContext, CityListActivity.class);
		startActivityForResult(localIntent, REQUESTCODE_CHANGE_CITY);
	}

	// 监听日期和时间的改变
	private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Date and time changes trigger the same refresh that a new day triggers in onResume.
			if (action.equals(Intent.ACTION_DATE_CHANGED)
					|| action.equals(Intent.ACTION_TIME_CHANGED)) {
				Log.e("updateClock()", "updateClock()");
				updateClock();
			}
		}
	};

	private void startTimerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_DATE_CHANGED);
		filter.addAction(Intent.ACTION_TIME_CHANGED);

		// Registered through mContext, and onPause unregisters through the same mContext.
		mContext.registerReceiver(mIntentReceiver, filter, null, null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// If the receiver is not registered, unregistering throws IllegalArgumentException,
			// which is caught here.
			mContext.unregisterReceiver(mIntentReceiver);
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the notice target only if no newer HomeActivity has replaced this one.
		if (sInstance == this) {
			autoApplication.setNoticeMessage(null);
		}
	}

	/**
	 * Refreshes the wash-car card and re-requests weather and limits.
	 */
	private void updateClock() {
		mHelperView.initWashCar();
		getWeather();
		getVehicleLimit();

	}

	/**
	 * The requests themselves are asynchronous through ClientSession, so only the delays run in
	 * the background here; the task returns null and has no onPostExecute.
	 */
	class AsyncLoader extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... paramArrayOfParams) {
			try {
				// Runs on a background thread. The 3 s and 1 s pauses space out the weather and
				// limit requests.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			getWeather();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			getVehicleLimit();
			return null;
		}

	}

	/**
	 * 
	 * 重写 handlermessage
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case SEND0: // 更新天气信息
				setWeather();
				break;
			case SEND1:
				// Sleeps on the handler's own thread.
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				break;
			case 2: // 刷新限行和违章数
				mHelperView.updateCarNumLimitViolateNum();
				break;
			case 5: // 关闭进度对话框
				// Relies on mProgressDialog having been created through DIALOG_PROGRESS first.
				mProgressDialog.dismiss();
				break;
			case 6: // 刷新全部车辆信息
				mHelperView.updateAllCarInfo();
				break;
			case 7: // 退出
				// Clears login, session and notice state before System.exit ends the process; the
				// break after it is never reached.
				autoApplication.isLogined = false;
				cancelNotification();
				ClientSession.getInstance().setSessionId("");
				autoApplication.setNoticeMessage(null);
				autoApplication.sRecommands=null;
				System.exit(0);
				break;
			case 8: // 经纬度转换成墨卡托坐标
				double[] dLonLat = new double[2];
				dLonLat[0] = msg.getData().getDouble("lon");
				dLonLat[1] = msg.getData().getDouble("lat");
				// GeoPoint takes latitude, then longitude, in millionths of a degree; the
				// translated point's Y is stored as sGpsCurrentDlon and its X as sGpsCurrentDlat.
				GeoPoint mapPoint = new GeoPoint((int) (dLonLat[1] * 1e6),
						(int) (dLonLat[0] * 1e6));
				Point point = Convertor.translate(mapPoint);
				AutoApplication.sGpsCurrentDlon = point.getY();
				AutoApplication.sGpsCurrentDlat = point.getX();
				Message localMessage = mHandler.obtainMessage(9);
				Bundle localBundle = new Bundle();
				// gpsGainInfo never sets gpsFlag, so Bundle's default gives 0 here.
				localBundle.putInt("gpsFlag", msg.getData().getInt("gpsFlag"));
				localBundle.putDouble("lon", AutoApplication.sGpsCurrentDlon);
				localBundle.putDouble("lat", AutoApplication.sGpsCurrentDlat);
				localMessage.setData(localBundle);
				mHandler.sendMessage(localMessage);
				break;
			case 9: // 按当前位置排序油站
				// Sorts using the static coordinates rather than the message bundle, then refills
				// the adapter list from the show list if an adapter exists.
				GisUtil.autoLocationSort(AutoApplication.sGpsCurrentDlon,
						AutoApplication.sGpsCurrentDlat);
				if (mGasStation.getGasStationListView().getGasStationAdapter() != null) {
					GasStationListView.sSinopecGasStationAdapterList.clear();
					GasStationListView.sSinopecGasStationAdapterList
							.addAll(GasStationListView.sSinopecGasStationShowList);
					mGasStation.getGasStationListView().getGasStationAdapter()
							.notifyDataSetChanged();
				}
				mGasStation.getGasStationListViewLayoutProgressBar().setVisibility(
						View.GONE);
				break;
			case 10:
				((Integer) msg.obj).intValue();
				break;
			case 11: // 显示提示
				CustomToast.makeText(mContext, (String) msg.obj,
						0).show();
				break;
			case 13: // 油站界面定位
				setGasStationGps();
				break;
			case 14: // 服务推广界面
				goServicePromotionView();
				break;
			}
		}
	};
	/**
	 * Each message's what value is used directly as the progress amount on mProgressDialog.
	 */
	public Handler mProgressHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mProgressDialog.setProgress(msg.what);
		}
	};

	/**
	 * 获取车型标准信息
	 */
	private void getModelList() {
		// Stores the returned model map on the application; onCreate only calls this while that
		// map is still null.
		ClientSession.getInstance().asynGetResponse(new GetModelListRequest(), new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable currentThread) {
				GetModelListResponse carBrandResponse = (GetModelListResponse) response;
				autoApplication.mModelMap = carBrandResponse.modelMap;
			}
		}, null, null);
	}

	@Override
	public void noticeNewMessage(int messageType) {
		switch (messageType) {
		case 2:
			mInboxView.noticeNewMessage(2);
			break;
		case 3:
			mHomepageInboxView.noticeNewMessage(2);
			break;
		case 4:
			mHandler.sendEmptyMessage(14);
			break;
		case 5:
			mServicePromotionView.noticeNewMessage(4);
			break;
		}
	}

}
