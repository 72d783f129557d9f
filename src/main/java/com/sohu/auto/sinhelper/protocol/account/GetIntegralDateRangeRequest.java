/*
 * Builds the request for the integral dates available to one Sinopec user id. The id goes into the
 * query string, the body stays empty, and GetIntegralDateRangeResponse reads the reply.
 */
package com.sohu.auto.sinhelper.protocol.account;

import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.BaseJSONRequest;
import com.sohu.auto.sinhelper.protocol.ProtocolDef;

import org.json.JSONException;
import org.json.JSONObject;

public class GetIntegralDateRangeRequest extends BaseJSONRequest {

	public GetIntegralDateRangeRequest(String sinopecUserId) {
		setMethod(1);
		this.setAbsoluteURI(ProtocolDef.URL_INTEGRAL_DATERANGE + "?sinopecUserId=" + sinopecUserId);
		// The URL constant is also used as the request id.
		this.requestId = ProtocolDef.URL_INTEGRAL_DATERANGE;
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new GetIntegralDateRangeResponse();
	}

	@Override
	protected void fillBody(JSONObject body) throws JSONException {
		
	}

}
