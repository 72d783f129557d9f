/*
 * Builds the request for the dates available to one card. Only the card id is sent, in the query
 * string, and the JSON body stays empty. GetDateRangeResponse reads the reply.
 */
package com.sohu.auto.sinhelper.protocol.account;

import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.BaseJSONRequest;
import com.sohu.auto.sinhelper.protocol.ProtocolDef;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDateRangeRequest extends BaseJSONRequest{

	public GetDateRangeRequest(String cardId){
		setMethod(1);
		this.setAbsoluteURI(ProtocolDef.URL_ACCOUNT_DATERANGE+"?cardId="+cardId);
		// The URL constant is also used as the request id.
		requestId = ProtocolDef.URL_ACCOUNT_DATERANGE;
	}
	@Override
	public BaseHttpResponse createResponse() {

		return new GetDateRangeResponse();
	}

	@Override
	protected void fillBody(JSONObject body) throws JSONException {
	}

}
