/*
 * Builds a request to a coordinate translation service for gas stations, packing each station's
 * lon and lat into a points query parameter, and passes the same station list to the response it
 * creates so the translated values can be written back into those objects.
 */
package com.sohu.auto.sinhelper.protocol.map;

import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.sinhelper.entitys.SinopecGasStation;

import java.util.ArrayList;
import java.util.List;

/**
 * 地理位置转化请求
 * 
 */
public class LonLatTranslateRequest extends BaseHttpRequest {
	
	private List<SinopecGasStation> sinopecGasStations ;

	public LonLatTranslateRequest(String type,List<SinopecGasStation> sinopecGasStations) {
		this.sinopecGasStations = sinopecGasStations;
		
		String lonlat = "";
		for(SinopecGasStation address : sinopecGasStations){
			lonlat += (";" + address.lon + "," + address.lat);
		}
		// Each station appends ";lon,lat", so the joined string starts with a separator that
		// substring(1) drops; stations at 116.3,39.9 and 116.4,40.0 give "116.3,39.9;116.4,40.0".
		lonlat = lonlat.substring(1);
		
		String url = "http://api.fentetix.com/engine/" + "api/translate/json?"
				+ "type="+type
				+ "&points="+lonlat
				+ "&clientid=YOUR_CLIENT_ID";
		
		setAbsoluteURI(url);
		setMethod(1);
	}
	
	/**
	 * 构造一个clientid默认的转换请求
	 * @param type 原地图类型
	 * 		
	 * @param sinopecGasStation 原地图数据
	 */
	public LonLatTranslateRequest(String type,SinopecGasStation sinopecGasStation){
		
		this.sinopecGasStations = new ArrayList<SinopecGasStation>();
		this.sinopecGasStations.add(sinopecGasStation);
		
		String url = "http://api.fentetix.com/engine/" + "api/translate/json?"
				+ "type="+type
				+ "&points="
				+ sinopecGasStation.lon
				+","
				+ sinopecGasStation.lat;
		
		setAbsoluteURI(url);
		setMethod(1);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new LonLatTranslateResponse(sinopecGasStations);
	}
}
