/*
 * Parses an update-check reply. The INFO object's fields are copied into a new AppUpdateInfo,
 * which callers read from the public appUpdateInfo field.
 */
package com.sohu.auto.sinhelper.protocol.app;

import com.sohu.auto.framework.protocol.BaseJSONRsponse;
import com.sohu.auto.sinhelper.entitys.AppUpdateInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateResponse extends BaseJSONRsponse{

	/**
	 * Null until an INFO object is read.
	 */
	public AppUpdateInfo appUpdateInfo;
	
	@Override
	protected boolean extractBody(JSONObject bodyElement) {
		// If INFO or any field is missing, parsing stops. appUpdateInfo may be left partly filled,
		// and false is returned.
		try {
			JSONObject info = bodyElement.getJSONObject("INFO");
			if (info!=null){
				appUpdateInfo = new AppUpdateInfo();
				appUpdateInfo.productName = info.getString("productName");
				appUpdateInfo.pubDate = info.getString("pubDate");
				appUpdateInfo.version = info.getString("version");
				appUpdateInfo.desc = info.getString("desc");
				appUpdateInfo.versionDesc = info.getString("versionDesc");
				appUpdateInfo.updateContent = info.getString("updateContent");
				appUpdateInfo.url = info.getString("url");
				// mustUpdate is read as an int. getInt throws, and so makes the method return
				// false, when the value is not numeric.
				appUpdateInfo.mustUpdate = info.getInt("mustUpdate");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

}
