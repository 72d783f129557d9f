/*
 * Extracts the error code and message from a search response: an 'error' status copies
 * response.error.id and msg into the public fields, which otherwise stay empty.
 */
package com.fentetix.mapapi;

import org.json.JSONException;
import org.json.JSONObject;

public class G2MSearchResultMessage {
	private String json = "";
	public String m_ErrorCode = "";
	public String m_ErrorMsg = "";
	
	public G2MSearchResultMessage(String m_Json) {
		json = m_Json;
		
		try {
			JSONObject jsonObject = new JSONObject(json);
			if(jsonObject.getString("status").equals("error")) {
				m_ErrorCode = jsonObject.getJSONObject("response").getJSONObject("error").getString("id");
				m_ErrorMsg  = jsonObject.getJSONObject("response").getJSONObject("error").getString("msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// 无网络链接
		if(json.equals("")) {
			m_ErrorCode = "999";
			m_ErrorMsg = "network error";
		}
	}
}
