/*
 * Builds the request for a user's integral totals, with or without a term parameter. Both
 * constructors use the same method code and requestId, and createResponse hands parsing to
 * GetIntegralSumResponse.
 */
package com.sohu.auto.sinhelper.protocol.integral;

import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.BaseJSONRequest;
import com.sohu.auto.sinhelper.protocol.ProtocolDef;

import org.json.JSONException;
import org.json.JSONObject;

public class GetIntegralSumRequest extends BaseJSONRequest {

	public GetIntegralSumRequest(String sinopecUserId, String term) {
		super();
		this.setMethod(1);
		this.setAbsoluteURI(ProtocolDef.URL_INTEGRAL_SUM+"?sinopecUserId="+sinopecUserId+"&term="+term);
		this.requestId = ProtocolDef.URL_INTEGRAL_SUM;
	}
	
	/**
	 * Same as the two-argument form, but the query has no term parameter at all.
	 */
	public GetIntegralSumRequest(String sinopecUserId) {
		super();
		this.setMethod(1);
		this.setAbsoluteURI(ProtocolDef.URL_INTEGRAL_SUM+"?sinopecUserId="+sinopecUserId);
		this.requestId = ProtocolDef.URL_INTEGRAL_SUM;
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new GetIntegralSumResponse();
	}

	@Override
	protected void fillBody(JSONObject jsonObjBody) throws JSONException {

	}

}
