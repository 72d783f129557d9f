/*
 * Builds the request for a user's integral detail list. The constructor puts the user id and term
 * into the query string, and createResponse supplies the GetIntegralListResponse that parses the
 * reply.
 */
package com.sohu.auto.sinhelper.protocol.integral;

import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.BaseJSONRequest;
import com.sohu.auto.sinhelper.protocol.ProtocolDef;

import org.json.JSONException;
import org.json.JSONObject;

public class GetIntegralListRequest extends BaseJSONRequest {
	
	public GetIntegralListRequest(String sinopecUserId, String term) {
		super();
		this.setMethod(1);
        // Values are appended exactly as given, so they must already be URL-safe.
        this.setAbsoluteURI(ProtocolDef.URL_INTEGRAL_LIST+"?sinopecUserId="+sinopecUserId+"&term="+term);
        this.requestId = ProtocolDef.URL_INTEGRAL_LIST;
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new GetIntegralListResponse();
	}

	@Override
	protected void fillBody(JSONObject jsonObjBody) throws JSONException {
	}

}
