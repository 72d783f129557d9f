/*
 * Builds a reverse geocoding request for a list of points, sending them as x,y pairs joined by
 * semicolons together with a coordinate type and client id, and creates a SogouRegeocoderResponse
 * to parse the reply.
 */
package com.sohu.auto.sinhelper.protocol.map;

import com.fentetix.mapapi.Point;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;

import java.util.List;

public class SogouRegeocoderRequest extends BaseHttpRequest {

	/**
	 * The type is sent as its ordinal, so SOGOU_COORDINATE is 0 and STANDARD_LON_LAT is 1;
	 * reordering these constants changes the request.
	 */
	public enum Type{
		/**
		 * 搜狗坐标系
		 */
		SOGOU_COORDINATE,

		/**
		 * 地球经纬度坐标系
		 */
		STANDARD_LON_LAT;
	}


	public SogouRegeocoderRequest(List<Point> pointList
			,Type regeocoderType,String clientid) {
		StringBuilder pointsParam = new StringBuilder();
		for (Point point : pointList) {
			pointsParam.append(point.getX()).append(",").append(point.getY()).
			append(";");
		}
		StringBuilder absoluteUrl = new StringBuilder();
		//1.删除结尾多余符号";"
		pointsParam.delete(pointsParam.length()-1, pointsParam.length());
		// 2.构建URL
		absoluteUrl.append("http://api.fentetix.com/engine/").
		append("api/regeocoder/json?points=").append(pointsParam).append("&type=")
		.append(regeocoderType.ordinal()).append("&clientid=").append(clientid);
		// http://api.fentetix.com/engine/api/regeocoder/json
		setAbsoluteURI(absoluteUrl.toString());
		setMethod(1);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new SogouRegeocoderResponse();
	}

}
