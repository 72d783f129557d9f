/*
 * Asks the new-message URL for updates, passing cids as cid_str and lastids as lastid_str with an
 * empty body, and creates an UpdateMessageResponse for the reply.
 */
package com.sohu.auto.sinhelper.protocol.inbox;

import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.BaseJSONRequest;
import com.sohu.auto.sinhelper.protocol.ProtocolDef;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateMessageRequest extends BaseJSONRequest {

	public UpdateMessageRequest(String cids,String lastids) {
		this.setMethod(1);
	    this.setAbsoluteURI(ProtocolDef.URL_GETNEWMESSAGE+"?cid_str="+cids+"&lastid_str="+lastids);
	    // requestId is the base URL, so every update request shares one id whatever its
	    // parameters.
	    this.requestId=ProtocolDef.URL_GETNEWMESSAGE;
	}

	@Override
	protected void fillBody(JSONObject jsonObject) throws JSONException {
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new UpdateMessageResponse();
	}

}
