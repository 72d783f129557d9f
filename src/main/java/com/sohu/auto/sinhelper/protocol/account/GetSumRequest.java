/*
 * Builds the totals request for one card and term. Both values go into the query string of the sum
 * URL, and GetSumResponse reads the reply.
 */
package com.sohu.auto.sinhelper.protocol.account;

import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.BaseJSONRequest;
import com.sohu.auto.sinhelper.protocol.ProtocolDef;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSumRequest extends BaseJSONRequest{

	public GetSumRequest(String cardId,String term){
		setMethod(1);
		this.setAbsoluteURI(ProtocolDef.URL_ACCOUNT_SUM+"?cardId="+cardId+"&term="+term);
		// The URL constant is also used as the request id.
		requestId = ProtocolDef.URL_ACCOUNT_SUM;
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new GetSumResponse();
	}

	@Override
	protected void fillBody(JSONObject body) throws JSONException {
	}
	

}
