package com.sohu.auto.sinhelper.location;

/** 
 * 定义位置相关的一些基础数据
 */
public class LocationDef {
	
	//定位最小间隔时间
	public static final int MIN_LOC_TIMER = 0;
	//定位最小间隔距离
	public static final int MIN_LOC_DIS = 30;

	//定位的最大误差值
	public static final double MAX_DIS_LOC = 10000;
	//主频道的时间间隔，单位毫秒
	public static final int MAX_TIMER_MAINCHANNEL = 60000;
	//主频道允许的最大误差值:米
	public static final double MAX_DIS_MAINCHANNEL = 500;
	//行车频道允许的最大误差值:米
	public static final double MAX_DIS_TOUR = 30;
	//行车频道允许的最大时间间隔，单位毫秒
	public static final int MAX_TIMER_TOUR = 30000;
	//更新位置的最小时间间隔，单位毫秒
	public static final int MIN_UPDATELOC_TIMER = 30000;
	//GPS定位最大精度上限
	public static final int MAX_ACCURACY_GPS = 1000;
	//CELL定位最大精度上限
	public static final int MAX_ACCURACY_CELL = 5000;

}
