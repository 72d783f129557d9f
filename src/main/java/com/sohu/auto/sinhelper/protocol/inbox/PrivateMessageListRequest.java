/*
 * Requests the private message list from a fixed URL with no parameters and an empty body;
 * PrivateMessageListResponse parses the reply.
 */
package com.sohu.auto.sinhelper.protocol.inbox;

import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.BaseJSONRequest;
import com.sohu.auto.sinhelper.protocol.ProtocolDef;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivateMessageListRequest extends BaseJSONRequest {
	
	public PrivateMessageListRequest() {
		this.setMethod(1);
	    this.setAbsoluteURI(ProtocolDef.URL_GETPRIMESSAGELIST);
	}

	@Override
	protected void fillBody(JSONObject jsonObject) throws JSONException {
		
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new PrivateMessageListResponse();
	}

}
