/*
 * Builds the account-list query for one card and term. Both values go into the query string of the
 * account list URL, and the JSON body adds nothing. The reply is parsed by GetAccountListResponse.
 */
package com.sohu.auto.sinhelper.protocol.account;

import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.BaseJSONRequest;
import com.sohu.auto.sinhelper.protocol.ProtocolDef;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAccountListRequest extends BaseJSONRequest{

	public GetAccountListRequest(String cardId,String term){
		setMethod(1);
		this.setAbsoluteURI(ProtocolDef.URL_ACCOUNT_LIST+"?cardId="+cardId+"&term="+term);
		// The URL constant is also used as the request id.
		requestId = ProtocolDef.URL_ACCOUNT_LIST;
	}
	@Override
	public BaseHttpResponse createResponse() {

		return new GetAccountListResponse();
	}

	@Override
	protected void fillBody(JSONObject body) throws JSONException {
	}

}
