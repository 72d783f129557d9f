/*
 * extractBody reads nothing and returns true, so any body counts as successfully extracted.
 */
package com.sohu.auto.sinhelper.protocol.user;

import com.sohu.auto.framework.protocol.BaseJSONRsponse;

import org.json.JSONObject;

/**
 * 描述:修改用户信息<br>
 * 类名：ModifyUserinfoResponse<br>
 */
public class ModifyUserinfoResponse extends BaseJSONRsponse {

	@Override
	protected boolean extractBody(JSONObject element) {
		return true;
	}
}
