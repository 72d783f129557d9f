/*
 * Wraps one raw JSON response together with the request passed with it, and hands out parsed views
 * on demand. The message, data and pageinfo objects are each built from the same JSON string on
 * first call and cached, so later calls return the same instance. Only the data view also receives
 * the request, which gives it the map view.
 */
package com.fentetix.mapapi;

public class G2MSearchResult {
	
	private String searchResult = "";
	private G2MSearchResultMessage message = null;
	private G2MSearchResultData data = null;
	private G2MSearchRequest request = null;
	private G2MSearchResultPageinfo pageinfo = null;
	
	public G2MSearchResult(String m_Json, G2MSearchRequest m_Request) {
		searchResult = m_Json;		
		request = m_Request;
	}
	
	/**
 	 * 功能：返回已请求回来的Json json数据
 	 * 返回值：String
 	 */
	public String getSearchResult() {
		return searchResult;
	}
	
	/**
	 * 功能：返回message对象
	 * 返回值：G2MSearchResultMessage
	 */
	public G2MSearchResultMessage SearchResultMessage(){
		if(message == null) {
			message = new G2MSearchResultMessage(searchResult);
		}
		return message;
	}
	
	/**
	 * 功能：返回data对象
	 * 返回值：G2MSearchResultData
	 */
	public G2MSearchResultData SearchResultData() {
		if(data == null) {
			data = new G2MSearchResultData(searchResult, request);
		}
		return data;
	}
	
	/**
	 * 功能：返回request对象
	 * 返回值：G2MSearchRequest
	 */
	public G2MSearchRequest SearchRequest() {
		return request;
	}
	
	/**
	 * 功能：返回pageinfo对象
	 * 返回值：G2MSearchResultPageinfo
	 */
	public G2MSearchResultPageinfo SearchResultPageinfo() {
		if(pageinfo == null) {
			pageinfo = new G2MSearchResultPageinfo(searchResult);
		}
		return pageinfo;
	}
	
}
