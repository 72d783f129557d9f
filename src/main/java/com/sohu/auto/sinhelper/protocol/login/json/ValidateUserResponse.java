/*
 * Reads the integer accountExist from the reply body.
 */
package com.sohu.auto.sinhelper.protocol.login.json;

import com.sohu.auto.framework.protocol.BaseJSONRsponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidateUserResponse extends BaseJSONRsponse {

	public int accountExist;

	@Override
	protected boolean extractBody(JSONObject jsonObjBody) {
		try {
			// getInt throws when the key is missing or not numeric, so extractBody returns false
			// and accountExist keeps its default of 0.
			accountExist  = jsonObjBody.getInt("accountExist");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
