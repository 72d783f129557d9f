package com.sohu.auto.sinhelper.protocol.user;

import com.sohu.auto.framework.protocol.BaseJSONRsponse;
import com.sohu.auto.sinhelper.entitys.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:获取用户信息<br>
 * 类名：GetUserinfoResponse<br>
 */
public class GetUserinfoResponse extends BaseJSONRsponse {

	public User user;

	@Override
	protected boolean extractBody(JSONObject element) {
		// A missing required key stops filling at that field; earlier fields stay set, and false is
		// returned. cityName may be absent.
		try {
			user = new User();
			user.trueName = element.getString("name");
			user.sex = element.getInt("sex");
			user.birth = element.getString("birth");
			user.cityCode = element.getString("city");
			user.cityName = element.optString("cityName");
			user.licenceApplytime = element.getString("licenceApplytime");
			user.licneceNum = element.getString("licneceNum");
			user.telphoneNo = element.getString("telphoneNo");
			user.headImg = element.getString("headImg");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
