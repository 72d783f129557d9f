/*
 * Reads four integral totals from the reply body into a new AccountSum.
 */
package com.sohu.auto.sinhelper.protocol.integral;

import com.sohu.auto.framework.protocol.BaseJSONRsponse;
import com.sohu.auto.sinhelper.entitys.AccountSum;

import org.json.JSONObject;

public class GetIntegralSumResponse extends BaseJSONRsponse {

	public AccountSum accountSum;
	
	@Override
	protected boolean extractBody(JSONObject jsonObjBody) {
		accountSum = new AccountSum();
		// optString with an empty default turns a missing field into an empty string, so this
		// parse cannot fail and always returns true.
		accountSum.accumulate = jsonObjBody.optString("ACCUMULATE_INTEGRALS", "");
		accountSum.remain = jsonObjBody.optString("REMAIN_INTEGRALS", "");
		accountSum.add = jsonObjBody.optString("ADD_INTEGRALS", "");
		accountSum.consume = jsonObjBody.optString("CONSUME_INTEGRALS", "");
		return true;
	}

}
