/*
 * Reads the content string from the reply body, returning false when that key is absent.
 */
package com.sohu.auto.sinhelper.protocol.more;

import com.sohu.auto.framework.protocol.BaseJSONRsponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestResponse extends BaseJSONRsponse {
	public String content;
	@Override
	protected boolean extractBody(JSONObject bodyElement) {
		
		try {
			content = bodyElement.getString("content");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;

	}

}
