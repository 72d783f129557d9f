/*
 * Builds the nearby gas station screen: a title bar with a map button, a station list and a
 * progress overlay, then starts a one-shot background load of station data. init resets four
 * shared static station lists and binds the list view to an adapter over the nearby-station list.
 * It then schedules mTimerTask 500 ms later on a Timer thread. That task parses the station JSON,
 * waits one second, stores the result in the static full list and posts message 0, which mHandler
 * handles on the constructing thread by refreshing the adapter.
 */
package com.sohu.auto.sinhelper.modules.gasstation.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.entitys.SinopecGasStation;
import com.sohu.auto.sinhelper.modules.gasstation.GasStationAroundMapActivity;
import com.sohu.auto.sinhelper.modules.gasstation.GasStationDetailsActivity;
import com.sohu.auto.sinhelper.modules.gasstation.adapter.SinopecAdapter;
import com.sohu.auto.sinhelper.modules.home.HomeActivity;
import com.sohu.auto.sinhelper.utils.GasStationParseJsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class GasStationListView extends LinearLayout {

	private Context mContext;
	private ListView mGasStationListView;
	private View mView;
	private SinopecAdapter mSinopecAdapter;
	private RelativeLayout mLayout;
	private Timer mTimer;

	/**
	 * These lists are public and static, so they are shared by all instances and other screens,
	 * and each new view replaces all four with fresh empty lists in init.
	 */
	public static List<SinopecGasStation> sSinopecGasStationList;// 所有站点信息列表
	public static List<SinopecGasStation> sSinopecGasStationShowList;// 用以展示在地图上的列表
	public static List<SinopecGasStation> sSinopecGasStationAdapterList;// 附近加油站列表
	public static List<SinopecGasStation> sSinopecGasStationWashCarList;// 有洗车站点列表

	public GasStationListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GasStationListView(Context context) {
		super(context);
		init(context);
	}

	public RelativeLayout getLayoutProgressBar() {
		return mLayout;
	}
	
	public SinopecAdapter getGasStationAdapter(){
		return mSinopecAdapter;
	}

	private void init(Context context) {
		mContext = context;
		mView = LayoutInflater.from(mContext).inflate(
				R.layout.view_gas_station_list, this, true);

		setTitleBar();// 初始化标题栏
		// The lists are replaced before createGasStationListView runs, because the adapter is
		// handed whatever list object exists at that moment.
		sSinopecGasStationList = new ArrayList<SinopecGasStation>();
		sSinopecGasStationShowList = new ArrayList<SinopecGasStation>();
		sSinopecGasStationAdapterList = new ArrayList<SinopecGasStation>();
		sSinopecGasStationWashCarList = new ArrayList<SinopecGasStation>();
		mLayout = (RelativeLayout) mView.findViewById(R.id.progressBar);
		// An empty listener makes the overlay clickable, so taps on it are consumed instead of
		// reaching the list underneath.
		mLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		createGasStationListView();

		// mTimerTask and mHandler are field initializers, which have already run by the time the
		// constructor calls init, so both exist here.
		mTimer = new Timer();
		mTimer.schedule(mTimerTask, 500);
	}

	/**
	 * 开辟线程 解析json数据，更新界面
	 */
	private TimerTask mTimerTask = new TimerTask() {

		@Override
		public void run() {
			// 单次任务，执行后结束计时器线程
			mTimer.cancel();
			// This runs on the Timer thread, not the UI thread, so the parsed data reaches the
			// views only through mHandler.
			GasStationParseJsonUtils gasStationParseJsonUtils = 
					new GasStationParseJsonUtils(mContext);
			gasStationParseJsonUtils.parseGasStationJson();
			try {
				// 线程睡眠一秒钟等待json数据解析
				TimeUnit.MILLISECONDS.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			// The static full list is replaced with the parser's result, and message 0 then asks
			// the constructing thread to redraw the list.
			sSinopecGasStationList = gasStationParseJsonUtils.getSinopecGasStationList();
			mHandler.sendEmptyMessage(0);
		}
	};

	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Only what 0 does anything; returning false passes the message on to the plain
			// Handler's own empty handleMessage.
			switch (msg.what) {
			case 0:
				if (null != mSinopecAdapter) {
					mSinopecAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * 显示加油站列表
	 */
	private void createGasStationListView() {
		mGasStationListView = (ListView) mView
				.findViewById(R.id.sinopecGasStationListView);
		mSinopecAdapter = new SinopecAdapter(mContext,
				sSinopecGasStationAdapterList);
		mGasStationListView.setAdapter(mSinopecAdapter);
		mGasStationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The intent is built with the home activity as its context but started from this
				// view's context. The row position and the station at that position in the nearby
				// list go along as extras.
				Intent mIntent = new Intent(HomeActivity.sInstance,
						GasStationDetailsActivity.class);
				// 传递当前item的位置
				mIntent.putExtra("position", position); 
				// 传递当前item所代表的加油站对象
				mIntent.putExtra("gasStation", sSinopecGasStationAdapterList.get(position)); 
				mContext.startActivity(mIntent);
			}
		});
	}

	/**
	 * 设置标题栏
	 */
	private void setTitleBar() {
		TextView mTitleTextView = (TextView) mView.findViewById(R.id.title_text);
		mTitleTextView.setText("周边加油站");

		Button mapButton = (Button) mView.findViewById(R.id.okButton);
		mapButton.setBackgroundResource(R.drawable.btn_map);
		mapButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(HomeActivity.sInstance,
						GasStationAroundMapActivity.class);
				// Started for result with request code 6 on the home activity, so the map's result
				// is delivered to HomeActivity rather than to this view.
				HomeActivity.sInstance.startActivityForResult(mIntent, 6);
			}
		});
	}
}
