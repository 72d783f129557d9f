/*
 * Asks for the alert tied to one card. cardId is sent as a query parameter on the account-alert
 * URL with an empty body, and the reply goes to GetAccountAlertResponse.
 */
package com.sohu.auto.sinhelper.protocol.inbox;

import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.BaseJSONRequest;
import com.sohu.auto.sinhelper.protocol.ProtocolDef;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAccountAlertRequest extends BaseJSONRequest {

	public GetAccountAlertRequest(String cardId) {
		this.setMethod(1);
	    this.setAbsoluteURI(ProtocolDef.URL_ACCOUNT_ALERT+"?cardId="+cardId);
	    // requestId is the base URL without the query, so requests for different cards share one
	    // id.
	    this.requestId=ProtocolDef.URL_ACCOUNT_ALERT;
	}

	@Override
	protected void fillBody(JSONObject jsonObject) throws JSONException {
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new GetAccountAlertResponse();
	}

}
