package com.sohu.auto.sinhelper.protocol.inbox;

import com.sohu.auto.framework.protocol.BaseJSONRsponse;
import com.sohu.auto.sinhelper.AutoApplication;
import com.sohu.auto.sinhelper.entitys.Subject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateMessageResponse extends BaseJSONRsponse {
	
	public UpdateMessageResponse() {
	}

	@Override
	protected boolean extractBody(JSONObject bodyElement) {

		try {
			JSONArray infoObject = bodyElement.getJSONArray("INFO");
				int len = infoObject.length();
				for(int i = 0; i < len; i++){
					JSONObject jsonObject = (JSONObject)infoObject.get(i);
					String cid = jsonObject.getString("cid");
					int lastid = jsonObject.getInt("lastid");
					int count = jsonObject.getInt("count");
					
					Subject subject = AutoApplication.getInstance().getSubjectByID(cid);
					if(subject != null) {
						// count is added to the existing newCount, so handling the same response
						// twice counts it twice. lastid is overwritten.
						subject.newCount += count;
						subject.lastid = lastid;
					}
				}
				return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	
}
