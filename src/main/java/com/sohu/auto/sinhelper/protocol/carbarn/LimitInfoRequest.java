/*
 * Builds the driving-restriction query for one city and n days, sent as URL query parameters with
 * an empty body, and parsed by LimitInfoResponse.
 */
package com.sohu.auto.sinhelper.protocol.carbarn;

import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.BaseJSONRequest;
import com.sohu.auto.sinhelper.protocol.ProtocolDef;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市限行尾号: 从今天起连续 n 天.
 */
public class LimitInfoRequest extends BaseJSONRequest {

	public LimitInfoRequest(String adminCode, int n) {
		setMethod(1);
		// Example: adminCode X and n 3 give the base URL plus ?cityCode=X&size=3; the requestId
		// keeps only the base URL, so it is the same for every city.
		setAbsoluteURI(ProtocolDef.URL_VEHICLELIMIT + "?cityCode=" + adminCode + "&size=" + n);
		requestId = ProtocolDef.URL_VEHICLELIMIT;
	}

	@Override
	protected void fillBody(JSONObject body) throws JSONException {
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new LimitInfoResponse();
	}
}
