/*
 * Sends a URL-encoded mail address to the user validation URL and hands the reply to
 * ValidateUserResponse, which reads an accountExist value.
 */
package com.sohu.auto.sinhelper.protocol.login.json;

import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.sinhelper.protocol.ProtocolDef;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ValidateUserRequest extends BaseHttpRequest {
	public ValidateUserRequest(String mUserid) {
		super();
		this.setAbsoluteURI(ProtocolDef.URL_VALIDATEUSER + "?mail=" + encode(mUserid));
	}

	/**
	 * A null value becomes the text null before encoding. The unencoded fallback would apply only
	 * if UTF-8 were unsupported.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new ValidateUserResponse();
	}
}
