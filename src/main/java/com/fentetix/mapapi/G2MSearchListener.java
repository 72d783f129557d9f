/*
 * Callback contract for delivering search results, with one method each for POI results, bus line
 * or stop results, bus line detail and geocoding.
 */
package com.fentetix.mapapi;

public interface G2MSearchListener {
	
	// 获取Poi检索结果
	public void onGetSearchResultPOI(G2MSearchResult result);
	
	// 获取公交分析结果，返回公交线路
	public void onGetSearchResultBusLineOrBusStop(G2MBusLineStopResult result);
	
	// 获取公交线路详细结果，返回线路上的公交站
	public void onGetSearchResultBusLineDetail(G2MBusLineDetailResult result);
	
	// 获取地址解析的结果
	public void onGetSearchResultGeocode(G2MGeocoderResult result);
}
