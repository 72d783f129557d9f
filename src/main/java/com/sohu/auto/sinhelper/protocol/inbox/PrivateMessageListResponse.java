/*
 * Parses the body's LIST array straight into a flat list of Message objects. id, title and pubdate
 * are required; content, url and author may be missing. Every message is marked isNew = 1 and type
 * = 1.
 */
package com.sohu.auto.sinhelper.protocol.inbox;

import com.sohu.auto.framework.protocol.BaseJSONRsponse;
import com.sohu.auto.sinhelper.entitys.Message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivateMessageListResponse extends BaseJSONRsponse {
	
	public List<Message> messageList;

	public PrivateMessageListResponse() {
		messageList = new ArrayList<Message>();
	}

	@Override
	protected boolean extractBody(JSONObject bodyElement) {

		try {
			JSONArray jsonArray = bodyElement.getJSONArray("LIST");
			if(jsonArray != null) {
				int jlen = jsonArray.length();
				for(int j = 0; j < jlen; j++){
					JSONObject jsonObject = jsonArray.getJSONObject(j);
					Message message = new Message();
					message.id = jsonObject.getInt("id");
					message.title = jsonObject.getString("title");
					// optString gives an empty string when the key is absent, so only id, title
					// and pubdate can abort parsing.
					message.content = jsonObject.optString("content");
					message.pubdate = jsonObject.getString("pubdate");
					message.url = jsonObject.optString("url");
					message.author = jsonObject.optString("author");
					message.isNew = 1;
					// Private messages get type 1; MessageListResponse leaves type unset.
					message.type = 1;
					messageList.add(message);
				}
				return true;
			} else {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached after a JSONException; messages added before it stay in messageList.
		return false;
	}

	
}
