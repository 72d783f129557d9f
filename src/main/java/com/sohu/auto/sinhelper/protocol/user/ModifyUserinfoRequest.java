/*
 * Sends a user's editable profile fields to URL_MODIFYUSERINFO as post parameters. fillBody adds
 * nothing, so getPostParams is the only way data leaves, and ModifyUserinfoResponse handles the
 * reply.
 */
package com.sohu.auto.sinhelper.protocol.user;

import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.BaseJSONRequest;
import com.sohu.auto.sinhelper.entitys.User;
import com.sohu.auto.sinhelper.protocol.ProtocolDef;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:修改用户信息<br>
 * 类名：ModifyUserinfoRequest<br>
 */
public class ModifyUserinfoRequest extends BaseJSONRequest {

	private User user;

	public ModifyUserinfoRequest(User user) {
		this.user = user;
		setMethod(2);
		setAbsoluteURI(ProtocolDef.URL_MODIFYUSERINFO);
		requestId = ProtocolDef.URL_MODIFYUSERINFO;
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new ModifyUserinfoResponse();
	}

	@Override
	protected void fillBody(JSONObject bodyElement) throws JSONException {
	}

	/**
	 * Sends the id, name, sex, birth, city code, licence apply time and licence number. The phone
	 * number, head image and city name are not sent. The name is URL-encoded as GBK before it is
	 * added. If that charset is unsupported, the name pair is skipped while the remaining fields
	 * are still sent.
	 */
	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> result = new ArrayList<NameValuePair>();
		result.add(new BasicNameValuePair("userId", user.id));
		try {
			result.add(new BasicNameValuePair("name", URLEncoder.encode(user.trueName, "GBK")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		result.add(new BasicNameValuePair("sex", String.valueOf(user.sex)));
		result.add(new BasicNameValuePair("birth", user.birth));
		result.add(new BasicNameValuePair("city", user.cityCode));
		result.add(new BasicNameValuePair("licenceApplytime", user.licenceApplytime));
		result.add(new BasicNameValuePair("licneceNum", user.licneceNum));
		return result;
	}
}
