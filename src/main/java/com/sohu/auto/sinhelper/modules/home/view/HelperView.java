/*
 * Builds the home-screen helper panel: today's weather icon and text, a wash-car indicator, the
 * date, and one swipeable page per car in the application's shared car list showing the masked
 * plate, traffic-restriction tail numbers and the violation list. Most UI work is routed through
 * mHandler by message code: 0 fills one car page, 1 starts loading cached violations for each car,
 * 2 and 3 redraw after loads, 4 and 6 show a dialog or toast, 7 and 8 handle the weather and
 * wash-car taps, and 9 to 11 drive location lookup for the wash-car list. mCurrentCar is shared
 * state: several helpers read it instead of taking an index, so loops step it through the pages
 * and then reset it. setFlatWorkspaceView must build the pages before any method looks a page up
 * by index. Network callbacks write into the shared Car objects and then post messages so the
 * views are redrawn on the handler's looper.
 */
package com.sohu.auto.sinhelper.modules.home.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentetix.mapapi.Convertor;
import com.fentetix.mapapi.GeoPoint;
import com.fentetix.mapapi.Point;
import com.sohu.auto.debug.Print;
import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.IErrorListener;
import com.sohu.auto.framework.net.IResponseListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.ErrorResponse;
import com.sohu.auto.framework.utils.DateUtil;
import com.sohu.auto.sinhelper.AutoApplication;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.entitys.Car;
import com.sohu.auto.sinhelper.entitys.Peccancy;
import com.sohu.auto.sinhelper.entitys.Weather;
import com.sohu.auto.sinhelper.modules.base.CustomDialogActivity;
import com.sohu.auto.sinhelper.modules.base.CustomToast;
import com.sohu.auto.sinhelper.modules.base.location.sogoulocation.SogouGetLocation;
import com.sohu.auto.sinhelper.modules.base.view.FlatWorkspaceView;
import com.sohu.auto.sinhelper.modules.base.view.IndexHorizontalListView;
import com.sohu.auto.sinhelper.modules.base.widget.PullToRefreshListView;
import com.sohu.auto.sinhelper.modules.gasstation.GasStationWashCarListActivity;
import com.sohu.auto.sinhelper.modules.gasstation.view.GasStationListView;
import com.sohu.auto.sinhelper.modules.home.HomeActivity;
import com.sohu.auto.sinhelper.modules.home.VerificationCodeActivity;
import com.sohu.auto.sinhelper.modules.home.ViolateDialogActivity;
import com.sohu.auto.sinhelper.modules.home.adapters.MyViolateAdapter;
import com.sohu.auto.sinhelper.modules.home.dialog.WeatherDetailsDialog;
import com.sohu.auto.sinhelper.modules.home.onclick.OnClickListenerable;
import com.sohu.auto.sinhelper.modules.homepage.HomePageActivity;
import com.sohu.auto.sinhelper.protocol.ProtocolDef;
import com.sohu.auto.sinhelper.protocol.carbarn.GetPeccanyFromBJResponse;
import com.sohu.auto.sinhelper.protocol.carbarn.PeccanyQueryFromCacheRequest;
import com.sohu.auto.sinhelper.protocol.carbarn.PeccanyQueryRequest;
import com.sohu.auto.sinhelper.protocol.carbarn.PeccanyQueryResponse;
import com.sohu.auto.sinhelper.protocol.carbarn.SubmitBJYZMRequest;
import com.sohu.auto.sinhelper.utils.GisUtil;
import com.sohu.auto.sinhelper.utils.ToolUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 首页助手视图：天气、洗车指数、车辆限行与违章信息
 */
public class HelperView extends LinearLayout {
	/**
	 * Cast to Activity for startActivityForResult, so the add-car and verification-code flows need
	 * this view to be inflated with an Activity context.
	 */
	private Context mContext;
	private View mView;
	private ListView mViolateListView;
	private MyViolateAdapter mMyViolateAdapter;
	private Button mCityButton;
	private Button mAddCarButton;
	private FlatWorkspaceView mFlatWorkspaceView;
	private IndexHorizontalListView mIndexHorizontalListView;
	private ViewGroup mFlatWorkLayout;
	private ViewGroup mAddCarLayout;
	// 手势滑动中的当前车辆
	private int mCurrentCar = 0;

	/**
	 * These three listeners are stored before the page loop in setFlatWorkspaceView, and the same
	 * instances are attached to every page.
	 */
	private OnClickListener mViolateNumOnClickListener;
	private PullToRefreshListView.OnRefreshListener mOnRefreshListener;
	private PullToRefreshListView.OnStateListener mOnStateListener;

	// 下拉刷新控件
	private PullToRefreshListView mPullToRefreshListView;

	/**
	 * Reassigned on each page lookup, so they hold the views of the page touched most recently,
	 * not of a fixed car.
	 */
	private TextView mCarNumTextView;
	private TextView mCarLimitTextView;
	private TextView mWashCarTextView;
	private TextView mHelperTopWeatherTextView;
	private TextView mYmdTextView;
	private TextView mWeekTextView;
	private ImageView mWeatherImageView;
	private View mItemFlatWorkspaceView;
	private LinearLayout mNoViolateLayout;

	/**
	 * Single worker that runs the delayed ViolateData task; update() replaces it after
	 * onDetachedFromWindow has shut it down.
	 */
	private ScheduledExecutorService mScheduledExecutorService = Executors
			.newScheduledThreadPool(1);
	private AutoApplication mAutoApplication;

	/**
	 * XML constructor; the layout is inflated and bound during construction, so the shared
	 * application data must already be loaded.
	 */
	public HelperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HelperView(Context context) {
		this(context, null);
	}

