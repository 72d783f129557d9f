package com.sohu.auto.sinhelper.entitys;

/**
 * Every value is a string, so temperatures and the -1 marker in the traffic and tour indexes must
 * be parsed or compared as text.
 */
public class Weather {

	public String weatherDesc; 					//天气描述

	public String weatherSymbol;				//天气图标

	public String temperatureHigh; 				//气温最高, 以摄氏度为单位

	public String temperatureLow; 				//气温最低, 以摄氏度为单位

	public String windDirection; 				//风向(早晨时段)

	public String windPower; 					//风力(早晨时段)

	public String windDirectionTurn; 			//风向(下午时段)

	public String windPowerTurn; 				//风力(下午时段)

	public String date; 						//日期

	public String cityID; 						//城市ID

	public String cityName; 					//城市名

	// 生活指数

	public String cleaningIndex; 				//洗车指数

	public String cleaningDesc; 				//洗车指数的简单描述

	public String sportDesc;					//运动指数的简单描述

	public String sportIndex; 					//运动指数

	public String coldIndex; 					//感冒指数

	public String coldDesc; 					//感冒指数的简单描述

	public String clothDesc; 					//穿衣指数的简单描述

	public String clothIndex; 					//穿衣指数

	public String trafficIndex; 				//交通指数,若为-1,表示此城市不显示该指数

	public String trafficDesc; 				//交通指数的简单描述

	public String tourIndex; 					//旅游指数,若为-1,表示此城市不显示该指数

	public String tourDesc; 					//旅游指数的简单描述

	public String polluteIndex; 				//污染指数

	public String polluteDesc; 					//污染指数的简单描述

}
