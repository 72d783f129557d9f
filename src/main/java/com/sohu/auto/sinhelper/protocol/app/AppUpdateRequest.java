/*
 * Describes the version-check request: a fixed URL, an empty JSON body, and AppUpdateResponse as
 * its parser.
 */
package com.sohu.auto.sinhelper.protocol.app;

import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.BaseJSONRequest;
import com.sohu.auto.sinhelper.protocol.ProtocolDef;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询最新版本信息.
 */
public class AppUpdateRequest extends BaseJSONRequest {

	public AppUpdateRequest() {
		setMethod(1);
		setAbsoluteURI(ProtocolDef.URL_APPUPDATE);
		requestId = ProtocolDef.URL_APPUPDATE;
	}

	/**
	 * There are no parameters to send; the request is identified by URL alone.
	 */
	@Override
	protected void fillBody(JSONObject body) throws JSONException {
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new AppUpdateResponse();
	}
}
