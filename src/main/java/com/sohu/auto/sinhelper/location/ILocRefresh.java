package com.sohu.auto.sinhelper.location;

/**
 * @Title: ILocRefresh
 * @Package com.sohu.auto.sinhelper.location
 * @Description: 通知父view刷新位置接口
 */
public interface ILocRefresh {
	/** 刷新位置*/
	public void refreshLocation();
}
