package com.sohu.auto.sinhelper.location;

/**
 * @Title: ILocNotify
 * @Package com.sohu.auto.sinhelper.location
 * @Description: 位置改变通知接口
 */
public interface ILocNotify {
	/** 位置改变调用*/
	public void refreshLocation(LocationPoint loc);
}
