/*
 * Reads paging counters from a search response. When status is 'ok', curpage, pagecount, curresult
 * and resultcount are copied from response.data; otherwise all of them stay 0.
 */
package com.fentetix.mapapi;

import org.json.JSONException;
import org.json.JSONObject;

public class G2MSearchResultPageinfo {
	public long m_curpege    = 0;	//当前页码
	public long m_pagecount  = 0;	//页码总数
	public long m_curresult  = 0;	//当前条目数
	public long m_resultcount= 0;	//结果总数
	
	private String json = "";

	public G2MSearchResultPageinfo(String m_Json) {
		json = m_Json;
		
		// A parse or missing-key error is printed, and counters read before it keep their values.
		try {
			JSONObject jsonObject = new JSONObject(json);
			if(jsonObject.getString("status").equals("ok")) {
				m_curpege     = jsonObject.getJSONObject("response").getJSONObject("data").getLong("curpage");
				m_pagecount   = jsonObject.getJSONObject("response").getJSONObject("data").getLong("pagecount");
				m_curresult   = jsonObject.getJSONObject("response").getJSONObject("data").getLong("curresult");
				m_resultcount = jsonObject.getJSONObject("response").getJSONObject("data").getLong("resultcount");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
