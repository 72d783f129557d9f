/*
 * Build constants that identify this app release, plus three mutable switches.
 */
package com.sohu.auto.sinhelper.include;

public class Version {
	/**
	 * mustUpdate here is a String, while AppUpdateInfo.mustUpdate is an int.
	 */
	final public static String version= "2.5";
	final public static String minProductName = "sinopec-bj";
	final public static String mustUpdate = "1";
	final public static String updateContent = "正式版本";
	final public static String versionDesc = "2.5正式版";
	final public static String productName = "SinopecDriverHelper_Android";
	final public static String platform = "android";
	final public static String market = "20";
	final public static String desc = "加油e站";
	final public static String pubDate="20130606";
	final public static String APP_NAME="SinopecDriverHelper.apk";
	
	/**
	 * Unlike the final fields above, DEBUG, RECOMMEND_SHOW and url are non-final statics, so other
	 * code can change them at runtime.
	 */
	public static boolean DEBUG = false;
	
	public static boolean RECOMMEND_SHOW = true;
	
	public static String url = "";

}
