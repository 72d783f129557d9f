/*
 * Builds the mail registration request. It sends the mail address and password in the query and
 * reuses the address as the nickname.
 */
package com.sohu.auto.sinhelper.protocol.login.json;

import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.sinhelper.protocol.ProtocolDef;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MailRegisterRequest extends BaseHttpRequest {
	public MailRegisterRequest(String mUserid, String mPassword) {
		super();
		// There is no setMethod call here, so the method stays as the base class sets it.
		this
				.setAbsoluteURI(ProtocolDef.URL_MAILREG + "?mail=" + encode(mUserid) + "&pwd=" + encode(mPassword) + "&nickName="
						+ encode(mUserid));
	}

	/**
	 * Encodes as UTF-8, so a b@c becomes a+b%40c, and a null value first turns into the text null.
	 * Java always supports UTF-8, so the raw fallback is not expected to run.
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
		return new MailRegisterResponse();
	}
}
