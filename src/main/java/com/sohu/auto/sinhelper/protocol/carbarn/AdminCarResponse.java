/*
 * Reads the ID value of a car operation reply into carID. It is an empty string when missing, and
 * extraction reports success.
 */
package com.sohu.auto.sinhelper.protocol.carbarn;

import com.sohu.auto.framework.protocol.BaseJSONRsponse;

import org.json.JSONObject;

public class AdminCarResponse extends BaseJSONRsponse {

	public String carID;
	
	@Override
	protected boolean extractBody(JSONObject bodyElement) {
		carID = bodyElement.optString("ID");
		return true;
	}

}