	/**
	 * The wash-car and weather views are looked up before setWeatherData runs, because that method
	 * writes to both of them.
	 */
	private void init(Context context) {
		mView = LayoutInflater.from(context).inflate(R.layout.view_helper,
				this, true);
		mContext = context;
		mAutoApplication = (AutoApplication) mContext.getApplicationContext();
		mWashCarTextView = (TextView) mView.findViewById(R.id.washCarTextView);
		mWashCarTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Message 8 runs onClickWashCar on the handler's looper rather than inside the
				// click callback.
				mHandler.sendEmptyMessage(8);
			}
		});
		mWeatherImageView = (ImageView) mView.findViewById(R.id.weatherImageView);
		mWeatherImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Message 7 opens the weather details dialog, but only when a network is
				// available.
				mHandler.sendEmptyMessage(7);
			}
		});
		mFlatWorkLayout = (ViewGroup) mView.findViewById(R.id.flatWorkLayout);
		mAddCarLayout = (ViewGroup) mView.findViewById(R.id.addCarLayout);
		mAddCarButton = (Button) mView.findViewById(R.id.addButton);
		mAddCarButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, HomePageActivity.class);
				// Request code 2 lets the hosting Activity recognise the result of the add-car
				// screen.
				intent.putExtra("viewIndex", 1);
				((Activity) mContext).startActivityForResult(intent, 2);
			}
		});
		setWeatherData();

		// updateAllCarInfo creates the pages; the later page-0 calls share the same non-empty
		// guard because they read page 0 from mFlatWorkspaceView.
		if (mAutoApplication.sCarArrayList.size() != 0) {
			updateAllCarInfo();
		}

		createCityButton();

		// Searching does not query directly; it opens the verification-code screen through getYZM.
		Button searchButton = (Button) findViewById(R.id.searchButton);
		searchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshViolateListView();
			}
		});
		if (mAutoApplication.sCarArrayList.size() > 0) {
			// updateViolateData only posts message 0, so setCarInfo(0) runs later, after the
			// direct refreshViolateListView call below has already filled page 0.
			updateViolateData(0);
		}
		initWashCar();
		if (mAutoApplication.sCarArrayList.size() > 0) {
			refreshViolateListView(mAutoApplication.sCarArrayList.get(0).peccancyList, 0);
		}
		// After 2 s, ViolateData posts message 1, which loads cached violations for every car on
		// a background thread started by the handler.
		mScheduledExecutorService.schedule(new ViolateData(), 2000,
				TimeUnit.MILLISECONDS);
	}

	/**
	 * 更新车的信息
	 */
	public void update() {
		// 每次切换到主界面刷新天气和洗车
		setWeatherData();
		// Repeats the page-0 refresh from init each time the home screen is shown; the guard
		// avoids indexing an empty car list.
		if (mAutoApplication.sCarArrayList.size() > 0) {
			updateViolateData(0);
		}
		initWashCar();
		if (mAutoApplication.sCarArrayList.size() > 0) {
			refreshViolateListView(mAutoApplication.sCarArrayList.get(0).peccancyList, 0);
		}

		// Scheduling on a shut-down executor throws RejectedExecutionException, so a new one is
		// created after a detach.
		if (mScheduledExecutorService.isShutdown()) {
			mScheduledExecutorService = Executors.newScheduledThreadPool(1);
		}
		mScheduledExecutorService.schedule(new ViolateData(), 2000,
				TimeUnit.MILLISECONDS);
	}

	/**
	 * Only the executor is stopped here; mHandler and the Timer stay alive.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Pending delayed tasks still run; the worker thread ends afterwards.
		mScheduledExecutorService.shutdown();
	}

	/**
	 * The loop advances mCurrentCar from 0 to n-1 because setViolateListView and initCarNumView
	 * read it instead of taking an index. updateViolateData posts the index value at that moment,
	 * so each page gets its own message 0.
	 */
	public void updateAllCarInfo() {
		if (mAutoApplication.sCarArrayList.size() > 0) {
			showViolationLayout();
		} else {
			showAddCarLayout();
		}
		setFlatWorkspaceView();
		for (int i = 0; i < mFlatWorkspaceView.getChildCount(); i++) {
			setViolateListView();
			updateViolateData(mCurrentCar);
			initCarNumView();
			mCurrentCar++;
		}
		// Restores the first car as current so swipes and clicks start from page 0.
		mCurrentCar = 0;
	}

	/**
	 * Runs on the executor thread and only posts message 1, leaving the real work to the handler.
	 */
	class ViolateData implements Runnable {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * set the listener of the listView refresh state
	 * 
	 * @param onStateListener
	 */
	private void setOnStateListener(PullToRefreshListView.OnStateListener onStateListener) {
		mOnStateListener = onStateListener;
	}

	private void setViolateOnClickListener(OnClickListener onClickListener) {
		mViolateNumOnClickListener = onClickListener;
	}

	private void setOnRefreshListener(PullToRefreshListView.OnRefreshListener onRefreshListener) {
		mOnRefreshListener = onRefreshListener;
	}

	/**
	 * Discards every page and inflates one per car. The page and its violateLayout take the car
	 * index as their view id, and mCurrentCar goes back to 0.
	 */
	private void setFlatWorkspaceView() {
		mCurrentCar = 0;
		mFlatWorkspaceView = (FlatWorkspaceView) findViewById(R.id.flatWorkspaceView);
		mFlatWorkspaceView.removeAllViews();
		setViolateOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		// Pull-to-refresh opens the verification-code screen and marks the refresh complete at
		// once, without waiting for any query to finish.
		setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh(View view) {
				Print.println("onRefresh");
				if (view instanceof PullToRefreshListView) {
					mPullToRefreshListView = (PullToRefreshListView) view;
				}
				refreshViolateListView();

				mPullToRefreshListView.onRefreshComplete();
			}
		});
		// Paging is switched off while a pull gesture is under way and switched back on when it
		// ends, so a vertical pull does not also change the car.
		setOnStateListener(new PullToRefreshListView.OnStateListener() {
			@Override
			public void onStart(View view) {
				mFlatWorkspaceView.setOnTouchEnable(false);
			}

			@Override
			public void onEnd(View view) {
				mFlatWorkspaceView.setOnTouchEnable(true);
			}
		});
		// Page i corresponds to sCarArrayList index i, so the list order must not change between
		// building the pages and reading them.
		for (int i = 0; i < mAutoApplication.sCarArrayList.size(); i++) {
			mItemFlatWorkspaceView = LayoutInflater.from(mContext).inflate(
					R.layout.item_view_flat_workspace, null);
			mItemFlatWorkspaceView.setId(i);
			LinearLayout layout = (LinearLayout) mItemFlatWorkspaceView
					.findViewById(R.id.violateLayout);
			layout.setId(i);
			layout.setOnClickListener(mViolateNumOnClickListener);
			PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) mItemFlatWorkspaceView
					.findViewById(R.id.violateListView);
			pullToRefreshListView.setOnStateListener(mOnStateListener);
			pullToRefreshListView.setOnRefreshListener(mOnRefreshListener);
			mFlatWorkspaceView.addView(mItemFlatWorkspaceView, i);
		}

		// The indicator gets one item per car and starts on the same index as the pager.
		mFlatWorkspaceView.setToScreen(mCurrentCar);
		mIndexHorizontalListView = (IndexHorizontalListView) findViewById(R.id.indexHorizontalListView);
		mIndexHorizontalListView.removeAllItemViews();
		mIndexHorizontalListView.addItemView(mAutoApplication.sCarArrayList.size());
		mIndexHorizontalListView.setSelectionIndex(mCurrentCar);

		// Only onEndUpDirectionListener updates mCurrentCar, the index used by item clicks,
		// submitBJYZM and message 3; onProcessListener moves only the indicator.
		mFlatWorkspaceView
				.setSlideListener(new FlatWorkspaceView.SlideListener() {
					@Override
					public void onProcessListener(int index) {
						mIndexHorizontalListView.setSelectionIndex(index);
					}

					@Override
					public void onEndUpDirectionListener(int index,
							int direction) {
						mCurrentCar = index;
						mIndexHorizontalListView.setSelectionIndex(index);
					}

					@Override
					public void onEndListener(int index) {
					}
				});
	}

	/**
	 * Binds the item-click handler on the current page's list. The handler reads mCurrentCar when
	 * a click happens, not when it is bound.
	 */
	private void setViolateListView() {
		mViolateListView = (ListView) mFlatWorkspaceView.getChildAt(
				mCurrentCar).findViewById(R.id.violateListView);
		mViolateListView.setScrollbarFadingEnabled(true);
		mViolateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position != 0) {
					MobclickAgent.onEvent(mContext,
							"jyez_driver_search_violate", "button");
					// 第 0 项是下拉刷新头
					position = position - 1;
					// Row 1 maps to peccancyList index 0 because row 0 is the refresh header.
					Peccancy peccancy = mAutoApplication.sCarArrayList.get(mCurrentCar).peccancyList.get(position);
					
					Intent intent = new Intent(mContext, ViolateDialogActivity.class);
					intent.putExtra("peccancy", peccancy);
					intent.putExtra("carnum", mAutoApplication.sCarArrayList.get(mCurrentCar).carNum);
					mContext.startActivity(intent);
				}
			}
		});
	}

	/**
	 * Opens the captcha screen with request code 20 so the hosting Activity can tell this result
	 * apart from the add-car result (code 2).
	 */
	private void getYZM() {

		Intent intent = new Intent(mContext, VerificationCodeActivity.class);
		intent.putExtra("imgurl", "http://sslk.bjjtgl.gov.cn/jgjww/jcaptcha");
		((Activity) mContext).startActivityForResult(intent, 20);

	}

	/**
	 * The car is captured when the call is made, so a swipe during the request does not change
	 * which car is queried. A success and a non-null error both go on to queryPeccany; a null
	 * error does nothing.
	 */
	public void submitBJYZM(final String cookie, final String yzm) {
		final Car car = mAutoApplication.sCarArrayList.get(mCurrentCar);
		ClientSession.getInstance().asynGetResponse(
				new SubmitBJYZMRequest(car.carNum, car.engineNum, cookie, yzm),
				new IResponseListener() {

					@Override
					public void onResponse(BaseHttpResponse response,
							BaseHttpRequest request,
							ControlRunnable currentThread) {
						Log.e("SubmitBJYZM", "SubmitBJYZM success");
						queryPeccany(car);

					}
				}, new IErrorListener() {

					@Override
					public void onError(ErrorResponse errorResponse,
							BaseHttpRequest request,
							ControlRunnable currentThread) {
						if (errorResponse == null){
						}else{
							Log.e("SubmitBJYZM", "SubmitBJYZM fail");
							queryPeccany(car);
						}
					}
				});
	}

	/**
	 * 请求服务器查询违章信息
	 * 
	 * @param car
	 */
	private void queryPeccany(final Car car) {
		// The response is written to the car the request was built from.
		ClientSession.getInstance().asynGetResponse(
				new PeccanyQueryRequest(1, car.carNum, car.engineNum),
				new IResponseListener(){
					@Override
					public void onResponse(BaseHttpResponse response,BaseHttpRequest request,ControlRunnable currentThread) {
						// The request's where field decides how the response is cast: 0 means
						// PeccanyQueryResponse, anything else means GetPeccanyFromBJResponse. Both
						// carry a list whose size becomes peccanyNum.
						PeccanyQueryRequest peccanyQueryRequest = (PeccanyQueryRequest)request;
						if(peccanyQueryRequest.where == 0){
							PeccanyQueryResponse peccanyQueryResponse = (PeccanyQueryResponse) response;
							ArrayList<Peccancy> peccanyList = peccanyQueryResponse.peccanyList;
							car.peccancyList = peccanyList;
							car.peccanyNum = peccanyList.size();
						}else{
							GetPeccanyFromBJResponse peccanyQueryResponse = (GetPeccanyFromBJResponse) response;
							ArrayList<Peccancy> peccanyList = peccanyQueryResponse.peccanyList;
							car.peccancyList = peccanyList;
							car.peccanyNum = peccanyList.size();
						}
						// Message 3 re-marks the current car as selected and refills its page;
						// message 6 then shows a completion toast.
						mHandler.sendEmptyMessage(3);
						Message message = mHandler.obtainMessage(6, "数据更新完成");
						mHandler.sendMessage(message);
					}
				}, new IErrorListener(){
					@Override
					public void onError(ErrorResponse errorResponse,BaseHttpRequest request,ControlRunnable currentThread) {
						if(errorResponse == null){
						}else{
							// One specific error type gets a fixed "no new records" text.
							// Otherwise a non-empty server description is shown, or else the
							// generic network-error string. All three are shown as a message 4
							// dialog.
							if(errorResponse.getErrorType() == 100005){
								Message msg = mHandler.obtainMessage(4, "违章查询完毕，该车辆没有新的违章记录!");
								mHandler.sendMessage(msg);
							}else if (null != errorResponse.getErrorDesc()
									&& !errorResponse.getErrorDesc().equals("")){
								Message msg = mHandler.obtainMessage(4, errorResponse.getErrorDesc());
								mHandler.sendMessage(msg);
							}else{
								Message msg = mHandler.obtainMessage(4, mContext.getResources().getString(R.string.err_net));
								mHandler.sendMessage(msg);
							}
						}
					}
				});
	}


	/**
	 * 初始化车牌号
	 */
	private void initCarNumView() {
		Print.println("initCarNumView");
		mCarNumTextView = (TextView) mFlatWorkspaceView.getChildAt(mCurrentCar).findViewById(R.id.carNumTextView);
		HomeActivity.setTextViewBold(mCarNumTextView);

		String carNumString = mAutoApplication.sCarArrayList.get(mCurrentCar).carNum;
		// Masks the last two characters, e.g. "ABC1234" becomes "ABC12**"; a plate of two
		// characters or fewer is shown unchanged.
		if (carNumString != null && carNumString.length() > 2) {
			String tempString1 = carNumString.substring(0, carNumString.length() - 2);
			carNumString = tempString1 + "**";
		}
		mCarNumTextView.setText(carNumString);
		String[] limitStrings = new String[2];
		// setLimitNum fills limitStrings with the raw rule strings as a side output and returns
		// "0"/"1" flags for today and tomorrow.
		String[] strings = setLimitNum(limitStrings);
		// 限行号
		mCarLimitTextView = (TextView) mFlatWorkspaceView.getChildAt(mCurrentCar)
				.findViewById(R.id.carLimitTextView);
		HomeActivity.setTextViewBold(mCarLimitTextView);
		String limitString;
		if (strings[0].equals("1")) {
			limitString = mContext.getString(R.string.today_limit)
					+ limitStrings[0].replace("|", "和");

		} else {
			limitString = mContext.getString(R.string.today_no_limit);
		}
		limitString += "  ";
		if (strings[1].equals("1")) {
			limitString += mContext.getString(R.string.tomorrow_limit)
					+ limitStrings[1].replace("|", "和");

		} else {
			limitString += mContext.getString(R.string.tomorrow_no_limit);
		}
		// The label shows today's raw rule with "|" turned into "和", e.g. "4|9" becomes "4和9".
		// Nothing is set when today has no matching rule.
		if (limitStrings != null && limitStrings[0] != null) {
			mCarLimitTextView.setText("今日限行尾号 : "
					+ limitStrings[0].replace("|", "和"));
		}
	}

	/**
	 * 拨打一键救援电话
	 */
	private void onSOS() {
		CustomDialogActivity dialog = new CustomDialogActivity(mContext, "一键救援",
				"将为您呼叫道路救援" + "01000000000！",
				CustomDialogActivity.CustomDialogModel.OK_AND_CANCEL_BUTTON, new OnClickListenerable() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:" + "01000000000"));
						mContext.startActivity(intent);
					}
				}, new OnClickListenerable() {
					@Override
					public void onClick(View view) {
					}
				}, mContext.getString(R.string.ok), mContext.getString(R.string.call_off));
		dialog.show();
	}

	/**
	 * Redraws only the page at mCurrentCar.
	 */
	public void notifyDataSetChanged() {

		setViolateListView();
		updateViolateData(mCurrentCar);
		initCarNumView();
	}

	/**
	 * 初始化日期和洗车指数
	 */
	public void initWashCar() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// 获取当前时间
		Date curDate = new Date(System.currentTimeMillis());
		String date = formatter.format(curDate);

		try {
			mYmdTextView = (TextView) mView.findViewById(R.id.ymdTextView);
			mYmdTextView.setText(date);
			HomeActivity.setTextViewBold(mYmdTextView);

			mWeekTextView = (TextView) mView.findViewById(R.id.weekTextView);
			mWeekTextView.setText(DateUtil.weekday(date));
			HomeActivity.setTextViewBold(mWeekTextView);

			// 天气

			List<Weather> weathers = mAutoApplication.sWeather;
			if (weathers != null) {
				List<Weather> tWeathers = new ArrayList<Weather>();
				for (Weather weather : weathers) {
					int compareResult = ToolUtil.compareDate(date,
							weather.date);
					if (compareResult == -1 || compareResult == 0) {
						tWeathers.add(weather);
					}
				}
				boolean isBefit = true;
				for (Weather weather : tWeathers) {
					for (String noWeather : ProtocolDef.NO_WEATHER) {
						if (weather.weatherSymbol.equals(noWeather)) {

							isBefit = true;
							break;
						} else {
							isBefit = false;
						}
					}
					if (!isBefit)
						break;
				}
				if (isBefit) {
					// 是洗车天
					mWashCarTextView
							.setBackgroundResource(R.drawable.wash_car);
				} else {
					// 不是洗车天
					mWashCarTextView
							.setBackgroundResource(R.drawable.no_wash_car);
				}
			}
			// Runs after the wash-car choice, so when no entry for today maps to an icon the
			// background is replaced with unknown_wash_car. Any exception in this block is logged,
			// and the steps after it are skipped.
			setWeatherData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 初始化在view上的车辆信息
	 * 
	 * @param index
	 */
	private void setCarInfo(int index) {
		// The "lately" count is the size of peccancyList; the untreated view is only made bold,
		// and its text is not set here. index must name an existing page.
		if (mAutoApplication.sCarArrayList.size() != 0) {
			Car car = mAutoApplication.sCarArrayList.get(index);

			TextView latelyViolateTextView = (TextView) mFlatWorkspaceView
					.getChildAt(index).findViewById(R.id.latelyViolateTextView);
			latelyViolateTextView
					.setText(String.valueOf(car.peccancyList.size()));
			HomeActivity.setTextViewBold(latelyViolateTextView);

			TextView untreatedTextView = (TextView) mFlatWorkspaceView
					.getChildAt(index).findViewById(R.id.untreatedTextView);
			
			HomeActivity.setTextViewBold(untreatedTextView);

			refreshViolateListView(car.peccancyList, index);
		}
	}

	/**
	 * 创建城市按钮
	 */
	private void createCityButton() {
		// Shows the region name stored in the application as the button label.
		mCityButton = (Button) mView.findViewById(R.id.cityButton);
		HomeActivity.setTextViewBold(mCityButton);
		mCityButton.setText(mAutoApplication.sAdminName);
	}

	public void setCityButtonText(String string) {
		mCityButton.setText(string);
	}

	/**
	 * Looks for the sLimitInfos entry whose "limitDay weekDay" equals today's "yyyy-MM-dd weekday"
	 * string. That entry's limitRule becomes today's rule and the next entry's becomes tomorrow's,
	 * so the list must be in date order. Each flag is "1" when the current car's last plate
	 * character equals one of the rule's "|" parts; e.g. rule "4|9" with a plate ending in 9 gives
	 * "1". Returns null when there are no cars.
	 */
	public String[] setLimitNum(String[] limitStrings) {
		if (mAutoApplication.sCarArrayList.size() == 0) {
			return null;
		}
		
		String todayString = null;
		String tomorrowString = null;
		String[] returnLimitStrings = new String[2];

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");	
		Date curDate = new Date(System.currentTimeMillis());
		String dateString = formatter.format(curDate);
		try {
			// If weekday() throws, dateString keeps its trailing space, so only an entry with an
			// empty weekDay can match.
			dateString += " ";
			dateString += DateUtil.weekday(dateString);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		if (mAutoApplication.sLimitInfos != null) {
			loop: for (int i = 0; i < mAutoApplication.sLimitInfos.size(); i++) {
	
				if (dateString.equals(mAutoApplication.sLimitInfos.get(i).limitDay
						+ " "
						+ mAutoApplication.sLimitInfos.get(i).weekDay)) {
					todayString = mAutoApplication.sLimitInfos.get(i).limitRule;
					limitStrings[0] = new String(todayString);
					i++;
					if (i < mAutoApplication.sLimitInfos.size()) {
						tomorrowString = mAutoApplication.sLimitInfos.get(i).limitRule;
						limitStrings[1] = new String(tomorrowString);
					}
					break loop;
				}
			}
		}
		if (todayString != null && todayString.length() != 0) {
			String[] todayStrings = new String[2];
			StringTokenizer stringTokenizer = new StringTokenizer(todayString,
					"|");
			// todayStrings has two slots, so a rule with more than two "|" parts throws
			// ArrayIndexOutOfBoundsException; a rule with one part leaves slot 1 null, which
			// simply never matches.
			int i = 0;
			while (stringTokenizer.hasMoreElements()) {
				todayStrings[i] = (String) stringTokenizer.nextElement();
				i++;
			}
			String carNumString = mAutoApplication.sCarArrayList.get(mCurrentCar).carNum;
	
			if (!new Character(carNumString.charAt(carNumString.length() - 1))
					.toString().equals(todayStrings[0])
					&& !new Character(carNumString.charAt(carNumString.length() - 1))
							.toString().equals(todayStrings[1])) {
				returnLimitStrings[0] = Integer.toString(0);
			} else {
				returnLimitStrings[0] = Integer.toString(1);
			}
		} else {
			returnLimitStrings[0] = Integer.toString(0);
		}
		if (tomorrowString != null && tomorrowString.length() != 0) {
			String[] tomorrowStrings = new String[2];
			StringTokenizer stringTokenizer = new StringTokenizer(
					tomorrowString, "|");
			int j = 0;
			while (stringTokenizer.hasMoreElements()) {
				tomorrowStrings[j] = (String) stringTokenizer.nextElement();
				j++;
			}
			
			String carNumString = mAutoApplication.sCarArrayList.get(mCurrentCar).carNum;
	
			if (!new Character(carNumString.charAt(carNumString.length() - 1))
					.toString().equals(tomorrowStrings[0])
					&& !new Character(carNumString.charAt(carNumString.length() - 1))
							.toString().equals(tomorrowStrings[1])) {
				returnLimitStrings[1] = Integer.toString(0);
			} else {
				returnLimitStrings[1] = Integer.toString(1);
			}
		} else {
			returnLimitStrings[1] = Integer.toString(0);
		}

		Print.println("todayString = " + todayString);
		Print.println("tomorrowString = " + tomorrowString);
		Print.println("returnLimitStrings = " + returnLimitStrings[0] + " : "
				+ returnLimitStrings[1]);
		if (mAutoApplication.sLimitInfos != null) {
			Print.println("limit : " + mAutoApplication.sLimitInfos.toString());
		}
		return returnLimitStrings;

	}

	/**
	 * The no-argument version only opens the verification-code screen; the violation data is
	 * refreshed later through submitBJYZM.
	 */
	public void refreshViolateListView() {
		getYZM();
	}

	/**
	 * Re-renders the plate and restriction text on every page, then restores the selection. It
	 * does nothing before the pages exist.
	 */
	public void updateCarNumLimitViolateNum() {
		int tempCurrentCar = mCurrentCar;
		if (mFlatWorkspaceView != null) {
			mCurrentCar = 0;
			for (int i = 0; i < mFlatWorkspaceView.getChildCount(); i++) {
				initCarNumView();
				mCurrentCar++;
			}
			mCurrentCar = tempCurrentCar;
		}

	}

	/**
	 * An empty list shows the no-violation layout and hides the list; otherwise a new adapter is
	 * built over the given list. The car at index is also marked as selected.
	 */
	public void refreshViolateListView(List<Peccancy> peccancyArrayList,
			int index) {
		mNoViolateLayout = (LinearLayout) mFlatWorkspaceView.getChildAt(index)
				.findViewById(R.id.noViolateLayout);
		mViolateListView = (ListView) mFlatWorkspaceView.getChildAt(index).findViewById(R.id.violateListView);
		
		if (peccancyArrayList.size() == 0) {
			mNoViolateLayout.setVisibility(View.VISIBLE);
			mViolateListView.setVisibility(View.GONE);
		} else {
			mNoViolateLayout.setVisibility(View.GONE);
			mViolateListView.setVisibility(View.VISIBLE);
			mMyViolateAdapter = new MyViolateAdapter(getContext(), 0,peccancyArrayList);
			mViolateListView.setAdapter(mMyViolateAdapter);
		}
		setSelectCar(index);

	}

	/**
	 * Clears isSelected on every car and sets it on the one at selectCar; an index outside the
	 * list throws.
	 */
	private void setSelectCar(int selectCar) {
		if (mAutoApplication.sCarArrayList != null) {
			for (Car car : mAutoApplication.sCarArrayList) {
				car.isSelected = false;
			}
			mAutoApplication.sCarArrayList.get(selectCar).isSelected = true;
		}
	}

	/**
	 * Posting a message is allowed from any thread, so this worker thread only queues message 0.
	 */
	private void updateViolateDataThread(final int selectCarNumIndex) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				updateViolateData(selectCarNumIndex);
			}
		}.start();
	}

	public void setSelectFlatWorkspaceView(int select) {
		mFlatWorkspaceView.setToScreen(select);
		mIndexHorizontalListView.setSelectionIndex(select);
	}

	/**
	 * Also reached through message 5. It moves the pager and indicator, then rebinds and refills
	 * the chosen page.
	 */
	public void setSelectCarNum(int selectCarNum) {
		mCurrentCar = selectCarNum;
		setSelectFlatWorkspaceView(mCurrentCar);
		setViolateListView();
		updateViolateData(selectCarNum);
		initCarNumView();
	}

	/**
	 * Posts message 0 with the boxed index, so network callbacks can call it while setCarInfo runs
	 * on the handler's looper.
	 */
	public void updateViolateData(int selectCarNumIndex) {
		Message msg = mHandler.obtainMessage(0, selectCarNumIndex);
		mHandler.sendMessage(msg);
	}

	/**
	 * Rebuilds all pages, which resets mCurrentCar to 0, so only page 0 is refilled here.
	 */
	public void updateCarNumButton() {
		setFlatWorkspaceView();
		setViolateListView();
		updateViolateData(mCurrentCar);
		initCarNumView();
	}

	/**
	 * Parallel to WEATH_IMAGE_INTEGERS: key i selects drawable i, and both arrays have 28 entries.
	 * Several keys share one drawable, e.g. "14" uses w13. The two arrays must keep the same
	 * length and order.
	 */
	public static final String[] WEATHER_KEY_STRINGS = { "01", "02", "03", "04",
			"05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15",
			"16", "17", "18", "19", "20", "21", "22", "23", "29", "30", "31",
			"32", "99" };

	public static final Integer[] WEATH_IMAGE_INTEGERS = { R.drawable.w01,
			R.drawable.w02, R.drawable.w03, R.drawable.w04, R.drawable.w05,
			R.drawable.w06, R.drawable.w07, R.drawable.w08, R.drawable.w09,
			R.drawable.w10, R.drawable.w11, R.drawable.w12, R.drawable.w13,
			R.drawable.w13, R.drawable.w15, R.drawable.w16, R.drawable.w17,
			R.drawable.w18, R.drawable.w15, R.drawable.w20, R.drawable.w11,
			R.drawable.w12, R.drawable.w16, R.drawable.w29, R.drawable.w29,
			R.drawable.w31, R.drawable.w29, R.drawable.w99 };

	/**
	 * Runs on the handler thread through message 8. With neither GPS nor network it falls back to
	 * the default point at once. Otherwise it warns about whichever is missing and asks for a
	 * location, falling back to the default point only when none is returned.
	 */
	private void onClickWashCar() {
		AutoApplication.sMoveCurrentDlon = 0;
		AutoApplication.sMoveCurrentDlat = 0;
		// GPS 是否开启
		boolean gps = GisUtil.openGPSSettings(mContext);
		// 网络状态
		int netWorkStatus = GisUtil.netWorkStatus(mContext);
		if (!gps && -1 == netWorkStatus) {
			CustomToast.makeText(mContext, "无法获取当前位置，请检查网络连接或GPS设置！",
					0).show();
			gpsNoGainInfo(-1);
		} else {
			if (!gps) {
				CustomToast.makeText(mContext, "请打开GPS，以获得更准确的定位！", CustomToast.LENGTH_SHORT).show();
			} else if (-1 == netWorkStatus) {
				CustomToast.makeText(mContext, "请打开网络连接，以获得更准确的定位！", CustomToast.LENGTH_SHORT)
						.show();
			}
			// 通过搜狗定位获取当前位置
			Location location = SogouGetLocation.factory(mContext)
					.getLocation();
			if (location == null) {
				gpsNoGainInfo(-1);
			} else {
				gpsGainInfo(location.getLongitude(), location.getLatitude());
			}

		}
	}
	
	/**
	 * Sends the longitude and latitude in degrees to message 10, which converts them before
	 * message 9 reads the static coordinates.
	 */
	private void gpsGainInfo(double lon, double lat) {
		Message message = mHandler.obtainMessage(10);
		Bundle bundle = new Bundle();
		bundle.putDouble("lon", lon);
		bundle.putDouble("lat", lat);
		message.setData(bundle);
		mHandler.sendMessage(message);
	}

	private void gpsNoGainInfo(int gpsFlag) {
		// gps fail default center of the tian an men
		AutoApplication.sMoveCurrentDlon = 0;
		AutoApplication.sMoveCurrentDlat = 0;
		// These values are written straight into the already-projected sGpsCurrent fields, so
		// message 9 is posted directly and the conversion in message 10 is skipped.
		AutoApplication.sGpsCurrentDlon = 4824437.5;
		AutoApplication.sGpsCurrentDlat = 12956783;
		double[] doubles = { AutoApplication.sGpsCurrentDlon,AutoApplication.sGpsCurrentDlat };
		Message message = mHandler.obtainMessage(9);
		Bundle bundle = new Bundle();
		bundle.putDouble("lon", doubles[0]);
		bundle.putDouble("lat", doubles[1]);
		message.setData(bundle);
		// Message 9 reads the static fields, not this bundle, so the values above are what it
		// actually uses.
		mHandler.sendMessage(message);
		// show gps fail info
		Message messageToast = mHandler.obtainMessage(11, "暂时无法获取您的位置,以天安门广场为中心点！");
		mHandler.sendMessage(messageToast);
	}
	
	/**
	 * Sends one cache query per car, one second apart. The loop uses the list size read at the
	 * start. Because of the sleeps it must run off the looper thread, as message 1 does.
	 */
	public void initPeccancyFromCache(){
		List<Car> carList = mAutoApplication.sCarArrayList;
		int len = carList.size();
		
		for (int i = 0; i < len; i++) {
			queryPeccanyFromCache(carList.get(i).carNum,carList.get(i).engineNum,i);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 请求服务器查询缓存中的违章信息
	 */
	private void queryPeccanyFromCache(final String carNum, final String engineNum,final int index) {
		ClientSession.getInstance().asynGetResponse(
				new PeccanyQueryFromCacheRequest(1, carNum,engineNum),
				new IResponseListener(){
					@Override
					public void onResponse(BaseHttpResponse response,BaseHttpRequest request,ControlRunnable currentThread) {
						PeccanyQueryFromCacheRequest pQueryRequest = (PeccanyQueryFromCacheRequest)request;
						if(pQueryRequest.where == 0){
							PeccanyQueryResponse peccanyQueryResponse = (PeccanyQueryResponse) response;
							ArrayList<Peccancy> peccanyList = peccanyQueryResponse.peccanyList;
							mAutoApplication.getCarByNum(pQueryRequest.carNum).peccancyList = peccanyList;
							mAutoApplication.getCarByNum(pQueryRequest.carNum).peccanyNum = peccanyList.size();
							if(!peccanyQueryResponse.isGetFromCache){
								mAutoApplication.getCarByNum(pQueryRequest.carNum).isLoadFromServer = true;
							}
						}else{
							GetPeccanyFromBJResponse peccanyQueryResponse = (GetPeccanyFromBJResponse) response;
							ArrayList<Peccancy> peccanyList = peccanyQueryResponse.peccanyList;
							mAutoApplication.getCarByNum(pQueryRequest.carNum).peccancyList = peccanyList;
							mAutoApplication.getCarByNum(pQueryRequest.carNum).peccanyNum = peccanyList.size();
							if(!peccanyQueryResponse.isGetFromCache){
								mAutoApplication.getCarByNum(pQueryRequest.carNum).isLoadFromServer = true;
							}
						}
						for(int i = 0; i < mAutoApplication.sCarArrayList.size(); i ++){
							updateViolateData(i);
						}
						mHandler.sendEmptyMessage(2);
					}
				}, new IErrorListener(){
					@Override
					public void onError(ErrorResponse errorResponse,BaseHttpRequest request,ControlRunnable currentThread) {
						if(errorResponse == null){
						}else{
							// For this error type the car is still marked as loaded from the
							// server; other errors change nothing.
							if(errorResponse.getErrorType() == 100005){
								PeccanyQueryFromCacheRequest pQueryRequest = (PeccanyQueryFromCacheRequest)request;
								mAutoApplication.getCarByNum(pQueryRequest.carNum).isLoadFromServer = true;
							}
						}
					}
				}, null);
	}
	
	

	/**
	 * Created in a field initializer, so it exists before the constructor body calls init. It is
	 * bound to the looper of the thread that constructs the view. Returning false lets
	 * Handler.handleMessage run as well.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				setCarInfo((Integer) msg.obj);
				break;

			case 1:
				// initPeccancyFromCache sleeps 1 s per car, so it runs on its own thread to keep
				// this one free.
				new Thread() {
					@Override
					public void run() {
						initPeccancyFromCache();
					}
				}.start();
				// Cancelling the Timer ends its background thread; after this, scheduling anything
				// on it throws IllegalStateException.
				timer.cancel();
				break;
			case 2:
				setViolateListView();
				updateViolateData(mCurrentCar);
				initCarNumView();
				
				break;
			case 3:
				// Makes mCurrentCar the only selected car, then refills its page through message
				// 0.
				mAutoApplication.sCarArrayList.get(mCurrentCar).isSelected = true;
				for(int i = 0; i < mAutoApplication.sCarArrayList.size(); i++){
					if(i != mCurrentCar){
						mAutoApplication.sCarArrayList.get(i).isSelected = false;
					}
				}
				updateViolateData(mCurrentCar);
				
				break;
			case 4:
				new CustomDialogActivity(mContext, "提示", (String)msg.obj, CustomDialogActivity.CustomDialogModel.OK_BUTTON, new OnClickListenerable(){
				    @Override
                    public void onClick(View view) {
				    }},null).show();
				break;
			case 5:
				setSelectCarNum((Integer) msg.obj);
				break;
			case 6:
				CustomToast customToast = CustomToast.makeText(mContext,(String)msg.obj, Toast.LENGTH_SHORT);
				customToast.show();
				break;
			case 7:
				// 网络可用时显示天气详情
				if (-1 != GisUtil.netWorkStatus(mContext)) {
					WeatherDetailsDialog.getWeatherDetailsDialog(mContext,R.style.WeatherDialog).show();
				}
				break;
			case 8:
				onClickWashCar();
				break;
			case 9:
				// Sorts the station data around the current static coordinates, copies the show
				// list into the adapter list, and opens the wash-car list from the HomeActivity
				// instance.
				double dlon = AutoApplication.sGpsCurrentDlon;
				double dlat = AutoApplication.sGpsCurrentDlat;
				GisUtil.autoLocationSort(dlon,dlat);
				GisUtil.washCarSort(dlon,dlat);
				Print.println(GasStationListView.sSinopecGasStationWashCarList.toString());
				GasStationListView.sSinopecGasStationAdapterList.clear();
				GasStationListView.sSinopecGasStationAdapterList.addAll(GasStationListView.sSinopecGasStationShowList);
				Intent i = new Intent(HomeActivity.sInstance,GasStationWashCarListActivity.class);
				HomeActivity.sInstance.startActivity(i);
				break;
			case 10:
				double lon = msg.getData().getDouble("lon");
				double lat = msg.getData().getDouble("lat");
				double[] doubleLL = new double[] { lon, lat };
				// 经纬度转墨卡托
				Point pointMer = Convertor.translate(new GeoPoint(
						(int) (doubleLL[1] * 1E6), (int) (doubleLL[0] * 1E6)));
				AutoApplication.sGpsCurrentDlon = pointMer.getY();
				AutoApplication.sGpsCurrentDlat = pointMer.getX();
				Message message = mHandler.obtainMessage(9);
				Bundle bundle = new Bundle();
				// gpsGainInfo puts no "gpsFlag" in the bundle, so getInt returns its default of 0.
				bundle.putInt("gpsFlag", msg.getData().getInt("gpsFlag"));
				bundle.putDouble("lon", AutoApplication.sGpsCurrentDlon);
				bundle.putDouble("lat", AutoApplication.sGpsCurrentDlat);
				message.setData(bundle);
				mHandler.sendMessage(message);
				break;
			case 11:
				Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
				
				break;
			default:
				break;
			}
			return false;
		}

	});

	/**
	 * Only TimerTask task would use this Timer; message 1 cancels it.
	 */
	private Timer timer = new Timer();
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(1);
		}
	};

	/**
	 * 设置天气
	 */
	private void setWeatherData() {
		mHelperTopWeatherTextView = (TextView) mView.findViewById(R.id.helperTopWeatherTextView);

		if (mAutoApplication.sWeather == null || mAutoApplication.sWeather.size() == 0) {
			// 默认值
			mWeatherImageView.setImageResource(R.drawable.w99);
			mHelperTopWeatherTextView.setText("N/A");
			if (mWashCarTextView != null) {
				mWashCarTextView.setBackgroundResource(R.drawable.unknown_wash_car);
			}
			return;
		}
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// 获取当前时间
		Date curDate = new Date(System.currentTimeMillis());
		String date = formatter.format(curDate);
		for (Weather weather : mAutoApplication.sWeather) {
			if (weather.date.equals(date)) {
				String keyWeatherString = weather.weatherSymbol.substring(0, 2);
				Print.println("keyWeatherString : " + keyWeatherString);
				for (int i = 0; i < WEATHER_KEY_STRINGS.length; i++) {
					if (WEATHER_KEY_STRINGS[i].equals(keyWeatherString)) {
						
						mWeatherImageView.setImageResource(WEATH_IMAGE_INTEGERS[i]);

						mHelperTopWeatherTextView.setText(weather.weatherDesc
								+ "  " + weather.temperatureLow + "-"
								+ weather.temperatureHigh + "℃");
						return;
					}
				}
			}
		}
		// 默认值
		mHelperTopWeatherTextView.setText("N/A");
		mWeatherImageView.setImageResource(R.drawable.w99);

		if (mWashCarTextView != null) {
			mWashCarTextView.setBackgroundResource(R.drawable.unknown_wash_car);
		}
	}
	
	/**
	 * Shown when there are no cars: the pager area is hidden and the add-car prompt is shown.
	 */
	public void showAddCarLayout(){
		mFlatWorkLayout.setVisibility(View.GONE);
		mAddCarLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The reverse of showAddCarLayout; updateAllCarInfo chooses between the two based on the car
	 * count.
	 */
	public void showViolationLayout(){
		mFlatWorkLayout.setVisibility(View.VISIBLE);
		mAddCarLayout.setVisibility(View.GONE);
	}

}
