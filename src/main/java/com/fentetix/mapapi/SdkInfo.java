package com.fentetix.mapapi;

/**
 * 地图 SDK 版本信息。
 */
final class SdkInfo {
	static String getApiVersion() {
		return "1.0";
	}
}
