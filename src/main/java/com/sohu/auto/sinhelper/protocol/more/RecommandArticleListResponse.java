/*
 * Turns the LIST array of a JSON body into Recommand objects, copying ten string fields per entry,
 * and reports success through the boolean return.
 */
package com.sohu.auto.sinhelper.protocol.more;

import com.sohu.auto.framework.protocol.BaseJSONRsponse;
import com.sohu.auto.sinhelper.entitys.Recommand;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommandArticleListResponse extends BaseJSONRsponse {

	/**
	 * 推荐文章列表
	 */
	public List<Recommand> recommands = new ArrayList<Recommand>();

	@Override
	protected boolean extractBody(JSONObject bodyElement) {
		try {
			JSONArray listJsonArray = bodyElement.getJSONArray("LIST");
			// getJSONArray throws rather than returning null when LIST is missing, so that case
			// ends in the catch and returns false.
			if (listJsonArray != null) {
				int len = listJsonArray.length();
				for (int i = 0; i < len; ++i) {
					Recommand recommand = new Recommand();
					JSONObject infoObject = listJsonArray.getJSONObject(i);
					// Every field is required: one missing key in any entry stops parsing with
					// false, while entries before it stay in recommands.
					recommand.id=infoObject.getString("ID");
					recommand.title=infoObject.getString("TITLE");
					recommand.imageUrl=infoObject.getString("IMAGE_URL");
					recommand.downloadUrl=infoObject.getString("DOWNLOAD_URL");
					recommand.descript=infoObject.getString("DESCRIPT");
					recommand.size=infoObject.getString("SIZE");
					recommand.creatorID=infoObject.getString("CREATOR_ID");
					recommand.creatorName=infoObject.getString("CREATOR_NAME");
					recommand.creatorDate=infoObject.getString("CREATOR_DATE");
					recommand.columnID=infoObject.getString("COLUMN_ID");
					recommands.add(recommand);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

}
