/*
 * Polls LocManager on a fixed timer and passes the position to a single ILocNotify listener only
 * when it is worth reporting. Each tick compares the current point with the last one reported, so
 * lastLpPoint is the state that throttles notifications.
 */
package com.sohu.auto.sinhelper.location;

import android.content.Context;

import com.sohu.auto.sinhelper.utils.GisUtil;

/**
 * 
 * 地图位置管理
 */
public class MapLocManager implements MyTimer.CallBack {

	// 引擎单例
	private static MapLocManager instance = null;
	
	public static synchronized MapLocManager Instance(Context context) {
		if (instance == null) {
			instance = new MapLocManager(context);
		}
		return instance;
	}
	
	//定时器
	private final MyTimer mTimer;
	private ILocNotify iLocNotify;
	// 上一次自动定位放的点。//
	private LocationPoint  lastLpPoint = null;
	private Context context;
	
	/**
	 * Tick period of 60000 ms, taken from MAX_TIMER_MAINCHANNEL.
	 */
	private int timer = LocationDef.MAX_TIMER_MAINCHANNEL;

	private MapLocManager(Context context) {
		super();
		this.context = context;
		mTimer = new MyTimer(1005, timer, this);
	}
	/**
	 * Notifies with null when no position is known, and otherwise on the first point, on a change
	 * of source, or when a same-source point moved more than MAX_DIS_MAINCHANNEL (500 m); a 300 m
	 * move of a GPS point is skipped. iLocNotify must be set before the timer starts.
	 */
	@Override
	public void timerCallBack() {
		LocationPoint lp = LocManager.Instance(context).getMyLocation();
		
		if (lp == null) {
			if (lastLpPoint != null) {
				lastLpPoint = null;
			}
		} else {
			if (lastLpPoint != null) {
				if (lastLpPoint.LocType == lp.LocType) {
					// 同类型定位点移动距离未超过阈值时不通知
					if (GisUtil.distance(lastLpPoint.Longitude, lastLpPoint.Latitude,
							lp.Longitude,lp.Latitude) 
							> LocationDef.MAX_DIS_MAINCHANNEL
					)
						lastLpPoint = lp;
					else
						return;
				} else {		
					lastLpPoint = lp;
				}
			} else {
				lastLpPoint = lp;
			}
		}
		iLocNotify.refreshLocation(lastLpPoint);
	}

	/**
	 * 启动位置广播定时器
	 */
	public void timerStart() {
		mTimer.startTimer();
	}
	
	/**
	 * 停止位置广播定时器
	 */
	public void timerStop() {
		mTimer.stopTimer();
	}
	
	public void setiLocNotify(ILocNotify iLocNotify) {
		this.iLocNotify = iLocNotify;
	}
	/**
	 * Replaces the comparison baseline; passing null makes the next known position be reported.
	 */
	public void setLastLpPoint(LocationPoint lastLpPoint) {
		this.lastLpPoint = lastLpPoint;
	}
}
