/*
 * Builds a request to a caller-given absolute URL whose reply body is parsed by
 * BitmapQueryResponse. It sends no user agent. Any header rows passed to the constructor replace
 * the base class's extra headers; without them the inherited headers are used.
 */
package com.sohu.auto.sinhelper.protocol.peccany;

import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;

public class BitmapQueryRequest extends BaseHttpRequest {

	private String[][] headers = null;
	
	public BitmapQueryRequest(String url,String[][] h)
	{
		this.headers = h;
		this.setAbsoluteURI(url);
		this.setMethod(1);
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new BitmapQueryResponse();
	}

	@Override
	public boolean isNeedUserAgent() {
		return false;
	}
	/**
	 * Copies only the first two columns of each row into a fresh array, so each row of h needs at
	 * least a name and a value. The caller's array is not handed out.
	 */
	@Override
	public String[][] getExtraHeaders() {
		String[][] result = null;
		if (headers != null) {	
			result = new String[headers.length][2];
			for (int i = 0; i < result.length; i++) {
				result[i][0] = headers[i][0];
				result[i][1] = headers[i][1];
			}
			return result;
		}else {
			return super.getExtraHeaders();
		}
	}
}
