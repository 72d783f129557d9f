/*
 * Requests the profile of one user. The user id goes only in the query string of URL_GETUSERINFO,
 * because fillBody adds nothing. That URL also serves as the request id, and GetUserinfoResponse
 * parses the reply.
 */
package com.sohu.auto.sinhelper.protocol.user;

import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.BaseJSONRequest;
import com.sohu.auto.sinhelper.protocol.ProtocolDef;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:获取用户信息<br>
 * 类名：GetUserinfoRequest<br>
 */
public class GetUserinfoRequest extends BaseJSONRequest {

	public GetUserinfoRequest(String userId) {
		setMethod(1);
		setAbsoluteURI(ProtocolDef.URL_GETUSERINFO + "?userId=" + userId);
		requestId = ProtocolDef.URL_GETUSERINFO;
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new GetUserinfoResponse();
	}

	@Override
	protected void fillBody(JSONObject bodyElement) throws JSONException {
	}
}
