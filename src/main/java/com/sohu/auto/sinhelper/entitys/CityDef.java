/*
 * Constants for city selection: UI types picked through selType, two modes, and the default
 * current city used for location.
 */
package com.sohu.auto.sinhelper.entitys;

public class CityDef {
    // 定义城市选择UI类型(通过selType确定)
	public static final int CITYTYPE_CHINA 		= 0;
	public static final int CITYTYPE_PROVINCE 	= 1;
	public static final int CITYTYPE_CITY 		= 2;
	public static final int CITYTYPE_COUNTRY 	= 3;
	public static final int CITYTYPE_SEARCH 	= 4;	// 地图搜索城市
	
	public static final int MODE_DEFAULT	= 0;	// 常规模式
	public static final int MODE_MAPSET		= 1;	// 地图设置模式

	// 默认当前城市(定位)
	public static final String DEF_CURCITY_PARCODE 	= "86";
	public static final String DEF_CURCITY_PARNAME	= "中国";
	/**
	 * Matches the first entry of City's duchyCodes, so with level 1 this default counts as
	 * isDuchyCity.
	 */
	public static final String DEF_CURCITY_CODE 	= "110000";
	public static final int DEF_CURCITY_LEVEL 		= 1;
}
