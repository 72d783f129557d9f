/*
 * Parses the mail registration reply. extractBody reads nothing from the body and always reports
 * success.
 */
package com.sohu.auto.sinhelper.protocol.login.json;

import com.sohu.auto.framework.protocol.BaseJSONRsponse;

import org.json.JSONObject;

public class MailRegisterResponse extends BaseJSONRsponse {
	public MailRegisterResponse() {
		super();
	}

	@Override
	protected boolean extractBody(JSONObject jsonObjBody) {
		return true;
	}

}
