/*
 * Builds the change-password request. The new password, its confirmation and the current password
 * go into the query as URL-encoded parameters, and createResponse hands the reply to
 * UpdatePwdResponse.
 */
package com.sohu.auto.sinhelper.protocol.login.json;

import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.BaseJSONRequest;
import com.sohu.auto.sinhelper.protocol.ProtocolDef;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePwdRequest extends BaseJSONRequest {

	public UpdatePwdRequest(String newPwd, String confPwd, String password) {
		this.setMethod(1);
		// Each value goes through encode, so characters such as & or = in a password cannot split
		// the query string.
		this.setAbsoluteURI(ProtocolDef.URL_UPDATEPWD+"?newPwd="+encode(newPwd)+"&confPwd="+encode(confPwd)+"&password="+encode(password));
		this.requestId = ProtocolDef.URL_UPDATEPWD;
	}

	/**
	 * Uses the same UTF-8 encoding as the other login requests, and a null value becomes the text
	 * null.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	@Override
	protected void fillBody(JSONObject jsonObjBody) throws JSONException {

	}

	@Override
	public BaseHttpResponse createResponse() {
		return new UpdatePwdResponse();
	}
}
