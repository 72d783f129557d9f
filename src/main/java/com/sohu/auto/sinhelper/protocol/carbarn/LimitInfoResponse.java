/*
 * Reads the LIST array of a JSON body into LimitInfo objects, in array order.
 */
package com.sohu.auto.sinhelper.protocol.carbarn;

import com.sohu.auto.framework.protocol.BaseJSONRsponse;
import com.sohu.auto.sinhelper.entitys.LimitInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 限行列表, 按日期先后排列.
 */
public class LimitInfoResponse extends BaseJSONRsponse {

	public List<LimitInfo> limitInfos = new ArrayList<LimitInfo>();

	@Override
	protected boolean extractBody(JSONObject bodyElement) {
		try {
			JSONArray jsonArray = bodyElement.getJSONArray("LIST");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				LimitInfo limitInfo = new LimitInfo();
				// limitDay and weekDay are required, so a missing one throws; limitRule and desc
				// fall back to the empty string.
				limitInfo.limitDay = jsonObject.getString("limitDay");
				limitInfo.weekDay = jsonObject.getString("weekDay");
				limitInfo.limitRule = jsonObject.optString("limitRule");
				limitInfo.desc = jsonObject.optString("desc");
				limitInfos.add(limitInfo);
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}
}
