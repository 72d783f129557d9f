/*
 * Reads sum and totalLitter from the reply as strings. Each is an empty string when missing, and
 * extraction reports success.
 */
package com.sohu.auto.sinhelper.protocol.account;

import com.sohu.auto.framework.protocol.BaseJSONRsponse;

import org.json.JSONObject;

public class GetSumResponse extends BaseJSONRsponse {

	public String sum, totalLitter;

	@Override
	protected boolean extractBody(JSONObject bodyElement) {
		sum = bodyElement.optString("sum", "");
		totalLitter = bodyElement.optString("totalLitter", "");

		return true;
	}

}
