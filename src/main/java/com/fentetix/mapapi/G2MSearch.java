/*
 * Builds form-encoded query strings for POI search, geocoding, bus line or stop search and bus
 * line detail, and posts them to the map service. Each reply is wrapped in its result type and
 * handed to the single registered listener. Every call is synchronous: the calling thread blocks
 * through the HTTP request and any retry sleeps before the listener runs. search and geocode post
 * through sendPost, which adds a random rand parameter and decodes the reply as GBK. The two bus
 * methods post through HttpUtil.postData instead.
 */
package com.fentetix.mapapi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class G2MSearch {
	public static final int TYPE_POI_LIST = 0x0b;
	public static final int TYPE_CITY_LIST = 0x07;
	public static final int TYPE_AREA_POI_LIST = 0x15;
	/**
	 * Only one listener is kept; a later addSearchListener or init call replaces it.
	 */
	private G2MSearchListener listener;
	/**
	 * Remembers the last request passed to search, which getSearchRequest returns.
	 */
	private G2MSearchRequest searchRequest = null;
	private ArrayList<Marker> markers = null;

	public G2MSearch() {
	}

	public void addSearchListener(G2MSearchListener listener) {
		this.listener = listener;
	}

	/**
	 * Always returns true.
	 */
	public boolean init(G2MSearchListener listener) {
		addSearchListener(listener);

		return true;
	}

	public void search(G2MSearchRequest request) {
		String param = "";
		if (request != null) {
			searchRequest = request;
			try {
				String range = searchRequest.getRange();
				String what = searchRequest.getWhat();
				// Only the text between the first and second colon is escaped: "keyword:abc" keeps
				// "keyword:" as given and escapes "abc". Any "%u" in the escaped text becomes
				// "%25u".
				if (what.indexOf("keyword") >= 0 && what.indexOf(":") >= 0) {
					what = what.split(":")[0]
							+ ":"
							+ EscapeUtil.escape(what.split(":")[1]).replaceAll("%u",
									"%25u");
				}
				// A city range gets the same treatment, so the city name is escaped while the
				// prefix stays as given.
				if (range.indexOf("city") >= 0 && range.indexOf(":") >= 0) {
					range = range.split(":")[0]
							+ ":"
							+ EscapeUtil.escape(range.split(":")[1]).replaceAll("%u",
									"%25u");
				}
				// If building the parameters throws, no request is sent and the listener gets a
				// result built from "".
				param = "encrypt=1&range=" + range + "&what=" + what;
				if (!searchRequest.getClassFilter().equals("")) {
					param = param + "&classfilter="
							+ searchRequest.getClassFilter();
				}
				if (!searchRequest.getClientId().equals("")) {
					param = param + "&clientid="
							+ searchRequest.getClientId();
				}
				if (!searchRequest.getClassSort().equals("")) {
					param = param + "&classsort="
							+ searchRequest.getClassSort();
				}
				if (!searchRequest.getLocationSort().equals("")) {
					param = param + "&locationsort="
							+ searchRequest.getLocationSort();
				}
				// pageinfo and from are always sent, after whichever optional filters are
				// non-empty.
				param = param + "&pageinfo=" + searchRequest.getPageinfo();
				param = param + "&from=MobileAPI";
			} catch (Exception ex) {
				if (listener != null) {
					listener.onGetSearchResultPOI(new G2MSearchResult("",
							searchRequest));
				}
				return;
			}
			// With no listener the parameters are still built, but nothing is posted.
			if (listener != null) {
				// 发送post请求
				String json = sendPost(
						"http://api.mapservice.example/engine/api/search/json?", param);
				//如果返回为空 延时重试，最多请求三次
				if(json.equals(""))
				{
					// An interrupted sleep skips this retry, so the reply can stay empty and
					// G2MSearchResult then receives "".
					try {
						Thread.sleep(100);
						json = sendPost(
								"http://api.mapservice.example/engine/api/search/json?", param);
					} catch (InterruptedException e) {
					}
				}
				// Runs only if the first retry also returned "". Each attempt gets a fresh rand
				// value from sendPost.
				if(json.equals(""))
				{
					try {
						Thread.sleep(100);
						json = sendPost(
								"http://api.mapservice.example/engine/api/search/json?", param);
					} catch (InterruptedException e) {
					}
				}
				listener.onGetSearchResultPOI(new G2MSearchResult(json,
						searchRequest));
			}

		}
	}

	/**
	 * Chooses the endpoint and parameters from the request's searchType. Type "0" sends the
	 * escaped address and city; type "1" sends the point string and location type.
	 */
	public void geocode(G2MGeocoderRequest request) {
		String param = "";
		String url = "";
		String type = request.getSearchType();
		if (type.equals(G2MGeocoderRequest.TYPE_LOCATION_SOGOU)) {
			param = "addr=" + EscapeUtil.escape(request.getAddress()) + "&city="
					+ EscapeUtil.escape(request.getCity());
			// As in search, "%u" escapes are sent as "%25u".
			param = param.replaceAll("%u", "%25u");
			url = "geocoder/json?";
		}
		if (type.equals(G2MGeocoderRequest.TYPE_LOCATION_LL)) {
			param = "points=" + request.getLocationString() + "&type="
					+ request.getLocationType();
			url = "regeocoder/json?";
		}
		if(!request.getClientId().equals("")){
			param=param+"&clientid="+request.getClientId();
		}
		if (listener != null) {
			// 发送post请求
			String json = sendPost("http://api.mapservice.example/engine/api/" + url,
					param);
			// geocode makes only one attempt, and G2MGeocoderResult turns an empty reply into the
			// error "network error".
			listener.onGetSearchResultGeocode(new G2MGeocoderResult(json,
					request));
		}
	}

	/**
	 * what and city are sent unescaped, together with contenttype=GBK, and an empty reply is not
	 * retried.
	 */
	public void searchBusLineOrBusStop(G2MBusLineStopRequest request) {
		String param = "what=" + request.getWhat() + "&pageindex="
				+ request.getPageIndex();
		param = param + "&pagesize=" + request.getPageSize() + "&city="
				+ request.getCity();
		param = param + "&contenttype=GBK";
		if(!request.getClientId().equals("")){
			param=param+"&clientid="+request.getClientId();
		}
		String json="";
		if (listener != null) {
			// 发送post请求
			 json = HttpUtil.postData(
					"http://api.mapservice.example/engine/api/" + "businfo/json?",
					param);
			System.out.println("2:"+json);
			listener.onGetSearchResultBusLineOrBusStop(new G2MBusLineStopResult(
					json, request));
		}
	}

	/**
	 * Sends only the line id and the optional client id, with a single attempt.
	 */
	public void searchBusLineDetail(G2MBusLineDetaitRequest request) {
		String param = "lineid=" + request.getLineId() ;
		if(!request.getClientId().equals("")){
			param=param+"&clientid="+request.getClientId();
		}
		String json="";
		if (listener != null) {
			// 发送post请求
			HttpUtil httputil=new HttpUtil();
			 json =HttpUtil.postData(
					"http://api.mapservice.example/engine/api/" + "linedetail/json?",
					param);
			System.out.println("query buslinedetail: "+json );
			listener.onGetSearchResultBusLineDetail(new G2MBusLineDetailResult(json, request));
		}
	}

	// 发送post请求
	private static String sendPost(String url, String param) {
		// rand lies between 0 and 9999 (for example "&rand=4821"), so each attempt's body differs.
		int  rand=(int)(Math.random()*10000);
		param=param+"&rand="+rand;
		String result = "";
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Both timeouts are 800 milliseconds, so a slow reply fails quickly and search may
			// retry.
			conn.setConnectTimeout(800);
			conn.setReadTimeout(800);
			conn.setRequestMethod("POST");
			System.out.println("the method is changed to post");
			System.out.println("the time is changed to 800 seconds");

			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Length", String.valueOf(param
					.length()));
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.connect();
			PrintWriter out = new PrintWriter(conn.getOutputStream());
			out.print(param);
			out.flush();
			out.close();
			// The reply is decoded as GBK, and its lines are joined without separators.
			BufferedReader in = new BufferedReader(new InputStreamReader(conn
					.getInputStream(), "GBK"));
			String line;
			result = "";
			while ((line = in.readLine()) != null) {
				result += line;
			}
			in.close();
			out.close();
			conn.disconnect();
			conn = null;
			System.out.println(url + param);
		} catch (java.io.IOException e) {
			// On failure, result keeps whatever was read so far, normally "", which search treats
			// as a reason to retry.
			System.out.println("sendPost（）函数出错:" + url + param);
			System.out.println(e);
			e.printStackTrace();
		} catch (Exception e) {
			conn.disconnect();
			System.out.println("sendPost（）函数出错:" + url + param);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return result;
	}

	public G2MSearchRequest getSearchRequest() {
		return searchRequest;
	}

}
