/*
 * Requests message lists with cid_str and lastid_str as query parameters and an empty body. The
 * three-argument constructor uses the message-list URL with the caller's page size. The
 * two-argument one uses the push-list URL with ps_str fixed at 1. Both replies go to
 * MessageListResponse.
 */
package com.sohu.auto.sinhelper.protocol.inbox;

import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.BaseJSONRequest;
import com.sohu.auto.sinhelper.protocol.ProtocolDef;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListRequest extends BaseJSONRequest {

	/**
	 * Unlike the other requests here, neither constructor sets requestId.
	 */
	public MessageListRequest(String cid_str, String lastid_str, String ps_str) {
		this.setMethod(1);
	    this.setAbsoluteURI(ProtocolDef.URL_GETMESSAGELIST+"?cid_str="+cid_str+"&lastid_str="+lastid_str+"&ps_str="+ps_str);
	}
	public MessageListRequest(String cid_str, String lastid_str) {
		this.setMethod(1);
	    this.setAbsoluteURI(ProtocolDef.URL_GETPUSHLIST+"?cid_str="+cid_str+"&lastid_str="+lastid_str+"&ps_str=1");
	}
	@Override
	protected void fillBody(JSONObject jsonObject) throws JSONException {
		
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new MessageListResponse();
	}

}
