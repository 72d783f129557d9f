/*
 * Copies cardId, term and content from the reply body. Each missing key becomes an empty string,
 * and extraction always reports success.
 */
package com.sohu.auto.sinhelper.protocol.inbox;

import com.sohu.auto.framework.protocol.BaseJSONRsponse;

import org.json.JSONObject;

public class GetAccountAlertResponse extends BaseJSONRsponse {

	public String cardId;
	public String term;
	public String content;

	@Override
	protected boolean extractBody(JSONObject bodyElement) {
		this.cardId=bodyElement.optString("cardId", "");
		this.term=bodyElement.optString("term", "");
		this.content=bodyElement.optString("content", "");
		return true;
	}

}
