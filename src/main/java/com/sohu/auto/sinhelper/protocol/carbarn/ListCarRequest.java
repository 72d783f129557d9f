/*
 * Builds the garage-list request with an empty body and ListCarResponse as its parser.
 */
package com.sohu.auto.sinhelper.protocol.carbarn;

import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.BaseJSONRequest;
import com.sohu.auto.sinhelper.protocol.ProtocolDef;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车库列表. 没有登录时以设备号取匿名车库.
 */
public class ListCarRequest extends BaseJSONRequest {

	public ListCarRequest() {
		setMethod(1);
		// The deviceId query parameter is added only when no user name is set; a logged-in user
		// gets the bare URL.
		setAbsoluteURI(ProtocolDef.URL_LISTCARSTORE
				+ (ClientSession.getInstance().getUserName() == null ? "?deviceId="
						+ ClientSession.getInstance().IMEI : ""));
		// requestId never includes the query, so anonymous and logged-in requests share the same
		// id.
		this.requestId = ProtocolDef.URL_LISTCARSTORE;
	}

	@Override
	protected void fillBody(JSONObject body) throws JSONException {
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new ListCarResponse();
	}
}
