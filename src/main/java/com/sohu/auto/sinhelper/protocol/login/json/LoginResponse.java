/*
 * Fills a User from the login reply body and reports whether every required field was present.
 */
package com.sohu.auto.sinhelper.protocol.login.json;

import com.sohu.auto.framework.protocol.BaseJSONRsponse;
import com.sohu.auto.sinhelper.entitys.User;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponse extends BaseJSONRsponse{
	public User user;
	@Override
	protected boolean extractBody(JSONObject jsonObjBody) {
		boolean b = false;
		try {
			user = new User();
			// getString throws on a missing key, so an absent id, message, level, score, gold or
			// notice sends control to the catch and makes the result false.
			user.id = jsonObjBody.getString("id");
			user.message = jsonObjBody.getString("message");
			user.level = jsonObjBody.getString("level");
			user.nickName = jsonObjBody.optString("nickName");
			user.score = jsonObjBody.getString("score");
			user.gold = jsonObjBody.getString("gold");
			user.notice = jsonObjBody.getString("notice");
			// Optional fields fall back to 0 or an empty string instead of failing.
			user.member = jsonObjBody.optInt("member", 0);
			user.cardId = jsonObjBody.optString("cardId", "");
			user.sinopecUserId = jsonObjBody.optString("sinopecUserId", "");
			user.memberLevel = jsonObjBody.optInt("memberLevel", 0);
			b = true;
		} catch (JSONException e) {
			e.printStackTrace();
			b = false;
		}
		return b;
	}
}
