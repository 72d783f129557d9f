/*
 * Asks a geocoding service for the place at a longitude and latitude, and has GeocodeAddrResponse
 * parse the reply.
 */
package com.sohu.auto.sinhelper.protocol.location;

import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;

public class GeocodeAddrRequest extends BaseHttpRequest {

	public GeocodeAddrRequest(float lon, float lat) {
		super();
		// The query puts latitude before longitude, which is the reverse of the constructor's
		// argument order.
		String uri = String.format("http://ditu.google.cn/maps/geo?output=csv&key=abcdef&q=%s,%s", lat, lon);
		this.setAbsoluteURI(uri);
		this.setMethod(1);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new GeocodeAddrResponse();
	}
	
	@Override
	public int hashCode() {
		// Returns a fixed value, so every instance has the same hash.
		return 1000001;
	}
	
	@Override
	public int needCacheResponse() {
		return 1;
	}
}
